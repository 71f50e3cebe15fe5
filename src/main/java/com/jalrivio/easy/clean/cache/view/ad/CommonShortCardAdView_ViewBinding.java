/*
 * A ButterKnife binder that fills CommonShortCardAdView's card field from a source view and nulls
 * it on unbind. Binding throws if the id is missing or is not a CardView. A second unbind throws
 * because target has already been cleared.
 */
package com.jalrivio.easy.clean.cache.view.ad;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class CommonShortCardAdView_ViewBinding implements Unbinder {
    private CommonShortCardAdView target;

    public CommonShortCardAdView_ViewBinding(CommonShortCardAdView target, View source) {
        this.target = target;

        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_short_card_container, "field 'mAdContainer'", CardView.class);
    }

    @Override
    public void unbind() {
        CommonShortCardAdView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdContainer = null;
    }
}
