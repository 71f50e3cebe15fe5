/*
 * Base for push-provider managers: each subclass supplies addTags, while this class gathers the
 * tag values and reports device tokens to the backend. registerTags reads the brand, version name
 * and install source on the calling thread, then posts addTags to the main thread. reportToken
 * likewise posts a TokenRegistrar registration to the main thread, and its result is only logged.
 */
package com.jalrivio.easy.clean.cache.push;

import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.PushResult;
import com.jalrivio.easy.clean.cache.net2.RequestCallback;
import com.jalrivio.easy.clean.cache.net2.TokenRegistrar;

public abstract class BasePushManager {

    protected ClassLogger logger;

    public BasePushManager() {
        // Keys the logger by the runtime subclass, so log lines name MiPushManager or
        // UmengPushManager rather than this base.
        this.logger = ClassLogger.forClass(getClass());
    }

    public final void registerTags() {
        final String brandName = PackageUtil.getBrandName();
        final String versionName = PackageUtil.getVersionName(CleanApp.getInstance());
        final String installSource = PackageUtil.getInstallSource(CleanApp.getInstance());
        logger.log("addTags: " + brandName + ", " + versionName + ", " + installSource);
        CleanApp.getInstance().postOnMainThread(() -> addTags(brandName, versionName, installSource));
    }

    public final void reportToken(int type, String deviceToken) {
        // Drops null or empty tokens without making any request.
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        CleanApp.getInstance().postOnMainThread(() -> sendToken(type, deviceToken));
    }

    private void sendToken(int type, String deviceToken) {
        TokenRegistrar.getInstance().register(type, deviceToken, new RequestCallback<PushResult>() {
            @Override
            public void onSuccess(PushResult result) {
                logger.log("onSuccess, result = " + result);
            }

            @Override
            public void onFailure() {
                logger.log("onFailure");
            }
        });
    }

    protected abstract void addTags(String brandName, String versionName, String installSource);

}
