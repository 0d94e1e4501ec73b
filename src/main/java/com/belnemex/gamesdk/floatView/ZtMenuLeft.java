/*
 * Shows a four-button tab menu beside the floating button and turns a tap into a personal-centre
 * request. Each tab click saves its code (10009 to 10012) under one preference key, dismisses the
 * menu, and passes message 10024 with that code to ZtFloatViewOntouch. Every dismissal, whether by
 * tap or by touch, posts 10025 to the given Handler, the code that ZtFloatView's Handler treats as
 * the menu closing.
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

import com.belnemex.gamesdk.floatView.onlistener.ZtFloatViewOntouch;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.mobile.demo.R;

/**
 * 点击悬浮消息中心的点击事件
 */
public class ZtMenuLeft extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private RadioGroup mRGroup; // 单选按钮组
    private RadioButton mRbtnHomepage, mRbtnMSG, mRbtnDownload, mRbtnGift; // tab页的4个按钮
    private View mMeunView;
    private Context mContext;
    private Handler mHandler;
    private ImageButton mFloatView; // 悬浮按钮

    /**
     * handler receives the dismiss message; mFloatView is only read for its left position in
     * onTouch.
     */
    public ZtMenuLeft(Context context, Handler handler, ImageButton mFloatView) {
        mContext = context;
        mHandler = handler;
        this.mFloatView = mFloatView;
        initMenu();
    }

    private void initMenu() {

        mMeunView = LayoutInflater.from(mContext).inflate(
                R.layout.belnemex_floatview_left_bg, null, false);

        mRGroup = (RadioGroup) mMeunView
                .findViewById(R.id.belnemex_rg_float_radiogroup_left);
        mRbtnHomepage = (RadioButton) mMeunView
                .findViewById(R.id.belnemex_rbtn_float_homepage_left);
        mRbtnMSG = (RadioButton) mMeunView
                .findViewById(R.id.belnemex_rbtn_float_msg_left);
        mRbtnGift = (RadioButton) mMeunView
                .findViewById(R.id.belnemex_rbtn_float_gift_left);
        mRbtnDownload = (RadioButton) mMeunView
                .findViewById(R.id.belnemex_rbtn_float_suggest_left);

        setContentView(mMeunView);

        mRGroup.setOnTouchListener(this);
        mRbtnHomepage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnDownload.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Message msg = mHandler.obtainMessage();
                msg.what = 10025;
                // obj is set to false; ZtFloatView's Handler reads only what for this code.
                msg.obj = false;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 4个小RadioButton的点击事件
     */
    @Override
    public void onClick(View v) {

        // Stays 0 when v is none of the four buttons, yet the menu is still dismissed and the
        // request still sent.
        int number = 0;
        if (v == mRbtnHomepage) {
            ImageUtils.setSharePreferences(mContext, "belnemex_personcenter_radiobutton_number", 10009);
            number = 10009;
        } else if (v == mRbtnMSG) {
            ImageUtils.setSharePreferences(mContext, "belnemex_personcenter_radiobutton_number", 10010);
            number = 10010;
        } else if (v == mRbtnGift) {
            ImageUtils.setSharePreferences(mContext, "belnemex_personcenter_radiobutton_number", 10011);
            number = 10011;
        } else if (v == mRbtnDownload) {
            ImageUtils.setSharePreferences(mContext, "belnemex_personcenter_radiobutton_number", 10012);
            number = 10012;
        }
        // dismiss runs the dismiss listener, so 10025 is queued before the personal-centre request
        // is made.
        dismiss();
        // 直接开启和隐藏个人中心
        ZtFloatViewOntouch.getInstance().isFloatHint(false, 10024, number);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Dismisses when the touch x, measured within the radio group, exceeds the floating
        // button's left coordinate in its parent. Returning false lets the group and its buttons
        // still handle the touch.
        if (event.getX() > mFloatView.getLeft()) {
            dismiss();
        }
        return false;
    }
}
