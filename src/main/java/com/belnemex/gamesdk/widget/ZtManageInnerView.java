/*
 * Builds the page for a view code, records it as current, and hands the page and its title to
 * ZtPlatformPanelHelper, whose init must already have run. exit finishes the hosting activity, so
 * the context must be an Activity.
 */
package com.belnemex.gamesdk.widget;

import android.app.Activity;
import android.content.Context;

import com.belnemex.gamesdk.widget.view.ZtBBSView;
import com.belnemex.gamesdk.widget.view.ZtLoginView;
import com.belnemex.gamesdk.widget.view.ZtPaySuccessView;
import com.belnemex.gamesdk.widget.view.ZtPayView;

/**
 * 在界面框架里按界面代码显示一个 ZtFrameInnerView
 */
public class ZtManageInnerView {
	private final Context mContext;
	private final ZtPlatformPanelHelper mHelper;
	private ZtFrameInnerView mCurrentView;
	private int mCurrentCode = -1;

	public ZtManageInnerView(Context context, ZtPlatformPanelHelper helper) {
		mContext = context;
		mHelper = helper;
	}

	/**
	 * 已显示的界面不再重建
	 */
	public void showView(int code) {
		// mCurrentCode starts at -1 and mCurrentView at null, so the first known code always
		// builds a page.
		if (code == mCurrentCode && mCurrentView != null) {
			return;
		}
		ZtFrameInnerView view;
		String title;
		switch (code) {
		case ZtChangeCenterView.VIEW_LOGIN:
			view = new ZtLoginView(mContext);
			title = "账号登录";
			break;
		case ZtChangeCenterView.VIEW_PAY:
			view = new ZtPayView(mContext);
			title = "充值中心";
			break;
		case ZtChangeCenterView.VIEW_BBS:
			view = new ZtBBSView(mContext);
			title = "论坛";
			break;
		case ZtChangeCenterView.VIEW_PAY_SUCCESS:
			view = new ZtPaySuccessView(mContext);
			title = "充值成功";
			break;
		default:
			// An unknown code leaves the current page, code and title as they were.
			return;
		}
		// State is updated only after a page exists, so it matches what the helper shows.
		mCurrentCode = code;
		mCurrentView = view;
		mHelper.setContentView(view);
		mHelper.setTitle(title);
	}

	/**
	 * Null until the first known code is shown.
	 */
	public ZtFrameInnerView getCurrentContentView() {
		return mCurrentView;
	}

	public void exit() {
		((Activity) mContext).finish();
	}
}
