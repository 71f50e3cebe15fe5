/*
 * Connects SpeedDeepActivity's annotated fields and click handlers to the views in its layout, and
 * undoes that in unbind. The constructor looks up each view by id in source, checks its type and
 * assigns it to the matching activity field. The speed_now and speed_content_selected views also
 * get click listeners that call onClickSpeedNow and onClickAllSelect. Those two views are kept in
 * fields so that unbind can replace their listeners after clearing the activity's references.
 */
package com.jalrivio.easy.clean.cache.activity.module.speeddeep;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;
import com.tendcloud.dot.DotOnclickListener;

public class SpeedDeepActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private SpeedDeepActivity target;

    /**
     * Kept only so that unbind can swap out the click listener of the speed_now view.
     */
    private View viewSpeedNow;

    private View viewContentSelected;

    public SpeedDeepActivity_ViewBinding(final SpeedDeepActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the quoted text names the field in that error.
        target.mGradientAnimationView = Utils.findRequiredViewAsType(source, R.id.gradient_animation_view, "field 'mGradientAnimationView'", GradientAnimationView.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
        target.numberScanView = Utils.findRequiredViewAsType(source, R.id.number_scan_view, "field 'numberScanView'", NumberScanView.class);
        target.placeHolderView = Utils.findRequiredView(source, R.id.speed_place_holder_top, "field 'placeHolderView'");
        target.contentView = Utils.findRequiredView(source, R.id.speed_content_view, "field 'contentView'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.speed_content_list, "field 'mRecyclerView'", RecyclerView.class);
        // Looked up once and then cast, because the same view serves both the field and the click
        // method.
        view = Utils.findRequiredView(source, R.id.speed_now, "field 'mButtonSpeedNow' and method 'onClickSpeedNow'");
        target.mButtonSpeedNow = Utils.castView(view, R.id.speed_now, "field 'mButtonSpeedNow'", Button.class);
        viewSpeedNow = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a double
        // tap does not run onClickSpeedNow twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSpeedNow();
            }
        });
        target.view_loading = Utils.findRequiredViewAsType(source, R.id.view_loading, "field 'view_loading'", ImageView.class);
        target.view_breath = Utils.findRequiredViewAsType(source, R.id.view_breath, "field 'view_breath'", ImageView.class);
        target.view_speeding = Utils.findRequiredViewAsType(source, R.id.view_speeding, "field 'view_speeding'", ImageView.class);
        target.tv_scanning = Utils.findRequiredViewAsType(source, R.id.tv_scanning, "field 'tv_scanning'", TextView.class);
        target.speed_content_subtitle = Utils.findRequiredViewAsType(source, R.id.speed_content_subtitle, "field 'speed_content_subtitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.speed_content_selected, "field 'speed_content_selected' and method 'onClickAllSelect'");
        target.speed_content_selected = Utils.castView(view, R.id.speed_content_selected, "field 'speed_content_selected'", ImageView.class);
        viewContentSelected = view;
        // The select-all icon forwards to onClickAllSelect in the same debounced way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAllSelect();
            }
        });
        target.mResultPopupAdView = Utils.findRequiredViewAsType(source, R.id.result_popup_ad_view, "field 'mResultPopupAdView'", ResultPopupAdView.class);
        target.mSumView = Utils.findRequiredViewAsType(source, R.id.speed_deep_success_sum, "field 'mSumView'", CleanSuccessSumView.class);
    }

    @Override
    public void unbind() {
        SpeedDeepActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGradientAnimationView = null;
        target.mNavigationView = null;
        target.numberScanView = null;
        target.placeHolderView = null;
        target.contentView = null;
        target.mRecyclerView = null;
        target.mButtonSpeedNow = null;
        target.view_loading = null;
        target.view_breath = null;
        target.view_speeding = null;
        target.tv_scanning = null;
        target.speed_content_subtitle = null;
        target.speed_content_selected = null;
        target.mResultPopupAdView = null;
        target.mSumView = null;

        // Replaces the old listener, which held target, with what
        // DotOnclickListener.getDotOnclickListener(null) returns.
        viewSpeedNow.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        viewSpeedNow = null;
        viewContentSelected.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        viewContentSelected = null;
    }
}
