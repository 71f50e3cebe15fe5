/*
 * Inflates a compact list-item native ad layout into this ConstraintLayout and exposes only its
 * background, icon, title and description, with no media container or action button for callers to
 * bind. Every constructor routes through the three-argument one, which does the inflation.
 */
package com.jalrivio.easy.clean.cache.common.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.common.R;

public class ItemNativeAdView extends ConstraintLayout {
  public TextView titleView;
  public TextView descView;
  public View bgView;
  public ImageView iconView;

  public ItemNativeAdView(Context context) {
    this(context, null);
  }

  public ItemNativeAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ItemNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Inflating with this view as root attaches the layout's views here, so findViewById below
    // finds them among this view's children.
    LayoutInflater.from(context).inflate(R.layout.view_item_native_ad, this, true);
    bgView = findViewById(R.id.native_ad_bg_view);
    iconView = (ImageView) findViewById(R.id.native_ad_icon);
    titleView = (TextView) findViewById(R.id.native_ad_title);
    descView = (TextView) findViewById(R.id.native_ad_desc);
  }
}
