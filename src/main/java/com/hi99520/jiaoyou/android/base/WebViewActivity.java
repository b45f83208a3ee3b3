/*
 * Hosts a WebView that loads the URL passed in the intent under "url", titling the screen from the
 * optional "title" extra. Both the toolbar back button and the hardware back key step back through
 * the page history first and finish the activity only when no history is left. CustomWebViewClient
 * defers to WebViewClient everywhere except the string shouldOverrideUrlLoading, which logs each
 * URL and runs it through handleNidLink. clearCookies and syncCookie act on the process-wide
 * CookieManager, so their effects reach every WebView in the app.
 */
package com.hi99520.jiaoyou.android.base;

import androidx.annotation.RequiresApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.base.BaseListActivity;
import app.util.Logger2;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.base.view.Html5Webview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.sample_webview)
public class WebViewActivity extends BaseListActivity {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    public static final String KEY_EXTRA_URL = "extra_url";

    /**
     * Not injected; assigned by findViewById in onCreate, so it is null until then, which is why
     * both back handlers check it.
     */
    public Html5Webview webView;

    @ViewInject(R.id.tv_webview_error)
    public TextView errorView;


    @Event(R.id.ib_top_left)
    private void onClickGoBack(View v) {

        // If the WebView is not yet assigned, the button does nothing at all rather than
        // finishing.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
        }
    }

    public static void clearCookies(Context context) {
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance has
        // been called, so it must come before the sync below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }


    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger2.log(url);
            // The match result is ignored and the return value comes from the superclass, so a nid
            // link loads like any other URL.
            handleNidLink(url);

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


    }

    /**
     * Finds the first "nid-" followed by digits anywhere in the URL. For ".../nid-123.html" the
     * group is "nid-123". Returns true only on a match.
     */
    private boolean handleNidLink(String url) {

        // The pattern is compiled again on every call; find() returns the first match anywhere,
        // and digits after "nid-" must be present, so "nid-" alone does not match.
        String regex = "nid-\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            String res = matcher.group(0);
            Logger2.log(res);

            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        String url = getIntent().getStringExtra(KEY_URL);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // A null or empty title keeps whatever title the base activity set.
        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }

        webView = findViewById(R.id.webView);

        webView.loadUrl(url);

        // The settings object belongs to this WebView, so enabling JavaScript here affects the
        // page load started just above and every page loaded after it.
        webView.getSettings().setJavaScriptEnabled(true);

        // 如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        Logger2.log(url);

    }


    public void syncCookie(Context context, String url, String cookie, String path, String host) {
        // 创建cookie
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // 允许接受cookie
        // For cookie "sid=abc", host "example.com" and path "/", this builds
        // "sid=abc;Max-Age=3600;Domain=example.com;Path= /", a one-hour cookie since Max-Age is in
        // seconds.
        String value = cookie + ";"
                + "Max-Age=3600" + ";"
                + "Domain=" + host + ";"
                + "Path= " + path;
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Mirrors onClickGoBack so the hardware key and the toolbar button behave the same.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) //监听back按键事件
        {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
            // Returning true consumes the key, so the default handling does not also finish the
            // activity after goBack.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
