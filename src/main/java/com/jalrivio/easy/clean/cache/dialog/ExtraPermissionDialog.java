package com.jalrivio.easy.clean.cache.dialog;

import android.app.Activity;

import com.jalrivio.easy.clean.cache.R;

/**
 * Asks to allow the app's notifications and background work; confirm hands on to the listener.
 * At most one is shown at a time (isShown).
 */
public class ExtraPermissionDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private static boolean shown;

    private OnConfirmListener listener;

    public static boolean isShown() {
        return shown;
    }

    public ExtraPermissionDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_extra_permission);
        setOnDismissListener(dialog -> shown = false);
        findViewById(R.id.extra_permission_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.extra_permission_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        shown = true;
        super.show();
    }
}
