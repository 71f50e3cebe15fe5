package com.jalrivio.easy.clean.cache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the app's dialogs: a plain dialog without a title bar.
 */
public class BaseDialog extends Dialog {

    public interface ButtonListener {
        void onConfirm();
    }

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
