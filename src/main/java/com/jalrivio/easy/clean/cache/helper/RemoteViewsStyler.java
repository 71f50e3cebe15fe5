package com.jalrivio.easy.clean.cache.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.RemoteViews;

/**
 * Gives a custom notification's text the colour of the system's notification titles, so it stays
 * readable on light and dark notification shades.
 */
public class RemoteViewsStyler {
    private final int titleColor;

    private RemoteViewsStyler(int titleColor) {
        this.titleColor = titleColor;
    }

    public static RemoteViewsStyler from(Context context) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        int color = array.getColor(0, 0xFF000000);
        array.recycle();
        return new RemoteViewsStyler(color);
    }

    public void apply(RemoteViews views, int viewId) {
        views.setTextColor(viewId, titleColor);
    }
}
