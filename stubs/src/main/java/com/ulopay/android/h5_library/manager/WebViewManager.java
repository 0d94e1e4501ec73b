/*
 * Stand-in for the ulopay H5 library's WebViewManager (com.ulopay.android.h5_library.manager), which
 * can't be had here. showWeiXinView opens the WeChat H5 pay page (ACTION_VIEW on the url), leaving
 * the app, and tells the listener "start". The state is asked for afterwards with CheckOderManager.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewManager {
	private final Activity mActivity;
	private final StartPayStateListener mListener;

	public interface StartPayStateListener {
		void getStartPay(String state);
	}

	public WebViewManager(Activity activity, boolean showTitle, StartPayStateListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void showWeiXinView(String url) {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		mListener.getStartPay("start");
	}
}
