package com.belnemex.gamesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕尺寸、偏好设置和保存图片
 */
public class ZtUtils {

	public static float getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		context.getSharedPreferences(ImageUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, String value) {
		context.getSharedPreferences(ImageUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static boolean getBooleanKeyForValue(Context context, String key) {
		return context.getSharedPreferences(ImageUtils.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	/**
	 * 把图片保存到相册（Pictures 目录，并让媒体库扫描）
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, "belnemex_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			android.util.Log.e("belnemex", "save image: " + e);
			return;
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, new String[] { "image/png" }, null);
		android.util.Log.i("belnemex", "saved " + file);
	}
}
