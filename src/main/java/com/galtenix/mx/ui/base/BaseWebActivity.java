package com.galtenix.mx.ui.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenix.mx.constant.MXKey;

/**
 * Shows the web page whose address comes in the MXKey.KEY_URL extra.
 */
public class BaseWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open in this page rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(MXKey.KEY_URL));
    }
}
