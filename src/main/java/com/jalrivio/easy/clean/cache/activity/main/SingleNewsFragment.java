/*
 * Shows a paged, pull-to-refresh list of news items for one channel. initData wires the refresh
 * layout and RecyclerView and reads the channel id. loadData, pull-to-refresh and load-more each
 * call requestNews, which asks AdManager for the current page with this fragment as the callback.
 * onResult fills the adapter and advances the shared page counter; refreshes reset that counter to
 * 1.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseLazyFragment;
import com.jalrivio.easy.clean.cache.adapter.NewsAdapter;
import com.jalrivio.easy.clean.cache.ad.manager.AdManager;
import com.jalrivio.easy.clean.cache.common.ad.model.NewsItem;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class SingleNewsFragment extends BaseLazyFragment implements NewsAdapter.OnCloseListener,ResultCallback<List<NewsItem>>,OnLoadMoreListener,
        OnRefreshListener {
    @BindView(R.id.news_recycler)
    RecyclerView news_recycler;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.view_error)
    View view_error;

    @BindView(R.id.btn_refresh)
    Button btn_refresh;

    private NewsAdapter newsAdapter;

    private CleanApp cleanApp;

    private Activity activity;

    /**
     * Channel passed to AdManager; it stays 1001 when arguments are missing or lack the key.
     */
    private int channelId;

    private int page = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_news, container, false);
        activity = getActivity();
        return view;
    }

    @Override
    protected void initData() {
        // cleanApp must be set before initViews, which uses it as the Context for the header,
        // footer and layout manager.
        cleanApp = CleanApp.getInstance();
        initViews();
        loadArguments();
    }

    @Override
    protected void loadData() {
        // Only plays the refresh animation, so the request is made explicitly on the next line.
        refreshLayout.autoRefreshAnimationOnly();
        requestNews();
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        channelId = 1001;
        if (arguments != null ) {
            channelId = arguments.getInt("tab_channel_id", 1001);
        }

        logger.log("channelId = " + channelId);
    }

    private void initViews(){
        refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.layout.header.ClassicsHeader(cleanApp));
        refreshLayout.setRefreshFooter(new com.scwang.smartrefresh.layout.footer.ClassicsFooter(cleanApp).setDrawableSize(20.0F));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        newsAdapter = new NewsAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cleanApp);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        news_recycler.setLayoutManager(linearLayoutManager);
        news_recycler.setAdapter(newsAdapter);
        newsAdapter.setCloseListener(this);
    }

    @Override
    public void onResult(List<NewsItem> result) {
        // These views are nulled when the bindings are cleared, so a result arriving after that is
        // dropped.
        if (newsAdapter == null || view_error == null || refreshLayout == null){
            return;
        }

        if (result != null && result.size() > 0){
            logger.log("Load Success : page = " + page);

            // 第一页替换数据，之后的页追加
            if (page == 1){
                newsAdapter.replaceItems(result);
            } else {
                newsAdapter.appendItems(result);
            }

            view_error.setVisibility(View.INVISIBLE);
            // Example: a refresh sets page to 1, a good result replaces the list and page becomes
            // 2; the next load-more asks for page 2, appends, and page becomes 3. An empty or null
            // result leaves page unchanged, so the next load-more asks for the same page again.
            page ++;
        } else {
            // The error view appears only when nothing is loaded yet; existing items stay visible
            // after a failed load-more.
            if (newsAdapter.items.size() == 0) {
                view_error.setVisibility(View.VISIBLE);
            } else {
                view_error.setVisibility(View.INVISIBLE);
            }
        }

        // Both are finished because the same callback serves refresh and load-more requests.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the page left by the last non-empty result, without resetting it.
        requestNews();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        requestNews();
    }

    @Override
    public void onClose(NewsItem item) {
        logger.log("onClick : 不感兴趣");
    }

    @OnClick(R.id.btn_refresh)
    public void onClickRefresh(){
        refreshLayout.autoRefresh();
    }

    private void requestNews(){
        // activity is captured in createView but may be null there, so it is looked up again
        // before each request.
        if (activity == null){
            activity = getActivity();
        }

        AdManager.getInstance().loadNews(activity, page, channelId, this);
    }
}
