/*
 * Response model carrying one url, filled by JsonUtility from the matching JSON keys.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 论坛地址
 */
public class BBSUrl {
	private int ret;
	private String msg;
	private String url;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl() {
		return url;
	}
}
