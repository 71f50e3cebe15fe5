/*
 * Builds the settings screen at runtime: for every entry of KEYS it adds a switch, titled by the
 * TITLES entry at the same index, to the setting_switches container. Each switch starts from the
 * MMKV value under its key and writes the new value back on every toggle, so no separate save step
 * is needed. The navigation bar's back action finishes the activity.
 */
package com.jalrivio.easy.clean.cache.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.tencent.mmkv.MMKV;

/**
 * Settings: one switch per MMKV flag the lock screens (ScreenStateReceiver) and the out-of-app
 * pop-ups (AlertDialogManager) read; all are on by default.
 */
public class SettingFragmentActivity extends BaseActivity {
    /**
     * KEYS and TITLES are parallel arrays read by the same index, so they must keep the same
     * length and order; a shorter TITLES would throw out of bounds in onCreate.
     */
    private static final String[] KEYS = {
            "qlql_charging_lock",
            "qlql_screen_lock",
            "qlql_setting_dialog_alert_clean",
            "qlql_setting_dialog_alert_speed",
            "qlql_setting_dialog_alert_battery",
            "qlql_setting_dialog_alert_cpu",
            "qlql_setting_dialog_alert_virus",
            "qlql_setting_dialog_alert_wifi",
            "qlql_setting_dialog_alert_wechat",
            "qlql_setting_dialog_alert_install",
            "qlql_setting_dialog_alert_uninstall",
    };
    private static final int[] TITLES = {
            R.string.setting_charging_lock,
            R.string.setting_screen_lock,
            R.string.setting_dialog_alert_clean,
            R.string.setting_dialog_alert_speed,
            R.string.setting_dialog_alert_battery,
            R.string.setting_dialog_alert_cpu,
            R.string.setting_dialog_alert_virus,
            R.string.setting_dialog_alert_wifi,
            R.string.setting_dialog_alert_wechat,
            R.string.setting_dialog_alert_install,
            R.string.setting_dialog_alert_uninstall,
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationView navigationView = findViewById(R.id.setting_navigation_view);
        navigationView.setNavigationListener(this::finish);

        LinearLayout container = findViewById(R.id.setting_switches);
        // 16 dp converted to pixels for the current screen, e.g. 32 px at density 2.0, used as
        // padding on all four sides of each switch.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            SwitchCompat item = new SwitchCompat(this);
            // Gives each switch a distinct positive id, 1 for the first key up to 11 for the last,
            // so the framework can save and restore its checked state by id.
            item.setId(i + 1);
            item.setText(TITLES[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(getResources().getColor(R.color.colorDark));
            item.setBackgroundResource(R.color.colorWhite);
            item.setPadding(padding, padding, padding, padding);
            item.setChecked(MMKV.defaultMMKV().decodeBool(key, true));
            // The key is captured per iteration through the final local, so each switch writes
            // only its own flag.
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MMKV.defaultMMKV().encode(key, isChecked);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 1 px gap separates consecutive rows.
            params.topMargin = 1;
            container.addView(item, params);
        }
    }
}
