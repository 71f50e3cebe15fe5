/*
 * Singleton that hands at most one splash ad result to the caller per load call. load starts the
 * SPLASH AdConfig load and arms three main-thread messages. A result is delivered when the load
 * callback fires, when the 3s or 4s check finds the slot ready, or unconditionally at the remote
 * splash timeout. deliverResult clears the callback and the pending messages, so any later trigger
 * does nothing. show renders a delivered request into a container and records the impression.
 */
package com.jalrivio.easy.clean.cache.ad.display;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.SplashRender;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.core.CpaTracker;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;

/**
 * Splash广告管理器
 */
public class SplashAdManager implements Handler.Callback {

    private static SplashAdManager instance = null;

    private ClassLogger log = ClassLogger.forClass(getClass());
    private Handler handler;
    private ResultCallback<AdRequest> resultCallback;

    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    private SplashAdManager() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * A second call replaces the stored callback, and the earlier one is never called. All three
     * timers are rearmed.
     */
    public void load(Activity act, ResultCallback<AdRequest> callback) {
        resultCallback = callback;
        AdConfig.getInstance(AdConfig.AdPosition.SPLASH).load(act, () -> deliverResult());

        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 3000);

        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 4000);

        handler.removeMessages(5);
        // If splashTimeout is under 3000ms, this fires before the readiness checks and may deliver
        // null.
        handler.sendEmptyMessageDelayed(5, RemoteConfig.getInstance().splashTimeout);
    }

    /*
    * 播放splash广告
    */
    public boolean show(AdRequest request, RelativeLayout container,
                        AdRequest.AdEventListener listener) {
        // Returns false without touching the container when the request, its result or a splash
        // renderer is missing. The listener is bound only when rendering will happen.
        if (request == null || container == null) {
            return false;
        }

        AdData result = request.getAdResult();
        if (result == null) {
            return false;
        }

        SplashRender render = AdManagerRouter.getInstance().getSplashRender(result);
        if (render == null) {
            return false;
        }
        request.bind(listener);
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        render.render(container.getContext(), result, container);

        // The impression is counted and tracked only after rendering has started.
        AdCounter.getInstance().record(result.type);
        CpaTracker.getInstance().trackEvent3();
        return true;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Messages 3 and 4 deliver only when the slot is ready, while 5 always delivers. Returning
        // true marks the message as handled.
        switch (msg.what) {
            case 5:
                deliverResult();
                break;
            case 3:
            case 4:
                if (AdConfig.getInstance(AdConfig.AdPosition.SPLASH).isReady()) {
                    deliverResult();
                }
                break;
        }
        return true;
    }

    private void deliverResult() {
        if (resultCallback == null) {
            return;
        }

        if (handler != null) {
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(5);
        }

        // May be null when the timeout fires with nothing loaded, and the caller receives that
        // null.
        final AdRequest ad = AdConfig.getInstance(AdConfig.AdPosition.SPLASH).getAd();
        resultCallback.onResult(ad);
        // Clearing the callback makes each load deliver once, whichever trigger comes first.
        resultCallback = null;
    }

}
