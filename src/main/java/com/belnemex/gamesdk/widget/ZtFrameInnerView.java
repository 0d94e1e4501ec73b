/*
 * Base for each SDK page: a FrameLayout whose key handling a page can override.
 */
package com.belnemex.gamesdk.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * SDK 界面里的一页，由 ZtManageInnerView 按界面代码创建
 */
public class ZtFrameInnerView extends FrameLayout {

	public ZtFrameInnerView(Context context) {
		super(context);
	}

	/**
	 * 使用了按键时返回 true
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// By default no key is consumed.
		return false;
	}
}
