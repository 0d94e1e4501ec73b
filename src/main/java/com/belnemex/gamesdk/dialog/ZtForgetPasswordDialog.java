/*
 * Shows a password-recovery dialog in the LoginDialog style. Its two text lines carry a tappable
 * phone link and a tappable website link, both tinted the same colour. onCreate inflates the
 * layout with the current mLayoutParams, wires the button that dismisses the dialog, then calls
 * initWidget to build the links. Because of this order, setViewSize only takes effect if it is
 * called before the dialog is first shown.
 */
package com.belnemex.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.log.Log;
import com.belnemex.mobile.demo.R;

/**
 * 忘记密码对话框
 *
 */
public class ZtForgetPasswordDialog extends Dialog {

    private static final String TAG = "ZtForgetPasswordDialog";

    private Context mContext;
    /**
     * Defaults to full width and wrapped height, and is read only in onCreate.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * The same object as this, kept so the anonymous click listener can dismiss the dialog.
     */
    private ZtForgetPasswordDialog instance;

    private TextView mTextView1;
    private TextView mTextView2;
    private Button mIknowBtn;

    public ZtForgetPasswordDialog(Context context) {
        super(context, R.style.belnemex_LoginDialog);
        this.mContext = context;
        mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are dropped and mLayoutParams
        // is applied instead.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.belnemex_forget_password, null);
        setContentView(layout, mLayoutParams);

        mTextView1 = (TextView) layout.findViewById(R.id.belnemex_password_method_one);
        mTextView2 = (TextView) layout.findViewById(R.id.belnemex_password_method_two);
        mIknowBtn = (Button) layout.findViewById(R.id.belnemex_password_i_know);
        mIknowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                instance.dismiss();
            }
        });
        // 初始化控件
        initWidget();
        // Outside taps no longer close the dialog; the button and the back key still can.
        setCanceledOnTouchOutside(false);
    }

    public void initWidget(){
        // 把电话和官网变为链接
        String text1 = getContext().getString(R.string.belnemex_find_password_1);
        String text2 = getContext().getString(R.string.belnemex_find_password_2);
        SpannableString sp1 = new SpannableString(text1);
        SpannableString sp2 = new SpannableString(text2);
        String textPhoneStr = "4000";
        String textWebStr = "www.gamesite.example";
        int start = 0;
        int end = 0;
        // 电话设置成跳转url
        start = text1.indexOf(textPhoneStr);
        sp1.setSpan(new URLSpan("tel:" + textPhoneStr), start, start
                + textPhoneStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside both spans.
        sp1.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), start,
                start + textPhoneStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView1.setText(sp1);
        // 官网设置成跳转url
        start = text2.indexOf(textWebStr);
        sp2.setSpan(new URLSpan("http://www.gamesite.example"), start, start
                        + textWebStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), start,
                start + textWebStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView2.setText(sp2);

        // Without LinkMovementMethod the URLSpans are drawn, but taps on them do nothing.
        mTextView1.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
        Log.i("WdForgetPasswordDialog", "setViewSize");
    }
}
