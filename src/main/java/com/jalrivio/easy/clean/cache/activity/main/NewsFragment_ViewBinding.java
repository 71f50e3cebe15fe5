/*
 * Connects NewsFragment's view fields to views in an inflated layout and disconnects them later.
 * The constructor looks up each view by resource id in source and writes it into the fragment's
 * fields. unbind clears the stored target first and then nulls those same fields, so a second
 * unbind call throws.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalrivio.easy.clean.cache.R;

public class NewsFragment_ViewBinding implements Unbinder {
    private NewsFragment target;

    /**
     * Each lookup requires the view to exist and match the given class; the quoted strings only
     * name the field in the failure message.
     */
    public NewsFragment_ViewBinding(NewsFragment target, View source) {
        this.target = target;

        target.mTopSpace = Utils.findRequiredViewAsType(source, R.id.new_top_space, "field 'mTopSpace'", Space.class);
        target.tab_add_btn = Utils.findRequiredViewAsType(source, R.id.tab_add_btn, "field 'tab_add_btn'", Button.class);
        target.news_tab_layout = Utils.findRequiredViewAsType(source, R.id.news_tab_layout, "field 'news_tab_layout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.news_view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        NewsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTopSpace = null;
        target.tab_add_btn = null;
        target.news_tab_layout = null;
        target.viewPager = null;
    }
}
