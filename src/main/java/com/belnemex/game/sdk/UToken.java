/*
 * Immutable holder for the logged-in user's name, built when login succeeds.
 */
package com.belnemex.game.sdk;

/**
 * 登录用户
 */
public class UToken {
	private final String username;

	public UToken(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
