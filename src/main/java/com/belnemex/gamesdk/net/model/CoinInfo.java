/*
 * Response model carrying coin_name, filled field by field from the matching JSON keys.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 游戏币信息
 */
public class CoinInfo {
	private int ret;
	private String msg;
	private String coin_name;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getCoin_name() {
		return coin_name;
	}
}
