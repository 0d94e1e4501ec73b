/*
 * Generic response model whose data field stays a string, so a JSON object there is kept as its
 * text.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 通用结果，data 为 JSON 字符串
 */
public class CommenHttpResult {
	private int ret;
	private String msg;
	private String data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
