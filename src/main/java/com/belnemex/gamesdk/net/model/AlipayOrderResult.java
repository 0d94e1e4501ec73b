/*
 * Order response model that JsonUtility fills by field name, so field names must match the JSON
 * keys. Absent keys leave the defaults.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 支付订单
 */
public class AlipayOrderResult {
	private int ret;
	private String msg;
	private String orderid;
	private String token_id;
	private String pay_url;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getToken_id() {
		return token_id;
	}

	public String getPay_url() {
		return pay_url;
	}
}
