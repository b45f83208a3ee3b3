/*
 * Wraps a WebView in a RelativeLayout and overlays a load-progress indicator on it. The indicator
 * is either a thin horizontal bar or a full-size circle layout, chosen from XML attributes when
 * the view is constructed. initViews builds the children once. After that, the chrome client
 * drives the indicator from page-load progress, showing it while loading and hiding it at 100. The
 * static getters let the anonymous clients read the outer view's fields.
 */
package app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hi99520.jiaoyou.android.R;

public class ProgressWebView extends RelativeLayout {
    public Context context;
    public WebView webView = null;

    public ProgressBar horizontalProgress = null;
    public RelativeLayout circleProgress = null;
    /**
     * The style is stored as an enum ordinal so it can be compared with the integer read from the
     * styleable attribute. Any value other than Horizontal's ordinal selects the circle indicator.
     */
    public int style = ProgressStyle.Horizontal.ordinal();
    /**
     * Fallback bar height in pixels, used when progress_height is absent and by the code-only
     * constructor.
     */
    public static int defaultProgressHeight = 8;
    public int progressHeight = defaultProgressHeight;

    public WebView getWebView() {
        return webView;
    }

    public enum ProgressStyle {
        Horizontal, Circle;
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Style and height must be read before initViews runs, because initViews uses them to pick
        // which indicator to inflate and how tall to make the bar.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
        this.style = typedArray.getInt(R.styleable.WebViewWithProgress_progress_style, ProgressStyle.Horizontal.ordinal());
        this.progressHeight = typedArray.getDimensionPixelSize(R.styleable.WebViewWithProgress_progress_height, defaultProgressHeight);
        // Returns the TypedArray to the system for reuse, so it must not be read after this line.
        typedArray.recycle();
        initViews();
    }

    /**
     * The code-only constructor keeps the defaults: a horizontal bar 8 pixels tall.
     */
    public ProgressWebView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        webView = new WebView(context);
        // The web view is added first so that the indicator, added after it, is drawn on top in
        // the RelativeLayout.
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (style == ProgressStyle.Horizontal.ordinal()) {
            // Inflated without a parent, so the size comes from the addView call that follows.
            horizontalProgress = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.sample_progress_horizontal, null);
            horizontalProgress.setMax(100);
            horizontalProgress.setProgress(0);
            addView(horizontalProgress, LayoutParams.MATCH_PARENT, progressHeight);
        } else {
            circleProgress = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.sample_progress_circle, null);
            addView(circleProgress, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps every link navigation inside this
                // same WebView.
                view.loadUrl(url);

                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 both indicators are checked for null before hiding, since only the one
                // matching the style was created.
                if (newProgress == 100) {
                    if (getHorizontalProgress(ProgressWebView.this) != null) {
                        getHorizontalProgress(ProgressWebView.this).setVisibility(GONE);
                    }
                    if (getCircleProgress(ProgressWebView.this) != null) {
                        getCircleProgress(ProgressWebView.this).setVisibility(GONE);
                    }
                } else {
                    // Below 100 the indicator is shown again. The bar value is the percentage
                    // itself, so a progress of 40 fills 40 of the maximum 100. The circle shows no
                    // value.
                    if (getStyle(ProgressWebView.this) == ProgressStyle.Horizontal.ordinal()) {
                        getHorizontalProgress(ProgressWebView.this).setVisibility(VISIBLE);
                        getHorizontalProgress(ProgressWebView.this).setProgress(newProgress);
                    } else {
                        getCircleProgress(ProgressWebView.this).setVisibility(VISIBLE);
                    }

                }
            }
        });
    }

    public static int getStyle(ProgressWebView progressWebView) {

        return progressWebView.style;
    }

    public static ProgressBar getHorizontalProgress(ProgressWebView progressWebView) {
        return progressWebView.horizontalProgress;
    }

    public static RelativeLayout getCircleProgress(ProgressWebView progressWebView) {
        return progressWebView.circleProgress;
    }

}
