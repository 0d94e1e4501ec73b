/*
 * Process-wide static fields shared across the SDK, with empty strings until they are assigned.
 * gAppId is read by ZtHttpUtils.build and ZtDownUtil.down, so it should be set before either runs.
 */
package com.belnemex.gamesdk.net.status;

import com.belnemex.gamesdk.net.model.LoginResult;

/**
 * 全局状态：启动时从宿主应用的 manifest 读入，登录后保存会话
 */
public class ZtBaseInfo {
	public static String gAppId = "";
	public static String gAppKey = "";
	public static String gAgentId = "";
	public static String gSiteId = "";
	// 支付进行中时为 false
	public static boolean gIsPayCallback = true;
	public static int screenOrientation = -1;
	// 登录会话
	public static LoginResult gSessionObj;
}
