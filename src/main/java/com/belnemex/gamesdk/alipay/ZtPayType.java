/*
 * Payment methods, kept under lowercase constant names with ordinals 0 to 2.
 */
package com.belnemex.gamesdk.alipay;

/**
 * 支付方式：支付宝、微信、银联
 */
public enum ZtPayType {
	zhifubao, wechat, upmp
}
