/*
 * Response model whose data array becomes a list of Notice entries, each with an id, title and
 * content.
 */
package com.belnemex.gamesdk.net.model;

import java.util.List;

/**
 * 消息列表
 */
public class MsgFragmentJBean {
	private int ret;
	private String msg;
	private List<Notice> data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public List<Notice> getData() {
		return data;
	}

	/**
	 * Static, so JsonUtility can build each element with a no-argument constructor. Keys missing
	 * from an element leave its field null.
	 */
	public static class Notice {
		private String id;
		private String title;
		private String content;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
