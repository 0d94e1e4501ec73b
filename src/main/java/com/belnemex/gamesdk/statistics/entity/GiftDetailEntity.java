/*
 * Gift model filled by JsonUtility as a GiftFragmentJBean list element. count accepts a JSON
 * number or a numeric string.
 */
package com.belnemex.gamesdk.statistics.entity;

/**
 * 礼包
 */
public class GiftDetailEntity {
	private String hd;
	private String name;
	private String content;
	private int count;

	public String getHd() {
		return hd;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public int getCount() {
		return count;
	}
}
