/*
 * An overlay added over an activity's content. It slides in (portrait) or scales in (landscape)
 * while a dim background fades in, and it hosts one fragment at a time in fl_fragment. The three
 * tab labels and the public turnFragment and setFragment_flag methods set fragment_flag;
 * turnToFragment then replaces the current fragment with a new instance for that flag, passing
 * this layout to it. Tapping the dim background runs closeLayout, which plays the reverse
 * animation, removes this view from android.R.id.content and calls setLayoutNull on the float
 * view's click handler. The context must be an Activity, because fragments and the content view
 * are reached through a cast.
 */
package com.belnemex.gamesdk.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.userhome.fragment.AccountFragment;
import com.belnemex.gamesdk.activity.userhome.fragment.BindPhoneFragment;
import com.belnemex.gamesdk.activity.userhome.fragment.ChangePasswordFragment;
import com.belnemex.gamesdk.activity.userhome.fragment.GiftFragment;
import com.belnemex.gamesdk.activity.userhome.fragment.GridDetailFragment;
import com.belnemex.gamesdk.activity.userhome.fragment.IdCardFragment;
import com.belnemex.gamesdk.activity.userhome.fragment.KefuFragment;
import com.belnemex.gamesdk.floatView.ZtFloatView;
import com.belnemex.gamesdk.statistics.entity.GiftDetailEntity;
import com.belnemex.gamesdk.utils.ZtUtils;
import com.belnemex.mobile.demo.R;

public class HomeContentLayout extends FrameLayout implements View.OnClickListener {
    private LinearLayout ll_content;
    private TextView belnemex_home_account_tv;
    private TextView belnemex_home_gift_tv;
    private TextView belnemex_home_kefu_tv;

    private View background_view;

    /**
     * True when width >= height; it chooses both the open and close animations.
     */
    private boolean isHorize = false;

    /**
     * Flags read by turnToFragment. FRAGMENT_ID_CARD_CLOSE creates IdCardFragment with an extra
     * argument of 1.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_GIFT_LIST = 1;
    public static final int FRAGMENT_KEFU = 2;
    public static final int FRAGMENT_CHANGGE_PASSWORD = 3;
    public static final int FRAGMENT_GIFT_DETAIL = 4;
    public static final int FRAGMENT_BIND_PHONE = 5;
    public static final int FRAGMENT_ID_CARD = 6;
    public static final int FRAGMENT_ID_CARD_CLOSE = 7;

    private int fragment_flag = FRAGMENT_HOME;
    private Context context;
    /**
     * Kept across calls. turnFragment replaces it only when given a GiftDetailEntity, so
     * FRAGMENT_GIFT_DETAIL uses the last entity passed, or null if none was passed yet.
     */
    private GiftDetailEntity giftDetailEntity;
    private Fragment currentFragment;

    /**
     * Switches fragments immediately, not only storing the flag, by calling turnFragment with no
     * object.
     */
    public void setFragment_flag(int fragment_flag){
        turnFragment(fragment_flag,null);
    }

    public HomeContentLayout(@NonNull Context context) {
        this(context,null);
    }

    public HomeContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * context is stored first because initView's size calculation and the fragment transaction
     * both use it.
     */
    private void initLayout(Context context){
        this.context = context;
        inflate(getContext(), R.layout.activity_sdk_homne,this);
        initView();
        initFragment();
    }

    private void initView(){
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        belnemex_home_account_tv = (TextView) findViewById(R.id.belnemex_home_account_tv);
        belnemex_home_gift_tv = (TextView) findViewById(R.id.belnemex_home_gift_tv);
        belnemex_home_kefu_tv = (TextView) findViewById(R.id.belnemex_home_kefu_tv);
        background_view = findViewById(R.id.background_view);
        // Taps on the dim area outside the panel close the whole overlay.
        background_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLayout();
            }
        });
        // 拦截内容区域的点击，避免触发背景关闭
        ll_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        int width  = (int) ZtUtils.getScreenWidth(context);
        int height  = (int) ZtUtils.getScreenHeight(context);
        int viewWidth;
        int viewHeight;
        RelativeLayout.LayoutParams layoutParams = null;
        // Portrait: the panel is 4/5 of the width and the full height, e.g. 1080x1920 gives
        // 864x1920. Landscape: it is 2/3 of the long side wide and the short side minus two 16dp
        // margins high, e.g. 1920x1080 with 16dp = 48px gives 1280x984.
        if(width<height){
            viewWidth = width*4/5;
            viewHeight = height;
            isHorize = false;
        }else{
            isHorize = true;
            viewWidth = Math.max(width,height)*2/3;
            viewHeight = Math.min(width,height)-ZtUtils.dip2px(context,16)*2;
        }
        layoutParams = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
        // Landscape centres the panel and scales it up from its midpoint; portrait keeps the
        // default top-left position.
        if(isHorize){
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_content.setLayoutParams(layoutParams);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,
                    Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(300);
            ll_content.startAnimation(scaleAnimation);
        }else{
            ll_content.setLayoutParams(layoutParams);
            // Starts one panel width to the left of its place and slides right into view over 300
            // ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(-viewWidth, 0, 0, 0);
            translateAnimation.setDuration(300);
            ll_content.startAnimation(translateAnimation);
        }

        // The background goes from transparent to black at alpha 255/3 = 85 in step with the panel
        // animation; closeLayout runs the same fade in reverse.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,255/3);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                background_view.setBackgroundColor(Color.argb(value,0,0,0));
            }
        });
        valueAnimator.start();
    }

    /**
     * Shows the starting fragment (FRAGMENT_HOME unless changed) and marks the account tab
     * selected to match it.
     */
    private void initFragment() {
        turnToFragment();
        belnemex_home_account_tv.setOnClickListener(this);
        belnemex_home_gift_tv.setOnClickListener(this);
        belnemex_home_kefu_tv.setOnClickListener(this);
        belnemex_home_account_tv.setSelected(true);
    }
    /**
     * obj is used only when it is a GiftDetailEntity; null or any other object leaves the stored
     * entity unchanged.
     */
    public void turnFragment(int flag,Object obj){
        fragment_flag = flag;
        if(obj instanceof GiftDetailEntity){
            giftDetailEntity = (GiftDetailEntity) obj;
        }
        turnToFragment();
    }
    /**
     * Each call removes the previous fragment and adds a fresh instance in one transaction. No
     * fragment state survives a switch, even when the flag is the same.
     */
    private void turnToFragment(){

        // Works only when the layout was built with an Activity context.
        Activity activity = (Activity) context;
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if(currentFragment!=null){
            transaction.remove(currentFragment);
        }
        switch (fragment_flag){
            case FRAGMENT_HOME:
                currentFragment = AccountFragment.newInstance(this);
                break;
            case FRAGMENT_GIFT_LIST:
                currentFragment = GiftFragment.newInstance(this);
                break;
            case FRAGMENT_KEFU:
                currentFragment = KefuFragment.newInstance(this);
                break;
            case FRAGMENT_CHANGGE_PASSWORD:
                currentFragment = ChangePasswordFragment.newInstance(this);
                break;
            case FRAGMENT_GIFT_DETAIL:
                currentFragment = GridDetailFragment.newInstance(this,giftDetailEntity);
                break;
            case FRAGMENT_BIND_PHONE:
                currentFragment = BindPhoneFragment.newInstance(this);
                break;
            case FRAGMENT_ID_CARD:
                currentFragment = IdCardFragment.newInstance(this);
                break;
            case FRAGMENT_ID_CARD_CLOSE:
                currentFragment = IdCardFragment.newInstance(this,1);
                break;
        }
        transaction.add(R.id.fl_fragment,currentFragment);
        transaction.show(currentFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // All three tabs are deselected first, then only the tapped one is reselected. The three
        // tab labels are the only views that use this listener.
        belnemex_home_account_tv.setSelected(false);
        belnemex_home_gift_tv.setSelected(false);
        belnemex_home_kefu_tv.setSelected(false);
        if(v==belnemex_home_account_tv){
            fragment_flag = FRAGMENT_HOME;
            belnemex_home_account_tv.setSelected(true);
        }
        if(v==belnemex_home_gift_tv){
            fragment_flag = FRAGMENT_GIFT_LIST;
            belnemex_home_gift_tv.setSelected(true);
        }
        if(v==belnemex_home_kefu_tv){
            fragment_flag = FRAGMENT_KEFU;
            belnemex_home_kefu_tv.setSelected(true);
        }
        // Runs even when the already-selected tab is tapped, so that tab gets a fresh fragment.
        turnToFragment();
    }

    /**
     * Mirrors the opening animation chosen by isHorize. Landscape shrinks toward the centre;
     * portrait slides left by this layout's full width.
     */
    public void closeLayout(){
        Animation animation = null;
        if(isHorize){
            animation = new ScaleAnimation(1.0f,0f,1.0f,0f,
                    Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        }else{
            animation = new TranslateAnimation(0f,-getWidth(),0f,0f);
        }
        animation.setDuration(300);
        ll_content.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // After the panel hides, the whole overlay is detached from the activity's content
                // view and the float view's click handler gets setLayoutNull.
                ll_content.setVisibility(View.GONE);

                FrameLayout content = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
                content.removeView(HomeContentLayout.this);
                ZtFloatView.getInstance().getmFloatViewOnClick().setLayoutNull();
              }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Fades the background from alpha 85 back to 0 while the panel animates out.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(255/3,0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                background_view.setBackgroundColor(Color.argb(value,0,0,0));
            }
        });
        valueAnimator.start();
    }
}
