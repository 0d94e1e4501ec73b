/*
 * Plain bean that the game fills with price, server id, role name and order id, then hands to
 * ZtPlatform.pay, which keeps it in ZtPlatform.mPayParams. Because price is an int, it holds whole
 * yuan only, so 6 means six yuan.
 */
package com.belnemex.game.sdk;

/**
 * 游戏传入的支付参数，价格单位为元
 */
public class ZTPayParams {
	private int price;
	private String serverId;
	private String roleName;
	private String orderID;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
