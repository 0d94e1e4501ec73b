package com.belnemex.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belnemex.game.sdk.UToken;
import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.activity.ControlCenterActivity;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.net.model.LoginResult;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.mobile.demo.R;
import com.belnemex.stubs.GameServer;
import com.heepay.plugin.api.HeepayActivity;
import com.swiftfintech.pay.activity.PayPluginActivity;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.unionpay.UPPayActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** A game logs a player in and pays through the SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	static final int ALIPAY = R.id.belnemex_alipayButton, WECHAT = R.id.belnemex_weChatButton, UPMP = R.id.belnemex_upmpButton;
	static final String H5 = "http://api.sdk-host.example/pay/h5/wx.php?orderid=";
	GameServer server;
	final List<Integer> codes = new ArrayList<>();
	ActivityController<ControlCenterActivity> cc;

	@Before
	public void logIn() throws Exception {
		server = new GameServer().start().useAsProxy();
		server.addApp("1001", "demo-app-key");
		server.addAccount("player1", "pw123456");
		ZtBaseInfo.gAppId = "1001";
		ZtBaseInfo.gAppKey = "demo-app-key";
		ZtBaseInfo.gAgentId = "7";
		ZtBaseInfo.gIsPayCallback = true;
		LoginResult r = SystemService.getInstance().login("1001", "player1", "pw123456");
		ZtBaseInfo.gSessionObj = r;
		ZTSDK.getInstance().setUToken(new UToken(r.getUsername()));
	}

	@After
	public void stop() {
		server.stop();
		PayTask.setPaidForTest(false);
		UPPayActivity.setPaidForTest(false);
		PayPluginActivity.setPaidForTest(false);
		HeepayActivity.setPaidForTest(false);
		CheckOderManager.setPaidForTest(false);
		GameServer.setPaidForTest(false);
	}

	@Test
	public void payScreenShowsTheOrderAndKefuCachedForNextTime() throws Exception {
		server.setKefu("4000-800-100", "800100");
		ControlCenterActivity a = open(6, ALIPAY);
		View money = a.findViewById(R.id.belnemex_pay_fragment_pay_money), game = a.findViewById(R.id.belnemex_pay_game_layout);
		waitFor(() -> texts(a.findViewById(R.id.belnemex_kefu_qq)).length() > 1);
		String kefu = "|Belnemex Demo|Hero|客服电话：4000-800-100|服务QQ：800100|确认支付|";
		assertEquals("支付宝支付|6元" + kefu, texts(a.findViewById(R.id.belnemex_scrollview_pay_fragment)));
		assertTrue(a.findViewById(ALIPAY).isSelected() && !a.findViewById(WECHAT).isSelected());
		money.performClick();
		assertEquals(View.GONE, game.getVisibility() | a.findViewById(R.id.belnemex_pay_account_layout).getVisibility());
		money.performClick();
		assertEquals(View.VISIBLE, game.getVisibility());
		a.finish();
		closeScreen(-152);

		server.stop();
		assertEquals("银联支付|12元" + kefu, texts(open(12, UPMP).findViewById(R.id.belnemex_scrollview_pay_fragment)));
	}

	@Test
	public void unpaidAlipayFailsAndItsDialogClosesTheScreen() throws Exception {
		pay(6, ALIPAY);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustProgressDialog && progress.isShowing());
		result(-150);
		assertFalse(progress.isShowing());
		assertEquals("[O1000001, alipay, 1001, 6, player1, G6, unpaid]", server.orders().get(0).values().toString());
		orderedOverTls("POST", "alipay");
		assertTrue(dialog(moneyFragments(), true).contains("支付失败"));
		closeScreen(-150);
	}

	@Test
	public void paidAlipayShowsTheSuccessPageAndClosingTellsNothingMore() throws Exception {
		PayTask.setPaidForTest(true);
		pay(30, ALIPAY);
		result(1);
		assertTrue(texts(cc.get().getWindow().getDecorView()).contains("支付成功：30元"));
		cc.get().findViewById(R.id.belnemex_title_right_btn_id).performClick();
		closeScreen(1);
	}

	@Test
	public void alipayFailsWhenTheSignDoesNotCheckOrTheOrderIsRefused() throws Exception {
		PayTask.setPaidForTest(true);
		ZtBaseInfo.gAppKey = "not-the-server-key";
		for (int price : new int[] {6, 0}) {
			pay(price, ALIPAY);
			result(-150);
			assertTrue(dialog(moneyFragments(), false).contains("支付失败"));
		}
		assertEquals(1, server.orders().size());
	}

	@Test
	public void alipayWapPagesPayOnlyWhenTheServiceSaysSoAndBackCancels() throws Exception {
		for (String type : new String[] {"alipay_wap", "alipay_wap_original"}) {
			boolean paid = type.endsWith("original");
			server.setAlipayCallbackType(type);
			GameServer.setPaidForTest(paid);
			pay(paid ? 98 : 12, ALIPAY);
			relay(h5 -> {
				WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
				Matcher pay = Pattern.compile("id=\"pay\" href=\"([^\"]+)").matcher(get(shadowOf(web).getLastLoadedUrl()));
				assertTrue(pay.find());
				get(pay.group(1));
				shadowOf(web).getWebViewClient().onPageStarted(web, pay.group(1), null);
			});
			assertEquals(paid ? "paid" : "unpaid", server.order(lastOrder()).get("state"));
			if (paid) {
				result(1);
				assertTrue(dialog(moneyFragments(), true).contains("支付成功"));
			}
			closeScreen(paid ? 1 : -152);
		}

		pay(9, ALIPAY);
		relay(Activity::onBackPressed);
		closeScreen(-152);
	}

	@Test
	public void unionPayResultComesBackToThePayScreen() throws Exception {
		for (int price : new int[] {6, 30}) {
			UPPayActivity.setPaidForTest(price == 30);
			pay(price, UPMP);
			String tn = relay(null).getIntent().getStringExtra("tn");
			assertEquals(tn, lastOrder());
			orderedOverTls("POST", "upmp");
			assertTrue(dialog(cc.get().getFragmentManager(), true).contains(price == 30 ? "支付成功" : "未完成支付"));
			closeScreen(price == 30 ? 1 : -152);
		}
		// a plug-in that returns a result without extras: not finished
		pay(9, UPMP);
		waitFor(() -> shadowOf(cc.get()).peekNextStartedActivityForResult() != null);
		shadowOf(cc.get()).receiveResult(shadowOf(cc.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
		assertTrue(dialog(cc.get().getFragmentManager(), true).contains("未完成支付"));
		closeScreen(-152);
	}

	@Test
	public void wechatNotInstalledShowsTheDialogAndAsksForNoOrder() throws Exception {
		assertTrue(dialog(pay(6, WECHAT).getFragmentManager(), false).contains("您尚未安装微信"));
		assertFalse(server.requestLog().toString().contains("wx_android"));
		assertEquals(List.of(), codes);
	}

	@Test
	public void wechatOrderRefusedFailsAndFreesTheScreen() throws Exception {
		install("wx_wap");
		pay(0, WECHAT);
		Dialog progress = ShadowDialog.getLatestDialog();
		result(-150);
		assertFalse(progress.isShowing());
		assertTrue(cc.get().findViewById(R.id.belnemex_sure_button).isEnabled());
		orderedOverTls("GET", "wx_android");
		assertTrue(dialog(moneyFragments(), true).contains("支付失败"));
		closeScreen(-150);
	}

	@Test
	public void wechatPluginBranchesGetTheServersOrderAndReportThroughThePayScreen() throws Exception {
		String[] types = {"wx_wft_sdk", "wx_wft_applets", "wx_heepay_sdk"};
		for (int k = 0; k < 6; k++) {
			boolean paid = k % 2 == 1;
			install(types[k / 2]);
			PayPluginActivity.setPaidForTest(paid);
			HeepayActivity.setPaidForTest(paid);
			pay(6 + k, WECHAT);
			String got = relay(null).getIntent().getStringExtra(k < 4 ? "order" : "params");
			assertTrue(got, got.contains(k < 2 ? "out_trade_no=" + lastOrder() + "&money=" + (6 + k) * 100
					: k < 4 ? "trade_type=pay.weixin.miniprogram" : ",7," + lastOrder() + ",30"));
			assertTrue(dialog(cc.get().getFragmentManager(), true).contains(paid ? "支付成功" : "未完成支付"));
			closeScreen(paid ? 1 : -152);
		}
	}

	@Test
	public void wechatUlopayBranchOpensThePayPageAndAsksTheStateOnReturn() throws Exception {
		install("wx_zwx_sdk");
		for (boolean paid : new boolean[] {false, true}) {
			CheckOderManager.setPaidForTest(paid);
			pay(paid ? 18 : 6, WECHAT);
			waitFor(() -> shadowOf(cc.get()).peekNextStartedActivity() != null);
			assertEquals(H5 + lastOrder() + "&type=android", shadowOf(cc.get()).getNextStartedActivity().getDataString());
			cc.pause().resume();
			assertTrue(dialog(moneyFragments(), false).contains(paid ? "支付成功" : "支付取消"));
			assertEquals(paid, cc.get().isFinishing());
			cc.get().finish();
			closeScreen(paid ? 1 : -152);
		}
	}

	@Test
	public void wechatWapBranchLoadsThePayPageAndLeavesForWeChat() throws Exception {
		install("wx_wap");
		pay(6, WECHAT);
		Fragment money = cc.get().getFragmentManager().findFragmentById(R.id.belnemex_pay_money);
		java.lang.reflect.Field f = money.getClass().getDeclaredField("mWeb_Recharge");
		f.setAccessible(true);
		for (int i = 0; i < 250 && f.get(money) == null; i++) {
			waitFor(() -> true);
			Thread.sleep(20);
		}
		WebView web = (WebView) f.get(money);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(H5 + lastOrder(), shadow.getLastLoadedUrl());
		assertEquals("http://api.sdk-host.example/", shadow.getLastAdditionalHttpHeaders().get("Referer"));
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
		assertEquals("weixin://wap/pay?prepayid=wx1", shadowOf(cc.get()).getNextStartedActivity().getDataString());
		closeScreen(-152);
	}

	@Test
	public void wechatSdkBranchHandsThePayRequestToTheOpenSdkAndClosesUnfinishedWhenRefused() throws Exception {
		install("wx_sdk");
		pay(6, WECHAT);
		waitFor(() -> cc.get().isFinishing());
		// the real OpenSDK got the request and refuses it: the stand-in WeChat is not signed by Tencent
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq failed for wechat app signature")));
		closeScreen(-152);
	}

	ControlCenterActivity open(int price, int kind) {
		codes.clear();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		drain(game);
		ZTPayParams p = new ZTPayParams();
		p.setPrice(price);
		p.setServerId("s1");
		p.setRoleName("Hero");
		p.setOrderID("G" + price);
		ZtPlatform.getInstance().pay(game, p, new ZtCallBackListener.OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				codes.add(code);
			}
		});
		cc = Robolectric.buildActivity(ControlCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		drain(game);
		idle();
		cc.get().findViewById(kind).performClick();
		return cc.get();
	}

	ControlCenterActivity pay(int price, int kind) {
		open(price, kind).findViewById(R.id.belnemex_sure_button).performClick();
		return cc.get();
	}

	// Robolectric keeps every start in both lists, the pay screen's too
	static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null || shadowOf(a).getNextStartedActivityForResult() != null) {
		}
	}

	void install(String callbackType) {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.signatures = new Signature[] {new Signature("0a")};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		server.setWechatCallbackType(callbackType);
	}

	void orderedOverTls(String method, String doName) {
		assertTrue(server.requestLog().toString(), server.requestLog().contains(method + " https://api.sdk-host.example /pay/sdk/index.php do=" + doName));
	}

	String lastOrder() {
		return server.orders().get(server.orders().size() - 1).get("orderid");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		assertTrue(done.getAsBoolean());
	}

	void result(int code) throws InterruptedException {
		waitFor(() -> !codes.isEmpty());
		assertEquals(List.of(code), codes);
	}

	// ends the finishing screen as Android does
	void closeScreen(int code) throws InterruptedException {
		assertTrue(cc.get().isFinishing());
		cc.pause().stop().destroy();
		result(code);
	}

	// runs the screen started for a result (the user acts on it), hands the result back
	Activity relay(Consumer<Activity> user) throws Exception {
		waitFor(() -> shadowOf(cc.get()).peekNextStartedActivityForResult() != null);
		Intent i = shadowOf(cc.get()).getNextStartedActivityForResult().intent;
		Activity p = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		if (user != null) {
			user.accept(p);
		}
		shadowOf(cc.get()).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		idle();
		return p;
	}

	FragmentManager moneyFragments() {
		return cc.get().getFragmentManager().findFragmentById(R.id.belnemex_pay_money).getChildFragmentManager();
	}

	// texts of the dialog shown; press: its (last) button too
	static String dialog(FragmentManager fm, boolean press) {
		idle();
		View root = ((DialogFragment) fm.findFragmentByTag("ztCommomDialog")).getDialog().getWindow().getDecorView();
		if (press) {
			button(root).performClick();
			idle();
		}
		return texts(root);
	}

	static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	static View button(View v) {
		View found = v.isShown() && v.hasOnClickListeners() ? v : null;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = button(((ViewGroup) v).getChildAt(i));
			found = b != null ? b : found;
		}
		return found;
	}

	static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
