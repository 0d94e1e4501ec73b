package com.belnemex.gamesdk.net.net;

/**
 * 一次 HTTP 请求的结果
 */
public class HttpCallResult {
	// HTTP 状态码，连接失败时为 -1
	public int code = -1;
	// 应答正文
	public String result;
	// 连接失败的原因
	public Exception error;

	@Override
	public String toString() {
		return "HttpCallResult{code=" + code + ", result=" + result + (error != null ? ", error=" + error : "") + "}";
	}
}
