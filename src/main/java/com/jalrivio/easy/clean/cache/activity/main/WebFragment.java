/*
 * Shows a web page inside a pull-to-refresh layout with load-more turned off. initData sets up the
 * WebView and the refresh layout, then resolves url and title from arguments, falling back to a
 * built-in url and a string resource. loadData and each pull-to-refresh load that url, and
 * onPageFinished stops the refresh animation. Links to any other non-empty url open in WebActivity
 * instead of in this WebView.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseLazyFragment;
import com.jalrivio.easy.clean.cache.activity.setting.WebActivity;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class WebFragment extends BaseLazyFragment implements OnRefreshListener {

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private String url;

    private String title;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    protected void initData() {
        // loadArguments can run last because url is first read in loadData, which needs initData
        // to have completed.
        initWebView();
        initRefreshLayout();
        loadArguments();
    }

    @Override
    protected void loadData() {
        // Shows the refresh animation; onPageFinished ends it once the page loads.
        refreshLayout.autoRefreshAnimationOnly();
        mWebView.loadUrl(url);
    }

    private void initRefreshLayout(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(CleanApp.getInstance()));
        refreshLayout.setRefreshFooter(new com.scwang.smartrefresh.layout.footer.ClassicsFooter(CleanApp.getInstance()).setDrawableSize(20.0F));
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; the footer is set but load-more stays disabled.
        refreshLayout.setEnableLoadMore(false);
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setBuiltInZoomControls(false);
        // Together with overview mode, this lets the page lay out at its own viewport width and
        // then scale to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The binding nulls refreshLayout on unbind, and a page can still finish loading
                // after that.
                if (refreshLayout != null){
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logger.log("shouldOverrideUrlLoading, url = " + url);

                // A non-empty url that differs from this fragment's url opens in WebActivity.
                // Returning true keeps this WebView on its current page. Empty urls fall through
                // to the default handling.
                if (!TextUtils.isEmpty(url) && !url.equals(WebFragment.this.url) ) {
                    // The fragment's own title is passed, not the title of the linked page.
                    WebActivity.start(view.getContext(), url, title);
                    PopupAdManager.getInstance().onMainFuncClick();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    private void loadArguments(){
        Bundle arguments = getArguments();
        if (arguments != null ) {
            // Missing keys yield null, which the empty checks below replace with defaults.
            url = arguments.getString("tab_web_url", null);
            title = arguments.getString("tab_title", null);
        }

        if (TextUtils.isEmpty(url)){
            url = "https://voice.baidu.com/act/newpneumonia/newpneumonia";
        }

        if (TextUtils.isEmpty(title)){
            title = CleanApp.getInstance().getResources().getString(R.string.fight_virus_title);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the configured url rather than whatever page the WebView currently shows.
        mWebView.loadUrl(url);
    }
}
