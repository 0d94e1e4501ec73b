/*
 * Makes payment calls against PAY_URL. getWftPayWay asks with a signed GET which payment method is
 * set, and wechatH5Upload posts a web payment order and parses the reply into RechargeWebJavaBean.
 * Both stamp the request with the current millisecond time and an MD5 sign, then validate through
 * transformsException before reading the body.
 */
package com.belnemex.gamesdk.net.service;

import android.util.Log;

import com.belnemex.gamesdk.net.model.RechargeWebJavaBean;
import com.belnemex.gamesdk.net.net.HttpCallResult;
import com.belnemex.gamesdk.net.net.HttpUtility;
import com.belnemex.gamesdk.net.utilss.MD5;
import com.belnemex.gamesdk.net.utilss.json.JsonUtility;
import com.belnemex.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

public class PayService extends BaseService {
	public static final String PAY_URL = "https://api.sdk-host.example/pay/sdk/index.php";

	/**
	 * 微信支付方式："0" 汇付宝，"1" 威富通，"2" 优络，其他为网页支付；失败时返回 null
	 */
	public String getWftPayWay(String appId) {
		long time = System.currentTimeMillis();
		// Same sign scheme as ZtHttpUtils.build. appId goes into the query without URL encoding.
		String sign = MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appId)+time);
		String paras = "sign="+sign+"&time="+time+"&do=wft_way&appid="+appId;
		HttpCallResult result = callHttpRequestAndResponse(PAY_URL, "utf8", paras, HttpUtility.HttpMethod.GET);
		try {
			transformsException(result);
			// A body without a way key returns null, as does any failed call.
			return new JSONObject(result.result).optString("way", null);
		} catch (Exception e) {
			Log.i("gamesdk", "getWftPayWay: "+e.getMessage());
			return null;
		}
	}

	/**
	 * 微信网页支付下单，签名用 appKey
	 */
	public RechargeWebJavaBean wechatH5Upload(String appId, String appKey, String serverId, String money, String userName,
			String agentId, String des, String siteId) throws Exception {
		long time = System.currentTimeMillis();
		// The sign is the MD5 of app id, time and app key joined with no separator: "a" + "99" +
		// "k" hashes "a199k".
		String sign = MD5.getMD5String(appId+time+appKey);
		// Caller-supplied values are encoded, while appid and sign are inserted as given.
		String paras = "sign="+sign+"&time="+time+"&do=wx_h5&appid="+appId+"&serverid="+encode(serverId)+"&paymoney="+encode(money)
				+"&username="+encode(userName)+"&agentid="+encode(agentId)+"&des="+encode(des)+"&siteid="+encode(siteId);
		HttpCallResult result = callHttpRequestAndResponse(PAY_URL, "utf8", paras, HttpUtility.HttpMethod.POST);
		// Unlike getWftPayWay, failures are thrown to the caller rather than turned into null.
		transformsException(result);
		return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), result.result);
	}
}
