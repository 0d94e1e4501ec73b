/*
 * Real-name verification page. submit checks both fields, then uses UserHomeFragment.request to
 * call SystemService.fcm on a background thread and shows the server's msg. After success a toast
 * appears, and the page either closes the whole user centre or returns to FRAGMENT_HOME, depending
 * on mCloseAfterSuccess.
 */
package com.belnemex.gamesdk.activity.userhome.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.mobile.demo.R;

import org.json.JSONObject;

/**
 * 个人中心：实名认证。成功后回到账号页；newInstance(layout, 1) 打开的则关闭个人中心
 */
public class IdCardFragment extends UserHomeFragment {
	/**
	 * 1 closes the layout after success. Any other value, including the default 0, returns to the
	 * home page.
	 */
	private int mCloseAfterSuccess;
	private EditText mName;
	private EditText mIdCard;
	private TextView mTip;

	public static IdCardFragment newInstance(HomeContentLayout layout) {
		// The one-argument factory is the return-to-home variant.
		return newInstance(layout, 0);
	}

	public static IdCardFragment newInstance(HomeContentLayout layout, int closeAfterSuccess) {
		IdCardFragment fragment = new IdCardFragment();
		fragment.layout = layout;
		fragment.mCloseAfterSuccess = closeAfterSuccess;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_idcard_fragment, container, false);
		mName = (EditText) view.findViewById(R.id.belnemex_realname_edit);
		mIdCard = (EditText) view.findViewById(R.id.belnemex_idCard);
		mTip = (TextView) view.findViewById(R.id.belnemex_progress_tip);
		view.findViewById(R.id.belnemex_fcm_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return view;
	}

	private void submit() {
		final String name = mName.getText().toString().trim();
		final String idCard = mIdCard.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
			mTip.setText("请输入真实姓名和身份证号");
			return;
		}
		request(new Task() {
			@Override
			public String run() throws Exception {
				// fcm 失败时返回 null
				String result = SystemService.getInstance().fcm(ZtBaseInfo.gAppId, name, idCard);
				// Throwing sends a null result down request's failure path, so the message appears
				// in mTip and the next step does not run.
				if (result == null) {
					throw new Exception("实名认证失败，请检查姓名和身份证号");
				}
				// optString gives an empty string when msg is absent, and that becomes the toast
				// text. Invalid JSON throws JSONException into the failure path.
				return new JSONObject(result).optString("msg");
			}
		}, mTip, new Runnable() {
			@Override
			public void run() {
				if (mCloseAfterSuccess == 1) {
					layout.closeLayout();
				} else {
					layout.turnFragment(HomeContentLayout.FRAGMENT_HOME, null);
				}
			}
		});
	}
}
