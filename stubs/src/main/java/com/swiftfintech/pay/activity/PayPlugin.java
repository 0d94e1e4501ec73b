/*
 * Stand-in for the SwiftPass (威富通) plug-in's PayPlugin (com.swiftfintech.pay.activity.PayPlugin),
 * which can't be had here. unifiedH5Pay opens the plug-in's pay screen (PayPluginActivity) for a
 * result; it reports back to the activity that started it with the extra "resultCode".
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {
	public static final int REQUEST_CODE = 0x5350;

	public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
		Intent intent = new Intent(activity, PayPluginActivity.class);
		intent.putExtra("order", msg.toString());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
