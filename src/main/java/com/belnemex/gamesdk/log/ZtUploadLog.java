/*
 * Sends the log file's current contents to the server and, after uploadLog reports success,
 * removes exactly the bytes that were sent. Lines appended in the meantime are kept. The
 * class-level synchronized keeps two uploads from overlapping, and the file lock is held only for
 * the read and for the rewrite.
 */
package com.belnemex.gamesdk.log;

import com.belnemex.gamesdk.net.service.SystemService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * 把日志文件里已有的内容发给服务器，服务器收下后从文件里去掉这部分；同一时间只有一次上传
 */
public class ZtUploadLog {
	public static synchronized void uploadLogFile() {
		File file = Log.logFile();
		byte[] sent;
		try {
			synchronized (Log.LOCK) {
				if (file == null || !file.exists() || file.length() == 0) {
					return;
				}
				sent = Files.readAllBytes(file.toPath());
			}
			// 上传时不持有锁，其间写入的日志留到下次
			if (!SystemService.getInstance().uploadLog(new String(sent, StandardCharsets.UTF_8))) {
				return;
			}
			synchronized (Log.LOCK) {
				byte[] now = Files.readAllBytes(file.toPath());
				FileOutputStream out = new FileOutputStream(file, false);
				// Keeps only the tail written after the first read. With 300 bytes sent and 340
				// now present, bytes 300 to 339 remain; min guards against a file that has shrunk.
				out.write(Arrays.copyOfRange(now, Math.min(sent.length, now.length), now.length));
				out.close();
			}
		} catch (Exception e) {
			android.util.Log.e("belnemex", "upload log: " + e);
		}
	}
}
