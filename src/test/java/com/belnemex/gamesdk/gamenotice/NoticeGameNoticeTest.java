/*
 * Tests the game notice shown before login. ZtShowGameNotice.show asks the server for a notice,
 * gets its picture by download or from a length-checked cache file, and opens
 * ZtGameNotifyActivity. Closing the notice, having no notice, or a failed request leads to
 * ControlCenterActivity with intent_view 100. The server serves solid-colour PNGs, so a pixel read
 * shows which picture is displayed, and request counts on IMG separate downloads from cache hits.
 * The default configuration is landscape 640x360 dp at mdpi.
 */
package com.belnemex.gamesdk.gamenotice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.activity.ControlCenterActivity;
import com.belnemex.gamesdk.activity.ZtGameNotifyActivity;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.netControl.ZtDownUtil;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.mobile.demo.R;
import com.belnemex.stubs.GameServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class NoticeGameNoticeTest {
	/**
	 * The picture URL without its scheme, the form requestCount is queried with.
	 */
	static final String IMG = "img.gamesdk.example/notice/1001.png";
	GameServer server;
	Activity game;
	File cache;

	@Before
	public void setUp() throws Exception {
		server = new GameServer().start().useAsProxy();
		server.addApp("1001", "demo-app-key");
		ZtBaseInfo.gAppId = "1001";
		// Reset because the listener is static and the tests assert on what show() leaves in it.
		ZtCallBackListener.mOnLoginProcessListener = null;
		cache = ImageUtils.getCacheFile("1001");
		// Removes the cached picture, so each test's first notice is downloaded.
		cache.delete();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static byte[] png(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		// Fills every pixel of the 40x20 image with one colour, so any sampled pixel identifies
		// the picture.
		for (int x = 0; x < 40; x++) for (int y = 0; y < 20; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void await(BooleanSupplier done) throws Exception {
		// Runs all queued looper tasks without moving the clock, sleeping 20 ms between checks,
		// and fails after 250 rounds, about 5 s.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 250);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	Intent started(Activity from) throws Exception {
		Intent[] i = new Intent[1];
		// The one-element array carries the intent out of the lambda, since lambdas cannot assign
		// local variables.
		await(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	void assertLoginStarted() throws Exception {
		Intent i = started(game);
		assertEquals(ControlCenterActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(100, i.getIntExtra("intent_view", -1));
	}

	/** show() as the game calls it, then the notice screen it opens, once its picture is set. */
	ZtGameNotifyActivity showNotice(ZtCallBackListener.OnLoginProcessListener l) throws Exception {
		ZtShowGameNotice.getInstance().show(game, l);
		Intent i = started(game);
		assertEquals(ZtGameNotifyActivity.class.getName(), i.getComponent().getClassName());
		ZtGameNotifyActivity a = Robolectric.buildActivity(ZtGameNotifyActivity.class, i).setup().get();
		// The picture is set asynchronously after the download or cache read, so the notice screen
		// is returned only once it is set.
		await(() -> picture(a) != null);
		return a;
	}

	static ViewGroup box(Activity a) {
		// Inside the notice container, child 0 holds the image and child 1 is the close button.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.belnemex_img_gamenotife)).getChildAt(0);
	}

	static Bitmap picture(Activity a) {
		Drawable d = ((ImageView) box(a).getChildAt(0)).getDrawable();
		return d == null ? null : ((BitmapDrawable) d).getBitmap();
	}

	@Test
	public void noticeShowsDownloadedPictureTwoThirdsByNineTenthsInLandscape() throws Exception {
		server.setNotice(png(0xff0000));
		ZtCallBackListener.OnLoginProcessListener l = code -> { };
		ZtGameNotifyActivity a = showNotice(l);
		assertSame(l, ZtCallBackListener.mOnLoginProcessListener);
		// Landscape 640x360 dp at mdpi gives 640x360 pixels; 640 × 2/3 = 426.67, kept as 426, and
		// 360 × 0.9 = 324.
		assertEquals(426, box(a).getWidth());
		assertEquals(324, box(a).getHeight());
		assertEquals(40, picture(a).getWidth());
		assertEquals(Color.RED, picture(a).getPixel(5, 5));
		assertEquals(1, server.requestCount(IMG));
		assertTrue(cache.exists());
		// The saved length matches the cache file's length, which is what the cache check compares
		// against.
		assertEquals(cache.length(), ImageUtils.getIntKeyForValue(a, "belnemex_image_length"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public void sameNoticeAgainComesFromCacheFullWidthHalfHeightInPortrait() throws Exception {
		server.setNotice(png(0x00ff00));
		ZtCallBackListener.OnLoginProcessListener l = code -> { };
		showNotice(l);
		// Shown with a null listener, the notice keeps the listener from the first show rather
		// than clearing it.
		ZtGameNotifyActivity a = showNotice(null);
		assertSame(l, ZtCallBackListener.mOnLoginProcessListener);
		assertEquals(360, box(a).getWidth());
		// Portrait 360x640 dp gives a box of full width 360 and half height 640 / 2 = 320.
		assertEquals(320, box(a).getHeight());
		assertEquals(Color.GREEN, picture(a).getPixel(5, 5));
		// Still one request, so the second notice used the cached file.
		assertEquals(1, server.requestCount(IMG));
	}

	@Test
	public void changedPictureIsDownloadedAgain() throws Exception {
		server.setNotice(png(0xff0000));
		showNotice(null);
		server.setNotice(png(0x0000ff));
		assertEquals(Color.BLUE, picture(showNotice(null)).getPixel(5, 5));
		assertEquals(2, server.requestCount(IMG));
	}

	@Test
	public void cacheFileOfOtherLengthOrMissingIsDownloadedAgainAndFailedDownloadCachesNothing() throws Exception {
		server.setNotice(png(0xff0000));
		showNotice(null);
		try (FileOutputStream out = new FileOutputStream(cache)) {
			// Three bytes give the file a length different from the saved one, so the next show
			// downloads again.
			out.write(new byte[] { 1, 2, 3 });
		}
		assertEquals(Color.RED, picture(showNotice(null)).getPixel(5, 5));
		assertEquals(2, server.requestCount(IMG));
		assertTrue(cache.delete());
		showNotice(null);
		assertEquals(3, server.requestCount(IMG));
		// The missing file is downloaded again (third request) and written back.
		assertTrue(cache.exists());

		cache.delete();
		server.clearNotice();
		Object[] got = { "none" };
		int[] cached = new int[1];
		// The handler callback counts any message it gets, so the counter shows whether the failed
		// download tried to cache anything.
		ZtDownUtil.down(game, new Handler(msg -> ++cached[0] > 0), 1, "http://" + IMG + "?v=9",
				(url, object, length, ctx) -> got[0] = object);
		await(() -> got[0] != "none");
		// With no notice served, the download delivers a null object and sends no message to the
		// handler.
		assertNull(got[0]);
		assertEquals(0, cached[0]);
	}

	@Test
	public void noNoticeGoesStraightToLogin() throws Exception {
		ZtShowGameNotice.getInstance().show(game, null);
		assertLoginStarted();
		// The notice query (do=news) was still made, but the picture was never requested.
		assertTrue(server.requestLog().toString().contains("do=news"));
		assertEquals(0, server.requestCount(IMG));
	}

	@Test
	public void serverErrorGoesStraightToLogin() throws Exception {
		server.setNotice(png(0xff0000));
		// the server reads appid=1001 but the sign was made over "1001&x": {"ret":-1,"msg":"sign error"}
		ZtBaseInfo.gAppId = "1001&x";
		ZtShowGameNotice.getInstance().show(game, null);
		assertLoginStarted();
		assertEquals(0, server.requestCount(IMG));
		ZtBaseInfo.gAppId = "1001";
		server.stop(); // no answer
		ZtShowGameNotice.getInstance().show(game, null);
		assertLoginStarted();
	}

	@Test
	public void closeButtonOrBackKeyClosesNoticeAndGoesOnToLogin() throws Exception {
		server.setNotice(png(0xff0000));
		ZtGameNotifyActivity a = showNotice(null);
		// Child 1 of the box is the close button.
		box(a).getChildAt(1).performClick();
		assertTrue(a.isFinishing());
		assertLoginStarted();

		a = showNotice(null);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertLoginStarted();
		shadowOf(Looper.getMainLooper()).idle();
		// After both closes and a full idle, no further activity is started, so each close starts
		// the login screen only once.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
