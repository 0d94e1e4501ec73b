/*
 * A fragment with the Alipay, WeChat and UnionPay buttons. A click selects only that button, sets
 * the matching pay type on the money fragment it is bound to, and then tells that fragment to
 * switch. getInstance keeps one static instance for each bound money fragment.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnemex.gamesdk.alipay.ZtPayType;
import com.belnemex.mobile.demo.R;

/**
 * 支付方式列表：支付宝、微信、银联，选中后切换充值界面
 */
public class ZtInnerChooseKindFragment extends Fragment implements View.OnClickListener {
	private static ZtInnerChooseKindFragment mInstance;
	private ZtInnerChooseMoneyFragment mListener;
	private View mAlipayButton, mWeChatButton, mUpmpButton;

	/**
	 * 与该充值界面绑定的支付方式列表，同一个充值界面得到同一个实例
	 */
	public static ZtInnerChooseKindFragment getInstance(ZtInnerChooseMoneyFragment listener) {
		// A different money fragment replaces the stored instance, so the old one is dropped, not
		// shared.
		if (mInstance == null || mInstance.mListener != listener) {
			mInstance = new ZtInnerChooseKindFragment();
			mInstance.mListener = listener;
		}
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_pay_fragement_kinds, container, false);
		mAlipayButton = view.findViewById(R.id.belnemex_alipayButton);
		mWeChatButton = view.findViewById(R.id.belnemex_weChatButton);
		mUpmpButton = view.findViewById(R.id.belnemex_upmpButton);
		mAlipayButton.setOnClickListener(this);
		mWeChatButton.setOnClickListener(this);
		mUpmpButton.setOnClickListener(this);
		// 充值界面默认微信支付
		mWeChatButton.setSelected(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		mAlipayButton.setSelected(v == mAlipayButton);
		mWeChatButton.setSelected(v == mWeChatButton);
		mUpmpButton.setSelected(v == mUpmpButton);
		// Any view other than the first two falls to UnionPay; only the three buttons have this
		// listener.
		if (v == mAlipayButton) {
			mListener.setPageType(ZtPayType.zhifubao);
		} else if (v == mWeChatButton) {
			mListener.setPageType(ZtPayType.wechat);
		} else {
			mListener.setPageType(ZtPayType.upmp);
		}
		// Called after setPageType so the money fragment already sees the new type.
		mListener.onClickKindChooseListener();
	}
}
