/*
 * Inflates a subclass's layout and lets the subclass find its views before the view is returned.
 * onAttach keeps the host in hostContext. onCreateView inflates getLayoutId() with attachToRoot
 * false, since the fragment manager adds the view to the container itself, stores it in rootView
 * and then calls initViews. initViews must search rootView, because getView() is still null at
 * that point.
 */
package com.jalrivio.easy.clean.cache.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment built from a layout id: onCreateView inflates it into rootView, then initViews finds
 * the views there.
 */
public abstract class BaseLayoutFragment extends Fragment {
    protected View rootView;
    protected Context hostContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
