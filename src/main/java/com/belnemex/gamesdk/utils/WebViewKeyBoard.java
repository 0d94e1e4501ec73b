/*
 * Watches the activity's content view through a global layout listener and shrinks it to the
 * visible window height when the soft keyboard covers more than a quarter of the screen, restoring
 * full height otherwise. The registered listener keeps the instance alive, so assistActivity needs
 * no returned object. It must run after the content view is set, so that the content frame has a
 * child.
 */
package com.belnemex.gamesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时把内容缩到可见区域，WebView 里的输入框留在键盘上方
 */
public class WebViewKeyBoard {
	private final View mChildOfContent;
	private final FrameLayout.LayoutParams mLayoutParams;
	/**
	 * Last visible height that was handled. It starts at 0, so the first layout runs the check.
	 */
	private int mUsableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new WebViewKeyBoard(activity);
	}

	private WebViewKeyBoard(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChildOfContent();
			}
		});
	}

	private void resizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Visible height of the window, for example 1920 with the keyboard hidden and 1100 with it
		// shown.
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != mUsableHeightPrevious) {
			int heightSansKeyboard = mChildOfContent.getRootView().getHeight();
			// 被遮住超过四分之一时认为键盘弹出
			if (heightSansKeyboard - usableHeightNow > heightSansKeyboard / 4) {
				// With a root height of 1920, a visible 1100 hides 820, which is more than 480, so
				// the view is cut to 1100. A visible 1800 hides only 120 and restores
				// MATCH_PARENT.
				mLayoutParams.height = usableHeightNow;
			} else {
				mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			// requestLayout applies the new height. Storing the height afterwards stops the
			// layouts this triggers from resizing again.
			mChildOfContent.requestLayout();
			mUsableHeightPrevious = usableHeightNow;
		}
	}
}
