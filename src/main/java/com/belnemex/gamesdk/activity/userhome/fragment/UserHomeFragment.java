/*
 * Base class for the user-centre pages. It holds the HomeContentLayout that the factories assign
 * and runs request tasks on a new thread, posting each outcome to the main looper. A Task returns
 * its success text or throws. request then either toasts the text and runs next, or writes the
 * text into tip.
 */
package com.belnemex.gamesdk.activity.userhome.fragment;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.gamesdk.activity.HomeContentLayout;

/**
 * 个人中心各页的基类：保存所在的 HomeContentLayout，在后台线程请求，在主线程显示结果
 */
public class UserHomeFragment extends Fragment {
	protected HomeContentLayout layout;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	protected interface Task {
		/** 在后台线程执行，返回成功时的提示 */
		String run() throws Exception;
	}

	/**
	 * 后台执行 task。成功且有 next 时提示消息后执行 next，否则把消息（或失败原因）显示在 tip 上。
	 * 页面已被移除时不再处理结果。
	 */
	protected void request(final Task task, final TextView tip, final Runnable next) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg;
				boolean ok = false;
				try {
					msg = task.run();
					ok = true;
				} catch (Exception e) {
					// An exception without a message falls back to the generic network-error text.
					msg = e.getMessage() == null ? "网络错误，请稍后再试" : e.getMessage();
				}
				final String text = msg;
				final boolean success = ok;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread when the result is delivered, because the
						// page may have been removed while the worker ran.
						if (!isAdded()) {
							return;
						}
						// A success without next also lands in tip. For example, the bind-phone
						// page shows 验证码已发送 there.
						if (success && next != null) {
							Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
							next.run();
						} else {
							tip.setText(text);
						}
					}
				});
			}
		}).start();
	}
}
