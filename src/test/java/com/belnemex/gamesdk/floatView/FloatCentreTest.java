/*
 * Drives the personal centre's pages; setUp opens the centre by clicking the ball before each
 * test. Tests fill fields with setText, press buttons through FloatTestBase.click, and wait with
 * waitText for the tip or label a page shows once GameServer answers. They then check the state
 * GameServer recorded. The helpers look views up in centre(), which is null when the centre is
 * closed, so they are only usable while it is open.
 */
package com.belnemex.gamesdk.floatView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.mobile.demo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The personal centre, opened from the ball, and its pages against the stand-in server. */
public class FloatCentreTest extends FloatTestBase {

	@Override
	public void setUp() throws Exception {
		// Keeps the base fixture and adds one step, so every test starts with the centre open on
		// its default page.
		super.setUp();
		ball.performClick();
		idle(0);
	}

	String text(int id) {
		// Throws a NullPointerException when no centre is open or the id is not on the current
		// page; text() is for reads that need no waiting.
		return ((TextView) centre().findViewById(id)).getText().toString();
	}

	void type(int id, String value) {
		((TextView) centre().findViewById(id)).setText(value);
	}

	void waitText(int id, String expected) throws InterruptedException {
		// Checks both null cases before reading, so polling survives page switches and the centre
		// closing.
		waitFor(() -> centre() != null && centre().findViewById(id) != null && text(id).equals(expected));
	}

	@Test
	public void changePasswordAndAutoLoginGoesOnWithTheNewOne() throws Exception {
		// Stores the old password for auto-login; the later login must still succeed, which shows
		// the stored password follows the change.
		ZtControlCenter.getInstance().loginSuccess(act, ZtBaseInfo.gSessionObj, "player1", "pw123456");
		click(R.id.belnemex_tv_change_password);
		click(R.id.belnemex_changepwd_confirm_btn);
		// Read without waiting because the empty-field prompt is set synchronously by the click.
		assertEquals("请输入原密码和新密码", text(R.id.belnemex_progress_tip));
		type(R.id.belnemex_changepwd_old_pwd, "wrong");
		type(R.id.belnemex_changepwd_new_pwd, "newpw888");
		click(R.id.belnemex_changepwd_confirm_btn);
		waitText(R.id.belnemex_progress_tip, "原密码错误");
		type(R.id.belnemex_changepwd_old_pwd, "pw123456");
		click(R.id.belnemex_changepwd_confirm_btn);
		// A successful change returns to the account page, detected by its user name label.
		waitText(R.id.tvUserName, "player1");
		assertEquals("newpw888", server.password("player1"));

		List<Integer> logins = new ArrayList<>();
		// Collects every result code passed to the static login listener.
		ZtCallBackListener.mOnLoginProcessListener = logins::add;
		ZtControlCenter.getInstance().login(act);
		waitFor(() -> !logins.isEmpty());
		// Expects exactly one code, 1, and no started activity, meaning no login screen had to be
		// shown.
		assertEquals(List.of(1), logins);
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void bindPhone() throws Exception {
		click(R.id.belnemex_tv_bindphone);
		click(R.id.belnemex_bindingphone_phone_Btn);
		assertEquals("请输入手机号", text(R.id.belnemex_bindingphone_tips));
		type(R.id.belnemex_bindingphone_phone_edit, "13800138000");
		click(R.id.belnemex_bindingphone_phone_Btn);
		waitText(R.id.belnemex_bindingphone_tips, "验证码已发送");
		// Appending "1" makes the entered code wrong by construction, whatever the server
		// generated.
		type(R.id.belnemex_bindingphone_code_edit, server.lastSmsCode("13800138000") + "1");
		click(R.id.belnemex_bindingphone_code_btn);
		waitText(R.id.belnemex_bindingphone_tips, "验证码错误");
		type(R.id.belnemex_bindingphone_code_edit, server.lastSmsCode("13800138000"));
		click(R.id.belnemex_bindingphone_code_btn);
		waitText(R.id.belnemex_bindingphone_tips, "绑定成功");
		assertEquals("13800138000", server.boundPhone("player1"));
	}

	@Test
	public void realNameReturnsToAccountOrClosesTheCentre() throws Exception {
		click(R.id.belnemex_tv_id_card);
		type(R.id.belnemex_realname_edit, "张三");
		click(R.id.belnemex_fcm_confirm_btn);
		assertEquals("请输入真实姓名和身份证号", text(R.id.belnemex_progress_tip));
		type(R.id.belnemex_idCard, "12345");
		click(R.id.belnemex_fcm_confirm_btn);
		// An ID of 12345 passes the local empty-field check but is rejected after the request.
		waitText(R.id.belnemex_progress_tip, "实名认证失败，请检查姓名和身份证号");
		type(R.id.belnemex_idCard, "11010519491231002X");
		click(R.id.belnemex_fcm_confirm_btn);
		waitText(R.id.tvUserName, "player1");
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张三", server.realName("player1").get("truename"));

		// Reopens the same form in the close mode, where success closes the whole centre instead
		// of returning to the account page.
		centre().turnFragment(HomeContentLayout.FRAGMENT_ID_CARD_CLOSE, null);
		idle(0);
		type(R.id.belnemex_realname_edit, "李四");
		type(R.id.belnemex_idCard, "110105194912310038");
		click(R.id.belnemex_fcm_confirm_btn);
		waitFor(() -> centre() == null);
		assertEquals("李四", server.realName("player1").get("truename"));
	}

	@Test
	public void giftListDetailAndCode() throws Exception {
		// Sets up two gifts: hd1 with codes A1 and A2, and hd2 with the single code B1.
		server.addGift("hd1", "新手礼包", "金币x100", "A1", "A2");
		server.addGift("hd2", "VIP礼包", "钻石x10", "B1");
		click(R.id.belnemex_home_gift_tv);
		assertTrue(centre().findViewById(R.id.belnemex_home_gift_tv).isSelected());
		assertFalse(centre().findViewById(R.id.belnemex_home_account_tv).isSelected());
		waitFor(() -> ((ListView) centre().findViewById(R.id.belnemex_listview_fragment_gift)).getCount() == 2);
		ListView list = centre().findViewById(R.id.belnemex_listview_fragment_gift);
		// Reads row 1 through the adapter to confirm the second gift's name and order.
		TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.belnemex_tv_gift_name);
		assertEquals("VIP礼包", name.getText().toString());
		// Passes a null view with position 0 and id 0, which opens the detail page of the first
		// gift.
		list.performItemClick(null, 0, 0);
		idle(0);
		assertEquals("新手礼包", text(R.id.belnemex_tv_gift_name_detail));
		assertEquals("金币x100", text(R.id.belnemex_tv_gift_content_detail));
		click(R.id.belnemex_tv_gift_getgift_detail);
		waitText(R.id.belnemex_tv_giftcode, "礼包码：A1");
		click(R.id.belnemex_tv_gift_getgift_detail);
		// A second claim returns the same code A1 marked as already claimed, not the next code A2.
		waitText(R.id.belnemex_tv_giftcode, "已领取，礼包码：A1");
	}

	@Test
	public void kefuFromServerCachedAndShownWhenServerFails() throws Exception {
		server.setKefu("400-800-1234", "88886666");
		click(R.id.belnemex_home_kefu_tv);
		waitText(R.id.tvKefuQQ, "服务QQ：88886666");
		assertEquals("客服电话：400-800-1234", text(R.id.tvKefuPhone));
		// The phone number is also kept in local storage under KEY_KEFU_PHONE, which the page
		// falls back to below.
		assertEquals("400-800-1234", ImageUtils.getStringKeyForValue(act, "KEY_KEFU_PHONE"));

		server.stop();
		click(R.id.belnemex_home_account_tv);
		click(R.id.belnemex_home_kefu_tv);
		// With the server stopped, the cached phone shows at once, before the failure tip arrives.
		assertEquals("客服电话：400-800-1234", text(R.id.tvKefuPhone));
		waitFor(() -> text(R.id.belnemex_progress_tip).startsWith("客服信息获取失败"));
		assertEquals("服务QQ：88886666", text(R.id.tvKefuQQ));
		click(R.id.belnemex_home_gift_tv);
		waitText(R.id.belnemex_progress_tip, "礼包获取失败，请稍后再试");
	}
}
