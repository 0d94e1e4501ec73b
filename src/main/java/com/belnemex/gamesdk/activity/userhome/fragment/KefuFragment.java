/*
 * Customer-service page. onCreateView first shows the phone and QQ cached in ImageUtils
 * preferences, then requests fresh values with ZtHttpUtils. A ret of 1 whose JSON data holds tel
 * and qq updates both views and the cache. Errors show in mTip, and other ret values change
 * nothing.
 */
package com.belnemex.gamesdk.activity.userhome.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.net.model.CommenHttpResult;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.mobile.demo.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心：客服电话和 QQ。先显示上次保存的，再向服务器获取并保存（与支付页同样的键）
 */
public class KefuFragment extends UserHomeFragment {
	private TextView mPhone;
	private TextView mQQ;
	private TextView mTip;

	public static KefuFragment newInstance(HomeContentLayout layout) {
		KefuFragment fragment = new KefuFragment();
		fragment.layout = layout;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_kefu_fragment, container, false);
		mPhone = (TextView) view.findViewById(R.id.tvKefuPhone);
		mQQ = (TextView) view.findViewById(R.id.tvKefuQQ);
		mTip = (TextView) view.findViewById(R.id.belnemex_progress_tip);
		String phone = ImageUtils.getStringKeyForValue(getActivity(), "KEY_KEFU_PHONE");
		String qq = ImageUtils.getStringKeyForValue(getActivity(), "KEY_KEFU_QQ");
		// Null means nothing is cached yet, and the view then keeps its layout text.
		if (phone != null) {
			mPhone.setText("客服电话：" + phone);
		}
		if (qq != null) {
			mQQ.setText("服务QQ：" + qq);
		}
		getPhoneAndQQ();
		return view;
	}

	// 获取客服电话和qq
	private void getPhoneAndQQ() {
		ZtHttpUtils.getInstance()
				.get()
				.url("http://api.sdk-host.example/api/kf.php")
				.emptyParams()
				.addParams("game_id", "1")
				.build()
				.execute(new com.belnemex.gamesdk.net.http.Callback<CommenHttpResult>(CommenHttpResult.class) {
					@Override
					protected void onError(int ret, String msg) {
						Log.e("belnemex", "" + msg);
						// The page may already be gone when the reply arrives. In that case only
						// the log line is written.
						if (isAdded()) {
							mTip.setText("客服信息获取失败：" + msg);
						}
					}

					@Override
					protected void onNext(CommenHttpResult baseData) {
						// A reply with a ret other than 1 is ignored silently, and the cached
						// values stay on screen.
						if (baseData.getRet() != 1 || !isAdded()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(baseData.getData());
							// If either tel or qq is missing, getString throws before any view or
							// cache changes, so both keep their old values.
							String phone = json.getString("tel");
							String qq = json.getString("qq");
							mPhone.setText("客服电话：" + phone);
							ImageUtils.setSharePreferences(getActivity(), "KEY_KEFU_PHONE", phone);
							mQQ.setText("服务QQ：" + qq);
							ImageUtils.setSharePreferences(getActivity(), "KEY_KEFU_QQ", qq);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
