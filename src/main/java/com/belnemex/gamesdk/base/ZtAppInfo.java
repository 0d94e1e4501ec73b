/*
 * Carries the host Context into ZtControlCenter.inital, which reads its manifest meta-data.
 */
package com.belnemex.gamesdk.base;

import android.content.Context;

/**
 * 启动参数：宿主的 Context
 */
public class ZtAppInfo {
	private Context ctx;

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
}
