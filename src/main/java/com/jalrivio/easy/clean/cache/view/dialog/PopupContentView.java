/*
 * Shows one NotificationContent as an icon, title, description and positive button, and forwards
 * taps on the close and positive buttons to a single listener. The listener gets the content last
 * passed to setData. setData must run after construction has bound the views. The listener and
 * data can be set in either order, since both are only read when a button is tapped.
 */
package com.jalrivio.easy.clean.cache.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.core.alert.content.NotificationContent;
import com.jalrivio.easy.clean.cache.common.view.BlinkButton;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;

public class PopupContentView extends RelativeLayout {

    @BindView(R.id.popup_content_icon)
    public ImageView ivPopupIcon;
    @BindView(R.id.popup_content_title)
    public TextView tvPopupTitle;
    @BindView(R.id.popup_content_desc)
    public TextView tvPopupDesc;
    @BindView(R.id.popup_content_positive)
    BlinkButton buttonPositive;
    @BindView(R.id.popup_content_close)
    Button buttonClose;

    private Context context;

    private NotificationContent popupData;
    private OnActionListener actionListener;

    public PopupContentView(Context context) {
        this(context, null);
    }

    public PopupContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Binding has to come after inflation because the views are found among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_popup_content, this, true);
        ButterKnife.bind(this, this);
    }

    @OnClick({R.id.popup_content_close, R.id.popup_content_positive})
    public void onClick(View v) {
        // Taps arrive here through the binder's click listeners. With no listener set a tap does
        // nothing, and before any setData the listener receives null.
        switch (v.getId()) {
            case R.id.popup_content_close:
                if (actionListener != null) actionListener.onClose(popupData);
                break;
            case R.id.popup_content_positive:
                if (actionListener != null) actionListener.onPositive(popupData);
                break;
        }
    }

    public void setOnActionListener(OnActionListener l) {
        this.actionListener = l;
    }

    /**
     * A null data throws NullPointerException at the type check. A type 5 entry also needs a
     * non-null app, whose packageName goes to PackageUtil.getAppIcon; every other type takes its
     * icon from the iconRes drawable id.
     */
    public void setData(NotificationContent data) {
        this.popupData = data;

        // Type 5 shows the icon of the app the alert is about
        if (data.type == 5) {
            Drawable icon = PackageUtil.getAppIcon(context, data.app.packageName);
            ivPopupIcon.setImageDrawable(icon);
        } else {
            ivPopupIcon.setImageResource(data.iconRes);
        }
        tvPopupTitle.setText(data.title);
        tvPopupDesc.setText(data.subtitle);
        buttonPositive.setText(data.buttonText);
    }

    /**
     * Callbacks for the two buttons; each receives the same object that was last passed to
     * setData.
     */
    public interface OnActionListener {
        void onClose(NotificationContent data);

        void onPositive(NotificationContent data);
    }
}
