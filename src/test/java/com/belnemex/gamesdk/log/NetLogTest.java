/*
 * Covers two SDK utilities. ZtUploadLog uploads what the SDK's Log wrapper wrote to
 * belnemex_log.txt in the files directory to GameServer. ZtCreatePackage copies the
 * WXPayEntryActivity.txt asset into the files directory as a .java file.
 */
package com.belnemex.gamesdk.log;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.belnemex.gamesdk.createpackage.ZtCreatePackage;
import com.belnemex.gamesdk.net.context.ApplicationContext;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.stubs.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetLogTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void uploadSendsWhatWasLoggedOnceAndKeepsItWhenServerIsDown() throws Exception {
		GameServer server = new GameServer().start().useAsProxy();
		ZtBaseInfo.gAppId = "1001";
		// The SDK context is this activity, whose files directory holds the log file the test
		// reads.
		ApplicationContext.shareContext().setContext(activity);
		File file = new File(activity.getFilesDir(), "belnemex_log.txt");
		ZtUploadLog.uploadLogFile();
		// With nothing logged yet, uploading sends no request at all.
		assertTrue(server.requestLog().isEmpty());
		Log.i("pay", "下单 O1");
		Log.e("pay", "失败 & 重试");
		// The wrapper also passes messages to android.util.Log unchanged, which ShadowLog records.
		assertEquals("失败 & 重试", ShadowLog.getLogsForTag("pay").get(1).msg);
		ZtUploadLog.uploadLogFile();
		String sent = server.uploadedLogs().get(0);
		// Each line ends in " level/tag: message" plus a newline; the "&" arriving intact shows
		// the body survives form encoding.
		assertTrue(sent, sent.contains(" I/pay: 下单 O1\n") && sent.endsWith(" E/pay: 失败 & 重试\n"));
		// A successful upload empties the file, so the next upload has nothing to send and the
		// request count stays 1.
		assertEquals(0, file.length());
		ZtUploadLog.uploadLogFile();
		assertEquals(1, server.requestLog().size());
		Log.i("pay", "later");
		server.stop();
		ZtUploadLog.uploadLogFile();
		// When the upload fails, the line stays in the file for a later attempt.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").endsWith(" I/pay: later\n"));
	}

	@Test
	public void createPackageCopiesTheTemplate() throws Exception {
		ZtCreatePackage.getInstance().createPackage(activity);
		byte[] copy = Files.readAllBytes(new File(activity.getFilesDir(), "WXPayEntryActivity.java").toPath());
		assertArrayEquals(activity.getAssets().open("WXPayEntryActivity.txt").readAllBytes(), copy);
		assertTrue(new String(copy, "UTF-8").contains("class WXPayEntryActivity extends Activity implements IWXAPIEventHandler"));

		// a game without the template: nothing is written, and nothing crashes
		ZtCreatePackage.getInstance().createPackage(Robolectric.buildActivity(NoTemplate.class).setup().get());
		// The earlier copy is unchanged, so the call without the template wrote nothing.
		assertArrayEquals(copy, Files.readAllBytes(new File(activity.getFilesDir(), "WXPayEntryActivity.java").toPath()));
	}

	/**
	 * Its assets are the system ones, which do not contain the template asset.
	 */
	public static class NoTemplate extends Activity {
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets();
		}
	}
}
