/*
 * Checks the sign of the order info inside an Alipay result string against an MD5 of the signed
 * part plus ZtBaseInfo.gAppKey, so ZtControlCenter.inital must have run first.
 */
package com.belnemex.gamesdk.alipay;

import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.net.utilss.MD5;

/**
 * 校验支付宝返回结果 "resultStatus={..};memo={..};result={..}" 中订单信息的签名：
 * sign = MD5(订单信息中 "&sign=" 之前的部分 + appkey)
 */
public class ZtResultChecker {
	public static final int RESULT_INVALID_PARAM = 0; // 结果里没有订单信息或签名
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String mResult;

	public ZtResultChecker(String result) {
		mResult = result;
	}

	/**
	 * 签名不对时返回 1
	 */
	public int checkSign() throws Exception {
		// 8 is the length of result={. end is the last closing brace in the whole string, so
		// content runs up to it.
		int start = mResult.indexOf("result={");
		int end = mResult.lastIndexOf('}');
		// Example: result={} gives end = start + 8 and empty content, which then fails the &sign=
		// search.
		if (start < 0 || end < start + 8) {
			return RESULT_INVALID_PARAM;
		}
		String content = mResult.substring(start + 8, end);
		int signStart = content.indexOf("&sign=");
		if (signStart < 0) {
			return RESULT_INVALID_PARAM;
		}
		String sign = content.substring(signStart + 6);
		// The sign value stops at the next & and loses its quotes. For example, &sign="ab12"&x=1
		// gives ab12.
		if (sign.indexOf('&') >= 0) {
			sign = sign.substring(0, sign.indexOf('&'));
		}
		sign = sign.replace("\"", "");
		// Hex digests are compared ignoring case.
		String expected = MD5.getMD5String(content.substring(0, signStart) + ZtBaseInfo.gAppKey);
		return expected.equalsIgnoreCase(sign) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
