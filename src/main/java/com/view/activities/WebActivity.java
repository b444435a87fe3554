/*
 * Shows a web page in a full-screen WebView. onCreate binds the view and injects dependencies.
 * When the launching intent has extras, it loads the URL stored under "EXTRA_WEB_URL", with
 * JavaScript, wide viewport and scroll bars enabled.
 */
package com.view.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rocstar.tv.es.R;

import base.BaseActivity;

import app.inject.AppComponent;

public class WebActivity extends BaseActivity {

    @BindView(R.id.webViewOrders)
    WebView webViewOrders;

    private void setupWebView(String url) {
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webViewOrders.setWebViewClient(new WebViewClient());
        webViewOrders.loadUrl(url);

        webViewOrders.setVerticalScrollBarEnabled(true);
        webViewOrders.getSettings().setUseWideViewPort(true);
        webViewOrders.setHorizontalScrollBarEnabled(true);
        webViewOrders.getSettings().setJavaScriptEnabled(true);
        webViewOrders.requestFocus();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getString returns null if the extras lack "EXTRA_WEB_URL".
            setupWebView(getIntent().getExtras().getString("EXTRA_WEB_URL"));
        }
    }



}
