/*
 * Change-password page. It checks that both fields are filled, then, through
 * UserHomeFragment.request, sends the old and new passwords with the session id on a background
 * thread. On success the saved auto-login password is replaced, a toast shows the message and the
 * page returns to FRAGMENT_HOME. On failure the error text appears in mTip.
 */
package com.belnemex.gamesdk.activity.userhome.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.mobile.demo.R;

/**
 * 个人中心：修改密码，成功后回到账号页
 */
public class ChangePasswordFragment extends UserHomeFragment {
	private EditText mOldPwd;
	private EditText mNewPwd;
	private TextView mTip;

	public static ChangePasswordFragment newInstance(HomeContentLayout layout) {
		ChangePasswordFragment fragment = new ChangePasswordFragment();
		fragment.layout = layout;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_change_password_fragment, container, false);
		mOldPwd = (EditText) view.findViewById(R.id.belnemex_changepwd_old_pwd);
		mNewPwd = (EditText) view.findViewById(R.id.belnemex_changepwd_new_pwd);
		mTip = (TextView) view.findViewById(R.id.belnemex_progress_tip);
		view.findViewById(R.id.belnemex_changepwd_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
		return view;
	}

	private void changePassword() {
		// Passwords are not trimmed, unlike the phone and ID fields, so leading or trailing spaces
		// are sent as typed.
		final String oldPwd = mOldPwd.getText().toString();
		final String newPwd = mNewPwd.getText().toString();
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
			mTip.setText("请输入原密码和新密码");
			return;
		}
		request(new Task() {
			@Override
			public String run() throws Exception {
				// If modifyPassword throws, the preference write below is skipped, so the stored
				// password changes only after the server call returns normally.
				SystemService.getInstance().modifyPassword(ZtBaseInfo.gAppId, ZtBaseInfo.gSessionObj.getSessionid(), oldPwd, newPwd);
				// 自动登录用新密码
				ImageUtils.setSharePreferences(layout.getContext(), ZtControlCenter.KEY_PASSWORD, newPwd);
				return "密码修改成功";
			}
		}, mTip, new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread after the toast, and only while the fragment is still
				// added.
				layout.turnFragment(HomeContentLayout.FRAGMENT_HOME, null);
			}
		});
	}
}
