package com.jalrivio.easy.clean.cache.view.scan;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.view.CleanModelImageView;

import java.util.List;

/**
 * Shows the apps being sped up one after another, icon over name, until the scan is stopped.
 */
public class CleanAppView extends LinearLayout {
    private static final int STEP_MILLIS = 150;

    private CleanModelImageView iconView;
    private TextView nameView;
    private List<CleanModel> data;
    private Callback callback;
    private int index;
    private final Runnable showNext = this::showNext;

    public CleanAppView(Context context) {
        this(context, null);
    }

    public CleanAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int iconSize = (int) (48 * getResources().getDisplayMetrics().density);
        iconView = new CleanModelImageView(context);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The list may be null while the apps are still loading; nothing is shown then. The callback,
     * if any, is told when every app has been shown once.
     */
    public void setData(List<CleanModel> list, Callback callback) {
        stopScan();
        this.data = list;
        this.callback = callback;
        this.index = 0;
        if (list != null && !list.isEmpty()) {
            post(showNext);
        }
    }

    private void showNext() {
        boolean complete = index >= data.size();
        if (complete) {
            index = 0;
        }
        CleanModel model = data.get(index++);
        iconView.setCleanModel(model);
        nameView.setText(model.title);
        postDelayed(showNext, STEP_MILLIS);
        if (complete && callback != null) {
            Callback done = callback;
            callback = null;
            done.onComplete();
        }
    }

    public void stopScan() {
        removeCallbacks(showNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }
}
