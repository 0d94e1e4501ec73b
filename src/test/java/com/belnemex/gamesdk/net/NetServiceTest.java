/*
 * Exercises SystemService, PayService and ZtHttpUtils against GameServer in three styles.
 * Synchronous calls return models or throw an exception carrying the server's message. Handler
 * calls post a Message whose what is the given success or error code and whose obj is the model.
 * Callback and executeUnionId calls deliver on the main thread, and put() records them. await runs
 * the main looper and polls until a value arrives.
 */
package com.belnemex.gamesdk.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnemex.gamesdk.net.context.ApplicationContext;
import com.belnemex.gamesdk.net.http.Callback;
import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.net.model.*;
import com.belnemex.gamesdk.net.service.PayService;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.stubs.GameServer;

import java.util.*;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {
	static final String PAY = "http://api.sdk-host.example/pay/sdk/index.php";
	GameServer server;
	SystemService ss = SystemService.getInstance();
	/**
	 * Keyed by Message.what, so success and error codes from different calls land on separate
	 * keys.
	 */
	Map<Integer, Object> got = new HashMap<>();
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			got.put(m.what, m.obj);
		}
	};
	/**
	 * Slot 0 holds Callback results and slot 1 holds executeUnionId results.
	 */
	Object[] out = new Object[2];

	@Before
	public void setUp() throws Exception {
		server = new GameServer().start().useAsProxy();
		server.addApp("1001", "demo-app-key");
		ZtBaseInfo.gAppId = "1001";
		ApplicationContext.shareContext().setContext(RuntimeEnvironment.getApplication());
		ApplicationContext.shareContext().constructPrivateKey(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static <T> T await(Callable<T> c) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = c.call();
			// Treats both null and FALSE as not ready, so the same helper waits for boolean
			// conditions and for values.
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	<T> Callback<T> cb(Class<T> c) {
		return new Callback<T>(c) {
			protected void onError(int ret, String msg) { put(ret + ":" + msg); }
			protected void onNext(T t) { put(t); }
		};
	}

	void put(Object o) { // callbacks come on the main thread
		// Stores "off main" in place of the value when delivery comes on another thread, so the
		// following assert fails.
		out[0] = Looper.myLooper() == Looper.getMainLooper() ? o : "off main";
	}

	@Test
	public void passportCallsFillModelsAndServerState() throws Exception {
		server.setUpdate("2.1", "http://dl.example/app.apk", "upd-key");
		assertEquals("2.1", ss.checkAppUpdate("1001", "1.0", "7").getVersion());
		// The key from the update answer becomes the context's private key.
		assertEquals("upd-key", ApplicationContext.shareContext().getPrivateKey());
		String dev = Util.getDeviceParams(RuntimeEnvironment.getApplication());
		// Any non-empty notice makes the pop-up data report show = 1.
		server.setNotice(new byte[] {1});
		ShowPopImgData pop = ss.getShowPopImgData("1001", dev);
		assertEquals(1, pop.getShow());
		assertTrue(pop.getImg().contains("/notice/1001.png"));
		server.setPrivateKey("pk2");
		assertEquals("pk2", ss.getPrivateKey("1001"));
		server.setCoinInfo("金币", 100);
		assertEquals("金币", ss.getGameCoinInfo("1001").getCoin_name());
		FastRegResult reg = ss.getRandomAccount(new HashMap<>(Map.of("appid", "1001", "agent_id", "7")));
		LoginResult s = ZtBaseInfo.gSessionObj = ss.login("1001", reg.getUsername(), reg.getPassword());
		assertEquals(reg.getUsername(), s.getUsername());
		HashMap<String, String> dv = new HashMap<>(Map.of("imei", "86001", "networkType", "wifi"));
		assertEquals(1, ss.uploadBaseInfo(dv, s.getSessionid()));
		// The known session gets 1 and the unknown one gets 0.
		assertEquals(0, ss.uploadBaseInfo(dv, "nobody"));
		assertEquals("wifi", server.deviceInfo().get(0).get("networkType"));
		server.setForumUrl("http://bbs.example/");
		assertEquals("http://bbs.example/", ss.getBBSUrl("1001").getUrl());
		assertTrue(ss.fcm("1001", "张三", "11010119900307123X").contains("实名认证成功"));
		assertEquals("张三", server.realName(s.getUsername()).get("truename"));
		// An invalid ID number gives null instead of throwing.
		assertNull(ss.fcm("1001", "张三", "123"));
		// the private key, the ID card and the session id go over TLS only
		assertEquals(4, server.requestLog().stream().filter(r -> r.matches("POST https://\\S+ \\S+ do=(update|getprivkey|setFcm)")).count());
	}

	@Test
	public void handlerCallsDeliverWhatWithModelOrError() throws Exception {
		server.addAccount("ann", "pw");
		LoginResult s = ss.login("1001", "ann", "pw");
		String sid = s.getSessionid(), uid = s.getUserid();
		String id = server.addMessage("维护", "今晚维护");
		server.addGift("g1", "新手礼包", "金币", "CODE-1");
		server.addGame("G2", "icon", "http://g2", "9M");
		// Each call gets the success code n and the error code -n, so the seven results never
		// overwrite one another.
		ss.getMsgData("1001", "d", handler, 1, -1, sid, "ann", uid);
		ss.getMsgIsAlreadyRead("1001", "d", handler, 2, -2, sid, id, "ann", uid);
		ss.getDownLoadData("1001", "d", handler, 3, -3);
		ss.getGiftData("1001", "d", handler, 4, -4, sid, "ann", uid);
		ss.getGiftCodeData("1001", "d", "g1", sid, handler, 5, -5, "ann", uid);
		// An unknown gift id and a bad session must arrive under their error codes, -6 and -7.
		ss.getGiftCodeData("1001", "d", "none", sid, handler, 6, -6, "ann", uid);
		ss.getMsgData("1001", "d", handler, 7, -7, "badsession", "ann", uid);
		await(() -> got.size() == 7);
		assertEquals("维护", ((MsgFragmentJBean) got.get(1)).getData().get(0).getTitle());
		assertEquals(id, ((AlreadyReadJBean) got.get(2)).getNotice_id());
		assertEquals("G2", ((DownLoadFragmentJBean) got.get(3)).getData().get(0).getName());
		assertEquals("新手礼包", ((GiftFragmentJBean) got.get(4)).getData().get(0).getName());
		assertEquals("CODE-1", ((GiftCodeJBean) got.get(5)).getCode());
		assertTrue(got.containsKey(-6) && got.containsKey(-7));
	}

	@Test
	public void statsReportsReachServer() throws Exception {
		ss.upDataToServer(1, "1001", "login", "s1", "一区", "10001", "r1", "勇者", "5", "0");
		ss.zhtUpdate("7", "3", "1001");
		await(() -> server.roleData().size() == 1 && server.trackReports().size() == 1);
		assertEquals("勇者", server.roleData().get(0).get("roleName"));
		// The track report carries uid 7 and gid 1001 from the zhtUpdate arguments.
		assertTrue(server.trackReports().get(0).contains("uid=7&gid=1001"));
	}

	@Test
	public void payServiceAndHttpUtils() throws Exception {
		server.setWftPayWay("2");
		assertEquals("2", new PayService().getWftPayWay("1001"));
		RechargeWebJavaBean b = new PayService().wechatH5Upload("1001", "demo-app-key", "s1", "6", "ann", "7", "订单9", "3");
		// The pay URL contains the order id, and the server stores "订单9" as the order's ext.
		assertTrue(b.getPay_url().contains(b.getOrderid()));
		assertEquals("订单9", server.order(b.getOrderid()).get("ext"));
		try {
			new PayService().wechatH5Upload("1001", "wrong-key", "s1", "6", "ann", "7", "o", "3");
			fail();
		} catch (Exception e) {
			// A wrong app key fails the server's sign check, and the exception carries the
			// server's message.
			assertEquals("sign error", e.getMessage());
		}
		server.setKefu("400-1", "10001");
		ZtHttpUtils.getInstance().get().url("http://api.sdk-host.example/api/kf.php").emptyParams()
				.addParams("game_id", "1").build().execute(cb(CommenHttpResult.class));
		// The callback's data field is a JSON string and is parsed separately.
		assertEquals("400-1", new JSONObject(((CommenHttpResult) await(() -> out[0])).getData()).getString("tel"));
		ZtHttpUtils.getInstance().get().url(PAY).addDo("wx_android").addParams("paymoney", "6").addParams("username", "ann")
				.build().executeUnionId(r -> out[1] = Looper.myLooper() == Looper.getMainLooper() ? r : "off main");
		assertEquals("wx_wap", new JSONObject((String) await(() -> out[1])).getString("callback_type"));
	}

	@Test
	public void errorAnswersBadJsonAndUnreachableServer() throws Exception {
		server.addAccount("ann", "pw");
		try {
			ss.login("1001", "ann", "bad");
			fail();
		} catch (Exception e) {
			assertEquals("密码错误", e.getMessage());
		}
		ZtHttpUtils.getInstance().get().url(PAY).addDo("upmp").build().execute(cb(RechargeWebJavaBean.class));
		// Server errors reach onError as ret:msg, here ret 0.
		assertEquals("0:金额错误", await(() -> out[0]));
		out[0] = null; // the track server answers "ok", which is no JSON
		ZtHttpUtils.getInstance().get().url("http://track.gamestat.example/index.html").build().execute(cb(BBSUrl.class));
		// A body that is not JSON is reported through onError with ret -1.
		assertTrue(((String) await(() -> out[0])).startsWith("-1:"));
		server.stop();
		try {
			ss.checkAppUpdate("1001", "1.0", "7");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("network error"));
		}
		// This call returns null on network failure instead of throwing.
		assertNull(new PayService().getWftPayWay("1001"));
		ss.getDownLoadData("1001", "d", handler, 3, -3);
		out[1] = "unset";
		ZtHttpUtils.getInstance().get().url(PAY).addDo("wft_way").build().executeUnionId(r -> out[1] = r);
		// With the server down, the handler call delivers its error code -3, and executeUnionId
		// gives null.
		await(() -> got.containsKey(-3) && out[1] == null);
	}
}
