package com.belnemex.gamesdk.net.http;

/**
 * 原始应答回调，在主线程调用；请求失败时 result 为 null
 */
public interface StringCallback {
	void onResult(String result);
}
