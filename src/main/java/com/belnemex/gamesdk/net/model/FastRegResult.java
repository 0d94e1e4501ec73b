/*
 * Response model for a generated account, read by JsonUtility from the username and password keys
 * alongside ret and msg.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 一键注册的账号和密码
 */
public class FastRegResult {
	private int ret;
	private String msg;
	private String username;
	private String password;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
