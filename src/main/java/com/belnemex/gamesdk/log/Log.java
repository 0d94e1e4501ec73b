/*
 * Mirrors each info or error call to Android's log and appends the same line to a file in the
 * app's private files directory, which ZtUploadLog later reads and trims. Both classes synchronize
 * on LOCK, so an append never interleaves with the upload's read or rewrite. Before a Context is
 * stored, lines go only to Android's log.
 */
package com.belnemex.gamesdk.log;

import com.belnemex.gamesdk.net.context.ApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 写 Android 日志，同时把日志行保存到日志文件，由 ZtUploadLog 上传
 */
public class Log {
	/**
	 * Package-private so ZtUploadLog can hold the same lock while it reads and rewrites the file.
	 */
	static final Object LOCK = new Object();

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
		write("I", tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
		write("E", tag, msg);
	}

	/**
	 * 日志文件，启动前没有 Context 时为 null
	 */
	static File logFile() {
		if (ApplicationContext.shareContext().getContext() == null) {
			return null;
		}
		return new File(ApplicationContext.shareContext().getContext().getFilesDir(), "belnemex_log.txt");
	}

	private static void write(String level, String tag, String msg) {
		synchronized (LOCK) {
			File file = logFile();
			if (file == null) {
				return;
			}
			try {
				// The file is reopened in append mode for each line, so earlier lines are kept.
				FileOutputStream out = new FileOutputStream(file, true);
				// Each line has the form millis, level letter, tag and message, for example "12345
				// E/net: timeout" followed by a newline.
				out.write((System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n").getBytes(StandardCharsets.UTF_8));
				out.close();
			} catch (IOException e) {
				android.util.Log.e("belnemex", "log file: " + e);
			}
		}
	}
}
