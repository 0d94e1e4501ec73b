package com.belnemex.game.sdk;

/**
 * 登录用户
 */
public class UToken {
	private final String userid;
	private final String username;
	private final String token;

	public UToken(String userid, String username, String token) {
		this.userid = userid;
		this.username = username;
		this.token = token;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
