/*
 * Decides whether the cached notice image can be reused and otherwise fetches it. down compares
 * the cache file's size with a stored length and the stored URL with the requested one; when both
 * match, it only signals the given handler. Otherwise a new thread downloads and decodes the
 * image, computes its PNG size, records the URL, and posts the bitmap and length back to the
 * listener on the main thread.
 */
package com.belnemex.gamesdk.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载游戏公告图片。缓存文件是 ImageUtils.addImageToCache 写的 PNG：它的长度和
 * "belnemex_image_length" 相同、地址也没变时直接用缓存，否则重新下载。
 */
public class ZtDownUtil {
	// 缓存图片的下载地址；公告图片更换后服务器给的地址也会变
	private static final String KEY_URL = "belnemex_image_url";

	/**
	 * Main-thread callback that receives the request URL, the decoded Bitmap or null, its PNG
	 * length or 0, and the context passed to down.
	 */
	public interface OnDownCompelet {
		void downCompelet(String url, Object object, int length, Context ctx);
	}

	/**
	 * 缓存有效时 handler.sendEmptyMessage(what)；否则在子线程下载，在主线程回调 listener，
	 * length 是图片按 PNG 编码后的长度，也就是缓存文件将有的长度。失败时 object 为 null。
	 */
	public static void down(final Context context, Handler handler, int what, final String url, final OnDownCompelet listener) {
		// The cache file is named after the app id, so each app keeps one notice image.
		File file = ImageUtils.getCacheFile(ZtBaseInfo.gAppId + "");
		// All three must hold: the file exists, its size equals the stored length, and the URL
		// equals the stored one. A changed URL forces a new download.
		if (file.exists() && file.length() == ImageUtils.getIntKeyForValue(context, "belnemex_image_length")
				&& TextUtils.equals(url, ImageUtils.getStringKeyForValue(context, KEY_URL))) {
			// On a cache hit, the listener is not called at all.
			handler.sendEmptyMessage(what);
			return;
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				int length = 0;
				try {
					// Runs on the worker thread, since Android does not allow network access on
					// the main thread.
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					// decodeStream returns null for data it cannot decode. In that case no length
					// or URL is recorded, and the listener gets null and 0.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						// 与 addImageToCache 同样编码，得到缓存文件的长度
						ByteArrayOutputStream png = new ByteArrayOutputStream();
						// Quality 100 is ignored for lossless PNG, and ImageUtils.savePng makes
						// the same call, so length matches the size of the file it writes.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
						length = png.size();
						// Only the URL is stored here; this method never writes the stored length.
						ImageUtils.setSharePreferences(context, KEY_URL, url);
					}
				} catch (IOException e) {
					// Only IOException is caught, and the listener is still called afterwards with
					// a null bitmap.
					Log.e("belnemex", "down " + url + " : " + e);
				}
				final Bitmap result = bitmap;
				final int resultLength = length;
				// Posting to the main looper makes downCompelet run on the UI thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.downCompelet(url, result, resultLength, context);
					}
				});
			}
		}).start();
	}
}
