/*
 * Web payment order model returned by PayService.wechatH5Upload, holding the order id and pay_url.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 网页支付订单
 */
public class RechargeWebJavaBean {
	private int ret;
	private String msg;
	private String orderid;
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

	public String getPay_url() {
		return pay_url;
	}
}
