/*
 * Response model carrying pri_k2, filled by JsonUtility from the matching JSON key.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 私钥
 */
public class PrivateKeyResult {
	private int ret;
	private String msg;
	private String pri_k2;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getPri_k2() {
		return pri_k2;
	}
}
