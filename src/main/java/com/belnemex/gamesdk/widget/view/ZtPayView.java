/*
 * Pay page made of two side-by-side containers, pay kinds on the left and the money fragment on
 * the right. Both are filled with fragments once the view is attached to an activity window.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.mobile.demo.R;

/**
 * 支付界面：左边支付方式，右边充值信息
 */
public class ZtPayView extends ZtFrameInnerView {
	private final ZtInnerChooseMoneyFragment mMoneyFragment = new ZtInnerChooseMoneyFragment();
	private boolean mFragmentsAdded;

	public ZtPayView(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		FrameLayout kinds = new FrameLayout(context);
		kinds.setId(R.id.belnemex_pay_kinds);
		FrameLayout money = new FrameLayout(context);
		money.setId(R.id.belnemex_pay_money);
		// Zero width with weights 1 and 2 gives the kinds one third of the width and the money
		// area two thirds.
		layout.addView(kinds, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		layout.addView(money, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
		addView(layout);
	}

	/**
	 * fragment 的容器要在 activity 的窗口里才找得到，所以在加入窗口后再放入
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag keeps a detach and reattach from adding the fragments a second time.
		if (!mFragmentsAdded) {
			mFragmentsAdded = true;
			((Activity) getContext()).getFragmentManager().beginTransaction()
					.add(R.id.belnemex_pay_kinds, ZtInnerChooseKindFragment.getInstance(mMoneyFragment))
					.add(R.id.belnemex_pay_money, mMoneyFragment)
					.commit();
		}
	}
}
