// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not on Maven Central): told when the
// user pulls past the end of the content for more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
