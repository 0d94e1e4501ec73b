/*
 * Hosts the SDK's platform panel. If no app id is set yet, it runs SDK initialisation with this
 * activity as context and closes at once. Otherwise it builds the panel frame from
 * ZtPlatformPanelHelper and registers a ZtManageInnerView with the static ZtChangeCenterView,
 * which picks the starting screen from the intent_category and intent_view extras. When the
 * activity finishes, the pay listener gets -152 unless ZtBaseInfo.gIsPayCallback shows a result
 * was already delivered, and the exit listener is notified. Payment screens report back through
 * onActivityResult, which sends the result and shows a dialog that finishes the activity.
 */
package com.belnemex.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.base.ZtAppInfo;
import com.belnemex.gamesdk.dialog.ZtCommomDialog;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.log.ZtUploadLog;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.WebViewKeyBoard;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.gamesdk.widget.ZtManageInnerView;
import com.belnemex.gamesdk.widget.ZtPlatformPanelHelper;

public class ControlCenterActivity extends Activity {

	private static final String TAG = "ControlCenterActivity";
	protected ZtPlatformPanelHelper mHelper;
	protected ZtManageInnerView mHandleChange;
	/**
	 * Public static flag: set false in onResume and true at the start of onDestroy.
	 */
	public static boolean isActivityDestory;
	private ZtCommomDialog ztCommomDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an app id the panel is never built, so content is not set and mHelper and
		// mHandleChange stay null.
		if (TextUtils.isEmpty(ZtBaseInfo.gAppId)) {
			ZtAppInfo info = new ZtAppInfo();
			info.setCtx(this);
			ZtControlCenter.getInstance().inital(info);
			finish();
		} else {
			mHelper = new ZtPlatformPanelHelper();
			mHelper.init(this);
			setContentView(mHelper.getFrameView());

			mHandleChange = new ZtManageInnerView(this, mHelper);
			ZtChangeCenterView.init(mHandleChange);
			// Both extras default to -1 when missing.
			int intentCategoryValue = getIntent().getIntExtra(
					"intent_category", -1);
			int intentViewValue = getIntent().getIntExtra("intent_view", -1);
			ZtChangeCenterView.initCenterView(intentCategoryValue,
					intentViewValue);
			// Only the VIEW_BBS screen gets WebViewKeyBoard.assistActivity applied to this
			// activity.
			if (intentViewValue == ZtChangeCenterView.VIEW_BBS) {
				WebViewKeyBoard.assistActivity(this);
			}
			ZtChangeCenterView.initCenterView(intentCategoryValue,
					intentViewValue);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the no-app-id path there is no manage view, so keys fall through to the default
		// handling.
		if (mHandleChange != null) {
			ZtFrameInnerView view = mHandleChange.getCurrentContentView();
			// 子View消费了事件或按下返回键时，拦截该事件
			if (((view != null && view.onKeyDown(keyCode, event)) || keyCode == KeyEvent.KEYCODE_BACK)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		isActivityDestory = true;
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		ZtChangeCenterView.init(null);
		// onPause already destroys and nulls mHelper when finishing, so this null check stops a
		// second destory call.
		if (mHelper != null) {
			mHelper.destory();
			mHelper = null;
		}
		callbackListener();
	}

	/**
	 * Sends the cancel code -152 at most once per pending payment: gIsPayCallback is set right
	 * after, so onPause followed by onDestroy, or an earlier onActivityResult, does not report
	 * again.
	 */
	private void callbackListener() {
		if (!ZtBaseInfo.gIsPayCallback) {
			if (ZtCallBackListener.mOnPayProcessListener != null) {
				ZtCallBackListener.mOnPayProcessListener
						.finishPayProcess(-152);
			}
			ZtBaseInfo.gIsPayCallback = true;
		}
	}

	
	@Override
	protected void onResume() {
		ControlCenterActivity.isActivityDestory = false;
		Log.i(TAG, "onResume");
		super.onResume();
		ZtChangeCenterView.init(mHandleChange);

		// The log upload runs on a new background thread on every resume, keeping it off the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ZtUploadLog.uploadLogFile();
			}
		}).start();
	}

	@Override
	protected void onPause() {
		// Cleanup and exit callbacks run only when the activity is really closing, not on a plain
		// pause.
		if (isFinishing()) {
			if (mHelper != null) {
				mHelper.destory();
				mHelper = null;
			}
			ZtChangeCenterView.exitPlatform();
			callbackListener();
			if (ZtCallBackListener.mExitPlatformListener != null) {
				ZtCallBackListener.mExitPlatformListener.onExitPlatform();
			}

		}
		super.onPause();
	}

	// 设置屏幕方向
	private void setScreenOrientation() {
		setRequestedOrientation(ZtBaseInfo.screenOrientation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 支付控件返回时，回调支付结果并弹出结果对话框
		 */
		if (data != null) {
			// The code is read from "resultCode", falling back to "pay_result" when that is empty.
			// Only a case-insensitive "success" counts as paid: "SUCCESS" sends
			// finishPayProcess(1), while null or "fail" sends -152.
			String respCode = data.getStringExtra("resultCode");
			if(TextUtils.isEmpty(respCode)) {
				respCode = data.getStringExtra("pay_result");
			}
			Log.e("belnemex", "支付结果:" + respCode);
			String msg = "";
			if (!TextUtils.isEmpty(respCode)
					&& respCode.equalsIgnoreCase("success")) {
				msg = "支付成功"; // 支付成功
				if (ZtCallBackListener.mOnPayProcessListener != null) {
					ZtCallBackListener.mOnPayProcessListener
							.finishPayProcess(1);
				}
			}else{
				if (ZtCallBackListener.mOnPayProcessListener != null) {
					ZtCallBackListener.mOnPayProcessListener
							.finishPayProcess(-152);
				}
				msg = "未完成支付";
			}
			// Marks the result as delivered so callbackListener does not send -152 when the
			// activity later finishes.
			ZtBaseInfo.gIsPayCallback = true;
			
			ztCommomDialog = new ZtCommomDialog("支付结果", msg, true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ztCommomDialog.dismiss();
					finish();
                     				
				}
				
			});
			
			// The dialog cannot be cancelled, so the activity closes only through its button,
			// which dismisses it and calls finish.
			ztCommomDialog.setCancelable(false);
			ztCommomDialog.show(getFragmentManager(),"ztCommomDialog");
		}
	}


}
