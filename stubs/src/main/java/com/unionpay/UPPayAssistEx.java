/*
 * Stand-in for the UnionPay plug-in's UPPayAssistEx (com.unionpay.UPPayAssistEx), which can't be had here.
 * startPay opens the plug-in's pay screen (UPPayActivity) for a result; that screen reports back to the
 * activity that started it with the extra "pay_result": "cancel" unless a test has called
 * UPPayActivity.setPaidForTest(true), then "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/**
	 * tn: the order (transaction) number; mode "00" live, "01" test
	 */
	public static void startPay(Activity activity, String tn, String mode, int requestCode) {
		Intent intent = new Intent(activity, UPPayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, requestCode);
	}
}
