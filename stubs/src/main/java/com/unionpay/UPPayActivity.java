/*
 * Stand-in for the UnionPay plug-in's pay screen, which can't be had here. It finishes at once with
 * RESULT_OK and the extra "pay_result": "cancel" (the user left without paying) unless a test has
 * called setPaidForTest(true), then "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
	private static volatile boolean sPaid;

	/** Only a test calls this. */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", sPaid ? "success" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
