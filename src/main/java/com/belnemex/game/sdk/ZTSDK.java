/*
 * Process-wide singleton holding the current UToken. ZtControlCenter.loginSuccess sets it and the
 * account page reads it; it stays null until a token is set.
 */
package com.belnemex.game.sdk;

/**
 * 保存当前登录用户
 */
public class ZTSDK {
	private static ZTSDK mInstance;
	private UToken mUToken;

	public static synchronized ZTSDK getInstance() {
		if (mInstance == null) {
			mInstance = new ZTSDK();
		}
		return mInstance;
	}

	public UToken getUToken() {
		return mUToken;
	}

	public void setUToken(UToken uToken) {
		mUToken = uToken;
	}
}
