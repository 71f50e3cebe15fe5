// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not on Maven Central; 2.x moved
// package): a header or footer view, told each state change so it can show it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
