/*
 * A click listener for the floating ball that shows or hides a full-screen HomeContentLayout over
 * the activity's content frame. The first click builds the layout and adds it; the next click
 * calls closeLayout and drops the reference, so clicks alternate between opening and closing.
 * setLayoutNull clears the reference without closing, so the following click builds a fresh
 * layout. The context must be an Activity, because onClick casts it.
 */
package com.belnemex.gamesdk.floatView.onlistener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.floatView.ZtMenuLeft;
import com.belnemex.gamesdk.floatView.ZtMenuRight;

/**
 * 抽取ZtFloatView的OnClick接口
 */
public class ZtFloatMenuOnClick implements View.OnClickListener {
	//位置
	private final int RIGHT = 10003;
	private final int LEFT = 10013;
	private Context mContext;
	private ZtMenuLeft mViewLeft;
	private ZtMenuRight mViewRight;
	
	private View mParentView;
	private Handler mHandler;
	private ImageButton mFloatView;
	/**
	 * Starts on the LEFT code; setPosition stores whichever side code the caller passes.
	 */
	private int mPosition = LEFT;
	private int[] v_XY;
	private int[] v_XY_v;
	private boolean mIsPopShow = false;
	
	//悬浮球Option菜单
	private HomeContentLayout layout;

	public ZtFloatMenuOnClick(Context context, Handler handler, ImageButton floatView, View parentView) {
		mContext = context;
		mHandler = handler;
		mFloatView = floatView;
		mParentView = parentView;
	}
	
	public void setPosition(int position){
		mPosition = position;
	}
	
	/**
	 * Only a true argument resets mIsPopShow, but any left or right popup that is showing is
	 * dismissed in both cases.
	 */
	public void setPopToHint(boolean isHint) {
		if (isHint) {
			mIsPopShow = false;
		}
		if (mViewLeft != null && mViewLeft.isShowing()) {
			mViewLeft.dismiss();
		}
		if (mViewRight != null && mViewRight.isShowing()) {
			mViewRight.dismiss();
		}
	}
	
	public void destory() {
		if (mViewLeft != null && mViewLeft.isShowing()) {
			mViewLeft.dismiss();
		}
		if (mViewRight != null && mViewRight.isShowing()) {
			mViewRight.dismiss();
		}
	} 

	@Override
	public void onClick(View v) {
		
		final Activity activity = (Activity) mContext;
		// The layout is added to the activity's content frame, so it covers the app's own views.
		final FrameLayout contentLayout=(FrameLayout) activity.findViewById(android.R.id.content);
		if (layout==null) {
			layout=new HomeContentLayout(activity);
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
			contentLayout.addView(layout);
		}else {
			// The reference is cleared after closing, so the next click creates and adds a new
			// layout instead of reusing the closed one.
			layout.closeLayout();
			layout= null;
		}
	}
	
	/**
	 * Fills v_XY with the ball's on-screen position and v_XY_v with the parent view's, each as an
	 * x, y pair.
	 */
	private void getPoint() {
		v_XY = new int[2];
		mFloatView.getLocationOnScreen(v_XY);
		v_XY_v = new int[2];
		mParentView.getLocationOnScreen(v_XY_v); 
	}

	public void setLayoutNull() {
		if(layout != null){
			layout = null;
		}
	}
}
