/*
 * Stand-in for the SwiftPass (威富通) plug-in's RequestMsg (com.swiftfintech.pay.bean.RequestMsg),
 * which can't be had here: the order handed to PayPlugin.unifiedH5Pay.
 */
package com.swiftfintech.pay.bean;

public class RequestMsg {
	private int money; // 分
	private String tokenId;
	private String outTradeNo;
	private String tradeType;
	private String appId;
	private String miniProgramId;
	private int miniProgramType;

	public void setMoney(int money) {
		this.money = money;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMiniProgramId(String miniProgramId) {
		this.miniProgramId = miniProgramId;
	}

	public void setMiniProgramType(int miniProgramType) {
		this.miniProgramType = miniProgramType;
	}

	/** The order as the plug-in's pay screen gets it, "key=value" joined by '&'. */
	@Override
	public String toString() {
		return "trade_type=" + tradeType + "&token_id=" + tokenId + "&out_trade_no=" + outTradeNo + "&money=" + money
				+ "&appid=" + appId + "&mini_program_id=" + miniProgramId + "&mini_program_type=" + miniProgramType;
	}
}
