package com.jalrivio.easy.clean.cache.view.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.model.CleanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps through the given apps, showing each one's icon and name in turn, then calls back.
 */
public class ScanAppView extends LinearLayout {

    private static final long STEP_MILLIS = 100L;

    private ImageView iconView;
    private TextView nameView;

    public ScanAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_scan_app, this);
        iconView = findViewById(R.id.scan_app_icon);
        nameView = findViewById(R.id.scan_app_name);
    }

    public void startScan(List<CleanModel<?>> models, Callback callback) {
        showNext(new ArrayList<>(models), 0, callback);
    }

    private void showNext(List<CleanModel<?>> models, int index, Callback callback) {
        if (index >= models.size()) {
            callback.onComplete();
            return;
        }
        CleanModel<?> model = models.get(index);
        iconView.setImageDrawable(model.drawable);
        nameView.setText(model.title);
        postDelayed(() -> showNext(models, index + 1, callback), STEP_MILLIS);
    }
}
