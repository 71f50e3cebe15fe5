/*
 * Connects CleanWechatActivity's seventeen view fields to views in its layout and releases them
 * again. The constructor resolves each field by a clean_wechat id in source. unbind sets the same
 * fields back to null, after which this binder cannot be used again. Field names, ids and classes
 * must match the activity and its layout, because every lookup is required.
 */
package com.jalrivio.easy.clean.cache.activity.module.wechat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ThrowShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.wechat.view.WechatScanResultDetailView;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanHorizontalView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

public class CleanWechatActivity_ViewBinding implements Unbinder {
    private CleanWechatActivity target;

    public CleanWechatActivity_ViewBinding(CleanWechatActivity target, View source) {
        this.target = target;

        // Each typed lookup throws if the id is absent from source or the view found is not of the
        // requested class, so a layout edit that drops or retypes one of these ids fails here at
        // binding time.
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.clean_wechat_navigation_view, "field 'mNavigationView'", NavigationView.class);
        // findRequiredView does no type check and returns a plain View, so any widget at this id
        // is accepted; the same holds for the intercept view and the top placeholder.
        target.mSpeedContainer = Utils.findRequiredView(source, R.id.clean_wechat_content_view, "field 'mSpeedContainer'");
        target.mSpeedInterceptView = Utils.findRequiredView(source, R.id.clean_wechat_content_intercept_view, "field 'mSpeedInterceptView'");
        // numberScanView gets the horizontal NumberScanHorizontalView, while mCleanNumberScan
        // below holds a separate NumberScanView.
        target.numberScanView =
                Utils.findRequiredViewAsType(source, R.id.clean_wechat_number_scan_view, "field 'numberScanView'", NumberScanHorizontalView.class);
        target.mSpeedPlaceHolderTop = Utils.findRequiredView(source, R.id.clean_wechat_holder_top, "field 'mSpeedPlaceHolderTop'");
        target.mSpeedContentList = Utils.findRequiredViewAsType(source, R.id.clean_wechat_content_list, "field 'mSpeedContentList'", RecyclerView.class);
        // ThrowShrinkView is imported from the battery module's view package.
        target.mThrowShrink = Utils.findRequiredViewAsType(source, R.id.clean_wechat_circle_shrink, "field 'mThrowShrink'", ThrowShrinkView.class);
        target.mGradientAnimationView =
                Utils.findRequiredViewAsType(source, R.id.clean_wechat_gradient_view, "field 'mGradientAnimationView'", GradientAnimationView.class);
        target.mResultPopupAdView =
                Utils.findRequiredViewAsType(source, R.id.clean_wechat_result_popup_ad_view, "field 'mResultPopupAdView'", ResultPopupAdView.class);
        target.mScanProgress = Utils.findRequiredViewAsType(source, R.id.clean_wechat_progress, "field 'mScanProgress'", ProgressBar.class);
        target.mScanText = Utils.findRequiredViewAsType(source, R.id.clean_wechat_scanning_text, "field 'mScanText'", TextView.class);
        target.mTrashCanBGView = Utils.findRequiredViewAsType(source, R.id.clean_wechat_trash_can_bg, "field 'mTrashCanBGView'", ImageView.class);
        target.mTrashCanFGView = Utils.findRequiredViewAsType(source, R.id.clean_wechat_trash_can_fg, "field 'mTrashCanFGView'", ImageView.class);
        target.mCleanSumView =
                Utils.findRequiredViewAsType(source, R.id.clean_wechat_success_sum, "field 'mCleanSumView'", CleanSuccessSumView.class);
        target.mCleanNumberScan =
                Utils.findRequiredViewAsType(source, R.id.clean_wechat_clean_number_scan, "field 'mCleanNumberScan'", NumberScanView.class);
        target.mScanDetailView =
                Utils.findRequiredViewAsType(source, R.id.clean_wechat_scan_detail, "field 'mScanDetailView'", WechatScanResultDetailView.class);
        target.mIconView = Utils.findRequiredViewAsType(source, R.id.clean_wechat_icon, "field 'mIconView'", ImageView.class);
    }

    @Override
    public void unbind() {
        CleanWechatActivity target = this.target;
        // Nulling target on the first call makes any second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here, so a field added there needs a
        // matching null line.
        target.mNavigationView = null;
        target.mSpeedContainer = null;
        target.mSpeedInterceptView = null;
        target.numberScanView = null;
        target.mSpeedPlaceHolderTop = null;
        target.mSpeedContentList = null;
        target.mThrowShrink = null;
        target.mGradientAnimationView = null;
        target.mResultPopupAdView = null;
        target.mScanProgress = null;
        target.mScanText = null;
        target.mTrashCanBGView = null;
        target.mTrashCanFGView = null;
        target.mCleanSumView = null;
        target.mCleanNumberScan = null;
        target.mScanDetailView = null;
        target.mIconView = null;
    }
}
