/*
 * Payment entry point. pay stores the game's parameters in the singleton's mPayParams and the
 * listener in ZtCallBackListener, then opens ControlCenterActivity on the pay view.
 */
package com.belnemex.gamesdk;

import android.app.Activity;
import android.content.Intent;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.gamesdk.activity.ControlCenterActivity;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;

/**
 * 支付入口
 */
public class ZtPlatform {
	private static ZtPlatform mInstance;
	public ZTPayParams mPayParams;

	public static synchronized ZtPlatform getInstance() {
		if (mInstance == null) {
			mInstance = new ZtPlatform();
		}
		return mInstance;
	}

	/**
	 * 打开支付界面，结果交给 listener
	 */
	public void pay(Activity activity, ZTPayParams payParams, ZtCallBackListener.OnPayProcessListener listener) {
		// A later pay call overwrites both the parameters and the listener, so only the latest
		// listener receives results.
		mPayParams = payParams;
		ZtCallBackListener.mOnPayProcessListener = listener;
		ZtBaseInfo.gIsPayCallback = false;
		Intent intent = new Intent(activity, ControlCenterActivity.class);
		intent.putExtra("intent_view", ZtChangeCenterView.VIEW_PAY);
		activity.startActivity(intent);
	}
}
