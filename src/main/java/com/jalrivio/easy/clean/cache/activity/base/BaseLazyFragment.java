/*
 * Holds back a page's loadData until its view exists and the page is the one shown, and runs it
 * once per view. viewCreated is set in onViewCreated and cleared in onDestroyView; dataLoaded is
 * reset each time a view is created, so a recreated view loads again. Both onViewCreated and
 * setUserVisibleHint call loadIfVisible, because ViewPager may report visibility before or after
 * the view exists. For example, a neighbouring page created off screen skips loading in
 * onViewCreated, then loads when a swipe delivers setUserVisibleHint(true).
 */
package com.jalrivio.easy.clean.cache.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Lazily loading page of a ViewPager: the view from createView is bound, initData runs once per
 * view, and loadData runs the first time the page is both created and visible to the user.
 */
public abstract class BaseLazyFragment extends Fragment {
    protected final ClassLogger logger = ClassLogger.forClass(getClass());

    private Unbinder unbinder;
    private boolean viewCreated;
    private boolean dataLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        dataLoaded = false;
        initData();
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    private void loadIfVisible() {
        if (viewCreated && !dataLoaded && getUserVisibleHint()) {
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so a visibility hint after this point cannot start loadData for a view
        // that is gone.
        viewCreated = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void loadData();
}
