/*
 * Response model for marking a notice read, filled by JsonUtility from the keys ret, msg and
 * notice_id.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 消息已读结果
 */
public class AlreadyReadJBean {
	private int ret;
	private String msg;
	private String notice_id;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getNotice_id() {
		return notice_id;
	}
}
