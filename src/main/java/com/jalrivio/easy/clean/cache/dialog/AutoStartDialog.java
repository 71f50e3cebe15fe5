package com.jalrivio.easy.clean.cache.dialog;

import android.content.Context;

import com.jalrivio.easy.clean.cache.R;

/**
 * Asks to allow the app to start by itself; confirm hands on to the listener. At most one is
 * shown at a time (isShowing, a static check, so the dialog is held rather than extended).
 */
public class AutoStartDialog {

    private static boolean showing;

    private final BaseDialog dialog;

    private BaseDialog.ButtonListener listener;

    public static boolean isShowing() {
        return showing;
    }

    public AutoStartDialog(Context context) {
        dialog = new BaseDialog(context);
        dialog.setContentView(R.layout.dialog_auto_start);
        dialog.setOnDismissListener(d -> showing = false);
        dialog.findViewById(R.id.auto_start_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        dialog.findViewById(R.id.auto_start_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    public void setOnConfirmListener(BaseDialog.ButtonListener listener) {
        this.listener = listener;
    }

    public void show() {
        showing = true;
        dialog.show();
    }
}
