/*
 * Connects WebFragment's WebView and refresh layout fields to an inflated layout and clears them
 * in unbind. Both lookups require the view to exist with the given type, and a second unbind
 * throws because target is already null.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WebFragment_ViewBinding implements Unbinder {
    private WebFragment target;

    public WebFragment_ViewBinding(WebFragment target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        WebFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields is why WebFragment's onPageFinished checks refreshLayout for null.
        target.mWebView = null;
        target.refreshLayout = null;
    }
}
