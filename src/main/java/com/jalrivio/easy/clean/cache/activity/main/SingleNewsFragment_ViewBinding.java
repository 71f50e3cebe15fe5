/*
 * Connects SingleNewsFragment's view fields and its retry button's click to an inflated layout,
 * and undoes both in unbind. The constructor fills the four fields from source. The refresh button
 * is also kept in btnRefreshView so unbind can detach its listener after the fragment reference is
 * cleared. unbind throws if called a second time.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.dot.DotOnclickListener;

public class SingleNewsFragment_ViewBinding implements Unbinder {
    private SingleNewsFragment target;

    private View btnRefreshView;

    public SingleNewsFragment_ViewBinding(SingleNewsFragment target, View source) {
        this.target = target;

        target.news_recycler = Utils.findRequiredViewAsType(source, R.id.news_recycler, "field 'news_recycler'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.view_error = Utils.findRequiredView(source, R.id.view_error, "field 'view_error'");

        // The button is looked up once as a plain View, then cast for the field and reused as the
        // click source.
        View btnRefresh = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btn_refresh' and method 'onClickRefresh'");

        target.btn_refresh = Utils.castView(btnRefresh, R.id.btn_refresh, "field 'btn_refresh'", Button.class);
        btnRefreshView = btnRefresh;

        // Forwards clicks to onClickRefresh through a debouncing listener, which drops rapid
        // repeat taps.
        btnRefresh.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        SingleNewsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.news_recycler = null;
        target.refreshLayout = null;
        target.view_error = null;
        target.btn_refresh = null;

        // Replaces the listener that captured target with the one DotOnclickListener returns for
        // null, so the button no longer calls into the fragment.
        btnRefreshView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        btnRefreshView = null;
    }
}
