/*
 * Shared Robolectric fixture for the float-view tests. setUp clears the float-view singletons and
 * starts a GameServer with app 1001 and account player1. It then logs in through SystemService,
 * stores the session in ZtBaseInfo and ZTSDK, builds an activity and starts the ball on it;
 * tearDown destroys the ball and then stops the server. idle advances the paused main looper's
 * clock, while waitFor alternates real sleeps with looper time so both background threads and
 * posted timers make progress.
 */
package com.belnemex.gamesdk.floatView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.belnemex.game.sdk.UToken;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.floatView.onlistener.ZtFloatViewOntouch;
import com.belnemex.gamesdk.net.model.LoginResult;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.stubs.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game after login (account player1) with the floating ball started. */
@RunWith(RobolectricTestRunner.class)
public abstract class FloatTestBase {
	GameServer server;
	Activity act;
	/**
	 * The current ball view; it must be re-read after any restart of the float view.
	 */
	ImageButton ball;

	@Before
	public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[] {ZtFloatView.class, ZtFloatViewOntouch.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Matches static fields whose type is their own class, which holds each singleton
				// instance. Nulling them gives every test a fresh ZtFloatView and
				// ZtFloatViewOntouch, with no state left over from earlier tests in the same JVM.
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		server = new GameServer().start().useAsProxy();
		server.addApp("1001", "demo-app-key");
		server.addAccount("player1", "pw123456");
		ZtBaseInfo.gAppId = "1001";
		// Logs in against the server, so the session is one the server recognises in later page
		// requests.
		LoginResult login = SystemService.getInstance().login("1001", "player1", "pw123456");
		ZtBaseInfo.gSessionObj = login;
		ZTSDK.getInstance().setUToken(new UToken(login.getUsername()));
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// Starts the ball only after the session and token are set.
		ZtFloatView.getInstance().startFloatView(act);
		ball = ZtFloatView.getInstance().getmFloatView();
	}

	@After
	public void tearDown() {
		ZtFloatView.getInstance().onDestroyFloatView();
		server.stop();
	}

	static void idle(long ms) {
		// Runs every task due within the next ms of looper time; idle(0) runs only tasks already
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until done holds (background threads and timers really run), at most ~10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Allows at most 500 rounds of 20 ms real sleep plus 20 ms looper time, about 10 s of
		// each, before the final assert fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The open personal centre, or null. */
	HomeContentLayout centre() {
		FrameLayout content = act.findViewById(android.R.id.content);
		// The last child of the content frame is the view added most recently; the centre counts
		// as open only if that child is a HomeContentLayout.
		View last = content.getChildAt(content.getChildCount() - 1);
		return last instanceof HomeContentLayout ? (HomeContentLayout) last : null;
	}

	void click(int id) {
		centre().findViewById(id).performClick();
		idle(0);
	}
}
