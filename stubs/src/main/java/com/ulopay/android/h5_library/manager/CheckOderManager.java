/*
 * Stand-in for the ulopay H5 library's CheckOderManager [sic] (com.ulopay.android.h5_library.manager),
 * which can't be had here. checkState answers the order's state to the listener on the main thread:
 * "NOTPAY" unless a test has called setPaidForTest(true), then "SUCCESS".
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;

public class CheckOderManager {
	private static volatile boolean sPaid;

	public interface QueryPayListener {
		void getPayState(String state);
	}

	/** Only a test calls this. */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public void checkState(Activity activity, String payUrl, String tokenId, final QueryPayListener listener) {
		final String state = sPaid ? "SUCCESS" : "NOTPAY";
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.getPayState(state);
			}
		});
	}
}
