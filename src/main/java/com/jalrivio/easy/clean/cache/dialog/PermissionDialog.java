/*
 * Shows the terms layout with setCancelable(false), so the back key and outside touches leave it
 * open. All four clickable views forward to the one listener given to setListener. The two link
 * clicks keep the dialog open. Agree and reject dismiss it first and then call back. Without a
 * listener, agree and reject still close the dialog but notify no one.
 */
package com.jalrivio.easy.clean.cache.dialog;

import android.content.Context;

import com.jalrivio.easy.clean.cache.R;

/**
 * The terms dialog: links to the user agreement and privacy policy, agree and reject. Agree and
 * reject close it; it cannot be cancelled otherwise.
 */
public class PermissionDialog extends BaseDialog {

    public interface PermissionListener {
        void onUserAgreementClick();

        void onPrivacyPolicyClick();

        void onAgree();

        void onReject();
    }

    private PermissionListener listener;

    public PermissionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_permission);
        setCancelable(false);
        // The links don't dismiss, so the user can come back to this same dialog to agree or
        // reject after reading.
        findViewById(R.id.permission_dialog_user_agreement).setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserAgreementClick();
            }
        });
        findViewById(R.id.permission_dialog_privacy_policy).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrivacyPolicyClick();
            }
        });
        findViewById(R.id.permission_dialog_agree).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });
        findViewById(R.id.permission_dialog_reject).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onReject();
            }
        });
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }
}
