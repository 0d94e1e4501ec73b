/*
 * Bind-phone page. One button asks the server to send a code to the typed number; the other binds
 * the number with that code. Both go through onClick, which checks the inputs and runs the call
 * with UserHomeFragment.request on a background thread. No next step is given, so the result or
 * error text always ends up in mTips.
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

/**
 * 个人中心：绑定手机。先获取验证码（服务器发到手机），再用验证码绑定
 */
public class BindPhoneFragment extends UserHomeFragment implements View.OnClickListener {
	private EditText mPhone;
	private EditText mCode;
	private TextView mTips;

	public static BindPhoneFragment newInstance(HomeContentLayout layout) {
		BindPhoneFragment fragment = new BindPhoneFragment();
		fragment.layout = layout;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_bind_phone_fragment, container, false);
		mPhone = (EditText) view.findViewById(R.id.belnemex_bindingphone_phone_edit);
		mCode = (EditText) view.findViewById(R.id.belnemex_bindingphone_code_edit);
		mTips = (TextView) view.findViewById(R.id.belnemex_bindingphone_tips);
		view.findViewById(R.id.belnemex_bindingphone_phone_Btn).setOnClickListener(this);
		view.findViewById(R.id.belnemex_bindingphone_code_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		final String phone = mPhone.getText().toString().trim();
		final String code = mCode.getText().toString().trim();
		// Any view id other than the send-code button counts as the bind button.
		final boolean getCode = v.getId() == R.id.belnemex_bindingphone_phone_Btn;
		// Sending a code needs only the phone. For example, a filled phone with an empty code
		// proceeds for send-code, but shows the phone-and-code prompt for bind.
		if (TextUtils.isEmpty(phone) || (!getCode && TextUtils.isEmpty(code))) {
			mTips.setText(getCode ? "请输入手机号" : "请输入手机号和验证码");
			return;
		}
		request(new Task() {
			@Override
			public String run() throws Exception {
				// gSessionObj is set by ZtControlCenter.loginSuccess. If this page opens before
				// login, the call throws and request shows the failure text.
				String session = ZtBaseInfo.gSessionObj.getSessionid();
				if (getCode) {
					SystemService.getInstance().sendPhoneCode(ZtBaseInfo.gAppId, session, phone);
					return "验证码已发送";
				}
				SystemService.getInstance().bindPhone(ZtBaseInfo.gAppId, session, phone, code);
				return "绑定成功";
			}
		}, mTips, null);
	}
}
