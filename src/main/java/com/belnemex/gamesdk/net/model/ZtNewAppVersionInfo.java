/*
 * Update model with version, url and key strings. Numeric JSON values for these fields become
 * their text through toString.
 */
package com.belnemex.gamesdk.net.model;

/**
 * 版本更新信息
 */
public class ZtNewAppVersionInfo {
	private int ret;
	private String msg;
	private String version;
	private String url;
	private String key;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getKey() {
		return key;
	}
}
