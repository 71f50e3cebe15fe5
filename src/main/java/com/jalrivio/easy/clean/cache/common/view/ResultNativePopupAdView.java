/*
 * Inflates a result-screen popup native ad layout into this ConstraintLayout and exposes eight of
 * its children as public fields: background, icon, image, media container, title, description,
 * action button and logo. Callers fill and register these after construction, because the class
 * itself sets no content.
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

public class ResultNativePopupAdView extends ConstraintLayout {
  public ImageView iconView;
  public ImageView imageView;
  public FrameLayout mediaContainer;
  public TextView titleView;
  public TextView descView;
  public Button actionButton;
  public ImageView logoView;
  public View bgView;

  /**
   * Forwards null attributes and zero default style, so inflation happens once through the
   * three-argument constructor.
   */
  public ResultNativePopupAdView(Context context) {
    this(context, null);
  }

  public ResultNativePopupAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ResultNativePopupAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Attaching to this view lets the lookups below find the layout's children; each cast assumes
    // the view type in the layout and throws ClassCastException on a mismatch.
    LayoutInflater.from(context).inflate(R.layout.view_result_native_popup_ad, this, true);
    bgView = findViewById(R.id.native_ad_bg_view);
    iconView = (ImageView) findViewById(R.id.native_ad_icon);
    imageView = (ImageView) findViewById(R.id.native_ad_image);
    mediaContainer = (FrameLayout) findViewById(R.id.native_ad_media);
    titleView = (TextView) findViewById(R.id.native_ad_title);
    descView = (TextView) findViewById(R.id.native_ad_desc);
    actionButton = (Button) findViewById(R.id.native_ad_action);
    logoView = (ImageView) findViewById(R.id.native_ad_logo);
  }
}
