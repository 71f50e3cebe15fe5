/*
 * Xiaomi push provider. init registers the app with MiPushClient using an app id and key read from
 * string resources, and addTags turns each tag value into a MiPush topic subscription. The manager
 * is a lazily created singleton.
 */
package com.jalrivio.easy.clean.cache.push;

import android.app.Application;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushManager extends BasePushManager {

    private volatile static MiPushManager instance;

    public static MiPushManager getInstance() {
        if (instance == null) {
            synchronized (MiPushManager.class) {
                if (instance == null) {
                    instance = new MiPushManager();
                }
            }
        }
        return instance;
    }

    private MiPushManager() {

    }

    public void init(Application application) {
        MiPushClient.registerPush(application, application.getString(R.string.xiaomi_push_app_id),
                application.getString(R.string.xiaomi_push_app_key));
    }

    @Override
    public void addTags(String brandName, String versionName, String installSource) {
        // Each of the three tag strings becomes its own topic, and null is passed as the third
        // argument each time.
        MiPushClient.subscribe(CleanApp.getInstance(), brandName, null);
        MiPushClient.subscribe(CleanApp.getInstance(), versionName, null);
        MiPushClient.subscribe(CleanApp.getInstance(), installSource, null);
    }

}
