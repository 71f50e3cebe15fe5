package com.jalrivio.easy.clean.cache.dialog;

import android.content.Context;

import com.jalrivio.easy.clean.cache.R;

/**
 * Asks to allow the app to start by itself; confirm hands on to the listener. At most one is
 * shown at a time (isShowing).
 */
public class AutoStartDialog extends BaseDialog {

    private static boolean showing;

    private ButtonListener listener;

    public static boolean isShowing() {
        return showing;
    }

    public AutoStartDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_auto_start);
        setOnDismissListener(dialog -> showing = false);
        findViewById(R.id.auto_start_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.auto_start_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnConfirmListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        showing = true;
        super.show();
    }
}
