/*
 * Gift detail page. It shows the name and content of the GiftDetailEntity passed to newInstance.
 * Its claim button calls getGiftCodeData with the gift's hd and the session fields. The reply
 * arrives on mHandler as CODE_SUCCESS with a GiftCodeJBean in obj, or as another code, and is
 * written into mCode.
 */
package com.belnemex.gamesdk.activity.userhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.net.model.GiftCodeJBean;
import com.belnemex.gamesdk.net.model.LoginResult;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.statistics.entity.GiftDetailEntity;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.mobile.demo.R;

/**
 * 个人中心：礼包详情，领取礼包码
 */
public class GridDetailFragment extends UserHomeFragment {
	private static final int CODE_SUCCESS = 1;
	private static final int CODE_ERROR = 0;
	/**
	 * Set only by newInstance, and onCreateView reads it without a null check.
	 */
	private GiftDetailEntity mGift;
	private TextView mCode;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			// Any code other than CODE_SUCCESS shows the failure text.
			if (msg.what != CODE_SUCCESS) {
				mCode.setText("领取失败，请稍后再试");
				return;
			}
			// ret 为 1 时是新领取的礼包码，否则是服务器的说明（如已领取）和之前的礼包码
			GiftCodeJBean giftCode = (GiftCodeJBean) msg.obj;
			// Example: ret 1 with code X shows 礼包码：X. ret 0 with msg 已领取 and code X shows
			// 已领取，礼包码：X.
			mCode.setText((giftCode.getRet() == 1 ? "礼包码：" : giftCode.getMsg() + "，礼包码：") + giftCode.getCode());
		}
	};

	public static GridDetailFragment newInstance(HomeContentLayout layout, GiftDetailEntity entity) {
		GridDetailFragment fragment = new GridDetailFragment();
		fragment.layout = layout;
		fragment.mGift = entity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_gift_fragment_detail, container, false);
		((TextView) view.findViewById(R.id.belnemex_tv_gift_name_detail)).setText(mGift.getName());
		((TextView) view.findViewById(R.id.belnemex_tv_gift_content_detail)).setText(mGift.getContent());
		mCode = (TextView) view.findViewById(R.id.belnemex_tv_giftcode);
		// Each tap sends a new request, and each reply overwrites mCode.
		view.findViewById(R.id.belnemex_tv_gift_getgift_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginResult session = ZtBaseInfo.gSessionObj;
				SystemService.getInstance().getGiftCodeData(ZtBaseInfo.gAppId, Util.getDeviceParams(getActivity()), mGift.getHd(), session.getSessionid(),
						mHandler, CODE_SUCCESS, CODE_ERROR, session.getUsername(), session.getUserid());
			}
		});
		return view;
	}
}
