/*
 * Builds a two-page tab strip under the status bar. initData sizes a top spacer to the status bar
 * height, then creates a SingleNewsFragment carrying a channel id argument and a WebFragment, and
 * hands both pages with two titles to the SlidingTabLayout, which ties them to the ViewPager. All
 * setup happens in initData, since loadData is empty.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseLazyFragment;
import com.jalrivio.easy.clean.cache.helper.ScreenMetrics;

import java.util.ArrayList;

/**
 * The news tab: channel pages under a SlidingTabLayout, a news list of the default channel and
 * a web page.
 */
public class NewsFragment extends BaseLazyFragment {
    /**
     * These views are filled by Butter Knife from ids in fragment_news, so initData can use them
     * only after binding has run.
     */
    @BindView(R.id.new_top_space)
    Space mTopSpace;

    @BindView(R.id.tab_add_btn)
    Button tab_add_btn;

    @BindView(R.id.news_tab_layout)
    SlidingTabLayout news_tab_layout;

    @BindView(R.id.news_view_pager)
    ViewPager viewPager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    protected void initData() {
        // The tabs sit below the status bar.
        mTopSpace.getLayoutParams().height = (int) ScreenMetrics.getStatusBarHeight(getContext());

        // Pages and titles are matched by index: titles[0] labels the SingleNewsFragment and
        // titles[1] the WebFragment, so both must keep the same order and length.
        ArrayList<Fragment> fragments = new ArrayList<>();
        SingleNewsFragment newsFragment = new SingleNewsFragment();
        Bundle arguments = new Bundle();
        // The channel id is put in the fragment arguments, which the framework keeps when it
        // re-creates the fragment.
        arguments.putInt("tab_channel_id", 1001);
        newsFragment.setArguments(arguments);
        fragments.add(newsFragment);
        fragments.add(new WebFragment());
        String[] titles = {getString(R.string.news_tab_recommend), getString(R.string.fight_virus_title)};
        // The tab layout gets the fragment list and the activity rather than an adapter, so no
        // adapter is set on viewPager here.
        news_tab_layout.setViewPager(viewPager, titles, getActivity(), fragments);
    }

    @Override
    protected void loadData() {
    }
}
