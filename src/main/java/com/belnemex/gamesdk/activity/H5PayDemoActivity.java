/*
 * Shows a full-screen WebView with JavaScript and DOM storage enabled and loads the url extra. It
 * watches each page start for the return page and turns that address into the activity result.
 */
package com.belnemex.gamesdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页支付：在 WebView 里打开 url；到达支付服务器的返回页时结束，status=paid 时 RESULT_OK，
 * 否则（及按返回键）RESULT_CANCELED
 */
public class H5PayDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The match is by substring. For example, .../pay/h5/return.php?status=paid gives
				// RESULT_OK, while status=fail or no status gives RESULT_CANCELED; either way the
				// activity finishes.
				if (url.contains("/pay/h5/return.php")) {
					setResult("paid".equals(Uri.parse(url).getQueryParameter("status")) ? RESULT_OK : RESULT_CANCELED);
					finish();
				}
			}
		});
		// The caller must put the page address in the url extra.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
