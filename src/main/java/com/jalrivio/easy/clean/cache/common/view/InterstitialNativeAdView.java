/*
 * Builds a native ad view on a RelativeLayout by inflating its layout into itself. It keeps public
 * references to the background, media container, icon, title, description, action button and logo.
 * The action button starts shaking as soon as the view is constructed, and keeps looping until the
 * button's cancelAnimator is called.
 */
package com.jalrivio.easy.clean.cache.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.common.R;

public class InterstitialNativeAdView extends RelativeLayout {
  public View bgView;
  public FrameLayout mediaContainer;
  public ImageView iconView;
  public TextView titleView;
  public TextView descView;
  public ShakeButton actionButton;
  public ImageView logoView;

  private Context context;

  public InterstitialNativeAdView(Context context) {
    this(context, null);
  }

  public InterstitialNativeAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InterstitialNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.view_insterstitial_native_ad, this, true);
    bgView = findViewById(R.id.ad_bg_view);
    mediaContainer = (FrameLayout) findViewById(R.id.ad_media_container);
    iconView = (ImageView) findViewById(R.id.ad_icon);
    titleView = (TextView) findViewById(R.id.ad_title);
    descView = (TextView) findViewById(R.id.ad_desc);
    // The cast requires the layout's action button to be a ShakeButton; any other widget class
    // under this id throws ClassCastException during construction.
    actionButton = (ShakeButton) findViewById(R.id.ad_action_button);
    logoView = (ImageView) findViewById(R.id.ad_logo);
    // This runs inside the constructor, so the shake's start delay counts from view creation, not
    // from attaching the view to a window.
    actionButton.startShake();
  }
}
