/*
 * A static entry that forwards view codes and exit requests to the one ZtManageInnerView
 * registered by init. Until init runs, or after it is given null, every call does nothing.
 */
package com.belnemex.gamesdk.widget;

/**
 * SDK 界面的静态入口
 */
public class ZtChangeCenterView {
	public static final int VIEW_LOGIN = 100;
	public static final int VIEW_PAY = 200;
	public static final int VIEW_BBS = 500;
	public static final int VIEW_PAY_SUCCESS = 9070;

	private static ZtManageInnerView mManageInnerView;

	public static void init(ZtManageInnerView manageInnerView) {
		mManageInnerView = manageInnerView;
	}

	/**
	 * category is not used; only view decides the page.
	 */
	public static void initCenterView(int category, int view) {
		if (mManageInnerView != null) {
			mManageInnerView.showView(view);
		}
	}

	public static void toShowNextView(int view) {
		if (mManageInnerView != null) {
			mManageInnerView.showView(view);
		}
	}

	/**
	 * 关闭 SDK 界面
	 */
	public static void exitPlatform() {
		if (mManageInnerView != null) {
			mManageInnerView.exit();
		}
	}
}
