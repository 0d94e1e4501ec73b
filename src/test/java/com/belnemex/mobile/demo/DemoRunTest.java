package com.belnemex.mobile.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.ControlCenterActivity;
import com.belnemex.gamesdk.activity.ZtGameNotifyActivity;
import com.belnemex.gamesdk.floatView.ZtFloatView;
import com.belnemex.stubs.GameServer;

import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start command: a game runs the SDK against the stand-in server and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class DemoRunTest {
	static <T> T await(Callable<T> c) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = c.call();
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void gameRunsNoticeLoginFloatBallAndPay() throws Exception {
		GameServer server = new GameServer().start().useAsProxy();
		try {
			server.addApp("1001", "demo-app-key");
			server.setNotice(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4Y2wMAAMBATPEwnsTAAAAAElFTkSuQmCC"));
			server.addGift("g1", "新手礼包", "金币x100", "CODE-1");
			server.setKefu("400-800-1234", "10001");
			server.addAccount("player1", "secret1");
			DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();

			Intent notice = await(() -> shadowOf(game).getNextStartedActivity());
			assertEquals(ZtGameNotifyActivity.class.getName(), notice.getComponent().getClassName());
			Robolectric.buildActivity(ZtGameNotifyActivity.class, notice).setup().get().onBackPressed();

			Intent loginIntent = await(() -> shadowOf(game).getNextStartedActivity());
			ControlCenterActivity login = Robolectric.buildActivity(ControlCenterActivity.class, loginIntent).setup().get();
			((EditText) login.findViewById(R.id.belnemex_account_login_account)).setText("player1");
			((EditText) login.findViewById(R.id.belnemex_account_login_password)).setText("secret1");
			login.findViewById(R.id.belnemex_btn_login_account).performClick();
			await(() -> game.callbacks.contains("login 1 user=player1"));
			await(() -> ZtFloatView.getInstance().isShowing());

			game.payButton.performClick();
			Intent payIntent = await(() -> shadowOf(game).getNextStartedActivity());
			ActivityController<ControlCenterActivity> pay = Robolectric.buildActivity(ControlCenterActivity.class, payIntent).setup();
			TextView kefu = pay.get().findViewById(R.id.belnemex_kefu_phone);
			await(() -> kefu.getText().toString().contains("400-800-1234"));
			System.out.println("[demo] pay screen: " + kefu.getText());
			pay.get().finish(); // the player closes the pay screen without paying
			pay.pause().stop().destroy();
			await(() -> game.callbacks.contains("pay -152"));
			System.out.println("[demo] callbacks: " + game.callbacks + "\n[demo] server saw: " + server.requestLog());
		} finally {
			server.stop();
		}
	}
}
