/*
 * Performs one blocking HTTP exchange with HttpURLConnection and packs the status, body and any
 * exception into an HttpCallResult instead of throwing. Subclasses call callHttpRequestAndResponse
 * and then transformsException, which throws unless the result holds a usable 200 body, and only
 * then parse the body. encode and encryptUDID help build request parameters.
 */
package com.belnemex.gamesdk.net.service;

import android.provider.Settings;

import com.belnemex.gamesdk.net.context.ApplicationContext;
import com.belnemex.gamesdk.net.net.HttpCallResult;
import com.belnemex.gamesdk.net.net.HttpUtility;
import com.belnemex.gamesdk.net.utilss.MD5;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class BaseService {
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET 时参数放在查询串，POST 时放在请求体。连接失败时 result 为 null
	 */
	protected HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpUtility.HttpMethod method) {
		HttpCallResult result = new HttpCallResult();
		// Maps the short name "utf8" to the Java charset name. Any other value is used as given
		// and must be a valid charset.
		String encoding = "utf8".equalsIgnoreCase(charset) ? "UTF-8" : charset;
		HttpURLConnection conn = null;
		try {
			String target = url;
			if (method == HttpUtility.HttpMethod.GET && params != null && params.length() > 0) {
				// Joins with & when the URL already has a query: a?x=1 plus y=2 gives a?x=1&y=2.
				target = url + (url.contains("?") ? "&" : "?") + params;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpUtility.HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				// params must already be URL-encoded; null sends an empty body.
				out.write((params == null ? "" : params).getBytes(encoding));
				out.close();
			}
			result.code = conn.getResponseCode();
			// For status 400 and above the body comes from the error stream, so error pages still
			// land in result along with their code.
			InputStream in = result.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					bytes.write(buf, 0, len);
				}
				in.close();
				result.result = bytes.toString(encoding);
			}
		} catch (Exception e) {
			// Any failure, including a bad URL or a timeout, is reported through error with result
			// cleared. code stays -1 unless the status had already been read.
			result.error = e;
			result.result = null;
		} finally {
			if (conn != null) {
				// Runs on success and failure alike, releasing the connection.
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 没有可用应答时抛出异常：连接失败、HTTP 错误、空应答，或 JSON 应答的 ret 小于等于 0
	 */
	protected void transformsException(HttpCallResult result) throws Exception {
		if (result == null) {
			throw new Exception("no result");
		}
		if (result.error != null) {
			throw new Exception("network error: " + result.error.getMessage(), result.error);
		}
		// Only status 200 with a non-blank body passes. For example, a 500 with an error page
		// throws with that code and text.
		if (result.code != HttpURLConnection.HTTP_OK || result.result == null || result.result.trim().length() == 0) {
			throw new Exception("server error " + result.code + ": " + result.result);
		}
		String body = result.result.trim();
		// Bodies that are not JSON objects, such as arrays or plain text, pass without a ret
		// check.
		if (body.startsWith("{")) {
			JSONObject json = new JSONObject(body);
			// A missing ret passes. A ret that is not numeric also passes, because optInt falls
			// back to 1.
			if (json.has("ret") && json.optInt("ret", 1) <= 0) {
				// The message uses the server's msg, otherwise names the ret, as in "ret -1".
				throw new Exception(json.optString("msg", "ret " + json.opt("ret")));
			}
		}
	}

	/**
	 * 参数值按 UTF-8 做 URL 编码，null 当作空串
	 */
	protected static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset, so this branch does not run in practice.
			return value;
		}
	}

	/**
	 * 设备标识的 MD5
	 */
	protected String encryptUDID() throws Exception {
		String id = null;
		if (ApplicationContext.shareContext().getContext() != null) {
			id = Settings.Secure.getString(ApplicationContext.shareContext().getContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Without a stored Context or an ANDROID_ID, the MD5 of the fixed text "unknown-device" is
		// returned instead.
		return MD5.getMD5String(id == null ? "unknown-device" : id);
	}
}
