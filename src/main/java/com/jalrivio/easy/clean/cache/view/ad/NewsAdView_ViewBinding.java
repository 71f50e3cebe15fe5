/*
 * Connects a NewsAdView to its inflated layout: the constructor looks up the required ad container
 * by id and stores it in the target's field, and unbind clears that field and may run only once.
 */
package com.jalrivio.easy.clean.cache.view.ad;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class NewsAdView_ViewBinding implements Unbinder {
  private NewsAdView target;

  public NewsAdView_ViewBinding(NewsAdView target, View source) {
    this.target = target;

    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.view_news_ad_container, "field 'mAdContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewsAdView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
  }
}
