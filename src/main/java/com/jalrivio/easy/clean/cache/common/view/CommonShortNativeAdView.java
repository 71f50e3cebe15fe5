/*
 * Inflates the short native ad layout into this ConstraintLayout and keeps public references to
 * its icon, media container, title, description and action button, with no background view. All
 * constructors end in the three-argument one, so inflation and lookups run once per instance.
 */
package com.jalrivio.easy.clean.cache.common.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.common.R;

public class CommonShortNativeAdView extends ConstraintLayout {
  public ImageView iconView;
  public FrameLayout mediaContainer;
  public TextView titleView;
  public TextView descView;
  public Button actionButton;

  public CommonShortNativeAdView(Context context) {
    this(context, null);
  }

  public CommonShortNativeAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonShortNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // This layout uses the same child ids as the common native ad layout, so code that fills these
    // fields can treat both view classes alike.
    LayoutInflater.from(context).inflate(R.layout.view_common_short_native_ad, this, true);
    iconView = (ImageView) findViewById(R.id.native_ad_icon);
    mediaContainer = (FrameLayout) findViewById(R.id.native_ad_media);
    titleView = (TextView) findViewById(R.id.native_ad_title);
    descView = (TextView) findViewById(R.id.native_ad_desc);
    actionButton = (Button) findViewById(R.id.native_ad_action);
  }
}
