/*
 * Robolectric tests of the SDK login screen against a local GameServer. setUp resets the SDK's
 * static state and records login callback codes; startUp initialises the SDK from the game
 * activity; openLogin calls login and builds the ControlCenterActivity it starts. The cases cover
 * manifest reading, password and one-key login, the forgot-password dialog, text fitting in
 * dialogs, auto-login and the forum page. waitFor drives the main looper while polling, since
 * results arrive from background tasks.
 */
package com.belnemex.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.activity.ControlCenterActivity;
import com.belnemex.gamesdk.base.ZtAppInfo;
import com.belnemex.gamesdk.dialog.ZtCommomDialog;
import com.belnemex.gamesdk.dialog.ZtForgetPasswordDialog;
import com.belnemex.gamesdk.net.context.ApplicationContext;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ZtUtils;
import com.belnemex.mobile.demo.R;
import com.belnemex.stubs.GameServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private GameServer server;
	private Activity game;
	private final List<Integer> logins = new ArrayList<>();
	private ActivityController<ControlCenterActivity> screen;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own started server, which tearDown stops.
		server = new GameServer().start().useAsProxy();
		server.addApp("1001", "demo-app-key");
		// Static SDK state outlives a test, so it is reset here: no app id, no session, no token,
		// and the pay callback flag set.
		ZtBaseInfo.gAppId = "";
		ZtBaseInfo.gIsPayCallback = true;
		ZtBaseInfo.gSessionObj = null;
		ZTSDK.getInstance().setUToken(null);
		// Every login callback code is collected in order, for example [1] after one success.
		ZtCallBackListener.mOnLoginProcessListener = code -> logins.add(code);
		ZtCallBackListener.mExitPlatformListener = null;
		ZtCallBackListener.mOnPayProcessListener = null;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void startUp() {
		ZtAppInfo info = new ZtAppInfo();
		info.setCtx(game);
		ZtControlCenter.getInstance().inital(info);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 5 seconds, running pending main-thread work before each
		// check so AsyncTask results and toasts get delivered.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		fail("timed out");
	}

	/** login() as the game calls it; the login screen must open. */
	private ControlCenterActivity openLogin() throws InterruptedException {
		ZtControlCenter.getInstance().login(game);
		Intent[] next = new Intent[1];
		// The array lets the lambda hand back the started intent.
		waitFor(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(ControlCenterActivity.class.getName(), next[0].getComponent().getClassName());
		// The controller is kept in screen so a test can recreate the activity.
		return (screen = Robolectric.buildActivity(ControlCenterActivity.class, next[0]).setup()).get();
	}

	private static void submit(Activity a, String account, String password) {
		((EditText) a.findViewById(R.id.belnemex_account_login_account)).setText(account);
		((EditText) a.findViewById(R.id.belnemex_account_login_password)).setText(password);
		a.findViewById(R.id.belnemex_btn_login_account).performClick();
	}

	@Test
	public void startUpReadsTheManifest() {
		startUp();
		assertEquals("1001", ZtBaseInfo.gAppId);
		assertEquals("demo-app-key", ZtBaseInfo.gAppKey);
		// Agent id 7 and site id 3 are expected to come from the test manifest.
		assertEquals("7", ZtBaseInfo.gAgentId);
		assertEquals("3", ZtBaseInfo.gSiteId);
		assertSame(game.getApplicationContext(), ApplicationContext.shareContext().getContext());

		// without an app id in the manifest it stays uninitialised
		ZtBaseInfo.gAppId = "";
		// Removing BELNEMEX_APPID from the meta-data makes the second startUp keep the empty app
		// id.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
				.applicationInfo.metaData.remove("BELNEMEX_APPID");
		startUp();
		assertEquals("", ZtBaseInfo.gAppId);
	}

	@Test
	public void activityOpenedBeforeStartUpInitialisesAndFinishes() {
		ControlCenterActivity a = Robolectric.buildActivity(ControlCenterActivity.class).setup().get();
		// Opening the screen without startUp still initialises the SDK but finishes the screen at
		// once.
		assertTrue(a.isFinishing());
		assertEquals("1001", ZtBaseInfo.gAppId);
	}

	@Test
	public void loginWithAccountAndPassword() throws Exception {
		server.addAccount("alice", "secret1");
		startUp();
		ControlCenterActivity a = openLogin();
		assertEquals("账号登录", ((TextView) a.findViewById(R.id.belnemex_title_txt_id)).getText().toString());

		submit(a, "alice", "");
		// An empty password is rejected in the view with a toast.
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		// An empty account is rejected the same way; neither attempt reaches the server.
		submit(a, "", "secret1");
		submit(a, "alice", "wrong");
		// A wrong password fails on the server, and its error text 密码错误 comes back as the toast.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// only the filled-in attempt reached the server
		assertEquals(1, server.requestLog().stream().filter(r -> r.endsWith("do=login")).count());
		assertFalse(a.isFinishing());
		assertTrue(logins.isEmpty());
		assertNull(ZtBaseInfo.gSessionObj);

		submit(a, "alice", "secret1");
		waitFor(() -> !logins.isEmpty());
		assertEquals(List.of(1), logins);
		// A successful login stores a session whose id is 32 characters long and turns on
		// auto-login.
		assertEquals(32, ZtBaseInfo.gSessionObj.getSessionid().length());
		assertEquals("alice", ZTSDK.getInstance().getUToken().getUsername());
		assertTrue(ZtUtils.getBooleanKeyForValue(game, "belnemex_auto_login"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void oneKeyRegistrationLogsInAndSavesThePicture() throws Exception {
		startUp();
		openLogin().findViewById(R.id.belnemex_tv_registeraccount).performClick();
		// Waits for the dialog tag that LoginTask uses after a registration.
		waitFor(() -> screen.get().getFragmentManager().findFragmentByTag("ZtRegisterSucDialog") != null);
		// the screen turns (recreated by the system): the dialog comes back with the account
		ControlCenterActivity a = screen.recreate().get();
		DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("ZtRegisterSucDialog");
		String account = ((TextView) dialog.getView().findViewById(R.id.belnemex_tv_account)).getText().toString();
		String password = ((TextView) dialog.getView().findViewById(R.id.belnemex_tv_password)).getText().toString();
		// The dialog's password must match what the server stored for the new account.
		assertEquals(password, server.password(account));
		assertEquals(account, ZTSDK.getInstance().getUToken().getUsername());
		assertEquals(List.of(1), logins);
		assertFalse(a.isFinishing());

		// Advancing the main looper five seconds lets the dialog's countdown run out. After that,
		// one non-empty picture is saved and the screen finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, pictures.length);
		assertTrue(pictures[0].length() > 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void forgotPasswordShowsPhoneAndSiteLinks() throws Exception {
		startUp();
		ControlCenterActivity a = openLogin();
		a.findViewById(R.id.belnemex_login_forget_password).performClick();
		ZtForgetPasswordDialog dialog = (ZtForgetPasswordDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("tel:4000", link(dialog, R.id.belnemex_password_method_one));
		assertEquals("http://www.gamesite.example", link(dialog, R.id.belnemex_password_method_two));
		dialog.findViewById(R.id.belnemex_password_i_know).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-port-hdpi")
	public void dialogsShowEveryTextWhole() throws Exception {
		startUp();
		ControlCenterActivity a = openLogin();
		a.findViewById(R.id.belnemex_login_forget_password).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertWhole(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// A ZtCommomDialog with a long message is checked the same way.
		ZtCommomDialog common = new ZtCommomDialog("温馨提示", "您尚未安装微信，请安装后重试！", true, null);
		common.show(a.getFragmentManager(), "ztCommomDialog");
		shadowOf(Looper.getMainLooper()).idle();
		assertWhole(common.getDialog().getWindow().getDecorView());
	}

	/**
	 * Walks the view tree and fails on any TextView whose laid-out text is taller than the space
	 * inside its padding.
	 */
	private static void assertWhole(View v) {
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			assertTrue(t.getText().toString(), t.getLayout().getHeight() <= t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			assertWhole(((ViewGroup) v).getChildAt(i));
		}
	}

	private static String link(ZtForgetPasswordDialog dialog, int id) {
		Spanned text = (Spanned) ((TextView) dialog.findViewById(id)).getText();
		// Each line is expected to hold exactly one link.
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, spans.length);
		return spans[0].getURL();
	}

	@Test
	public void autoLoginWithoutScreenUntilLogout() throws Exception {
		server.addAccount("bob", "pw-bob");
		startUp();
		submit(openLogin(), "bob", "pw-bob");
		waitFor(() -> logins.size() == 1);

		// With auto-login on, a second login call reports success without starting the screen.
		ZtControlCenter.getInstance().login(game);
		waitFor(() -> logins.size() == 2);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("bob", ZtBaseInfo.gSessionObj.getUsername());

		// logout (ZtFloatView.onDestroyFloatView clears the flag the same way): the screen comes back
		ZtUtils.setSharePreferences(game, "belnemex_auto_login", false);
		ControlCenterActivity a = openLogin();
		// The remembered account is filled in on the login screen.
		assertEquals("bob", ((EditText) a.findViewById(R.id.belnemex_account_login_account)).getText().toString());

		// a failed auto-login opens the screen too
		submit(a, "bob", "pw-bob");
		waitFor(() -> logins.size() == 3);
		// Changing bob's password makes the next auto-login fail: the screen opens and no fourth
		// callback arrives.
		server.addAccount("bob", "changed");
		openLogin();
		assertEquals(3, logins.size());
	}

	@Test
	public void forumShowsTheServersAddressAndCloseExits() throws Exception {
		server.setForumUrl("http://bbs.gamesdk.example/forum/1001");
		startUp();
		// View code 500 in intent_view opens the forum page directly.
		Intent intent = new Intent(game, ControlCenterActivity.class).putExtra("intent_view", 500);
		ControlCenterActivity a = Robolectric.buildActivity(ControlCenterActivity.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView);
		waitFor(() -> "http://bbs.gamesdk.example/forum/1001".equals(shadowOf(web).getLastLoadedUrl()));

		// The frame's close button finishes the screen.
		a.findViewById(R.id.belnemex_title_right_btn_id).performClick();
		assertTrue(a.isFinishing());
	}
}
