/*
 * Gift list page. onCreateView starts getGiftData with the app id, the device params and the
 * session fields. The reply comes to mHandler as GIFT_SUCCESS with a GiftFragmentJBean in obj, or
 * as another code. The handler shows a failure or empty message in mTip, or hides mTip and fills
 * the ListView with GiftAdapter. Tapping a row passes that GiftDetailEntity to the detail page
 * through turnFragment.
 */
package com.belnemex.gamesdk.activity.userhome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.HomeContentLayout;
import com.belnemex.gamesdk.net.model.GiftFragmentJBean;
import com.belnemex.gamesdk.net.model.LoginResult;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.statistics.entity.GiftDetailEntity;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.mobile.demo.R;

import java.util.List;

/**
 * 个人中心：礼包列表，点击一项打开礼包详情
 */
public class GiftFragment extends UserHomeFragment {
	private static final int GIFT_SUCCESS = 1;
	private static final int GIFT_ERROR = 0;
	private ListView mListView;
	private TextView mTip;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, normally
	 * the main thread, so the view updates here run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply may arrive after the page is removed. In that case isAdded skips the view
			// updates and the getActivity call.
			if (!isAdded()) {
				return;
			}
			// Any what other than GIFT_SUCCESS counts as failure, not only GIFT_ERROR.
			if (msg.what != GIFT_SUCCESS) {
				mTip.setText("礼包获取失败，请稍后再试");
				return;
			}
			List<GiftDetailEntity> gifts = ((GiftFragmentJBean) msg.obj).getData();
			// A null or empty list leaves the ListView without an adapter and shows the no-gift
			// text.
			if (gifts == null || gifts.isEmpty()) {
				mTip.setText("暂无礼包");
				return;
			}
			mTip.setVisibility(View.GONE);
			mListView.setAdapter(new GiftAdapter(getActivity(), gifts));
		}
	};

	public static GiftFragment newInstance(HomeContentLayout layout) {
		GiftFragment fragment = new GiftFragment();
		fragment.layout = layout;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belnemex_gift_fragment, container, false);
		mListView = (ListView) view.findViewById(R.id.belnemex_listview_fragment_gift);
		mTip = (TextView) view.findViewById(R.id.belnemex_progress_tip);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				layout.turnFragment(HomeContentLayout.FRAGMENT_GIFT_DETAIL, parent.getItemAtPosition(position));
			}
		});
		// Login must have completed, because the session fields are read directly from
		// gSessionObj.
		LoginResult session = ZtBaseInfo.gSessionObj;
		SystemService.getInstance().getGiftData(ZtBaseInfo.gAppId, Util.getDeviceParams(getActivity()), mHandler, GIFT_SUCCESS, GIFT_ERROR,
				session.getSessionid(), session.getUsername(), session.getUserid());
		return view;
	}

	/**
	 * Static, so it keeps no reference to the fragment. Rows reuse convertView when one is given
	 * and show each gift's name and remaining count.
	 */
	private static class GiftAdapter extends ArrayAdapter<GiftDetailEntity> {
		GiftAdapter(Context context, List<GiftDetailEntity> gifts) {
			super(context, R.layout.belnemex_listview_item_gift, gifts);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.belnemex_listview_item_gift, parent, false);
			}
			GiftDetailEntity gift = getItem(position);
			((TextView) convertView.findViewById(R.id.belnemex_tv_gift_name)).setText(gift.getName());
			((TextView) convertView.findViewById(R.id.belnemex_tv_gift_surplus)).setText("剩余：" + gift.getCount());
			return convertView;
		}
	}
}
