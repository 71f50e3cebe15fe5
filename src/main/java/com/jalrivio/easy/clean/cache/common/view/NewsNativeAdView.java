/*
 * Inflates a news-style native ad layout into itself and exposes a card for the media along with
 * the title and description text views.
 */
package com.jalrivio.easy.clean.cache.common.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.common.R;

public class NewsNativeAdView extends ConstraintLayout {
  /**
   * Typed as CardView, so the layout's native_ad_media element must be a CardView, unlike the
   * FrameLayout media containers used by the other ad views.
   */
  public CardView mediaView;
  public TextView titleView;
  public TextView descView;

  /**
   * Each shorter constructor forwards null attributes and zero default style, so initView runs
   * once whichever constructor is used.
   */
  public NewsNativeAdView(Context context) {
    this(context, null);
  }

  public NewsNativeAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NewsNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_news_native_ad, this, true);
    mediaView = (CardView) findViewById(R.id.native_ad_media);
    titleView = (TextView) findViewById(R.id.native_ad_title);
    descView = (TextView) findViewById(R.id.native_ad_desc);
  }
}
