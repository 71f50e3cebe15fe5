/*
 * Connects NavigationView's annotated fields to views found in the inflated layout and routes
 * back-button clicks to onClickBack; unbind reverses this once.
 */
package com.jalrivio.easy.clean.cache.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.tendcloud.dot.DotOnclickListener;

public class NavigationView_ViewBinding implements Unbinder {
    private NavigationView target;

    private View navigationBackView;

    public NavigationView_ViewBinding(final NavigationView target, View source) {
        this.target = target;

        View view;
        target.mTopSpace = Utils.findRequiredViewAsType(source, R.id.navigation_top_space, "field 'mTopSpace'", Space.class);
        // Kept as a View so unbind can replace its click listener after the typed field is
        // cleared.
        view = Utils.findRequiredView(source, R.id.navigation_back, "field 'buttonBack' and method 'onClickBack'");
        target.buttonBack = Utils.castView(view, R.id.navigation_back, "field 'buttonBack'", ImageButton.class);
        navigationBackView = view;
        // Debounced, so rapid repeated taps do not all reach onClickBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBack();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        NavigationView target = this.target;
        // A second unbind throws, because target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopSpace = null;
        target.buttonBack = null;
        target.tvTitle = null;

        navigationBackView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        navigationBackView = null;
    }
}
