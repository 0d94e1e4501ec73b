/*
 * Stand-in for the Heepay (汇付宝) plug-in's pay screen, which can't be had here. It finishes at once
 * with the extra "resultCode": "cancel" (not paid) unless a test has called setPaidForTest(true),
 * then "success".
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HeepayActivity extends Activity {
	private static volatile boolean sPaid;

	/** Only a test calls this. */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("resultCode", sPaid ? "success" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
