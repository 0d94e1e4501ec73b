/*
 * Response model whose data array becomes a list of Game entries, each filled from its name and
 * url keys.
 */
package com.belnemex.gamesdk.net.model;

import java.util.List;

/**
 * 游戏列表
 */
public class DownLoadFragmentJBean {
	private int ret;
	private String msg;
	private List<Game> data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public List<Game> getData() {
		return data;
	}

	/**
	 * Static nested, so JsonUtility can create it through a no-argument constructor.
	 */
	public static class Game {
		private String name;
		private String url;

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}
}
