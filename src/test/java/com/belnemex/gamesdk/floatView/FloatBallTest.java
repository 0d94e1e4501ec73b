/*
 * Exercises the floating ball on top of FloatTestBase's logged-in fixture. The touch helpers
 * dispatch synthetic MotionEvents at a fixed y of 200 and run the main looper for 20 ms after each
 * one. The tests then check the ball's screen x and the drawable resource its background was
 * created from. Those two readings show whether the ball is docked left or right and whether it
 * shows its pressed or its edge picture.
 */
package com.belnemex.gamesdk.floatView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnemex.gamesdk.floatView.onlistener.ZtFloatViewOntouch;
import com.belnemex.mobile.demo.R;

import org.junit.Test;

public class FloatBallTest extends FloatTestBase {

	/**
	 * Reads the resource id recorded by Robolectric's drawable shadow, so the normal, left and
	 * right logos can be told apart without comparing bitmaps.
	 */
	int picture() {
		return shadowOf(ball.getBackground()).getCreatedFromResId();
	}

	/**
	 * Gives the left edge on screen: 0 means docked left, and display width minus ball width means
	 * docked right.
	 */
	int x() {
		int[] xy = new int[2];
		ball.getLocationOnScreen(xy);
		return xy[0];
	}

	/**
	 * Uses a down time of 0, the current uptime and no meta state, then runs 20 ms of looper time
	 * so posted handlers run before the next event.
	 */
	void touch(int action, float x) {
		ball.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 200, 0));
		idle(20);
	}

	/**
	 * The move lands at a different x than the down, so the gesture counts as a drag; the check "a
	 * drag is no tap" relies on that.
	 */
	void drag(float from, float to) {
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	@Test
	public void ballShrinksToEdgeGrowsOnPressAndSnapsToNearerSide() throws Exception {
		assertTrue(ZtFloatView.getInstance().isShowing());
		assertEquals(0, x());
		assertEquals(R.drawable.belnemex_logo_normal, picture());
		// Waits because the switch from the normal to the edge picture happens only after time
		// passes.
		waitFor(() -> picture() == R.drawable.belnemex_logo_left);
		touch(MotionEvent.ACTION_DOWN, 10);
		assertEquals(R.drawable.belnemex_logo_normal, picture());
		touch(MotionEvent.ACTION_UP, 10);
		// Dropped at x 300, the ball ends nearer the right edge of this display, so it snaps there
		// (checked by the x assert below).
		drag(10, 300);
		waitFor(() -> picture() == R.drawable.belnemex_logo_right);
		assertEquals(act.getResources().getDisplayMetrics().widthPixels - ball.getWidth(), x());
		assertNull("a drag is no tap", centre());
		touch(MotionEvent.ACTION_DOWN, 300);
		touch(MotionEvent.ACTION_UP, 300);
		// Dropped at x 100, the ball is nearer the left edge, so x returns to 0.
		drag(300, 100);
		assertEquals(0, x());
		waitFor(() -> picture() == R.drawable.belnemex_logo_left);
	}

	@Test
	public void hideAndShowMessages() {
		View layout = ZtFloatView.getInstance().getContentView();
		// The codes 10002 and 10017 are used as given; each change is posted, so idle(0) runs it
		// before the visibility is read.
		ZtFloatViewOntouch.getInstance().isFloatHint(true, 10002, 0);
		idle(0);
		assertEquals(View.GONE, layout.getVisibility());
		ZtFloatViewOntouch.getInstance().isFloatHint(false, 10017, 0);
		idle(0);
		assertEquals(View.VISIBLE, layout.getVisibility());
	}

	@Test
	public void logoutDismissesBallClearsAutoLoginAndNextStartIsLeft() throws Exception {
		SharedPreferences prefs = act.getSharedPreferences("belnemex_sdk", 0);
		// All three auto-login entries are set first, so the asserts after destroy prove they were
		// cleared rather than never written.
		prefs.edit().putBoolean("belnemex_auto_login", true).putString("qq_auto_login", "q").putString("wx_auto_login", "w").apply();
		touch(MotionEvent.ACTION_UP, 10);
		// Leaves the ball docked right before destroying it, so the left picture after the restart
		// shows the side is not kept.
		drag(10, 300);
		ZtFloatView.getInstance().onDestroyFloatView();
		assertFalse(ZtFloatView.getInstance().isShowing());
		assertFalse(prefs.getBoolean("belnemex_auto_login", true));
		assertNull(prefs.getString("qq_auto_login", null));
		assertNull(prefs.getString("wx_auto_login", null));
		ZtFloatView.getInstance().startFloatView(act);
		// Re-read because startFloatView supplies a new view, while the old reference still points
		// at the destroyed one.
		ball = ZtFloatView.getInstance().getmFloatView();
		waitFor(() -> picture() == R.drawable.belnemex_logo_left);
	}

	@Test
	public void tapTogglesPersonalCentreAndTapOutsideClosesIt() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 10);
		// A 4-pixel move from down to up still counts as a tap and opens the centre on the account
		// tab.
		touch(MotionEvent.ACTION_UP, 14);
		assertNotNull(centre());
		assertTrue(centre().findViewById(R.id.belnemex_home_account_tv).isSelected());
		assertEquals("player1", ((TextView) centre().findViewById(R.id.tvUserName)).getText().toString());
		ball.performClick();
		// Runs 400 ms so that delayed closing work finishes before centre() is checked.
		idle(400);
		assertNull(centre());
		ball.performClick();
		idle(0);
		click(R.id.background_view);
		idle(400);
		assertNull(centre());
		ball.performClick();
		idle(0);
		assertNotNull(centre());
	}

	@Test
	public void menuTabOpensPersonalCentreOnThatPage() {
		// Built directly, with a main-looper handler and the ball as anchor, instead of being
		// reached through touches.
		ZtMenuRight menu = new ZtMenuRight(act, new Handler(Looper.getMainLooper()), ball);
		menu.showAtLocation(ball, Gravity.RIGHT, 0, 0);
		menu.getContentView().findViewById(R.id.belnemex_rbtn_float_gift_right).performClick();
		idle(0);
		assertFalse(menu.isShowing());
		assertNotNull(centre().findViewById(R.id.belnemex_listview_fragment_gift));
		click(R.id.background_view);
		idle(400);
		assertNull(centre());
		menu.showAtLocation(ball, Gravity.RIGHT, 0, 0);
		menu.getContentView().findViewById(R.id.belnemex_rbtn_float_homepage_right).performClick();
		idle(0);
		assertNotNull("the centre opens again", centre());
	}
}
