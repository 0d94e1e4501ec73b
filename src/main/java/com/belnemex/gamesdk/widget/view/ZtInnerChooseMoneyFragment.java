/*
 * Runs the payment screen. It shows the order amount, game name, role name and support contacts,
 * and when the confirm button is pressed it starts a payment through the method last set by
 * setPageType (wechat by default). The zhifubao and upmp branches request an order through an
 * AsyncTask that wraps ZtControlAllPay. The wechat branch uses ZtHttpUtils and then, depending on
 * the response's callback_type, hands the order to a payment SDK, a WebView or an external page.
 * Results return through mHandler messages, through onActivityResult for request 1111, or through
 * onResume when isPaying was set before leaving the app. mSureButton is disabled on each click and
 * re-enabled when the order request fails or an AsyncTask branch returns.
 */
package com.belnemex.gamesdk.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.heepay.plugin.api.HeepayPlugin;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtListeners;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.activity.H5PayDemoActivity;
import com.belnemex.gamesdk.alipay.ZtPayType;
import com.belnemex.gamesdk.alipay.ZtResultChecker;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.dialog.ZtCommomDialog;
import com.belnemex.gamesdk.heeypay.ZtAsyncTasks;
import com.belnemex.gamesdk.net.http.StringCallback;
import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.net.model.AlipayOrderResult;
import com.belnemex.gamesdk.net.model.CommenHttpResult;
import com.belnemex.gamesdk.net.model.RechargeWebJavaBean;
import com.belnemex.gamesdk.net.service.PayService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.mobile.demo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面fragment
 */
@SuppressLint("NewApi")
public class ZtInnerChooseMoneyFragment extends Fragment implements View.OnClickListener, ZtListeners.OnClickKindChooseListener {
	private static final String TAG = "ZtInnerChooseMoneyFragment";
	/**
	 * Inflated only once and reused across onCreateView calls. onCreateView detaches it from any
	 * previous parent before returning it.
	 */
	private View mConvertView = null;

	private TextView mOrderMoney; // 显示充值金额
	private TextView changeTypeText; // 显示当前支付方式
	private LinearLayout mGameLayout; // 游戏区服
	private LinearLayout mAccountLayout; // 充值账号
	private LinearLayout mCardLayout;

	private List<String> mList;

	private int mCurrentChoice = -1;

	private Dialog mProgressdialog = null; // 在返回字符串前显示等待界面
	/**
	 * Holds the zhifubao order task started by the latest confirm click. A new task replaces it on
	 * each click.
	 */
	private AsyncTask<String, Integer, JSONObject> mAsyncTask = null;

	private Button mSureButton; // 确认支付按钮
	/**
	 * Holds the upmp order task started by the latest confirm click. It is replaced on each click
	 * in the same way.
	 */
	private AsyncTask<String, Integer, AlipayOrderResult> mAsyncTaskUpmp = null;
	private TextView mAccountText; // 显示账号名
	private TextView mGameText;
	private TextView belnemex_kefu_phone, belnemex_kefu_qq;
	private String phone, qq;
	private ZtPayType mPayType; // 当前支付方式
	private ZTPayParams mPayPamams; // 传入的充值参数
	private int mCnt;
	private WebView mWeb_Recharge;
	/**
	 * Created in onCreateView and emptied at the start of each confirm click.
	 */
	private StringBuffer sb;
	/**
	 * prepay_id and prepay_url are set together with isPaying before the external payment page
	 * opens. onResume passes them to CheckOderManager.
	 */
	private String prepay_id; // 支付id
	/**
	 * Set true just before leaving for an external payment page. It is reset to false inside the
	 * CheckOderManager state callback.
	 */
	private boolean isPaying ; // 是否支付中
	private String prepay_url;
	private ScrollView mScrollView; // 滑动视图

	/**
	 * 回调处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every case overwrites this initial value. Only -81 returns before anything is
			// reported.
			int result = 1;
			switch (msg.what) {
			// 支付宝支付结果
			case -74:
				String strRet = (String) msg.obj;
				try {
					String tradeStatus = "resultStatus={";
					// Example: for "resultStatus={9000};memo=...", imemoStart is 0 + 14 = 14 and
					// imemoEnd is 18, so substring gives "9000". If the memo marker is missing,
					// imemoEnd is -1, substring throws, and the catch turns that into -150; a null
					// obj fails the same way.
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);
					// The signature is checked before the status. A failed signature therefore
					// gives -150 even when the status is "9000". A break inside the try leaves the
					// switch.
					ZtResultChecker resultChecker = new ZtResultChecker(strRet);
					if (resultChecker.checkSign() == ZtResultChecker.RESULT_CHECK_SIGN_FAILED) {
						result = -150;
						break;
					}
					// 查询状态为9000才使成功
					if (tradeStatus.equals("9000")) {
						result = 1;
						break;
					}
					result = -150;
				} catch (Exception e) {
					result = -150;
					e.printStackTrace();
				}
				break;

			// This message only closes the progress dialog. Nothing is reported, and no dialog or
			// view change follows.
			case -81:
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				return;
			case -80:
				result = 1;
				break;
			// -79 is also what this fragment posts itself when creating an order fails.
			case -79:
			case -78:
			case -77:
				result = -150;
				break;
			case -76:
				result = -151;
				break;
			// Any message code not listed is treated like a failure, -150.
			default:
				result = -150;
				break;
			}

			CommonFunctionUtils.cancelDialog(mProgressdialog);

			// The listener is a static handler shared outside this fragment. When it is null, the
			// result is only shown locally.
			if (ZtCallBackListener.mOnPayProcessListener != null) {
				ZtCallBackListener.mOnPayProcessListener.sendEmptyMessage(result);
			}

			// Only -150 opens dialog(). Any other result code is logged and switches the center
			// view to VIEW_PAY_SUCCESS.
			if (result == -150) {
				dialog();
			} else {
				Log.i("belnemex", "ZtInnerChooseMoneyFragmentresult:" + result);
				ZtChangeCenterView.toShowNextView(ZtChangeCenterView.VIEW_PAY_SUCCESS);
			}
		}
	};
	/**
	 * A single field reused by every dialog this fragment shows. Each click listener dismisses
	 * whichever instance the field holds at that moment.
	 */
	private ZtCommomDialog ztCommomDialog;

	// 建立填充数据
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read from the ZtPlatform singleton each time the view is created. initView calls
		// getPrice and getRoleName on it, so it must be set before this fragment is shown.
		mPayPamams = ZtPlatform.getInstance().mPayParams;

		if (mConvertView == null) {
			mConvertView = inflater.inflate(R.layout.belnemex_pay_fragement_money, null);
		}

		// A View can have only one parent. Adding the reused view again while it is still attached
		// would throw IllegalStateException, so it is removed first.
		ViewGroup parent = (ViewGroup) mConvertView.getParent();
		if (parent != null) {
			parent.removeView(mConvertView);
		}
		// Loads the values saved by an earlier successful getPhoneAndQQ call so they appear at
		// once. The network request started in initView then refreshes them.
		phone = ImageUtils.getStringKeyForValue(getActivity(), "KEY_KEFU_PHONE");
		qq = ImageUtils.getStringKeyForValue(getActivity(), "KEY_KEFU_QQ");
		// 创建初始化方法
		initView();
		sb = new StringBuffer();

		return mConvertView;
	}

	/**
	 * 创建初始化view
	 */
	private void initView() {
		mOrderMoney = (TextView) mConvertView.findViewById(R.id.belnemex_pay_fragment_pay_money);// 显示钱数
		mOrderMoney.setOnClickListener(this);
		mOrderMoney.setText(mPayPamams.getPrice() + "元"); // 设置钱币的数目
		mScrollView = (ScrollView) mConvertView.findViewById(R.id.belnemex_scrollview_pay_fragment);

		// Hands this fragment, which implements OnClickKindChooseListener, to
		// ZtInnerChooseKindFragment.
		ZtInnerChooseKindFragment.getInstance(this);

		changeTypeText = (TextView) mConvertView.findViewById(R.id.belnemex_show_exchange_rate_text);// 现实支付方式
		/* 游戏名称 */
		mGameText = (TextView) mConvertView.findViewById(R.id.belnemex_pay_fragment_pay_game);
		mGameText.setText(ImageUtils.getApplicationName(getActivity()));

		/* 账号 */
		mAccountText = (TextView) mConvertView.findViewById(R.id.belnemex_pay_fragment_pay_account);
		belnemex_kefu_phone = (TextView) mConvertView.findViewById(R.id.belnemex_kefu_phone);
		belnemex_kefu_qq = (TextView) mConvertView.findViewById(R.id.belnemex_kefu_qq);
		// 设置上次保存的手机号码
		if (phone != null) {
			belnemex_kefu_phone.setText("客服电话：" + phone);
		}
		// 设置上次保存的qq
		if (qq != null) {
			belnemex_kefu_qq.setText("服务QQ：" + qq);
		}
		mAccountText.setText(mPayPamams.getRoleName());
		mSureButton = (Button) mConvertView.findViewById(R.id.belnemex_sure_button);
		mSureButton.setOnClickListener(this);

		mCardLayout = (LinearLayout) mConvertView.findViewById(R.id.belnemex_pay_fragment_pay_card_layout);

		mGameLayout = (LinearLayout) mConvertView.findViewById(R.id.belnemex_pay_game_layout);
		mAccountLayout = (LinearLayout) mConvertView.findViewById(R.id.belnemex_pay_account_layout);

		// Must run after changeTypeText and mCardLayout are found, because setPageType writes to
		// both.
		setPageType(ZtPayType.wechat);
		// Started last, after the two contact TextViews it updates exist.
		getPhoneAndQQ();

	}

	// 获取客服电话和qq
	private void getPhoneAndQQ() {
		// Requests the support contacts with a fixed game_id of "1". When ret is 1, the data
		// string is parsed as JSON, and "tel" and "qq" are shown and saved under the same
		// preference keys onCreateView reads. A missing "tel" throws before either value is
		// stored. A missing "qq" throws after phone has already been updated.
		ZtHttpUtils.getInstance()
				.get()
				.url("http://api.sdk-host.example/api/kf.php")
				.emptyParams()
				.addParams("game_id", "1")
				.build()
				.execute(new com.belnemex.gamesdk.net.http.Callback<CommenHttpResult>(CommenHttpResult.class) {
					@Override
					protected void onError(int ret, String msg) {
						Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
						Log.e("belnemex", "" + msg);
					}

					@Override
					protected void onNext(CommenHttpResult baseData) {
						if (baseData.getRet() == 1) {
							Log.e("belnemex", "" + baseData.getData());
							try {
								JSONObject json = new JSONObject(baseData.getData());
								phone = json.getString("tel");
								qq = json.getString("qq");
								if (phone != null) {
									belnemex_kefu_phone.setText("客服电话：" + phone);
									ImageUtils.setSharePreferences(getActivity(), "KEY_KEFU_PHONE", phone);

								}
								if (qq != null) {
									belnemex_kefu_qq.setText("服务QQ：" + qq);
									ImageUtils.setSharePreferences(getActivity(), "KEY_KEFU_QQ", qq);

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

					}
				});
	}

	/**
	 * Stores the method the next confirm click will use and updates its label. All three listed
	 * kinds clear mList and hide the card layout. Any other value only changes mPayType.
	 */
	public void setPageType(ZtPayType payType) {
		mPayType = payType;
		switch (payType) {
		case zhifubao:
			changeTypeText.setText(R.string.belnemex_pay_alipay);
			mList = null;
			mCardLayout.setVisibility(View.GONE);

			break;
		case wechat:
			changeTypeText.setText(R.string.belnemex_pay_wechat);
			mList = null;
			mCardLayout.setVisibility(View.GONE);

			break;
		case upmp:
			changeTypeText.setText(R.string.belnemex_pay_upmp);
			mList = null;
			mCardLayout.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the amount flips the game row and the account row independently. If they start
		// with different visibilities, they stay opposite to each other.
		if (v == mOrderMoney) {
			if (mGameLayout.getVisibility() == View.VISIBLE) {
				mGameLayout.setVisibility(View.GONE);

			} else {
				mGameLayout.setVisibility(View.VISIBLE);

			}
			if (mAccountLayout.getVisibility() == View.VISIBLE) {
				mAccountLayout.setVisibility(View.GONE);

			} else {
				mAccountLayout.setVisibility(View.VISIBLE);

			}
		} else if (v == mSureButton) { // 支付按钮

			// 点击后无法多次点击
			mSureButton.setEnabled(false);

			// One controller per click, bound to mHandler so its results arrive in handleMessage.
			final ZtControlAllPay payControl = new ZtControlAllPay(getActivity(), mHandler);

			String userName = ZTSDK.getInstance().getUToken().getUsername();

			String agentId = CommonFunctionUtils.getAgentId(getActivity());

			sb.setLength(0);
			switch (mPayType) {
			// 支付宝支付
			case zhifubao:
				mProgressdialog = new CustProgressDialog(getActivity(), R.style.belnemex_LoginDialog,
						getString(R.string.belnemex_is_loading));
				mProgressdialog.show();

				// doInBackground runs on a worker thread and onPostExecute runs on the UI thread.
				// The five parameters follow the order of alipayParams below.
				mAsyncTask = new AsyncTask<String, Integer, JSONObject>() {
					@Override
					protected JSONObject doInBackground(String... params) {
						return payControl.getAlipayId(params[0], params[1], params[2], params[3], params[4]);
					}

					@Override
					protected void onPostExecute(JSONObject result) {
						mSureButton.setEnabled(true);
						try {
							// Any ret other than "-1" is accepted, and callback_type then chooses
							// the route. alipay_sdk goes to payControl.alipay. The two wap types
							// open H5PayDemoActivity with request 1111, which onActivityResult
							// handles. Other callback_type values start nothing.
							if (!(result.getString("ret").equals("-1"))) {
								// 支付宝支付
								if (result.getString("callback_type").equals("alipay_sdk")) {
									payControl.alipay(9001, result.getString("orderString"));
									// 使用wap支付
								} else if (result.getString("callback_type").equals("alipay_wap") || result.getString("callback_type").equals("alipay_wap_original")) {
									Intent intent = new Intent(getActivity(), H5PayDemoActivity.class);
									intent.putExtra("url", result.getString("orderString"));
									startActivityForResult(intent, 1111);
								}

							} else {
								// -79 goes through handleMessage to -150, so the failure dialog
								// opens.
								mHandler.sendEmptyMessage(-79);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 出错处理，向外传送失败信息
							mHandler.sendEmptyMessage(-79);
						}
						super.onPostExecute(result);
					}
				};

				// The price is turned into a string by concatenation. Example: 6 becomes "6".
				String[] alipayParams = { mPayPamams.getServerId(), "" + mPayPamams.getPrice(), userName, agentId, mPayPamams.getOrderID() };

				mAsyncTask.execute(alipayParams);
				break;
			// 微信支付

			case wechat:
				// When the com.tencent.mm package is not installed, a notice is shown and the
				// button is re-enabled without any request being sent.
				if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
					ztCommomDialog = new ZtCommomDialog("温馨提示", "您尚未安装微信，请安装后重试！", true, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ztCommomDialog.dismiss();

						}
					});
					ztCommomDialog.setCancelable(false);
					ztCommomDialog.show(getFragmentManager(), "ztCommomDialog");
					mSureButton.setEnabled(true);

					
				} else {
					mProgressdialog = new CustProgressDialog(getActivity(), R.style.belnemex_LoginDialog,
							getString(R.string.belnemex_is_loading));
					mProgressdialog.show();

					ZtHttpUtils.getInstance().get().url(PayService.PAY_URL)
							.addDo("wx_android")
							.addParams("payversion", String.valueOf(116))
							.addParams("paymoney", String.valueOf(mPayPamams.getPrice()))
							.addParams("serverid", mPayPamams.getServerId()).addParams("username", userName)
							.addParams("agentid", agentId).addParams("ext", mPayPamams.getOrderID()).build()
							.executeUnionId(new StringCallback() {
								@Override
								public void onResult(String result) {
									// An empty result, a ret other than 1, or a JSONException all
									// fall through to the failure path at the end. Only ret 1
									// returns early.
									if (!TextUtils.isEmpty(result)) {
										try {
											JSONObject jsonObject = new JSONObject(result);
											if (jsonObject.getInt("ret") == 1) {
												if (jsonObject.getString("callback_type").equals("wx_wap")) {

													// Created with the activity as context and reused
													// across clicks. onDestroyView destroys it and
													// clears the field.
													if (mWeb_Recharge == null) {
														mWeb_Recharge = new WebView(getActivity());
													}
													Map<String, String> extraHeaders = new HashMap<String, String>();
													if (jsonObject.has("referer")) {
														String referer = jsonObject.getString("referer");


														// On releases 4.4.3 and 4.4.4, the referer is also
														// added under a key with a trailing space, alongside
														// the normal "Referer" key.
														if ("4.4.3".equals(Build.VERSION.RELEASE)
																|| "4.4.4".equals(Build.VERSION.RELEASE)) {
															extraHeaders.put("Referer ", referer); // 4.4.3 / 4.4.4 额外设置
														}
														extraHeaders.put("Referer", referer);
													}


													mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
													mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
													mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
													mWeb_Recharge.getSettings().setDomStorageEnabled(true);
													mWeb_Recharge.loadUrl(jsonObject.getString("pay_url"), extraHeaders);

													mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(getActivity()), "imagelistner");
													// The client passes weixin: links to the system as a
													// VIEW intent and then finishes the activity.
													mWeb_Recharge.setWebViewClient(
															new SampleWebViewClient());
												} else if (jsonObject.getString("callback_type").equals("wx_wft_sdk")) {
													CommonFunctionUtils
															.cancelDialog(mProgressdialog);
													RequestMsg msg = new RequestMsg();
													// Example: a price of 6 gives 600 here.
													msg.setMoney(mPayPamams.getPrice() * 100);// 单位是分
													msg.setTokenId(jsonObject.getString("token_id"));
													msg.setOutTradeNo(jsonObject.getString("orderid"));
													msg.setTradeType(MainApplication.PAY_WX_WAP);
													PayPlugin.unifiedH5Pay(getActivity(), msg);



												} else if (jsonObject.getString("callback_type").equals("wx_zwx_sdk")) {
													// isPaying and the order data are recorded before
													// the page opens. When the user comes back, onResume
													// can then query the order. The stored prepay_url
													// does not include the "&type=android" suffix that
													// the displayed url carries.
													isPaying = true; // 记录下进入到第三方支付中
													prepay_url = jsonObject.getString("pay_url");// 记录下支付url
													prepay_id = jsonObject.getString("token_id");// 支付id
													String url = jsonObject.getString("pay_url") + "&type=android";
													new WebViewManager(getActivity(), false, new WebViewManager.StartPayStateListener() {
														@Override
														public void getStartPay(String s) {
															Log.e("belnemex", "" + s);
														}
													}).showWeiXinView(url);
												} else if (jsonObject.getString("callback_type").equals("wx_heepay_sdk")) {
													// Joins token_id, agent_id and agent_bill_id with
													// commas and appends ",30". Example: "t,a,b,30".
													HeepayPlugin.pay(getActivity(),
															jsonObject.getString("token_id")+","+jsonObject.getString("agent_id")+","+
															jsonObject.getString("agent_bill_id")+",30");

												} else if (jsonObject.getString("callback_type").equals("wx_sdk")) {
													// 微信sdk
													CommonFunctionUtils
															.cancelDialog(mProgressdialog);

												
													JSONObject sdk_arr = jsonObject.getJSONObject("sdk_arr");
													if (sdk_arr != null) {
														final IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), sdk_arr.getString("appid"));
														PayReq req = new PayReq();
														req.appId = sdk_arr.getString("appid");
														req.partnerId = sdk_arr.getString("partnerid");
														req.prepayId = sdk_arr.getString("prepayid");
														req.nonceStr = sdk_arr.getString("noncestr");
														req.timeStamp = sdk_arr.getString("timestamp");
														req.packageValue = sdk_arr.getString("str_package");
														req.sign = sdk_arr.getString("sign");
														// 请求送到微信时，结果由游戏的 WXPayEntryActivity 回调
														ZtBaseInfo.gIsPayCallback = api.sendReq(req);
														getActivity().finish();

													}
												} else if (jsonObject.getString("callback_type").equals("wx_wft_applets")) {
													// 微信小程序支付
													RequestMsg msg = new RequestMsg();
													msg.setTokenId(jsonObject.getString("token_id"));
													msg.setAppId(jsonObject.getString("appid"));
													msg.setMiniProgramId(jsonObject.getString("applets_id"));
													msg.setMiniProgramType(0);
													msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
													PayPlugin.unifiedH5Pay(getActivity(), msg);
												}
												// Keeps every ret-1 response out of the failure path
												// below, whichever callback_type it carried.
												return;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// 下单失败、应答有误或请求失败
									mSureButton.setEnabled(true);
									mHandler.sendEmptyMessage(-79);
								}
							});
				}
				break;


			// 银联支付
			case upmp:
				Log.e("belnemex", "upmp");
				mProgressdialog = new CustProgressDialog(getActivity(), R.style.belnemex_LoginDialog,
						getString(R.string.belnemex_is_loading));
				mProgressdialog.show();

				mAsyncTaskUpmp = new AsyncTask<String, Integer, AlipayOrderResult>() {
					@Override
					protected AlipayOrderResult doInBackground(String... params) {
						AlipayOrderResult result = payControl.getUpmpOrderInfo(params[0], params[1], params[2], params[3],
								params[4]);
						Log.e("belnemex", "upmp doInBackground result : " + result);
						if (result != null)
							System.out.println("alipay result:" + result.getOrderid());
						return result;
					}

					@Override
					protected void onPostExecute(AlipayOrderResult result) {
						mSureButton.setEnabled(true);
						// The order must have a non-null msg and orderid. Otherwise the activity
						// is finished and a toast asks for a new order.
						if (result != null && result.getMsg() != null && result.getOrderid() != null) {
							if (result.getRet() != -1) {
								// The order id is stored on the controller before upmpPay starts,
								// so the payment uses this order.
								payControl.setAlipayId(result.getOrderid());
								payControl.upmpPay(getActivity(), 9001);
							} else {
								mHandler.sendEmptyMessage(-79);
							}
							super.onPostExecute(result);
						} else {
							getActivity().finish();
							Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				};
				String[] upmpParams = { mPayPamams.getServerId(), "" + mPayPamams.getPrice(), userName, agentId,
						mPayPamams.getOrderID() };

				mAsyncTaskUpmp.execute(upmpParams);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1111) {
			// 回调成功
			if (resultCode == Activity.RESULT_OK) {
				if (ZtCallBackListener.mOnPayProcessListener != null) {
					ZtCallBackListener.mOnPayProcessListener.sendEmptyMessage(1);
				}
				ZtBaseInfo.gIsPayCallback = true;
				ztCommomDialog = new ZtCommomDialog("支付结果", "支付成功", true, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ztCommomDialog.dismiss();
						getActivity().finish();
					}
				});
				ztCommomDialog.show(getChildFragmentManager(), "ztCommomDialog");
			}else {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("belnemex", "onDestroy");

	}

	/**
	 * 显示支付失败dialog
	 */
	private void dialog() {
		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		ztCommomDialog = new ZtCommomDialog("温馨提示", getString(R.string.belnemex_alipay_fail), true, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ztCommomDialog.dismiss();
				// 退出应用
				ZtChangeCenterView.exitPlatform();
				ztCommomDialog.dismiss();
				ZtBaseInfo.gIsPayCallback = true;
			}
		});
		ztCommomDialog.setCancelable(false);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(ztCommomDialog,"ztCommomDialog");
		// commit would throw IllegalStateException after the activity's state is saved.
		// commitAllowingStateLoss lets the dialog be added even then.
		transaction.commitAllowingStateLoss();
	}


	/**
	 * 选择支付方式之后，滑动的scroll
	 */
	@Override
	public void onClickKindChooseListener() {
		// Called after a payment kind is chosen and scrolls the form back to the top.
		mScrollView.scrollTo(0, 0);
	}

	@Override
	public void onResume() {
		// 第三方
		super.onResume();
		// Runs only after a route that set isPaying. The order state is then queried once per
		// callback.
		if (isPaying) {
			// 结束白色进度条
			CommonFunctionUtils.cancelDialog(mProgressdialog);

			/**
			 * 回调success fail 给用户提示 移除进度条
			 */
			CheckOderManager checkOderManager = new CheckOderManager();
			checkOderManager.checkState(getActivity(), prepay_url, prepay_id, new CheckOderManager.QueryPayListener() {
				@Override
				public void getPayState(String payState) {
					String msg;
					// Only SUCCESS reports 1 to the listener, sets the global flag and finishes
					// the activity. NOTPAY, CLOSED, PAYERROR and any other state only choose the
					// message text.
					if ("SUCCESS".equalsIgnoreCase(payState)) { // 支付成功
						msg = "支付成功";
						if (ZtCallBackListener.mOnPayProcessListener != null) {
							ZtCallBackListener.mOnPayProcessListener.sendEmptyMessage(1);
						}
						ZtBaseInfo.gIsPayCallback = true;
						getActivity().finish();// 支付成功后，直接退出
					} else if ("NOTPAY".equalsIgnoreCase(payState)) { // 支付取消
						msg = "支付取消";
					} else if ("CLOSED".equalsIgnoreCase(payState)) { // 支付已关闭
						msg = "已关闭";
					} else if ("PAYERROR".equalsIgnoreCase(payState)) { // 支付失败
						msg = "支付失败";
					} else {
						msg = "支付失败";
					}
					isPaying = false;
					String finalMsg = msg;
					ztCommomDialog = new ZtCommomDialog("支付结果", msg, true, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ztCommomDialog.dismiss();
							// Only the success message closes the activity when its dialog is
							// confirmed. Other outcomes just dismiss the dialog.
							if (finalMsg.equalsIgnoreCase("支付成功")){
								getActivity().finish();
							}
						}
					});
					ztCommomDialog.setCancelable(false);
					ztCommomDialog.show(getChildFragmentManager(), "ztCommomDialog");

				}
			});
		}
	}

	// js通信接口
	public class JavascriptInterfaces {

		private Context context;

		public JavascriptInterfaces(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String img) {
		}
	}

	private class SampleWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("belnemex", "url : " + url);
			boolean ret;
			if (!url.startsWith("weixin:")) {
				Log.i("belnemex", "wx times :" + mCnt);
				ret = super.shouldOverrideUrlLoading(view, url);

			} else {
				getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				getActivity().finish();
				ret = true;
			}

			return ret;

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			openImage();
		}
	}

	private void openImage() {
		// Uses mWeb_Recharge rather than the callback's view. This client is only ever set on
		// mWeb_Recharge, so both refer to the same WebView.
		mWeb_Recharge.loadUrl(
				"javascript:(function(){var objs = document.getElementsByTagName(\"a\");objs[0].onclick=function(){window.imagelistner.openImage(this.src);  }})()");
	}

	/**
	 * Posts an order through PayService.wechatH5Upload using the global app id and key plus the
	 * site id. It then loads the returned pay_url into the shared WebView, configured as in the
	 * wx_wap branch but without extra headers. strParmas holds serverId, amount, userName, agentId
	 * and order id, in that order.
	 */
	private class WxH5PayTask extends AsyncTask<Void, Void, RechargeWebJavaBean> {
		private String[] strParmas;
		private Context context;

		public WxH5PayTask(String[] strParmas, Context context) {
			this.strParmas = strParmas;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(RechargeWebJavaBean result) {
			Log.i("belnemex", "result : " + result);
			// Rejects a null order, a null msg or orderid, an empty pay_url, or ret 0, and shows a
			// toast instead.
			if (result == null || result.getMsg() == null || result.getOrderid() == null
					|| "".equals(result.getPay_url()) || result.getRet() == 0) {
				Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();

				Log.i("belnemex", "wx params null , return");
				return;
			}

			if (mWeb_Recharge == null) {
				mWeb_Recharge = new WebView(getActivity());
			}
			
			mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
			mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			mWeb_Recharge.getSettings().setDomStorageEnabled(true);
			mWeb_Recharge.loadUrl(result.getPay_url());
			mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(getActivity()), "imagelistner");
			mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected RechargeWebJavaBean doInBackground(Void... params) {

			RechargeWebJavaBean order = null;
			String appId = ZtBaseInfo.gAppId;
			String appKey = ZtBaseInfo.gAppKey;
			PayService payService = new PayService();

			try {
				order = payService.wechatH5Upload(appId, appKey, strParmas[0], strParmas[1], strParmas[2],
						strParmas[3], strParmas[4], CommonFunctionUtils.getSiteId(context));
			} catch (Exception e) {
				// Exceptions are logged and order stays null, so onPostExecute shows the resubmit
				// toast.
				Log.e("belnemex", "getAlipayId exc:" + e.toString());
				e.printStackTrace();
			}

			return order;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The WebView is destroyed together with the view and the field is cleared, so a later
		// wx_wap or WxH5PayTask run creates a new one.
		if (mWeb_Recharge != null) {
			mWeb_Recharge.removeAllViews();
			mWeb_Recharge.destroy();
			mWeb_Recharge = null;
		}
	}

	/**
	 * Asks the server, through getWftPayWay and the global app id, which route to use. The reply
	 * is compared with the three constants: THIRDPAY starts the Heepay task, YOULUOPAY starts
	 * GetYLPrepayIdTask and WEIFUTONG starts GetPrepayIdTask. Any other non-null reply starts
	 * WxH5PayTask, and a null reply only re-enables the button.
	 */
	private class ChoosePrepayIdWay extends AsyncTask<Void, Void, String> {
		private final String THIRDPAY = "0";
		private final String WEIFUTONG = "1";
		private final String YOULUOPAY = "2";
		private String[] strParmas;

		private ZtControlAllPay payControl;
		PayService mPayService = new PayService();

		public ChoosePrepayIdWay(String[] strParmas, ZtControlAllPay payControl) {
			this.strParmas = strParmas;
			this.payControl = payControl;
		}

		@Override
		protected String doInBackground(Void... voids) {
			return mPayService.getWftPayWay(ZtBaseInfo.gAppId);
		}

		@Override
		protected void onPostExecute(String result) {
			mSureButton.setEnabled(true);
			if (result != null) {
				if (result.equals(THIRDPAY)) {
					new ZtAsyncTasks().new GetHeepayIdTask(getActivity(), strParmas, payControl).execute();
				} else if (result.equals(YOULUOPAY)) {
					new GetYLPrepayIdTask(strParmas, payControl).execute();
				} else if (result.equals(WEIFUTONG)) {
					new GetPrepayIdTask(strParmas, payControl).execute();
				} else {
					// 默认网页支付
					String userName = ZTSDK.getInstance().getUToken().getUsername();
					String serverId = strParmas[0];
					String des = strParmas[4];
					String agentId = strParmas[3];
					String wechatPayCount = strParmas[1];
					// Same order as the incoming array, except that the user name is read again
					// from the current token.
					String[] wxResultParams = { serverId, wechatPayCount, userName, agentId, des };
					new WxH5PayTask(wxResultParams, ZtInnerChooseMoneyFragment.this.getActivity()).execute();
				}
			}
		}
	}

	/**
	 * Gets an order through payControl.getWechatId and passes its token and order id to PayPlugin
	 * as a WAP trade.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, AlipayOrderResult> {
		private String[] strParmas;

		private ZtControlAllPay payControl;

		public GetPrepayIdTask(String[] strParmas, ZtControlAllPay payControl) {
			this.strParmas = strParmas;
			this.payControl = payControl;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(AlipayOrderResult result) {

			RequestMsg msg = new RequestMsg();
			// The amount string is parsed as an integer and multiplied by 100. Example: "6" gives
			// 600, while "6.0" throws NumberFormatException.
			msg.setMoney(Integer.valueOf(strParmas[1]) * 100);
			msg.setTokenId(result.getToken_id());
			msg.setOutTradeNo(result.getOrderid());
			msg.setTradeType(MainApplication.PAY_WX_WAP);
			PayPlugin.unifiedH5Pay(ZtInnerChooseMoneyFragment.this.getActivity(), msg);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected AlipayOrderResult doInBackground(Void... params) {
			return payControl.getWechatId(strParmas[0], strParmas[1], strParmas[2], strParmas[3],
					strParmas[4]);
		}
	}

	/**
	 * Gets an order through payControl.getWechatIdYL. Like the wx_zwx_sdk branch, it records
	 * isPaying, the pay url and the token before opening the page, so onResume can query the state
	 * afterwards.
	 */
	private class GetYLPrepayIdTask extends AsyncTask<Void, Void, AlipayOrderResult> {
		private String[] strParmas;

		private ZtControlAllPay payControl;

		public GetYLPrepayIdTask(String[] strParmas, ZtControlAllPay payControl) {
			this.strParmas = strParmas;
			this.payControl = payControl;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(AlipayOrderResult result) {
			isPaying = true; // 记录下进入到第三方支付中
			prepay_url = result.getPay_url();// 记录下支付url
			prepay_id = result.getToken_id();// 支付id
			String url = result.getPay_url() + "&type=android";
			Log.e("belnemex", "url:" + url);
			new WebViewManager(getActivity(), false, new WebViewManager.StartPayStateListener() {
				@Override
				public void getStartPay(String s) {
					Log.e("belnemex", "" + s);

				}
			}).showWeiXinView(url);

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected AlipayOrderResult doInBackground(Void... params) {
			return payControl.getWechatIdYL(strParmas[0], strParmas[1], strParmas[2],
					strParmas[3], strParmas[4]);
		}
	}
}
