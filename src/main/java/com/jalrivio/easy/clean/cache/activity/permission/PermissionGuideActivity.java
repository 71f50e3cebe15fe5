package com.jalrivio.easy.clean.cache.activity.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;

/**
 * A see-through page over a system settings screen that tells what to switch on there: type 0
 * notification access, 1 usage access, 2 drawing over other apps, 6 auto-start, any other type
 * the app's permissions. A tap anywhere closes it.
 */
public class PermissionGuideActivity extends Activity {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        int text;
        switch (getIntent().getIntExtra("type", -1)) {
            case 0:
                text = R.string.permission_guide_notification;
                break;
            case 1:
                text = R.string.permission_guide_usage;
                break;
            case 2:
                text = R.string.permission_guide_float_window;
                break;
            case 6:
                text = R.string.permission_guide_auto_start;
                break;
            default:
                text = R.string.permission_guide_app;
        }
        ((TextView) findViewById(R.id.permission_guide_text)).setText(text);
        findViewById(R.id.permission_guide_root).setOnClickListener(v -> finish());
    }
}
