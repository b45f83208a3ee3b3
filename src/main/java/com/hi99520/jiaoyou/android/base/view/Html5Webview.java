package com.hi99520.jiaoyou.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for html5 pages: JavaScript and DOM storage on, pages fitted to the width, and links
 * opened inside this view instead of another app.
 */
public class Html5Webview extends WebView {

    public Html5Webview(Context context) {
        super(context);
        init();
    }

    public Html5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Html5Webview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // a WebViewClient keeps navigation in this view
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }
}
