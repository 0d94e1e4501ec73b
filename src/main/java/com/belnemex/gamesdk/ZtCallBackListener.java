/*
 * Static slots for the game's login, pay and exit callbacks. ZtControlCenter.loginSuccess calls
 * the login listener with 1, and ZtPlatform.pay installs the pay listener. The pay listener is a
 * Handler bound to the main looper, so a Message whose what is the result code, sent from any
 * thread, reaches finishPayProcess on the main thread.
 */
package com.belnemex.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 游戏注册的回调
 */
public class ZtCallBackListener {
	public static OnLoginProcessListener mOnLoginProcessListener;
	public static OnPayProcessListener mOnPayProcessListener;
	public static OnExitPlatformListener mExitPlatformListener;

	/**
	 * 登录结果：code 为 1 时成功，用户名见 ZTSDK.getInstance().getUToken()
	 */
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	/**
	 * 支付结果：1 成功，-150 失败，-151 取消，-152 未完成。在主线程回调
	 */
	public static abstract class OnPayProcessListener extends Handler {
		public OnPayProcessListener() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}

		public abstract void finishPayProcess(int code);
	}

	/**
	 * SDK 界面关闭
	 */
	public interface OnExitPlatformListener {
		void onExitPlatform();
	}
}
