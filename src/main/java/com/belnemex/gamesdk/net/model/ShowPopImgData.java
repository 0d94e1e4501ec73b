/*
 * Notice model in which show is an int, so JsonUtility accepts both 1 and "1" for it.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 游戏公告：show 为 1 时显示 img
 */
public class ShowPopImgData {
	private int ret;
	private String msg;
	private int show;
	private String img;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public int getShow() {
		return show;
	}

	public String getImg() {
		return img;
	}
}
