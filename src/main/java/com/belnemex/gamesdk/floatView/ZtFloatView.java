/*
 * Keeps a floating button in a PopupWindow over the current activity and drives it through numeric
 * message codes posted to its Handler. startFloatView must run first: it inflates the button,
 * binds the click handler and the shared ZtFloatViewOntouch listener to the Handler, and shows the
 * popup at the left edge. A Timer then counts 100 ms ticks. After 30 untouched ticks it swaps the
 * icon for a half icon on the current side, flags it small, and snaps to the right edge when on
 * the right. Menu-open and small-icon state is mirrored into ZtFloatViewOntouch, and
 * onDestroyFloatView undoes all of it.
 */
package com.belnemex.gamesdk.floatView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.floatView.onlistener.ZtFloatMenuOnClick;
import com.belnemex.gamesdk.floatView.onlistener.ZtFloatViewOntouch;
import com.belnemex.gamesdk.utils.ZtUtils;
import com.belnemex.mobile.demo.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮消息中心
 *
 */
public class ZtFloatView extends PopupWindow {
    /**
     * One instance is shared across activities, and startFloatView rebinds it to the given
     * activity.
     */
    private static ZtFloatView mInstance;
    private Activity mContext;
    private View mFloatLayout;  // 悬浮框布局
    private ImageButton mFloatView;     // 悬浮消息中心

    private ZtFloatMenuOnClick mFloatViewOnClick;   //悬浮控件的点击事件
    /**
     * Set once the timer shrinks the icon; only message 10021 sets it back to false.
     */
    private boolean mIsFloatViewSmall;      // 判断悬浮框背景是否是小图标
    /**
     * While true, every handled message ends by cancelling the timer, so the icon never shrinks
     * while the menu is open.
     */
    private boolean mIsPopMenuShow;     // 悬浮菜单是否显示

    private HomeContentLayout mHomeLayout;     // 个人中心布局
    //悬浮框在屏幕的Y值 若悬浮框未点击则默认为0 ，让其在顶部
    private int inScreenY = 0;
    private Timer mTimer;
    /**
     * Timer ticks since the last start, reset by both startTimer and cancelTimer.
     */
    private int mCnt;
    /**
     * First child of the decor view, used as the popup anchor and handed to the click handler.
     */
    private View mParentView;

    // 悬浮框的位置：10013为左侧位置,10022为右侧位置
    private int mPosition = 10013;
    // 左右位置宏定义
    private final int POSITIONLEFT = 10013;
    private final int POSITIONRIGHT = 10022;

    /**
     * Created on the first call. The Handler field is built in the constructor, so that first call
     * must come from a thread with a Looper, normally the main thread.
     */
    public static ZtFloatView getInstance() {
        if (mInstance == null) {
            mInstance =  new ZtFloatView();
        }
        return mInstance;
    }

    /**
     * 接受各个类传来的信息
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:// 隐藏
                    mFloatLayout.setVisibility(View.GONE);
                    mFloatViewOnClick.setPopToHint(true);
                    break;
                case 10017:// 显示
                    // A small icon gets no timer restart here; it stays small until message 10021
                    // enlarges it.
                    if (!mIsFloatViewSmall) {  //判断悬浮框是否是大图标
                        startTimer();// 重新启动定时器
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    mFloatViewOnClick.setPopToHint(false);
                    ZtFloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10020: // 悬浮框被点击
                    mIsPopMenuShow = true;
                    ZtFloatViewOntouch.getInstance().setIsPopShow(true);
                    // The menu is open, so the shrink countdown stops.
                    cancelTimer();
                    break;
                case 10025: // 悬浮框被取消点击
                    mIsPopMenuShow = false;
                    ZtFloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case 10021:// 悬浮框大图标
                    Resources resources = mContext.getResources();
                    Drawable drawable = resources
                            .getDrawable(R.drawable.belnemex_logo_normal);
                    mFloatView.setBackgroundDrawable(drawable);
                    mIsFloatViewSmall = false;
                    ZtFloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();// 重新启动定时器
                    break;
                case POSITIONLEFT: // 位置在左侧
                case POSITIONRIGHT:// 位置在右侧
                    // The message code itself becomes the position, and the shrink countdown
                    // restarts from zero.
                    mPosition = msg.what;
                    mFloatViewOnClick.setPosition(mPosition);
                    startTimer();
                    break;
                // arg1 picks the personal-centre tab: 10009 default, 10011 the gift list, 10012 customer service.
                // A HomeContentLayout is added over the activity content unless the last one is still
                // in this activity's content, so a closed centre or a new activity gets a new one.
                case 10024: //悬浮框的来的RadioButton们的点击事件
                    ZtFloatViewOntouch.getInstance().setIsPopShow(false);
                    if (msg.arg1 == 10009) { //个人中心开始的时候
                        FrameLayout contentLayout = (FrameLayout) mContext
                                .findViewById(android.R.id.content);
                        if (mHomeLayout == null || mHomeLayout.getParent() != contentLayout) {
                            mHomeLayout = new HomeContentLayout(mContext);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            mHomeLayout.setLayoutParams(params);
                            contentLayout.addView(mHomeLayout);
                        }
                    } else if (msg.arg1 == 10011) { //个人中心消息
                        FrameLayout contentLayout = (FrameLayout) mContext
                                .findViewById(android.R.id.content);
                        // An existing layout still in this content is kept as it is, so its tab
                        // flag is not changed to the gift list.
                        if (mHomeLayout == null || mHomeLayout.getParent() != contentLayout) {
                            mHomeLayout = new HomeContentLayout(mContext);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            mHomeLayout.setLayoutParams(params);
                            mHomeLayout.setFragment_flag(HomeContentLayout.FRAGMENT_GIFT_LIST);
                            contentLayout.addView(mHomeLayout);
                        }
                    } else if (msg.arg1 == 10012) { //个人中心礼包
                        FrameLayout contentLayout = (FrameLayout) mContext
                                .findViewById(android.R.id.content);
                        if (mHomeLayout == null || mHomeLayout.getParent() != contentLayout) {
                            mHomeLayout = new HomeContentLayout(mContext);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            mHomeLayout.setLayoutParams(params);
                            mHomeLayout.setFragment_flag(HomeContentLayout.FRAGMENT_KEFU);
                            contentLayout.addView(mHomeLayout);
                        }
                    }
                    break;
                case 10023:// 取消定时器
                    cancelTimer();
                    break;

            }

            //是否显示菜单栏
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }

        ;
    };

    /**
     * Lets the first startTimer skip ZtFloatViewOntouch.isStartTimer(true); every later start
     * sends it.
     */
    private boolean mIsFirLogin = true;

    /**
     * 开启悬浮框
     */
    public void startFloatView(Activity mAct) {
        // Must run before any message reaches the Handler, which dereferences the views and the
        // click handler that initView sets up.
        mContext = mAct;
        initView();
        startTimer();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // 点击状态的悬浮图标
        mFloatLayout = LayoutInflater.from(mContext).inflate(
                R.layout.belnemex_service_floatwindow, null, false);
        mFloatView = (ImageButton) mFloatLayout
                .findViewById(R.id.img_floatwindows);

        // 获取悬浮框布局和xy坐标
        ViewGroup viewGroup = (ViewGroup) mContext.getWindow().getDecorView();
        mParentView = viewGroup.getChildAt(0);

        // 给悬浮框对象绑定点击事件
        mFloatViewOnClick = new ZtFloatMenuOnClick(mContext, mHandler,
                mFloatView,mParentView);

        // 给悬浮框对象ZtFloatViewOntouch绑定点击事件
        ZtFloatViewOntouch.getInstance().setZtFloatViewOntouch(mContext,
                mHandler, ZtFloatView.this);
        // 设置悬浮框的点击、滑动、单击事件
        mFloatView.setOnTouchListener(ZtFloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(mFloatViewOnClick);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        // 显示悬浮消息框
        if (!this.isShowing()) {
            // The isShowing check stops a second startFloatView from showing the popup twice. The
            // popup starts at the left edge, vertically centred.
            showAtLocation(mParentView, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    /**
     * 启动定时器处理悬浮框图片大小变换
     */
    private void startTimer() {
        // Marks the icon large in the touch listener and restarts the count before replacing any
        // running timer, so at most one timer keeps ticking.
        ZtFloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mIsFirLogin) {
            ZtFloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }

        mTimer = new Timer();
        // Ticks run on the Timer's background thread, so view changes are posted to the button's
        // UI thread. With delay 0 and period 100 ms, tick 30 comes at 2900 ms.
        mTimer.schedule(new TimerTask() {
            public void run() {
                mCnt++;
                if (mCnt >= 30) {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            Resources resources = mContext.getResources();
                            if (mPosition == POSITIONLEFT) { //左侧
                                Drawable drawable = resources
                                        .getDrawable(R.drawable.belnemex_logo_left);
                                mFloatView.setBackgroundDrawable(drawable);
                            } else if (mPosition == POSITIONRIGHT) { //右侧
                                Drawable drawable = resources
                                        .getDrawable(R.drawable.belnemex_logo_right);
                                mFloatView.setBackgroundDrawable(drawable);
                                // On the right side, the popup is moved to the right edge 50 ms
                                // after the icon swap.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ZtFloatView.this.updateToRight();
                                    }
                                }, 50);
                            }
                        }
                    });
                    mIsFloatViewSmall = true;
                    ZtFloatViewOntouch.getInstance().setIsFloatSmall(true);
                    // Ends this task only: by now mTimer may be a new timer that startTimer made.
                    cancel();
                }
            }
        }, 0, 100);
    }

    /**
     * 控制悬浮框位置
     */
    public void updateToRight() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // Width and height of -1 keep the current size. x is screen width minus content width, so
        // 1080 and 120 give 960, and y comes from inScreenY.
        update((int) ZtUtils.getScreenWidth(mContext)
                        - getContentView().getWidth(), inScreenY, -1, -1
        );
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        // A cancelled Timer cannot be reused, which is why startTimer always builds a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // 重置时间
        mCnt = 0;
    }

    /**
     * 登出时终止悬浮框
     */
    public void onDestroyFloatView() {
        // 消失悬浮菜单界面
        if (mFloatViewOnClick != null) {
            // Tears down in this order: menu, popup, saved position back to left on both sides,
            // touch listener state, then the timer.
            mFloatViewOnClick.destory();
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.setPosition(POSITIONLEFT);
        }
        mPosition = POSITIONLEFT;
        ZtFloatViewOntouch.getInstance().setIsPopShow(false);
        ZtFloatViewOntouch.getInstance().onDestory();
        cancelTimer();

        // mContext stays null if startFloatView was never called, and then the clearing is
        // skipped. Otherwise belnemex auto login is set false and the other two auto-login keys
        // are set to null.
        if (mContext != null) {
            // 登出删除自动登录缓存
            ZtUtils.setSharePreferences(mContext, "belnemex_auto_login", false);
            ZtUtils.setSharePreferences(mContext, "qq_auto_login", null);
            ZtUtils.setSharePreferences(mContext, "wx_auto_login", null);
        }

    }

    public ZtFloatMenuOnClick getmFloatViewOnClick() {
        return mFloatViewOnClick;
    }

    public void setInScreenY(int inScreenY) {
        this.inScreenY = inScreenY;
    }

    public ImageButton getmFloatView() {
        return mFloatView;
    }
}
