/*
 * Places a payment order on a background thread and, when the server accepts it, passes the
 * returned token, agent and bill fields to HeepayPlugin.pay on the main thread. If the server
 * rejects the order, it only shows a toast. GetHeepayIdTask is a non-static inner class, so
 * creating one needs an enclosing ZtAsyncTasks instance.
 */
package com.belnemex.gamesdk.heeypay;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.heepay.plugin.api.HeepayPlugin;
import com.belnemex.gamesdk.widget.view.ZtControlAllPay;

import org.json.JSONObject;

public class ZtAsyncTasks {
	/**
	 * 汇付宝下单（do=heepay），成功后调起汇付宝支付，结果回到 activity 的 onActivityResult
	 * 参数：serverId, 金额, 用户名, agentId, 订单号
	 */
	public class GetHeepayIdTask extends AsyncTask<Void, Void, JSONObject> {
		private final Activity mActivity;
		private final String[] mParams;
		private final ZtControlAllPay mPayControl;

		public GetHeepayIdTask(Activity activity, String[] params, ZtControlAllPay payControl) {
			mActivity = activity;
			mParams = params;
			mPayControl = payControl;
		}

		@Override
		protected JSONObject doInBackground(Void... voids) {
			// mParams must hold at least five entries, which are passed to orderJson by position.
			// With fewer, an ArrayIndexOutOfBoundsException is thrown on the worker thread.
			return mPayControl.orderJson("heepay", mParams[0], mParams[1], mParams[2], mParams[3], mParams[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Only a ret of exactly "1" counts as success. optString turns a missing ret into an
			// empty string, which fails this check.
			if (!"1".equals(result.optString("ret"))) {
				Toast.makeText(mActivity, "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
				return;
			}
			// 30：微信支付
			HeepayPlugin.pay(mActivity, result.optString("token_id") + "," + result.optString("agent_id") + ","
					+ result.optString("agent_bill_id") + ",30");
		}
	}
}
