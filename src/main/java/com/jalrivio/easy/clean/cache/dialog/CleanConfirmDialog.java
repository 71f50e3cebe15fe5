package com.jalrivio.easy.clean.cache.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;

/**
 * Asks before the selected files are deleted; confirm calls the listener, both buttons close it.
 */
public class CleanConfirmDialog extends BaseDialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    private TextView titleView;
    private OnConfirmListener onConfirmListener;

    public CleanConfirmDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_clean_confirm);
        titleView = findViewById(R.id.clean_confirm_title);
        findViewById(R.id.clean_confirm_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.clean_confirm_ok).setOnClickListener(v -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    /**
     * Takes the number of selected files, not a string resource.
     */
    @Override
    public void setTitle(int selectedCount) {
        titleView.setText(getContext().getString(R.string.clean_confirm_title, selectedCount));
    }
}
