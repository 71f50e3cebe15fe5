/*
 * Wraps a native ad layout in a ConstraintLayout and exposes its icon, media container, title,
 * description, action button and background as public fields, so calling code can fill them and
 * register them with an ad. Every constructor funnels into the three-argument one, which inflates
 * the layout and looks up each child once per instance.
 */
package com.jalrivio.easy.clean.cache.common.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.common.R;

public class CommonNativeAdView extends ConstraintLayout {
  public ImageView iconView;
  public FrameLayout mediaContainer;
  public TextView titleView;
  public TextView descView;
  public Button actionButton;
  public View bgView;

  /**
   * Passes null attributes, as when the view is built in code rather than from XML.
   */
  public CommonNativeAdView(Context context) {
    this(context, null);
  }

  public CommonNativeAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Attaching to this view makes the layout's views children of this ConstraintLayout, so the
    // findViewById lookups below search them.
    LayoutInflater.from(context).inflate(R.layout.view_common_native_ad, this, true);
    iconView = (ImageView) findViewById(R.id.native_ad_icon);
    mediaContainer = (FrameLayout) findViewById(R.id.native_ad_media);
    titleView = (TextView) findViewById(R.id.native_ad_title);
    descView = (TextView) findViewById(R.id.native_ad_desc);
    actionButton = (Button) findViewById(R.id.native_ad_action);
    bgView = findViewById(R.id.native_ad_bg_view);
  }
}
