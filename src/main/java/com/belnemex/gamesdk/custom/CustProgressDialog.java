/*
 * Progress dialog whose layout is set in the constructor, with the message written into its text
 * view. The caller picks the theme and shows the dialog.
 */
package com.belnemex.gamesdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belnemex.mobile.demo.R;

/**
 * 等待对话框：转圈和一行提示
 */
public class CustProgressDialog extends Dialog {
	public CustProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		setContentView(R.layout.belnemex_progressdialog);
		((TextView) findViewById(R.id.belnemex_progressdialog_content)).setText(message);
	}
}
