/*
 * Demo game screen. onCreate builds a status line and a hidden pay button, sets up the SDK, and
 * shows the game notice with the login listener. A successful login (code 1) starts the float view
 * and reveals the button, which pays 6 with a fresh order id. Every login and pay result passes
 * through report.
 */
package com.belnemex.mobile.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.base.ZtAppInfo;
import com.belnemex.gamesdk.floatView.ZtFloatView;
import com.belnemex.gamesdk.gamenotice.ZtShowGameNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例游戏：只做游戏这一方的事，初始化 SDK、公告和登录、悬浮球、支付，并打印每个回调
 */
public class DemoGameActivity extends Activity {
	private static final String TAG = "DemoGame";
	// 收到的回调，按到达顺序
	final List<String> callbacks = new ArrayList<String>();
	Button payButton;
	private TextView mStatus;

	private final ZtCallBackListener.OnLoginProcessListener loginListener = new ZtCallBackListener.OnLoginProcessListener() {
		@Override
		public void finishLoginProcess(int code) {
			// Code 1 is the success case; only then is the user name read from the token.
			report("login " + code + (code == 1 ? " user=" + ZTSDK.getInstance().getUToken().getUsername() : ""));
			if (code == 1) {
				ZtFloatView.getInstance().startFloatView(DemoGameActivity.this);
				// Shown only after a successful login, so payment is not offered before one.
				payButton.setVisibility(View.VISIBLE);
			}
		}
	};

	private final ZtCallBackListener.OnPayProcessListener payListener = new ZtCallBackListener.OnPayProcessListener() {
		@Override
		public void finishPayProcess(int code) {
			report("pay " + code);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mStatus = new TextView(this);
		payButton = new Button(this);
		payButton.setText("支付 6 元");
		payButton.setVisibility(View.GONE);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		layout.addView(mStatus);
		layout.addView(payButton);
		setContentView(layout);

		ZtAppInfo info = new ZtAppInfo();
		info.setCtx(this);
		// ZtControlCenter is set up with this activity before the notice and login flow starts.
		ZtControlCenter.getInstance().inital(info);
		ZtShowGameNotice.getInstance().show(this, loginListener);
	}

	void pay() {
		ZTPayParams params = new ZTPayParams();
		params.setPrice(6);
		params.setServerId("s1");
		params.setRoleName("勇者");
		// The timestamp makes each order id unique per millisecond.
		params.setOrderID("demo-" + System.currentTimeMillis());
		ZtPlatform.getInstance().pay(this, params, payListener);
	}

	/**
	 * Each result is kept in callbacks, printed, logged and shown in the status line.
	 */
	private void report(String line) {
		callbacks.add(line);
		System.out.println("[demo] " + line);
		Log.i(TAG, line);
		mStatus.setText(line);
	}
}
