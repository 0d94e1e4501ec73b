/*
 * Small helpers. They dismiss a dialog only while it is showing, return the agent and site ids
 * that ZtControlCenter.inital put in ZtBaseInfo, and test whether a package is installed through
 * PackageManager.
 */
package com.belnemex.gamesdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belnemex.gamesdk.net.status.ZtBaseInfo;

public class CommonFunctionUtils {

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static String getAgentId(Context context) {
		return ZtBaseInfo.gAgentId;
	}

	public static String getSiteId(Context context) throws Exception {
		return ZtBaseInfo.gSiteId;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// An unknown package throws NameNotFoundException, which maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
