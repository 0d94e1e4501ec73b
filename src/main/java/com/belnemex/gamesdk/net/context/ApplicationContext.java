/*
 * Keeps one lazily created, process-wide instance that stores a Context and a key string. Each
 * getter returns null until its setter has run.
 */
package com.belnemex.gamesdk.net.context;

import android.content.Context;

/**
 * 保存启动时的 Context 和 constructPrivateKey 得到的密钥
 */
public class ApplicationContext {
	private static ApplicationContext mInstance;
	private Context mContext;
	private String mPrivateKey;

	public static synchronized ApplicationContext shareContext() {
		if (mInstance == null) {
			mInstance = new ApplicationContext();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		// Stores the application context when there is one, so an Activity passed in is not held.
		// context itself must not be null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return mContext;
	}

	public void constructPrivateKey(String key) {
		mPrivateKey = key;
	}

	public String getPrivateKey() {
		return mPrivateKey;
	}
}
