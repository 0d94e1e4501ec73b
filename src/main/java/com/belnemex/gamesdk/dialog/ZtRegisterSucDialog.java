/*
 * Shows the new account and password in a centred, transparent, title-less dialog whose enter-game
 * button counts down from 3. When the countdown ends or the button is tapped, the dialog's view is
 * captured from its drawing cache and saved to the gallery through ZtUtils. The host activity is
 * then finished and the dialog dismissed. The shared time field coordinates the tap with the
 * handler runnable. The runnable is removed on dismiss and on destroy, so no tick fires after the
 * dialog is gone.
 */
package com.belnemex.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnemex.gamesdk.utils.ZtUtils;
import com.belnemex.mobile.demo.R;

/**
 * 文件描述：    注册成功页面
*/
@SuppressLint("ValidFragment")
public class ZtRegisterSucDialog extends DialogFragment implements View.OnClickListener {

    private TextView belnemex_tv_ingame;
    private TextView belnemex_tv_password;
    private TextView belnemex_tv_account;
    private Handler mHandler;
    /**
     * Seconds left on the button. At 0 the next tick saves; any negative value stops the
     * countdown.
     */
    private int time=3;
    private Activity context;
    private View currentView;
    private String account;
    private String password;
    /**
     * For the system when it recreates the dialog: account and password come from the arguments.
     */
    public ZtRegisterSucDialog() {
    }

    /**
     * Account and password go into the arguments, which outlive a recreation; onCreateView reads
     * them and the activity from there.
     */
    public ZtRegisterSucDialog(Activity context, String account,String password) {
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("password", password);
        setArguments(args);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.belnemex_tv_ingame) {
            // Setting -1 first makes any tick still queued take the stop branch instead of saving
            // a second time.
            time=-1;
            Bitmap.createBitmap(currentView.getWidth(),currentView.getHeight(), Bitmap.Config.ARGB_8888);
            currentView.setDrawingCacheEnabled(true);
            currentView.buildDrawingCache();
            Bitmap temBitmap =currentView.getDrawingCache();
            ZtUtils.saveImageToGallery(context,temBitmap);
            context.finish();
            dismiss();

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Window window=getDialog().getWindow();
        context=getActivity();
        // A missing key yields null, which setText shows as empty text.
        account=getArguments().getString("account");
        password=getArguments().getString("password");
        currentView = inflater.inflate(getLayoutId(),container );
        initView(currentView);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Full width and wrapped height, and gravity CENTER then places the dialog in the middle
        // of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉dialog标题
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        return currentView;
    }



    public int getLayoutId() {
        return R.layout.dialog_register_succ;
    }



    public void initView(final View view) {

        belnemex_tv_ingame = (TextView) view.findViewById(R.id.belnemex_tv_ingame);
        belnemex_tv_password = (TextView) view.findViewById(R.id.belnemex_tv_password);
        belnemex_tv_account =  (TextView) view.findViewById(R.id.belnemex_tv_account);
        belnemex_tv_ingame.setOnClickListener(this);

        belnemex_tv_account .setText(account);
        belnemex_tv_password .setText(password);
        // Trace: the ticks at 1, 2 and 3 seconds show 2, 1 and 0. The tick at 4 seconds finds 0
        // and saves, so the save comes about 4 seconds after the view is built.
        belnemex_tv_ingame.setText("进入游戏（"+time+"）");
        runnable = new Runnable() {
            @Override
            public void run() {
                if (time == 0){
                    //保存到本地
                    --time;
                    mHandler.removeCallbacks(runnable);
                    Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap temBitmap =view.getDrawingCache();
                    ZtUtils.saveImageToGallery(context,temBitmap);
                    context.finish();
                    dismiss();
                }else if (time<0){
                    mHandler.removeCallbacks(runnable);
                }else {
                    --time;
                    belnemex_tv_ingame.setText("进入游戏（"+time+"）");
                    mHandler.postDelayed(this,1000);
                }
            }
        };
        // 定时器
        mHandler = new Handler();
        mHandler.postDelayed(runnable, 1000);

    }

    private Runnable runnable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending tick from saving and finishing the activity after the fragment is gone.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mHandler.removeCallbacks(runnable);
    }
}
