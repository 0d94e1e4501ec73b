/*
 * Login response model holding session id, user id and user name. ZtBaseInfo.gSessionObj holds one
 * of these as the login session.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 登录结果
 */
public class LoginResult {
	private int ret;
	private String msg;
	private String sessionid;
	private String userid;
	private String username;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}
}
