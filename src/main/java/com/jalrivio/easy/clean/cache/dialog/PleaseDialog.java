/*
 * Keeps the message and confirm views so that showIssue can rewrite them for the issue kind before
 * the dialog is shown. The cancel view keeps its layout text. Each button dismisses first and then
 * reports to the PleaseListener: cancel through onCancel, confirm through onConfirm.
 */
package com.jalrivio.easy.clean.cache.dialog;

import android.content.Context;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;

/**
 * Asks the user who leaves a module before its clean whether to clean first.
 */
public class PleaseDialog extends BaseDialog {

    private final TextView mContentView;
    private final TextView mConfirmView;
    private PleaseListener listener;

    public PleaseDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_please);
        mContentView = findViewById(R.id.dialog_please_content);
        mConfirmView = findViewById(R.id.dialog_please_confirm);
        findViewById(R.id.dialog_please_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        mConfirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    /**
     * kind 0: junk of the given amount is left, kind 1: the given number of risks is left.
     */
    public void showIssue(int kind, String amount) {
        // Only kind 1 picks the virus wording and the repair label. Every other kind, not just 0,
        // gets the junk text and the clean label. The amount goes into the string as given, so the
        // caller formats it.
        if (kind == 1) {
            mContentView.setText(getContext().getString(R.string.please_dialog_virus, amount));
            mConfirmView.setText(R.string.please_dialog_repair);
        } else {
            mContentView.setText(getContext().getString(R.string.please_dialog_junk, amount));
            mConfirmView.setText(R.string.please_dialog_clean);
        }
    }

    public void setListener(PleaseListener listener) {
        this.listener = listener;
    }

    public interface PleaseListener {
        void onCancel();

        void onConfirm();
    }
}
