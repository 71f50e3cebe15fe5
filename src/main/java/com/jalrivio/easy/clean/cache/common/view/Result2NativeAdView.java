/*
 * Native ad view for a result layout that has no title or icon. It inflates the layout into itself
 * and exposes the background, a plain image, a media container, the description and the action
 * button for callers to populate. All three constructors chain to the last, which performs
 * inflation and lookups once.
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

public class Result2NativeAdView extends ConstraintLayout {
  public FrameLayout mediaContainer;
  public TextView descView;
  public Button actionButton;
  public ImageView imageView;
  public View bgView;

  public Result2NativeAdView(Context context) {
    this(context, null);
  }

  public Result2NativeAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Result2NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // The ids match the other native ad layouts, but this layout offers native_ad_image in place
    // of a title and icon.
    LayoutInflater.from(context).inflate(R.layout.view_result2_native_ad, this, true);
    bgView = findViewById(R.id.native_ad_bg_view);
    imageView = (ImageView) findViewById(R.id.native_ad_image);
    mediaContainer = (FrameLayout) findViewById(R.id.native_ad_media);
    descView = (TextView) findViewById(R.id.native_ad_desc);
    actionButton = (Button) findViewById(R.id.native_ad_action);
  }
}
