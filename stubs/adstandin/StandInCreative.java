// Stand-in shared by the two ad SDK stand-ins (Pangle com.bytedance.sdk.openadsdk and Tencent ads
// com.qq.e), not a part of either SDK: the plain view of a stand-in creative, its full-screen form,
// and delivery of SDK callbacks on the main thread.
package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInCreative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInCreative() {
    }

    /** SDK callbacks arrive later on the main thread, as the real SDKs deliver them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    public static void postDelayed(Runnable callback, long delayMs) {
        MAIN.postDelayed(callback, delayMs);
    }

    /** The creative: a text block that reports one show when first attached and a click per tap. */
    public static TextView view(Context context, String text, final Runnable onShow, final Runnable onClick) {
        TextView view = new TextView(context) {
            private boolean shown;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!shown && onShow != null) {
                    shown = true;
                    onShow.run();
                }
            }
        };
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFF3C4);
        view.setPadding(24, 24, 24, 24);
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        return view;
    }

    /** Full-screen form: a dialog over the activity with a close button; dismissing it closes the ad. */
    public static Dialog showFullScreen(Activity activity, String text, final Runnable onShow,
                                        Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        layout.addView(view(activity, text, null, onClick));
        dialog.setContentView(layout);
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
