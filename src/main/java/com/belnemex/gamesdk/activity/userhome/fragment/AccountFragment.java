/*
 * Account page of the user centre. It shows the name from ZTSDK's UToken, and each of its three
 * entries switches HomeContentLayout to a page through turnFragment.
 */
package com.belnemex.gamesdk.activity.userhome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnemex.game.sdk.UToken;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.mobile.demo.R;

/**
 * 个人中心：账号页，显示登录的账号和修改密码、绑定手机、实名认证三个入口
 */
public class AccountFragment extends UserHomeFragment implements View.OnClickListener {

	/**
	 * Create pages through this factory: layout is assigned only here, and onClick relies on it.
	 */
	public static AccountFragment newInstance(HomeContentLayout layout) {
		AccountFragment fragment = new AccountFragment();
		fragment.layout = layout;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_account_fragment, container, false);
		UToken token = ZTSDK.getInstance().getUToken();
		// Before any login the token is null, and the name view keeps its layout text.
		if (token != null) {
			((TextView) view.findViewById(R.id.tvUserName)).setText(token.getUsername());
		}
		view.findViewById(R.id.belnemex_tv_change_password).setOnClickListener(this);
		view.findViewById(R.id.belnemex_tv_bindphone).setOnClickListener(this);
		view.findViewById(R.id.belnemex_tv_id_card).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.belnemex_tv_change_password) {
			// null passes no data to the target page, unlike the gift list, which passes the
			// clicked item.
			layout.turnFragment(HomeContentLayout.FRAGMENT_CHANGGE_PASSWORD, null);
		} else if (v.getId() == R.id.belnemex_tv_bindphone) {
			layout.turnFragment(HomeContentLayout.FRAGMENT_BIND_PHONE, null);
		} else if (v.getId() == R.id.belnemex_tv_id_card) {
			layout.turnFragment(HomeContentLayout.FRAGMENT_ID_CARD, null);
		}
	}
}
