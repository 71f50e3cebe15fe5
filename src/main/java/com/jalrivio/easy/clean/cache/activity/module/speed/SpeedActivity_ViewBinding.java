/*
 * Connects each view field of SpeedActivity to the view with the matching id and later clears
 * them; ButterKnife.bind(this) in the activity constructs it with the activity as target, looking
 * the views up under the activity's window.
 */
package com.jalrivio.easy.clean.cache.activity.module.speed;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedBubbleView;
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedPlaneView;
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedStarFallView;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;
import com.jalrivio.easy.clean.cache.view.scan.CleanAppView;

public class SpeedActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind, where it is set to null to mark the
     * bindings as cleared.
     */
    private SpeedActivity target;

    public SpeedActivity_ViewBinding(SpeedActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from the layout, naming the quoted field
        // in the message; the AsType variants also cast the view to the given class.
        target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.mGradientAnimationView = Utils.findRequiredViewAsType(source, R.id.gradient_animation_view, "field 'mGradientAnimationView'", GradientAnimationView.class);
        target.mStarFallView = Utils.findRequiredViewAsType(source, R.id.speed_star_fall, "field 'mStarFallView'", SpeedStarFallView.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
        target.planeView = Utils.findRequiredViewAsType(source, R.id.speed_plane_view, "field 'planeView'", SpeedPlaneView.class);
        target.ivPlanePath = Utils.findRequiredViewAsType(source, R.id.speed_path, "field 'ivPlanePath'", ImageView.class);
        target.ivPlaneCloud = Utils.findRequiredViewAsType(source, R.id.speed_cloud, "field 'ivPlaneCloud'", ImageView.class);
        target.bubbleView = Utils.findRequiredViewAsType(source, R.id.speed_bubble_view, "field 'bubbleView'", SpeedBubbleView.class);
        target.numberScanView = Utils.findRequiredViewAsType(source,R.id.number_scan_view, "field 'numberScanView'", NumberScanView.class);
        target.mResultPopupAdView = Utils.findRequiredViewAsType(source, R.id.result_popup_ad_view, "field 'mResultPopupAdView'", ResultPopupAdView.class);
        target.mCleanAppViewContainer = Utils.findRequiredView(source, R.id.clean_app_view_container, "field 'mCleanAppViewContainer'");
        target.mCleanAppView = Utils.findRequiredViewAsType(source, R.id.clean_app_view, "field 'mCleanAppView'", CleanAppView.class);
        target.mSumView = Utils.findRequiredViewAsType(source, R.id.speed_success_sum, "field 'mSumView'", CleanSuccessSumView.class);

    }

    @Override
    public void unbind() {
        SpeedActivity target = this.target;
        // A second unbind call throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to the views, so a view field read
        // after unbind is null.
        target.mRootView = null;
        target.mGradientAnimationView = null;
        target.mStarFallView = null;
        target.mNavigationView = null;
        target.planeView = null;
        target.ivPlanePath = null;
        target.ivPlaneCloud = null;
        target.bubbleView = null;
        target.numberScanView = null;
        target.mResultPopupAdView = null;
        target.mCleanAppViewContainer = null;
        target.mCleanAppView = null;
        target.mSumView = null;
    }
}
