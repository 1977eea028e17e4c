/*
 * Keeps link navigation inside the authorization WebView by loading each requested URL there and
 * reporting it handled.
 */
package com.mibetia.dict.social;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SocialWebViewClient extends WebViewClient {
    final SocialPageActivity activity;

    SocialWebViewClient(SocialPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
