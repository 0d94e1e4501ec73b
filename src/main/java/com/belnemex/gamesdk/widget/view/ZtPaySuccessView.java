/*
 * Pay success page, built for view code 9070. It shows the purchase label with the price in yuan
 * from ZtPlatform's pay parameters and sets the pay callback flag. Its button closes the SDK
 * screen through ZtChangeCenterView.
 */
package com.belnemex.gamesdk.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.mobile.demo.R;

/**
 * 支付成功界面，按钮关闭 SDK 界面
 */
public class ZtPaySuccessView extends ZtFrameInnerView {

	public ZtPaySuccessView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.belnemex_pay_pass, this);
		((TextView) findViewById(R.id.belnemex_pay_success_tips)).setText(context.getString(R.string.belnemex_pay_label_buy_success)
				+ "：" + ZtPlatform.getInstance().mPayParams.getPrice() + "元");
		// 结果已交给游戏，无论怎样关闭都不再回调 -152
		ZtBaseInfo.gIsPayCallback = true;
		findViewById(R.id.belnemex_pay_pass_exit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the static entry, so it does nothing unless ZtChangeCenterView.init
				// was called.
				ZtChangeCenterView.exitPlatform();
			}
		});
	}
}
