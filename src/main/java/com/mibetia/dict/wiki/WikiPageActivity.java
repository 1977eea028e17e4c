/*
 * Shows a page in a WebView built in code. The activity title and the address come from the
 * launching Intent's extras under INTENT_TITLE and INTENT_URL. Setting a default WebViewClient
 * keeps followed links inside this view.
 */
package com.mibetia.dict.wiki;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one Wikipedia article in a WebView; links open in the same view.
 */
public class WikiPageActivity extends Activity {

	public static final String INTENT_URL = "WikiPageActivity::INTENT_URL";
	public static final String INTENT_TITLE = "WikiPageActivity::INTENT_TITLE";

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		setTitle(getIntent().getStringExtra(INTENT_TITLE));
		webView.loadUrl(getIntent().getStringExtra(INTENT_URL));
	}
}
