/*
 * Holds a callback interface that fires when a payment method is chosen.
 */
package com.belnemex.gamesdk;

public class ZtListeners {
	/**
	 * 选择了支付方式
	 */
	public interface OnClickKindChooseListener {
		void onClickKindChooseListener();
	}
}
