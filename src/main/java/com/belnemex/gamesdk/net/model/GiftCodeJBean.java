/*
 * Response model carrying one code, filled by JsonUtility from the matching JSON keys.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 领取的礼包码
 */
public class GiftCodeJBean {
	private int ret;
	private String msg;
	private String code;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getCode() {
		return code;
	}
}
