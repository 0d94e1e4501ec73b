/*
 * DialogFragment with a title, a message and a single button, styled with belnemex_LoginDialog and
 * no title bar. The caller's listener is attached directly to the button, so the listener must
 * dismiss the dialog itself.
 */
package com.belnemex.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnemex.mobile.demo.R;

/**
 * 提示对话框：标题、内容和一个按钮，按钮执行调用方的 listener（由它 dismiss）
 */
@SuppressLint("ValidFragment")
public class ZtCommomDialog extends DialogFragment {
	private String mTitle;
	private String mMessage;
	private View.OnClickListener mListener;

	/**
	 * Leaves the title, message and listener null. The framework uses this constructor when it
	 * recreates the fragment.
	 */
	public ZtCommomDialog() {
	}

	/**
	 * 调用处 oneButton 都是 true：只有一个按钮
	 */
	public ZtCommomDialog(String title, String message, boolean oneButton, View.OnClickListener listener) {
		mTitle = title;
		mMessage = message;
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must be called here, before the dialog is created.
		setStyle(STYLE_NO_TITLE, R.style.belnemex_LoginDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_dialog_commom, container, false);
		((TextView) view.findViewById(R.id.belnemex_tv_dialog_title)).setText(mTitle);
		((TextView) view.findViewById(R.id.belnemex_tv_dialog_content)).setText(mMessage);
		// With a null listener the button does nothing, and the dialog stays open until it is
		// dismissed some other way.
		view.findViewById(R.id.belnemex_tv_dialog_right).setOnClickListener(mListener);
		return view;
	}
}
