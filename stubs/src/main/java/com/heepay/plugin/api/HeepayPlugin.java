/*
 * Stand-in for the Heepay (汇付宝) plug-in's HeepayPlugin (com.heepay.plugin.api.HeepayPlugin), which
 * can't be had here. pay opens the plug-in's pay screen (HeepayActivity) for a result with the
 * parameters "token_id,agent_id,agent_bill_id,pay_type"; it reports back to the activity that
 * started it with the extra "resultCode".
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class HeepayPlugin {
	public static final int REQUEST_CODE = 0x4850;

	public static void pay(Activity activity, String params) {
		Intent intent = new Intent(activity, HeepayActivity.class);
		intent.putExtra("params", params);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
