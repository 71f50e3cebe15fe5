/*
 * Looks up the NewsAdView with id item_news_ad_view in the row view and stores it in the ad
 * holder, then clears that field again on unbind.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.view.ad.NewsAdView;

public class NewsAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private NewsAdapter.AdViewHolder target;

  public NewsAdapter$AdViewHolder_ViewBinding(NewsAdapter.AdViewHolder target, View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.item_news_ad_view, "field 'adView'", NewsAdView.class);
  }

  @Override
  public void unbind() {
    NewsAdapter.AdViewHolder target = this.target;
    // Unbinding twice fails here, since the first call drops the holder reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
  }
}
