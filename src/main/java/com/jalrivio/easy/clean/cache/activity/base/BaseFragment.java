/*
 * Makes subclasses build their view through one abstract method and gives each a logger.
 * onCreateView passes its three arguments to onCreateContentView unchanged and returns that view.
 * The logger is made from getClass(), so it is made from the concrete subclass, not BaseFragment.
 */
package com.jalrivio.easy.clean.cache.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

/**
 * Base of the app's fragments: the content view comes from onCreateContentView.
 */
public abstract class BaseFragment extends Fragment {
    protected final ClassLogger log = ClassLogger.forClass(getClass());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
