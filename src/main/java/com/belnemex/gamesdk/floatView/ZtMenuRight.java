/*
 * A popup menu of four radio buttons shown beside the floating ball. Clicking a button stores that
 * button's code under a shared-preferences key, closes the popup, and passes the same code to the
 * ZtFloatViewOntouch singleton as message 10024. Every dismissal, whether from a click, a touch on
 * the group or any other cause, posts message 10025 with obj false to the handler given to the
 * constructor. That handler must be non-null, because the dismiss listener uses it without a
 * check.
 */
package com.belnemex.gamesdk.floatView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belnemex.gamesdk.floatView.onlistener.ZtFloatViewOntouch;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.mobile.demo.R;

/**
 * 悬浮球右边按钮
 */
public class ZtMenuRight extends PopupWindow implements View.OnClickListener, View.OnTouchListener {
	//声明控件对象
	private Context mContext;
	private Handler mHandler;
    private RadioGroup mGroup;
    private RadioButton mRbtnHomepage;
    private RadioButton mRbtnMSG;
    private RadioButton mRbtnGift;
    private RadioButton mRbtnDownload;
    private RelativeLayout mParentView;
    private ImageButton mFloatView;
    private View mMeunView;
    
	public ZtMenuRight(Context context, Handler handler, ImageButton view) {
		mContext = context;
        mHandler = handler;
        mFloatView = view;
        initMenu();
	}

	private void initMenu() {
		// mParentView is still unset when the constructor calls this, so the layout is inflated
		// without a parent; attachToRoot false keeps it unattached until setContentView takes it.
		mMeunView = LayoutInflater.from(mContext).inflate(R.layout.belnemex_floatview_right_bg, mParentView, false);
        mGroup = (RadioGroup) mMeunView.findViewById(R.id.belnemex_rg_float_radiogroup_right);
        mRbtnHomepage = (RadioButton) mMeunView.findViewById(R.id.belnemex_rbtn_float_homepage_right);
        mRbtnMSG = (RadioButton) mMeunView.findViewById(R.id.belnemex_rbtn_float_msg_right);
        mRbtnGift = (RadioButton) mMeunView.findViewById(R.id.belnemex_rbtn_float_gift_right);
        mRbtnDownload = (RadioButton) mMeunView.findViewById(R.id.belnemex_rbtn_float_suggest_right);
        
        mGroup.setOnTouchListener(this);
        mRbtnHomepage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnDownload.setOnClickListener(this);
        
        setContentView(mMeunView);
        // Both sizes wrap the inflated menu, so the popup is exactly as large as its buttons.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This listener fires on every dismissal, including those made by onClick and onTouch
        // below, so the handler hears about each close once.
        setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Message msg = mHandler.obtainMessage();
				msg.what = 10025;
				msg.obj = false;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// When v matches none of the four buttons, number stays 0, the preference is not written,
		// and isFloatHint still receives 0.
		int number = 0;
		if (v == mRbtnHomepage) {//我的主页
			ImageUtils.setSharePreferences(mContext, "belnemex_personcenter_radiobutton_number", 10009);
			number = 10009;
        } else if (v == mRbtnMSG) {//消息盒子
        	ImageUtils.setSharePreferences(mContext, "belnemex_personcenter_radiobutton_number", 10010);
        	number = 10010;
        } else if (v == mRbtnGift) {//我的礼包
        	ImageUtils.setSharePreferences(mContext, "belnemex_personcenter_radiobutton_number", 10011);
        	number = 10011;
        } else if (v == mRbtnDownload) {//下载游戏箱
        	ImageUtils.setSharePreferences(mContext, "belnemex_personcenter_radiobutton_number", 10012);
        	number = 10012;
        }
		
		// Dismissing first runs the dismiss listener, so its 10025 message is sent before the
		// 10024 message below.
		this.dismiss();
		ZtFloatViewOntouch.getInstance().isFloatHint(false, 10024, number);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch whose x within the group lies right of the ball's left edge closes the menu;
		// returning false still lets the radio buttons handle the touch.
		if (event.getX() > mFloatView.getLeft()) {
			this.dismiss();
		}
		return false;
	}
	
}
