/*
 * Wraps the SDK's HTTP endpoints in one lazily created singleton: each method builds a signed
 * query string, sends it through the inherited callHttpRequestAndResponse, checks the reply with
 * transformsException and maps the JSON body onto a model class via JsonUtility and
 * ReflectionUtils. Most calls sign with an MD5 of a format string containing the app id, followed
 * by the current time, and send that same time as the time parameter. The blocking methods return
 * the parsed model or throw to the caller. The Handler-based methods instead run on a new thread
 * and report back with a single Message whose what is either the caller's success code or error
 * code.
 */
package com.belnemex.gamesdk.net.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belnemex.gamesdk.net.context.ApplicationContext;
import com.belnemex.gamesdk.net.model.AlreadyReadJBean;
import com.belnemex.gamesdk.net.model.BBSUrl;
import com.belnemex.gamesdk.net.model.CoinInfo;
import com.belnemex.gamesdk.net.model.DownLoadFragmentJBean;
import com.belnemex.gamesdk.net.model.FastRegResult;
import com.belnemex.gamesdk.net.model.LoginResult;
import com.belnemex.gamesdk.net.model.GiftCodeJBean;
import com.belnemex.gamesdk.net.model.GiftFragmentJBean;
import com.belnemex.gamesdk.net.model.MsgFragmentJBean;
import com.belnemex.gamesdk.net.model.PrivateKeyResult;
import com.belnemex.gamesdk.net.model.ShowPopImgData;
import com.belnemex.gamesdk.net.model.ZtNewAppVersionInfo;
import com.belnemex.gamesdk.net.net.HttpCallResult;
import com.belnemex.gamesdk.net.net.HttpUtility;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.net.utilss.MD5;
import com.belnemex.gamesdk.net.utilss.json.JsonUtility;
import com.belnemex.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SystemService extends BaseService {
	/**
	 * Holds the single instance; it stays null until the first getInstance call and is reused
	 * afterwards.
	 */
	private static SystemService mInstance;
	/**
	 * Signing key used only by uploadBaseInfo, where it is appended to the IMEI instead of the
	 * format-plus-time scheme the other calls use.
	 */
	private static final String UPLOAD_KEY = "<UPLOAD_KEY>";
	private SystemService() {

	}

	/**
	 * Creates the instance on first use; every later call returns the same object, so callers
	 * share it.
	 */
	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}

	/**
	 * 查看App应用版本信息
	 * 
	 * @param appId
	 * @param version
	 * @param agentId
	 * @return
	 * @throws Exception
	 */
	public ZtNewAppVersionInfo checkAppUpdate(String appId, String version, String agentId) throws Exception {
		// Milliseconds here; the same value must go into both the sign and the time parameter, so
		// it is read once.
		long time = System.currentTimeMillis();
		// The app id is inserted between the fixed prefix and suffix, and the time is appended
		// after formatting, e.g. appId "100" and time t hash the formatted string followed by the
		// decimal digits of t.
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appId)+time);
		String paras = "sign="+sign+"&time="+time+"&do=update&appid="+appId+"&version="+version+"&agent_id="+agentId;
		HttpCallResult result = callHttpRequestAndResponse("https://api.gamesdk.example/user/sdk_passport.php", "utf8", paras, HttpUtility.HttpMethod.POST);
		transformsException(result);
		// The reply body is mapped onto ZtNewAppVersionInfo; if transformsException threw above,
		// this line is never reached.
		ZtNewAppVersionInfo newAppVersionInfo = (ZtNewAppVersionInfo) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(ZtNewAppVersionInfo.class), result.result);
		// Only a non-empty key updates the shared ApplicationContext, so a reply without a key
		// leaves any previously constructed private key in place.
		if(!TextUtils.isEmpty(newAppVersionInfo.getKey())) {
			ApplicationContext.shareContext().constructPrivateKey(newAppVersionInfo.getKey());
		}
		return newAppVersionInfo;
	}

	/**
	 *获取随机整包弹窗游戏数据
	 * 
	 * @param game_id
	 * @param device_id
	 * @return
	 * @throws Exception
	 */
	public synchronized ShowPopImgData getShowPopImgData(String game_id,String device_id) throws Exception {
		long time=System.currentTimeMillis();

		// Same signing scheme as checkAppUpdate, keyed on game_id.
		String sign= MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>",game_id)+time);
		String parameter = "sign=" + sign + "&time=" + time + "&do=news&os=android&appid="+game_id+"&device_id="+device_id+"";
		Log.i("gamesdk", "parameter : "+parameter);
		HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
		transformsException(result);
		// The synchronized modifier means two threads calling this on the shared instance send
		// their requests one after the other.
		return (ShowPopImgData) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(ShowPopImgData.class), result.result);
	}

	/**
	 *已读消息
	 */
	public void getMsgIsAlreadyRead(final String game_id,final String device_id,final Handler msgReadHandler,final int what,final int error,final String phpsessid,final String notice_id,final String username,final String userid){
		// The request runs on a fresh thread, so this method returns at once and the result only
		// arrives through msgReadHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long times=System.currentTimeMillis();
				String sign= MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>",game_id)+times);
				String parameter = "sign=" + sign + "&time=" + times + "&do=notice_read&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"&notice_id="+notice_id+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid+"";
				HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				// The Message is obtained before parsing so that both the success and the error
				// path send the same object, and exactly one send happens on either path.
				Message msg = msgReadHandler.obtainMessage();
				try {
					transformsException(result);
					AlreadyReadJBean alreadyReadJBean = (AlreadyReadJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlreadyReadJBean.class), result.result);
					Log.i("gamesdk", "AlreadyReadJBean : "+alreadyReadJBean);
					msg.what = what;
					msg.obj = alreadyReadJBean;
				}catch(Exception e){
					msg.what = error;
					msgReadHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				msgReadHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 *消息Fragment
	 */
	public void getMsgData(final String game_id,final String device_id,final Handler msgHandler,final int what,final int error,final String phpsessid,final String username,final String userid) {
		// Same threaded pattern as getMsgIsAlreadyRead, but with do=notice and no notice_id; the
		// parsed MsgFragmentJBean is delivered as msg.obj under the caller's what code.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long times=System.currentTimeMillis();
				String sign= MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>",game_id)+times);
				String parameter = "sign=" + sign + "&time="+times+"&do=notice&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid+"";
				HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				Message message = msgHandler.obtainMessage();
				try {
					transformsException(result);
					MsgFragmentJBean msg = (MsgFragmentJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(MsgFragmentJBean.class), result.result);
					Log.i("gamesdk", "msg : "+msg);
					message.what = what;
					message.obj = msg;
				}catch(Exception e){
					message.what = error;
					msgHandler.sendMessage(message);
					return;
				}
				msgHandler.sendMessage(message);
			}
		}).start();
	}
	/**
	 *下载Fragment
	 */
	public void getDownLoadData(final String game_id,final String device_id,final Handler suggestHandler,final int what,final int error) {
		// Takes no session or user fields; only game_id and device_id go into the do=gamelist
		// request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long times=System.currentTimeMillis();
				String sign= MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>",game_id)+times);
				String parameter = "sign=" + sign + "&time=" +times + "&do=gamelist&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"";
				HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				Message msg = suggestHandler.obtainMessage();
				try {
					transformsException(result);
					DownLoadFragmentJBean down = (DownLoadFragmentJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(DownLoadFragmentJBean.class), result.result);
					msg.what = what;
					msg.obj = down;
				} catch(Exception e){
					msg.what = error;
					suggestHandler.sendMessage(msg);
					return;
				}
				suggestHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 *礼包Fragment
	 */
	public void getGiftData(final String game_id,final String device_id,final Handler giftHandler,final int what,final int error,final String phpsessid,final String username,final String userid) {
		// Uses the game.php endpoint rather than sdk_passport.php, with the same signing scheme
		// and session and user fields as getMsgData.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long times=System.currentTimeMillis();
				String sign= MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>",game_id)+times);
				String parameter = "sign=" + sign + "&time=" + times+ "&do=gamecode&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid+"";
				HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/api/sdk/game.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				// Logs the raw HttpCallResult before it is checked, so failed replies are logged
				// as well.
				Log.i("gamesdk", "---result : "+result);
				Message msg = giftHandler.obtainMessage();
				try {
					transformsException(result);
					GiftFragmentJBean gift = (GiftFragmentJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GiftFragmentJBean.class), result.result);
					msg.what = what;
					msg.obj = gift;
				} catch(Exception e){
					msg.what = error;
					giftHandler.sendMessage(msg);
					return;
				}
				giftHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 *礼包码弹窗
	 */
	public synchronized void getGiftCodeData(final String game_id, final String device_id, final String hd, final String phpsessid, final Handler popHandler, final int what, final int error, final String username, final String userid) {

		// The synchronized modifier covers only creating and starting the thread; the request
		// itself runs on the new thread, outside the lock.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long times = System.currentTimeMillis();
				String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", game_id) + times);
				// The hd value is passed through as given, alongside the session and user fields,
				// in the do=get_gamecode request.
				String parameter = "sign="+sign+"&time="+times+"&do=get_gamecode&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"&hd="+hd+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid+"";
				HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/api/sdk/game.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				Message msg = popHandler.obtainMessage();
				try {
					transformsException(result);
					GiftCodeJBean giftCode = (GiftCodeJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GiftCodeJBean.class), result.result);
					//提示弹窗
					msg.what = what;
					msg.obj = giftCode;
				} catch (Exception e) {
					msg.what = error;
					popHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				popHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取私钥
	 * @param game_id
	 * @return
	 * @throws Exception
	 */
	public String getPrivateKey(String game_id) throws Exception {
		// Blocking call that must run off the main thread; the caller receives only the pri_k2
		// field of the parsed PrivateKeyResult.
		long time=System.currentTimeMillis();
		String sign= MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>",game_id)+time);
		String paras = "sign="+sign+"&time="+time+"&do=getprivkey&os=android&appid="+game_id;
		HttpCallResult result = callHttpRequestAndResponse("https://api.gamesdk.example/user/sdk_passport.php", "utf8", paras, HttpUtility.HttpMethod.POST);
		transformsException(result);
		PrivateKeyResult privateKeyResult = (PrivateKeyResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(PrivateKeyResult.class), result.result);
		return privateKeyResult.getPri_k2();
	}

	/**
	 * 查看游戏币信息
	 * @param game_id
	 * @return
	 * @throws Exception
	 */
	public synchronized CoinInfo getGameCoinInfo(String game_id) throws Exception {
		long time=System.currentTimeMillis();
		String sign= MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>",game_id)+time);
		// Parameters are in a different order from the other calls, with sign last; sign and time
		// still come from the same timestamp.
		String parameter = "do=gameInfo&os=android&appid="+game_id+"&time="+time+"&sign="+sign;
		Log.i("gamesdk", "getGameCoinInfo parameter : "+parameter);
		HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/pay/sdk/index.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
		Log.i("gamesdk", "result.result : "+result.result);
		transformsException(result);
		// The body is parsed once as a raw JSONObject just to read ret, then parsed again into
		// CoinInfo.
		JSONObject jsonObj = new JSONObject(result.result);
		String status = jsonObj.optString("ret");
		// A missing ret gives an empty string from optString, so any reply whose ret is not
		// exactly "1" returns null instead of throwing.
		if (status.equals("1")) {
			return (CoinInfo) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CoinInfo.class), result.result);
		}
		return null;
	}

	/**
	 * 随机注册账号密码
	 * 
	 * @param parasMap
	 * @return
	 * @throws Exception
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> parasMap) throws Exception {
		long time = System.currentTimeMillis();
		// appid is read from the map; if the key is absent, get returns null and String.format
		// inserts the text "null" into the signed string.
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", parasMap.get("appid"))+time);
		// Every map value is concatenated without encode, and reg_type is fixed at 1; uuid comes
		// from the inherited encryptUDID.
		String parameter = "sign="+sign+"&time="+time+"&do=fastreg&os=android&agent_id="+parasMap.get("agent_id")+"&placeid="+parasMap.get("placeid")+"&cplaceid="+parasMap.get("cplaceid")+"&adid="+parasMap.get("adid")+"&appid="+parasMap.get("appid")+"&server_id="+parasMap.get("server_id")+"&reg_type=1&uuid="+encryptUDID();
		Log.i("gamesdk", "getRandomAccount : parameter : "+parameter);
		HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		return (FastRegResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(FastRegResult.class), result.result);
	}
	/**
	 * 上传设备信息
	 * @param infoMap
	 * @param sessionid
	 * @return
	 * @throws Exception
	 */
	public int uploadBaseInfo(HashMap<String, String> infoMap, String sessionid) throws Exception {
		// The sign depends only on the IMEI and UPLOAD_KEY, so there is no time parameter and the
		// same device always produces the same sign.
		String sign = MD5.getMD5String(infoMap.get("imei")+UPLOAD_KEY);
		String parameter = "do=device&sign="+sign+"&IMEI="+infoMap.get("imei")+"&agent_id="+infoMap.get("agent_id")+"&networkType="+infoMap.get("networkType")+"&cpuHz="+infoMap.get("cpuHz")+"&cpuCores="+infoMap.get("cpuCores")+"&totalMemory="+infoMap.get("totalMemory")+"&ipAdress="+infoMap.get("ipAdress")+"&androidVersion="+infoMap.get("androidVersion")+"&placeid="+infoMap.get("placeid")+"&cplaceid="+infoMap.get("cplaceid")+"&adid="+infoMap.get("adid")+"&uuid="+encryptUDID()+"&phpsessid="+sessionid;
		// the session id is left out of the log
		Log.i("gamesdk", "getRandomAccount : parameter : "+parameter.substring(0, parameter.lastIndexOf("&phpsessid=")));
		HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		// The body must be a plain integer; any other text makes parseInt throw
		// NumberFormatException to the caller.
		return Integer.parseInt(result.result);
	}

	/**
	 * 获取bbs论坛地址
	 * @return
	 * @throws Exception
	 */
	public BBSUrl getBBSUrl(String game_id) throws Exception {
		// All parameters travel in the URL, so the body argument below is null and no sign or time
		// is sent.
		String url = "http://api.gamesdk.example/user/sdk_passport.php?do=bbsUrl&appid="+game_id;
		HttpCallResult result = callHttpRequestAndResponse(url, "utf8", null, HttpUtility.HttpMethod.GET);
		transformsException(result);
		return (BBSUrl) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(BBSUrl.class), result.result);
	}

	/**
	 * 上传数据到游戏服务器
	 * @param dataType
	 * @param appId
	 * @param mType
	 * @param serverID
	 * @param serverName
	 * @param userId
	 * @param roleId
	 * @param roleName
	 * @param roleLevel
	 * @param moneyNum
	 */
	public void upDataToServer(final int dataType, final String appId, final String mType, final String serverID,
							   final String serverName, final String userId, final String roleId, final String roleName, final String roleLevel, final String moneyNum){
		new Thread(new Runnable(){
			// This field initializer runs when the Runnable is constructed on the calling thread,
			// so the time is in seconds and fixed before the thread starts, e.g. 1500999 ms
			// becomes 1500.
			long time = System.currentTimeMillis()/1000;
			@Override
			public void run() {
				// Uses its own sign scheme, appId then time then mType concatenated, e.g. appId
				// "7", time 1500 and mType "login" hash "71500login".
				String sign = MD5.getMD5String(appId+time+mType);
				String parameter = "sign="+sign+"&time="+time+"&dataType="+dataType+"&appid="+encode(appId)+"&mtype="+encode(mType)+"&serverID="+encode(serverID)+"&serverName="+encode(serverName)+"&userid="+encode(userId)+"&roleID="+encode(roleId)+"&roleName="+encode(roleName)+"&roleLevel="+encode(roleLevel) +"&moneyNum="+encode(moneyNum);
				Log.i("updata", "parameter = "+parameter);
				// The reply is ignored: nothing is checked or returned, so failures are silent to
				// the caller.
				callHttpRequestAndResponse("http://msdk.gamestat.example/getUserInfo.php","utf8",parameter,HttpUtility.HttpMethod.POST);
			}
		}).start();
	}


	/**
	 * 防沉迷
	 * @param appid
	 * @param realName
	 * @param idCard
	 * @return
	 */
	public String fcm(String appid,String realName,String idCard){
		// Seconds rather than milliseconds, unlike most other calls that use the shared format.
		long time=System.currentTimeMillis()/1000;
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appid)+time);
		// The session id is read from the global ZtBaseInfo.gSessionObj rather than passed in, so
		// a session must already exist before this is called.
		String paras="sign="+sign+"&time="+time+"&idcard="+idCard+"&truename="+realName+"&do=setFcm&appid="+appid+"&phpsessid="+ZtBaseInfo.gSessionObj.getSessionid();
		Log.i("gamesdk","fcm appid: "+appid);
		HttpCallResult result=callHttpRequestAndResponse("https://api.gamesdk.example/user/sdk_passport.php", "utf8", paras, HttpUtility.HttpMethod.POST);
		String resultData=null;
		// Failures are swallowed: the method returns null when transformsException throws, and the
		// raw body string otherwise.
		try {
			transformsException(result);
			Log.i("gamesdk","fcm result: "+result.result);
			resultData=result.result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultData;
	}

	/**
	 * 快启用户上传上报
	 * @param agentId
	 * @param siteId
	 * @param gameId
     */
	public void zhtUpdate(final String agentId,final String siteId,final String gameId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unsigned query with fixed values for ref, rand, type, step and cplaceid; only
				// agentId, gameId and siteId vary.
				String parameter = "ref=deeplink&referer=&uid="+agentId+"&gid="+gameId+"&aid=&sid="+siteId+"&rand=1&type=1&step=6&cplaceid=0";
				Log.i("gamesdk", "zht parameter : "+parameter);
				// Parameters go in the URL with an empty body, and the reply is not examined.
				callHttpRequestAndResponse("http://track.gamestat.example/index.html?"+parameter,"utf8","",HttpUtility.HttpMethod.GET);
			}
		}).start();
	}

	/**
	 * 账号密码登录
	 */
	public LoginResult login(String appid, String username, String password) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appid)+time);
		// Username and password pass through encode, while appid is inserted as given.
		String paras = "sign="+sign+"&time="+time+"&do=login&appid="+appid+"&username="+encode(username)+"&password="+encode(password);
		HttpCallResult result = callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", paras, HttpUtility.HttpMethod.POST);
		transformsException(result);
		return (LoginResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginResult.class), result.result);
	}

	/**
	 * 修改密码，失败时抛出带服务器消息的异常
	 */
	public void modifyPassword(String appid, String phpsessid, String oldPassword, String newPassword) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appid)+time);
		String paras = "sign="+sign+"&time="+time+"&do=modify_pwd&appid="+appid+"&phpsessid="+phpsessid+"&oldpwd="+encode(oldPassword)+"&newpwd="+encode(newPassword);
		// There is no return value: success means transformsException did not throw, and the
		// Javadoc expects its exception to carry the server's message.
		transformsException(callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", paras, HttpUtility.HttpMethod.POST));
	}

	/**
	 * 发送绑定手机的验证码
	 */
	public void sendPhoneCode(String appid, String phpsessid, String phone) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appid)+time);
		String paras = "sign="+sign+"&time="+time+"&do=send_code&appid="+appid+"&phpsessid="+phpsessid+"&phone="+encode(phone);
		// Same pattern as modifyPassword, with do=send_code and the encoded phone; it is the first
		// half of the flow that bindPhone completes with the received code.
		transformsException(callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", paras, HttpUtility.HttpMethod.POST));
	}

	/**
	 * 用验证码绑定手机
	 */
	public void bindPhone(String appid, String phpsessid, String phone, String code) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appid)+time);
		String paras = "sign="+sign+"&time="+time+"&do=bind_phone&appid="+appid+"&phpsessid="+phpsessid+"&phone="+encode(phone)+"&code="+encode(code);
		// Both phone and code pass through encode; the phone is expected to match the one given to
		// sendPhoneCode.
		transformsException(callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", paras, HttpUtility.HttpMethod.POST));
	}

	/**
	 * 上传日志，服务器收下时返回 true
	 */
	public boolean uploadLog(String log) {
		// The app id comes from the global ZtBaseInfo rather than a parameter, so it must be set
		// before logs are uploaded.
		String appid = ZtBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appid)+time);
		String paras = "sign="+sign+"&time="+time+"&do=upload_log&appid="+appid+"&log="+encode(log);
		// Any exception is reduced to a false return with its message logged, so callers never see
		// the cause.
		try {
			transformsException(callHttpRequestAndResponse("http://api.gamesdk.example/user/sdk_passport.php", "utf8", paras, HttpUtility.HttpMethod.POST));
			return true;
		} catch (Exception e) {
			Log.i("gamesdk", "uploadLog: "+e.getMessage());
			return false;
		}
	}
}
