/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which can't be had here.
 * pay() answers like the SDK's old string API: cancelled ("6001") unless a test has called
 * setPaidForTest(true); then "9000" with the order info it was given as the result.
 * Like the real SDK it must not be called on the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

public class PayTask {
	private static volatile boolean sPaid;

	/** Only a test calls this: the next payments count as paid (true) or cancelled (false). */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("PayTask.pay must not run on the main thread");
		}
		if (!sPaid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}
}
