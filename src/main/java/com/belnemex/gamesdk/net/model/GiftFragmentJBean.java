/*
 * Response model whose data array becomes a list of GiftDetailEntity, with each element converted
 * through JsonUtility's list handling.
 */
package com.belnemex.gamesdk.net.model;

import com.belnemex.gamesdk.statistics.entity.GiftDetailEntity;

import java.util.List;

/**
 * 礼包列表
 */
public class GiftFragmentJBean {
	private int ret;
	private String msg;
	private List<GiftDetailEntity> data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public List<GiftDetailEntity> getData() {
		return data;
	}
}
