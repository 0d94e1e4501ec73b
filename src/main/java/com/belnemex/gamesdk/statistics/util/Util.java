/*
 * Supplies a device id: ANDROID_ID when it is non-empty, otherwise a random id that is generated
 * once and kept in the SDK's shared preferences.
 */
package com.belnemex.gamesdk.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.belnemex.gamesdk.utils.ImageUtils;

import java.util.UUID;

public class Util {
	/**
	 * 设备标识：ANDROID_ID，取不到时用本次安装保存的随机 id
	 */
	public static String getDeviceParams(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = ImageUtils.getSharePreferences(context);
		id = prefs.getString("belnemex_device_id", null);
		if (id == null) {
			// A UUID with its dashes removed leaves 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so repeat calls return the same id.
			prefs.edit().putString("belnemex_device_id", id).apply();
		}
		return id;
	}
}
