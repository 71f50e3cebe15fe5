/*
 * Assigns PowerLockActivity's ten bound view fields from the source view, failing fast if any is
 * missing or of the wrong type. It also routes clicks on the settings button to onClickSetting
 * through a DebouncingOnClickListener. unbind nulls every field and replaces the button's
 * listener. The target is cleared on the first unbind, so each binding can be unbound only once.
 */
package com.jalrivio.easy.clean.cache.activity.power;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ChargingShrinkView;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;
import com.tendcloud.dot.DotOnclickListener;

public class PowerLockActivity_ViewBinding implements Unbinder {
    private PowerLockActivity target;

    /**
     * The button is kept here so unbind can still reach it after the activity's fields have been
     * nulled.
     */
    private View settingButtonView;

    public PowerLockActivity_ViewBinding(final PowerLockActivity target, View source) {
        this.target = target;

        View view;
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
        // One lookup serves both the field and the click binding, which is why the description
        // names both. That text appears in the exception if the view is missing.
        view = Utils.findRequiredView(source, R.id.battery_setting_btn, "field 'battery_setting_btn' and method 'onClickSetting'");
        // castView checks the type separately from the lookup, so the untyped view stays available
        // for attaching the listener.
        target.battery_setting_btn = Utils.castView(view, R.id.battery_setting_btn, "field 'battery_setting_btn'", Button.class);
        settingButtonView = view;
        // The debouncing listener ignores a further click that arrives before the previous one has
        // been handled, so a quick double tap calls onClickSetting only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });
        target.img_battery_outside = Utils.findRequiredViewAsType(source, R.id.img_battery_outside, "field 'img_battery_outside'", ImageView.class);
        // battery_container is bound as a plain View, so no type check is made on it.
        target.battery_container = Utils.findRequiredView(source, R.id.battery_container, "field 'battery_container'");
        target.tv_battery_time = Utils.findRequiredViewAsType(source, R.id.tv_battery_time, "field 'tv_battery_time'", TextView.class);
        target.charging_shrink_view = Utils.findRequiredViewAsType(source, R.id.charging_shrink_view, "field 'charging_shrink_view'", ChargingShrinkView.class);
        target.shimmer_view_container = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmer_view_container'", ShimmerFrameLayout.class);
        target.tv_battery_number = Utils.findRequiredViewAsType(source, R.id.tv_battery_number, "field 'tv_battery_number'", TextView.class);
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", CommonShortCardAdView.class);
    }

    @Override
    public void unbind() {
        PowerLockActivity target = this.target;
        // The target is nulled before the fields are cleared, so a repeated unbind throws here
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_time = null;
        target.tv_data = null;
        target.battery_setting_btn = null;
        target.img_battery_outside = null;
        target.battery_container = null;
        target.tv_battery_time = null;
        target.charging_shrink_view = null;
        target.shimmer_view_container = null;
        target.tv_battery_number = null;
        target.mAdView = null;

        // The button's onClickSetting listener is replaced with the listener returned by
        // DotOnclickListener.getDotOnclickListener(null) rather than with null, and then the
        // button reference is dropped.
        settingButtonView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        settingButtonView = null;
    }
}
