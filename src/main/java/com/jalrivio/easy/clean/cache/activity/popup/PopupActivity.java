/*
 * Shows an out-of-app alert popup whose content depends on the integer "extra_type" intent extra,
 * which defaults to 2 when absent. onCreate reports a show event and builds a NotificationContent
 * from one of three sources: an installed app's info, a bare package name, or the type number
 * itself. It hands that content to the bound PopupContainerView, wires the close and positive
 * actions, and then loads an ad. Closing sends a click event with type 0 and finishes. The
 * positive action finishes and opens MainActivity through jobIntent, which maps the popup type to
 * a "function_type" extra. The popup also finishes whenever it stops.
 */
package com.jalrivio.easy.clean.cache.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseOutOfAppActivity;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.core.alert.content.NotificationContent;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.view.dialog.PopupContainerView;
import com.jalrivio.easy.clean.cache.view.dialog.PopupContentView;

import java.util.HashMap;
import java.util.Map;

public class PopupActivity extends BaseOutOfAppActivity {
    private int popupType;
    @BindView(R.id.popup_container_view)
    PopupContainerView mPopupContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        // Binding must follow setContentView so mPopupContainerView is found in the inflated
        // layout, because it is used a few lines below.
        ButterKnife.bind(this);

        this.popupType = getIntent().getIntExtra("extra_type", 2);

        // The show event is sent before the package-name checks, so a type 5 or 6 popup that
        // finishes at once for lack of a usable package is still reported as shown.
        reportShowEvent();

        if (this.popupType == 5) {
            String packageName = getIntent().getStringExtra("package_name");
            if (TextUtils.isEmpty(packageName)) { //非法
                this.finish();
                return;
            }
            // Type 5 needs the package to resolve to an AppInfo; when PackageUtil returns null,
            // the popup closes without ever setting content.
            AppInfo appInfo = PackageUtil.getAppInfo(this, packageName);
            if (appInfo == null) {
                this.finish();
                return;
            }
            NotificationContent notificationContent = new NotificationContent(this, appInfo);
            mPopupContainerView.setDialogAlert(notificationContent);

        } else if (this.popupType == 6) {
            String packageName = getIntent().getStringExtra("package_name");
            if (TextUtils.isEmpty(packageName)) { //非法
                this.finish();
                return;
            }
            // Type 6 builds its content from the package name alone, without resolving it through
            // PackageUtil.
            NotificationContent notificationContent = new NotificationContent(this, packageName);
            mPopupContainerView.setDialogAlert(notificationContent);

        } else {
            // Every other type, including the default 2, builds its content from the type number
            // only.
            NotificationContent notificationContent = new NotificationContent(this, this.popupType);
            mPopupContainerView.setDialogAlert(notificationContent);
        }

        //设置关闭按钮接口
        mPopupContainerView.setOnActionListener(new PopupContentView.OnActionListener() {
            @Override
            public void onClose(NotificationContent dialogAlert) {
                reportCancelAndFinish();
            }

            @Override
            public void onPositive(NotificationContent dialogAlert) {
                PopupActivity.this.finish();
                openMainActivity();
            }
        });

        //最后再去发起广告
        mPopupContainerView.loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means a popup that leaves the screen is not kept around to return
        // later.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (null != mPopupContainerView) {
            mPopupContainerView.destroyAd();
        }
        super.onDestroy();
    }

    private void openMainActivity() {
        Map<String, String> params = new HashMap<>();
        // The click event carries the real popup type, while reportCancelAndFinish sends the same
        // event name with type 0, so 0 separates closing from accepting.
        params.put("type", String.valueOf(this.popupType));
        EventTracker.trackEventWithParams(this, "alert_dialog_out_click", params);
        startActivity(jobIntent(this, this.popupType));
    }

    /**
     * MainActivity opening the job of a popup type (also the exit dialog's button).
     */
    public static Intent jobIntent(Context context, int popupType) {
        // For example, popupType 4 or 5 gives function_type 6 and 9 gives 8, while any unlisted
        // value, such as the default 2 or 6, falls through to function_type 1.
        Intent intent = new Intent(context, MainActivity.class);
        if (popupType == 1) {
            intent.putExtra("function_type", 4);

        } else if (popupType == 3) {
            intent.putExtra("function_type", 2);

        } else if (popupType == 5 ||
                popupType == 4) {
            intent.putExtra("function_type", 6);

        } else if (popupType == 7) {
            intent.putExtra("function_type", 5);

        } else if (popupType == 8) {
            intent.putExtra("function_type", 12);

        } else if (popupType == 9) {
            intent.putExtra("function_type", 8);

        } else {
            intent.putExtra("function_type", 1);
        }

        // from_type 7 is added whatever the popup type is, including when this intent is built for
        // the exit dialog.
        intent.putExtra("from_type", 7);
        return intent;
    }

    /**
     * 上报弹窗展示事件
     */
    private void reportShowEvent() {
        // Types 5 and 6 get their own event names with no parameters, and every other type shares
        // one event name with the type as a parameter.
        if (this.popupType == 5) {
            EventTracker.trackEvent(this, "show_popup_install");

        } else if (this.popupType == 6) {
            EventTracker.trackEvent(this, "show_popup_uninstall");

        } else {
            Map<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(this.popupType));
            EventTracker.trackEventWithParams(this, "show_popup_alert", params);
        }
    }

    /**
     * 视图点击上报
     */
    private void reportCancelAndFinish() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(0));
        EventTracker.trackEventWithParams(this, "alert_dialog_out_click", params);

        this.finish();
    }

    /**
     * The empty override swallows Back, so the popup goes away only through its close or positive
     * action or by being stopped.
     */
    @Override
    public void onBackPressed() {//屏蔽了Back
    }
}
