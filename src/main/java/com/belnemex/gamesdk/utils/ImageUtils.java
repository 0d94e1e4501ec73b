/*
 * Groups small helpers around one SharedPreferences file and an external-storage image cache.
 * Values written with setSharePreferences are read back with getStringKeyForValue or
 * getIntKeyForValue, which return null or 0 when absent. getCacheFile and addImageToCache share
 * the BelnemexDownload folder that ZtDownUtil checks, and the remaining helpers read the screen
 * size and the app label.
 */
package com.belnemex.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存、屏幕尺寸和偏好设置
 */
public class ImageUtils {
	// 与 ZtUtils 共用的偏好设置文件
	public static final String PREFS_NAME = "belnemex_sdk";
	/**
	 * Folder under the external storage root that holds cached files, one file per name passed in.
	 */
	public static final String CACHE_DIR = "BelnemexDownload";

	public static SharedPreferences getSharePreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setSharePreferences(Context context, String key, int value) {
		// apply updates memory at once and writes to disk in the background.
		getSharePreferences(context).edit().putInt(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, String value) {
		getSharePreferences(context).edit().putString(key, value).apply();
	}

	/**
	 * 没有保存过时返回 null
	 */
	public static String getStringKeyForValue(Context context, String key) {
		return getSharePreferences(context).getString(key, null);
	}

	public static int getIntKeyForValue(Context context, String key) {
		// A key that was never set reads as 0.
		return getSharePreferences(context).getInt(key, 0);
	}

	/**
	 * 缓存文件：外部存储的 BelnemexDownload/name
	 */
	public static File getCacheFile(String name) {
		// The name is used as given, so "123" gives <root>/BelnemexDownload/123 with no file
		// extension.
		return new File(Environment.getExternalStorageDirectory() + "/" + CACHE_DIR + "/" + name);
	}

	/**
	 * 把图片以 PNG 保存到缓存文件
	 */
	public static void addImageToCache(Bitmap bitmap, String name) {
		// Failures are only logged, because the boolean from savePng is dropped here.
		savePng(bitmap, getCacheFile(name));
	}

	/**
	 * 把图片以 PNG 写入 file（需要时建目录），成功时返回 true
	 */
	static boolean savePng(Bitmap bitmap, File file) {
		// The result of mkdirs is not checked. If the folder cannot be created, the open below
		// throws and false is returned.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality is ignored for PNG, so the file size matches ZtDownUtil's length computation
			// for the same bitmap.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			android.util.Log.e("belnemex", "save image " + file + ": " + e);
			return false;
		}
	}

	public static float getScreenWidth(Context context) {
		// Raw pixel counts from the resources' display metrics, widened to float.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getApplicationName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		CharSequence label = context.getPackageManager().getApplicationLabel(info);
		// Returns an empty string when no label exists.
		return label == null ? "" : label.toString();
	}
}
