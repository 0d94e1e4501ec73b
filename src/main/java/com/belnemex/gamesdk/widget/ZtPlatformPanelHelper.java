/*
 * Inflates the frame layout once in init, then swaps the page in its content area and sets its
 * title. init must come before every other call, because the other methods use the views it looks
 * up.
 */
package com.belnemex.gamesdk.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnemex.mobile.demo.R;

/**
 * SDK 界面的框架：标题和关闭按钮，下面是当前界面
 */
public class ZtPlatformPanelHelper {
	private View mFrameView;
	private TextView mTitle;
	private FrameLayout mContent;

	public void init(final Activity activity) {
		// Inflated without a parent, so the caller attaches the frame it gets from getFrameView.
		mFrameView = LayoutInflater.from(activity).inflate(R.layout.belnemex_frame, null);
		mTitle = (TextView) mFrameView.findViewById(R.id.belnemex_title_txt_id);
		mContent = (FrameLayout) mFrameView.findViewById(R.id.belnemex_content);
		// 关闭按钮退出这个 SDK 界面
		mFrameView.findViewById(R.id.belnemex_title_right_btn_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public View getFrameView() {
		return mFrameView;
	}

	/**
	 * 换成新的当前界面
	 */
	public void setContentView(View view) {
		// Clearing first keeps a single page in the content area.
		mContent.removeAllViews();
		mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void destory() {
		mContent.removeAllViews();
	}
}
