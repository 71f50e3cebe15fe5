/*
 * Shows one URL in a WebView under a NavigationView title bar, with a progress bar that is hidden
 * once loading reaches 100. Callers go through start, or through startTerms and startPrivacy,
 * which first log an event with the screen they came from and then open a bundled asset page. Both
 * the bar's back button and the system back walk the page history before leaving the activity, and
 * the WebView is destroyed with the activity.
 */
package com.jalrivio.easy.clean.cache.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.view.NavigationView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a web page under a title bar: the terms and the privacy policy (shipped in assets) and
 * the links news and web pages open.
 */
public class WebActivity extends BaseActivity {
    private static final String TERMS_URL = "file:///android_asset/terms.html";
    private static final String PRIVACY_URL = "file:///android_asset/privacy.html";

    private WebView webView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; from an Activity the page stays in the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * from names the screen the link was tapped on, for the stats.
     */
    public static void startTerms(Context context, String from) {
        track(context, "web_terms_open", from);
        start(context, TERMS_URL, context.getString(R.string.web_terms_title));
    }

    public static void startPrivacy(Context context, String from) {
        track(context, "web_privacy_open", from);
        start(context, PRIVACY_URL, context.getString(R.string.web_privacy_title));
    }

    private static void track(Context context, String event, String from) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf stores a null from as the text "null" instead of a null map value.
        params.put("from", String.valueOf(from));
        EventTracker.trackEventWithParams(context, event, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationView navigationView = findViewById(R.id.web_navigation_view);
        final ProgressBar progressBar = findViewById(R.id.web_progress);
        webView = findViewById(R.id.web_view);

        String title = getIntent().getStringExtra("title");
        // A missing title extra shows an empty title rather than passing null.
        navigationView.setTitle(title == null ? "" : title);
        // Routed through onBackPressed so the bar's back button steps back through the page
        // history first, like the system back key.
        navigationView.setNavigationListener(this::onBackPressed);

        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links tapped in the page load inside this WebView instead of
        // leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while there is history; only on the first page does back close the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here so it does not outlive the activity.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
