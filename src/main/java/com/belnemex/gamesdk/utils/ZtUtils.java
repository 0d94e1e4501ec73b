/*
 * Static helpers for screen size, dp-to-pixel conversion, boolean and string preferences, and
 * saving a bitmap into the public Pictures folder. Most calls forward to ImageUtils, which holds
 * the shared preferences and the PNG writer.
 */
package com.belnemex.gamesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

/**
 * 屏幕尺寸、偏好设置和保存图片
 */
public class ZtUtils {

	public static float getScreenWidth(Context context) {
		return ImageUtils.getScreenWidth(context);
	}

	public static float getScreenHeight(Context context) {
		return ImageUtils.getScreenHeight(context);
	}

	public static int dip2px(Context context, float dp) {
		// Adds 0.5 before the int cast so positive results round to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5, not 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		ImageUtils.getSharePreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, String value) {
		ImageUtils.setSharePreferences(context, key, value);
	}

	public static boolean getBooleanKeyForValue(Context context, String key) {
		// A key that was never set reads as false.
		return ImageUtils.getSharePreferences(context).getBoolean(key, false);
	}

	/**
	 * 把图片保存到相册（Pictures 目录，并让媒体库扫描）
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// The millisecond timestamp gives each save its own file name.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"belnemex_" + System.currentTimeMillis() + ".png");
		// If writing fails, the method returns before the media scan.
		if (!ImageUtils.savePng(bitmap, file)) {
			return;
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, new String[] { "image/png" }, null);
		android.util.Log.i("belnemex", "saved " + file);
	}
}
