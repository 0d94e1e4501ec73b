/*
 * A lazily created singleton touch listener that drags the floating ball and, on release, snaps it
 * to the nearer side edge, reporting each step to a handler as a message. setZtFloatViewOntouch
 * must supply the handler before any touch arrives, because onTouch uses it without a null check.
 * Down records the raw start point, move places the ball at the stored snapped offset plus the
 * finger delta, and up snaps through floatViewToGo and sends 10013 for the left edge or 10022 for
 * the right. screenX and screenY carry the snapped position from one gesture to the next until
 * onDestory zeroes them.
 */
package com.belnemex.gamesdk.floatView.onlistener;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.belnemex.gamesdk.floatView.ZtFloatView;
import com.belnemex.gamesdk.utils.ZtUtils;

/**
 * 抽取ZtFloatView的OnTouch接口
 */
public class ZtFloatViewOntouch implements View.OnTouchListener {
	private static ZtFloatViewOntouch instance;
	private Handler mHander;
	//记录位置
	private int lastX, lastY;
	private int screenX, screenY;
	private int dx, dy;
	/**
	 * Starts false, so moves are ignored until an ACTION_UP sets it. As a result, the first
	 * gesture after creation and the gesture that restores a shrunken ball do not drag.
	 */
	private boolean mIsSendMsg;
	private Context mContext;
	//悬浮球
	private ZtFloatView mFloatLayout;
	//悬浮球是否已拖动过
	private boolean isInit = false;
	private boolean mIsFloatSmall = false;//悬浮球是否变小
	private boolean mIsPopShow = false;
	private boolean mIsStartTimer = false;
	
	public static ZtFloatViewOntouch getInstance() {
		if (null == instance) {
			instance = new ZtFloatViewOntouch();
		}
		return instance;
	}
	
	public void setZtFloatViewOntouch(Context context, Handler handler, ZtFloatView view) {
		mHander = handler;
		mFloatLayout = view;
		mContext = context;
	}
	
	public void setIsFloatSmall(boolean isSmall) {
		mIsFloatSmall = isSmall;
	}
	
	public void setIsPopShow(boolean isShow) {
		mIsPopShow = isShow;
	}
	
	/**
	 * 自动靠边
	 */
	private Message floatViewToGo(View v, MotionEvent event, final Message msg) {
		int[] v_XY = new int[2];
		v.getLocationOnScreen(v_XY);

		screenX = 0;
		//手放下时，更新位置
		if (v_XY[0] < ((int) ZtUtils.getScreenWidth(mContext)>>1)) {//左
			// Before any move sets isInit, dy is still 0. On Android N the left snap therefore
			// takes y from the ball's current screen position instead.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N && ! isInit){
				screenY = v_XY[1];
			}
			mFloatLayout.update(0, screenY, -1, -1);
			msg.what = 10013; 
		} else {//右
			mFloatLayout.setInScreenY(screenY);
			mFloatLayout.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);  
			// Stored so that the next drag's dx starts from the ball's x at the right edge.
			screenX = (int) ZtUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth();
			mFloatLayout.update(screenX, screenY, -1, -1);
			msg.what = 10022; 
		}
		return msg;
	}
	
	/**
	 * Does nothing until setZtFloatViewOntouch has supplied a handler; otherwise it sends the flag
	 * as obj, with the given what and arg1.
	 */
	public void isFloatHint(boolean isFloatHint, int what, int arg1) {
		if (mHander != null) {
			Message msg = mHander.obtainMessage();
			msg.obj = isFloatHint;
			msg.what = what;
			msg.arg1 = arg1;
			mHander.sendMessage(msg);
		}
	}
	
	public void isStartTimer(boolean isStart) {
		mIsStartTimer = isStart;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//悬浮球变小时，按下即通知恢复
			if (mIsFloatSmall) {
				Message msg = mHander.obtainMessage();
				msg.what = 10021;
				msg.obj = false;
				mHander.sendMessage(msg);
				mIsSendMsg = false;
				return true;
			}
			
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			// The 10023 message goes out once per isStartTimer(true), because the flag is cleared
			// right after sending.
			if (mIsStartTimer) {
				Message msg = mHander.obtainMessage();
				msg.what = 10023;
				mHander.sendMessage(msg);
				mIsStartTimer = false;
			}
			
			if (!mIsSendMsg || mIsPopShow) { 
				break;
			}
			
			// The snapped offset is added back. After a right snap screenX is the ball's x, so with
			// width 1080 and a ball 120 wide a finger move of -200 gives dx 760.
			dx = (int) event.getRawX() - lastX + screenX;
			dy = (int) event.getRawY() - lastY + screenY;
			isInit = true;
			
			//限制悬浮球不超出屏幕上下边界
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N ){
				if (dy<0) {
					dy = 0;
				} 
				if(dy > ZtUtils.getScreenHeight(mContext) - mFloatLayout.getmFloatView().getHeight()){
					dy = (int) (ZtUtils.getScreenHeight(mContext) - mFloatLayout.getmFloatView().getHeight());
				}
			}
			mFloatLayout.update(dx, dy, -1, -1);
			break;
			
		case MotionEvent.ACTION_UP:
			mIsSendMsg = true;//手松开，可以发点击事件
			// After a tap with no move, dy still holds the previous drag's value, so the snap
			// keeps the last y.
			screenY = dy;
			//判断是否靠边
			Message msg = mHander.obtainMessage();
			msg = floatViewToGo(v, event, msg);
			// A release within 10 px of the start on both axes counts as a tap. Returning false
			// leaves the event to the view's own handling, so its click listener can fire; after a
			// drag, true swallows it.
			if (Math.abs((int) event.getRawX() - lastX) < 10
					&& Math.abs((int) event.getRawY() - lastY) < 10) {
				msg.obj = false;
				mHander.sendMessage(msg);
				return false;
			}
			msg.obj = true;
			mHander.sendMessage(msg);
			return true;
		
		default:
			break;
		}
		return false;
	}

	/**
	 * Only the positions are zeroed. isInit, mIsSendMsg and the other flags keep their values.
	 */
	public void onDestory() {
		lastX = 0;
		lastY = 0;
		dx = 0;
		dy = 0;
		screenX = 0;
		screenY = 0;
	}
}
