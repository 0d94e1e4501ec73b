/*
 * Starts the SDK and logs the user in. inital must run first: it copies the app id, key, agent id
 * and site id from the host manifest's meta-data into ZtBaseInfo statics, which login and later
 * requests read. login either opens ControlCenterActivity on the login view, or, with auto-login
 * on and saved credentials, logs in on an AsyncTask and falls back to that view on any failure.
 * loginSuccess stores the session and the UToken, remembers the credentials, turns auto-login on
 * and reports 1 to the game's login listener.
 */
package com.belnemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnemex.game.sdk.UToken;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.activity.ControlCenterActivity;
import com.belnemex.gamesdk.base.ZtAppInfo;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.context.ApplicationContext;
import com.belnemex.gamesdk.net.model.LoginResult;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ZtUtils;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;

/**
 * 启动和登录
 */
public class ZtControlCenter {
	private static final String TAG = "ZtControlCenter";
	// 记住的账号和密码，自动登录用
	public static final String KEY_ACCOUNT = "belnemex_account";
	public static final String KEY_PASSWORD = "belnemex_password";
	private static ZtControlCenter mInstance;

	public static synchronized ZtControlCenter getInstance() {
		if (mInstance == null) {
			mInstance = new ZtControlCenter();
		}
		return mInstance;
	}

	/**
	 * 从宿主应用 manifest 的 meta-data 读入启动参数；没有 BELNEMEX_APPID 时不初始化
	 */
	public void inital(ZtAppInfo info) {
		Context ctx = info.getCtx();
		Bundle meta;
		try {
			// GET_META_DATA fills metaData. A missing package or an absent meta-data block leaves
			// meta null, which stops initialization below.
			meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			meta = null;
		}
		// When the app id is missing, neither ZtBaseInfo nor the application context is touched.
		if (meta == null || meta.get("BELNEMEX_APPID") == null) {
			Log.e(TAG, "BELNEMEX_APPID missing in the manifest");
			return;
		}
		// 纯数字的值读出来是 Integer
		ZtBaseInfo.gAppId = String.valueOf(meta.get("BELNEMEX_APPID"));
		ZtBaseInfo.gAppKey = metaString(meta, "BELNEMEX_APPKEY");
		ZtBaseInfo.gAgentId = metaString(meta, "BELNEMEX_AGENTID");
		ZtBaseInfo.gSiteId = metaString(meta, "BELNEMEX_SITEID");
		ApplicationContext.shareContext().setContext(ctx);
		Log.i(TAG, "inital appid " + ZtBaseInfo.gAppId);
	}

	/**
	 * A missing key becomes an empty string, not null. Other values become their text, so a
	 * numeric value 1001 gives "1001".
	 */
	private static String metaString(Bundle meta, String key) {
		Object value = meta.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * 开启了自动登录并记住了账号时在后台登录，否则（或自动登录失败时）打开登录界面
	 */
	public void login(final Activity activity) {
		// Reads the same keys that loginSuccess writes.
		final String account = ImageUtils.getStringKeyForValue(activity, KEY_ACCOUNT);
		final String password = ImageUtils.getStringKeyForValue(activity, KEY_PASSWORD);
		// If auto-login is off, or the saved account or password is missing, the user goes to the
		// login view without any network call.
		if (!ZtUtils.getBooleanKeyForValue(activity, "belnemex_auto_login")
				|| TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showLoginView(activity);
			return;
		}
		new AsyncTask<Void, Void, LoginResult>() {
			@Override
			protected LoginResult doInBackground(Void... params) {
				try {
					// Runs on the AsyncTask worker thread. Any exception is logged and turned into
					// null, so onPostExecute falls back to the login view.
					return SystemService.getInstance().login(ZtBaseInfo.gAppId, account, password);
				} catch (Exception e) {
					Log.e(TAG, "auto login: " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(LoginResult result) {
				// onPostExecute runs on the main thread, so loginSuccess is also called on the
				// main thread, as its doc requires.
				if (result == null) {
					showLoginView(activity);
				} else {
					loginSuccess(activity, result, account, password);
				}
			}
		}.execute();
	}

	private void showLoginView(Activity activity) {
		Intent intent = new Intent(activity, ControlCenterActivity.class);
		// The intent_view extra tells ControlCenterActivity which screen to show. ZtPlatform.pay
		// uses the same key with VIEW_PAY.
		intent.putExtra("intent_view", ZtChangeCenterView.VIEW_LOGIN);
		activity.startActivity(intent);
	}

	/**
	 * 登录成功（主线程）：保存会话和用户，记住账号开启自动登录，通知游戏
	 */
	public void loginSuccess(Context context, LoginResult result, String account, String password) {
		// The user-centre pages read the session id and user fields from gSessionObj without a
		// null check, so it must be set before they open.
		ZtBaseInfo.gSessionObj = result;
		ZTSDK.getInstance().setUToken(new UToken(result.getUsername()));
		ImageUtils.setSharePreferences(context, KEY_ACCOUNT, account);
		ImageUtils.setSharePreferences(context, KEY_PASSWORD, password);
		// Credentials are saved again even after an auto-login. The flag makes the next login call
		// take the background path.
		ZtUtils.setSharePreferences(context, "belnemex_auto_login", true);
		// If no login listener is registered, the game gets no success report.
		if (ZtCallBackListener.mOnLoginProcessListener != null) {
			ZtCallBackListener.mOnLoginProcessListener.finishLoginProcess(1);
		}
	}
}
