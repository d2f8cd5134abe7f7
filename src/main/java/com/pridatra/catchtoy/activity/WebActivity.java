/*
 * Opens a server page inside the app. start packs a type, a title and an address into the intent.
 * onCreate reads the title into the header and loads the address into the web view from the
 * activity_web layout.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;

/**
 * A web page of the server (recharge, VIP) under its title.
 */
public class WebActivity extends BaseActivity {
    /**
     * Extra keys that start writes and onCreate reads; the type travels with the title and the
     * address.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    public static void start(Context context, int type, String title, String url) {
        context.startActivity(new Intent(context, WebActivity.class)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
