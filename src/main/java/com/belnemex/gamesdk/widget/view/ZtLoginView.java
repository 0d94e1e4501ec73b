/*
 * Login page. The login button checks the fields and starts a LoginTask with them. The register
 * link starts one with no account, so it first gets a random account from the server. The forget
 * link opens ZtForgetPasswordDialog. LoginTask logs in off the main thread and hands the result to
 * ZtControlCenter.loginSuccess. It then either shows the new account in ZtRegisterSucDialog or
 * closes the screen.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.dialog.ZtForgetPasswordDialog;
import com.belnemex.gamesdk.dialog.ZtRegisterSucDialog;
import com.belnemex.gamesdk.net.model.FastRegResult;
import com.belnemex.gamesdk.net.model.LoginResult;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.mobile.demo.R;

import java.util.HashMap;

/**
 * 登录界面：账号密码登录、一键注册、忘记密码
 */
public class ZtLoginView extends ZtFrameInnerView implements View.OnClickListener {
	private final Activity mActivity;
	private final EditText mAccount;
	private final EditText mPassword;

	public ZtLoginView(Context context) {
		super(context);
		// The context must be an Activity; it is used for toasts, dialogs and finishing.
		mActivity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.belnemex_login, this);
		mAccount = (EditText) findViewById(R.id.belnemex_account_login_account);
		mPassword = (EditText) findViewById(R.id.belnemex_account_login_password);
		findViewById(R.id.belnemex_btn_login_account).setOnClickListener(this);
		findViewById(R.id.belnemex_tv_registeraccount).setOnClickListener(this);
		findViewById(R.id.belnemex_login_forget_password).setOnClickListener(this);
		// 填入记住的账号
		mAccount.setText(ImageUtils.getStringKeyForValue(context, ZtControlCenter.KEY_ACCOUNT));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.belnemex_btn_login_account) {
			// Only the account is trimmed: an account of spaces counts as empty, but a password of
			// spaces is sent as typed.
			String account = mAccount.getText().toString().trim();
			String password = mPassword.getText().toString();
			// An empty field shows a toast and sends no request.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				Toast.makeText(mActivity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
				return;
			}
			new LoginTask(account, password).execute();
		} else if (id == R.id.belnemex_tv_registeraccount) {
			// A null account marks the task as a registration.
			new LoginTask(null, null).execute();
		} else if (id == R.id.belnemex_login_forget_password) {
			new ZtForgetPasswordDialog(mActivity).show();
		}
	}

	/**
	 * 后台登录；没有账号时先一键注册。注册成功显示账号密码对话框，否则关闭界面
	 */
	private class LoginTask extends AsyncTask<Void, Void, LoginResult> {
		private final boolean mRegister;
		private String mUser;
		private String mPwd;
		private String mError;

		LoginTask(String account, String password) {
			// A registration replaces mUser and mPwd with the server's account before logging in.
			mRegister = account == null;
			mUser = account;
			mPwd = password;
		}

		@Override
		protected LoginResult doInBackground(Void... params) {
			try {
				if (mRegister) {
					HashMap<String, String> paras = new HashMap<String, String>();
					paras.put("appid", ZtBaseInfo.gAppId);
					paras.put("agent_id", ZtBaseInfo.gAgentId);
					paras.put("placeid", ZtBaseInfo.gSiteId);
					// The placement, ad and server ids are sent as 0 for this registration.
					paras.put("cplaceid", "0");
					paras.put("adid", "0");
					paras.put("server_id", "0");
					FastRegResult reg = SystemService.getInstance().getRandomAccount(paras);
					mUser = reg.getUsername();
					mPwd = reg.getPassword();
				}
				// Registration and login share one try, so a failure in either becomes a null
				// result with mError set.
				return SystemService.getInstance().login(ZtBaseInfo.gAppId, mUser, mPwd);
			} catch (Exception e) {
				mError = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			if (result == null) {
				Toast.makeText(mActivity, mError, Toast.LENGTH_SHORT).show();
				return;
			}
			// Runs before the finishing check, so the login is reported even if the screen closed
			// in the meantime.
			ZtControlCenter.getInstance().loginSuccess(mActivity, result, mUser, mPwd);
			// 请求期间界面已被关闭
			if (mActivity.isFinishing() || mActivity.isDestroyed()) {
				return;
			}
			if (mRegister) {
				// 倒计时结束或点击后保存截图并关闭界面
				ZtRegisterSucDialog dialog = new ZtRegisterSucDialog(mActivity, mUser, mPwd);
				// Not cancelable, so back or a touch outside cannot skip it.
				dialog.setCancelable(false);
				dialog.show(mActivity.getFragmentManager(), "ZtRegisterSucDialog");
			} else {
				mActivity.finish();
			}
		}
	}
}
