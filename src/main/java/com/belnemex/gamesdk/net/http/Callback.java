/*
 * Base for typed response callbacks. The Class passed in tells the parser which model to build
 * before onNext is called.
 */
package com.belnemex.gamesdk.net.http;

/**
 * 把应答解析为 T 的回调，在主线程调用
 */
public abstract class Callback<T> {
	final Class<T> mClass;

	public Callback(Class<T> clazz) {
		mClass = clazz;
	}

	protected abstract void onError(int ret, String msg);

	protected abstract void onNext(T t);
}
