/*
 * Builds signed GET requests and runs each one on a new thread, delivering results through one
 * shared main-thread Handler. A caller chains get(), url and parameters, then build(). build()
 * adds appid, time and sign, URL-encodes every value and freezes the query into a RequestCall.
 * execute parses the body into the callback's model class through JsonUtility, while
 * executeUnionId hands over the raw body.
 */
package com.belnemex.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.belnemex.gamesdk.net.net.HttpCallResult;
import com.belnemex.gamesdk.net.net.HttpUtility;
import com.belnemex.gamesdk.net.service.BaseService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.net.utilss.MD5;
import com.belnemex.gamesdk.net.utilss.json.JsonUtility;
import com.belnemex.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * GET 请求：get().url(..).addParams(..).build().execute(..)；在后台线程请求，回调在主线程
 */
public class ZtHttpUtils {
	private static ZtHttpUtils mInstance;
	/**
	 * Bound to the main Looper, so callbacks run on the UI thread whichever thread calls execute.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ZtHttpUtils getInstance() {
		if (mInstance == null) {
			mInstance = new ZtHttpUtils();
		}
		return mInstance;
	}

	public RequestBuilder get() {
		return new RequestBuilder();
	}

	public class RequestBuilder {
		private String mUrl;
		/**
		 * LinkedHashMap keeps insertion order, so parameters appear in the query in the order they
		 * were added. Putting a key twice keeps its first position with the last value.
		 */
		private final Map<String, String> mParams = new LinkedHashMap<String, String>();

		public RequestBuilder url(String url) {
			mUrl = url;
			return this;
		}

		public RequestBuilder emptyParams() {
			mParams.clear();
			return this;
		}

		public RequestBuilder addDo(String value) {
			mParams.put("do", value);
			return this;
		}

		public RequestBuilder addParams(String key, String value) {
			mParams.put(key, value);
			return this;
		}

		/**
		 * 加上 appid、time 和 sign
		 */
		public RequestCall build() {
			// appid, time and sign are put last and overwrite any parameters of the same name.
			// Calling build twice on one builder signs again with a new time.
			long time = System.currentTimeMillis();
			String appid = ZtBaseInfo.gAppId;
			mParams.put("appid", appid);
			mParams.put("time", String.valueOf(time));
			// The sign is the MD5 of a fixed format around the app id, followed by the millisecond
			// time. PayService.getWftPayWay uses the same scheme.
			mParams.put("sign", MD5.getMD5String(String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", appid) + time));
			StringBuilder query = new StringBuilder();
			try {
				for (Map.Entry<String, String> e : mParams.entrySet()) {
					if (query.length() > 0) {
						query.append('&');
					}
					// Keys are not encoded, and null values become empty. For example, name "a b"
					// gives name=a+b.
					query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				// UTF-8 is a standard charset, so this branch does not run in practice.
				throw new IllegalStateException(e);
			}
			return new RequestCall(mUrl, query.toString());
		}
	}

	/**
	 * Extends BaseService to reuse its HTTP call and response checks. As an inner class it also
	 * reaches the shared main Handler.
	 */
	public class RequestCall extends BaseService {
		private final String mUrl;
		private final String mQuery;

		RequestCall(String url, String query) {
			mUrl = url;
			mQuery = query;
		}

		/**
		 * 应答解析为 T 后交给 onNext；连接失败、应答无法解析或 ret 小于等于 0 时调用 onError
		 */
		public <T> void execute(final Callback<T> callback) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A connection failure comes back inside result rather than as a thrown
					// exception.
					HttpCallResult result = callHttpRequestAndResponse(mUrl, "utf8", mQuery, HttpUtility.HttpMethod.GET);
					int ret = -1;
					String msg;
					try {
						// Throws for a failed connection, a non-200 status, an empty body or a
						// JSON ret of zero or below, so only usable bodies reach the parser.
						transformsException(result);
						@SuppressWarnings("unchecked")
						final T data = (T) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(callback.mClass), result.result);
						// onNext is posted only after parsing succeeded, and the return skips the
						// error path.
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onNext(data);
							}
						});
						return;
					} catch (Exception e) {
						msg = e.getMessage();
						// When the body is a JSON object, the error ret is read from it:
						// {"ret":-2,"msg":"x"} gives onError(-2, "x"). Otherwise, or if that parse
						// fails, ret stays -1.
						if (result.result != null && result.result.trim().startsWith("{")) {
							try {
								ret = new JSONObject(result.result.trim()).optInt("ret", -1);
							} catch (Exception ignored) {
							}
						}
					}
					// Copied into final locals so the posted Runnable can capture them.
					final int errRet = ret;
					final String errMsg = msg;
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(errRet, errMsg);
						}
					});
				}
			}).start();
		}

		/**
		 * 原始应答交给 onResult，连接失败或 HTTP 错误时为 null
		 */
		public void executeUnionId(final StringCallback callback) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpCallResult result = callHttpRequestAndResponse(mUrl, "utf8", mQuery, HttpUtility.HttpMethod.GET);
					// Only a 200 status passes the body on. Other statuses and connection failures
					// give null, and a JSON ret is not checked here.
					final String body = result.code == 200 ? result.result : null;
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(body);
						}
					});
				}
			}).start();
		}
	}
}
