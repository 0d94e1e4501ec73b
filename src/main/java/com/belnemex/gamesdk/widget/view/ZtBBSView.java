/*
 * A web page that asks the server for the forum address in a background task and then loads it. If
 * the request throws, it shows the error message as a toast instead.
 */
package com.belnemex.gamesdk.widget.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.mobile.demo.R;

/**
 * 论坛页面：地址由服务器给出
 */
public class ZtBBSView extends ZtFrameInnerView {
	private final WebView mWebView;

	public ZtBBSView(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.belnemex_webview, this);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接留在 WebView 里打开
		mWebView.setWebViewClient(new WebViewClient());
		new AsyncTask<Void, Void, String>() {
			// Set only when the request throws; read on the main thread in onPostExecute after
			// doInBackground has finished.
			private String mError;

			@Override
			protected String doInBackground(Void... params) {
				try {
					// Runs off the main thread, where the network call belongs.
					return SystemService.getInstance().getBBSUrl(ZtBaseInfo.gAppId).getUrl();
				} catch (Exception e) {
					mError = e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String url) {
				// A null url means the request failed, so nothing is loaded.
				if (url == null) {
					Toast.makeText(context, mError, Toast.LENGTH_SHORT).show();
				} else {
					mWebView.loadUrl(url);
				}
			}
		}.execute();
	}
}
