/*
 * Places payment orders with the pay server and starts the Alipay and UnionPay clients. Every
 * order method goes through post, which signs a form body and posts it to PayService.PAY_URL.
 * orderJson turns the reply into a JSONObject, falling back to ret -1; order maps it to an
 * AlipayOrderResult or null. Alipay results come back through the given Handler. UnionPay needs
 * setAlipayId to store the order number before upmpPay.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.belnemex.gamesdk.net.model.AlipayOrderResult;
import com.belnemex.gamesdk.net.net.HttpCallResult;
import com.belnemex.gamesdk.net.net.HttpUtility;
import com.belnemex.gamesdk.net.service.BaseService;
import com.belnemex.gamesdk.net.service.PayService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.net.utilss.MD5;
import com.belnemex.gamesdk.net.utilss.json.JsonUtility;
import com.belnemex.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向支付服务器下单并调起各支付方式
 */
public class ZtControlAllPay extends BaseService {
	private final Context mContext;
	private final Handler mHandler;
	private String mOrderId; // 银联支付的订单号

	public ZtControlAllPay(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * 支付宝下单，失败时返回 {"ret":"-1","msg":..}
	 */
	public JSONObject getAlipayId(String serverId, String price, String userName, String agentId, String orderId) {
		return orderJson("alipay", serverId, price, userName, agentId, orderId);
	}

	/**
	 * 下单（do=doName），返回服务器的 JSON 应答；失败时返回 {"ret":"-1","msg":..}
	 */
	public JSONObject orderJson(String doName, String serverId, String price, String userName, String agentId, String orderId) {
		try {
			HttpCallResult result = post(doName, serverId, price, userName, agentId, orderId);
			transformsException(result);
			return new JSONObject(result.result.trim());
		} catch (Exception e) {
			Log.e("belnemex", doName + ": " + e.getMessage());
			JSONObject fail = new JSONObject();
			try {
				fail.put("ret", "-1");
				// Joining with an empty string keeps msg present: a null message is stored as the
				// text null rather than removing the key.
				fail.put("msg", "" + e.getMessage());
			} catch (JSONException ignored) {
			}
			return fail;
		}
	}

	/**
	 * 在后台线程调起支付宝，结果字符串以消息 -74 发给 mHandler
	 */
	public void alipay(final int requestCode, final String orderString) {
		// PayTask.pay waits for the user to finish, so it runs on its own thread and the result is
		// posted back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The context must be an Activity for PayTask.
				String result = new PayTask((Activity) mContext).pay(orderString, true);
				// arg1 carries requestCode so the handler can tell requests apart; obj is the raw
				// result string.
				mHandler.sendMessage(mHandler.obtainMessage(-74, requestCode, 0, result));
			}
		}).start();
	}

	public AlipayOrderResult getUpmpOrderInfo(String serverId, String price, String userName, String agentId, String orderId) {
		return order("upmp", serverId, price, userName, agentId, orderId);
	}

	public void setAlipayId(String orderId) {
		mOrderId = orderId;
	}

	/**
	 * 调起银联支付控件，结果回到 activity 的 onActivityResult（"pay_result"）
	 */
	public void upmpPay(Activity activity, int requestCode) {
		// mOrderId must already have been set by setAlipayId; otherwise it is null.
		UPPayAssistEx.startPay(activity, mOrderId, "00", requestCode);
	}

	public AlipayOrderResult getWechatId(String serverId, String price, String userName, String agentId, String orderId) {
		return order("wx_wft", serverId, price, userName, agentId, orderId);
	}

	public AlipayOrderResult getWechatIdYL(String serverId, String price, String userName, String agentId, String orderId) {
		return order("wx_yl", serverId, price, userName, agentId, orderId);
	}

	/**
	 * 下单，失败时返回 null
	 */
	private AlipayOrderResult order(String doName, String serverId, String price, String userName, String agentId, String orderId) {
		try {
			HttpCallResult result = post(doName, serverId, price, userName, agentId, orderId);
			transformsException(result);
			// Builds an AlipayOrderResult from the reply text. A parse error falls into the catch
			// and yields null.
			return (AlipayOrderResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlipayOrderResult.class), result.result);
		} catch (Exception e) {
			Log.e("belnemex", doName + ": " + e.getMessage());
			return null;
		}
	}

	private HttpCallResult post(String doName, String serverId, String price, String userName, String agentId, String orderId) throws Exception {
		String appid = ZtBaseInfo.gAppId;
		// The same millisecond value goes into both the signature and the time field.
		long time = System.currentTimeMillis();
		// The signature is the MD5 of the formatted appid string with the time appended, so it
		// changes on every request.
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appid) + time);
		// Caller-supplied values go through encode; sign, time, do and appid are appended as they
		// are. The order id travels in the ext field.
		String paras = "sign=" + sign + "&time=" + time + "&do=" + doName + "&appid=" + appid + "&serverid=" + encode(serverId)
				+ "&paymoney=" + encode(price) + "&username=" + encode(userName) + "&agentid=" + encode(agentId) + "&ext=" + encode(orderId);
		return callHttpRequestAndResponse(PayService.PAY_URL, "utf8", paras, HttpUtility.HttpMethod.POST);
	}
}
