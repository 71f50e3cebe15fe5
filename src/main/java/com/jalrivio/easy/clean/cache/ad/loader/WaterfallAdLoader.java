/*
 * Chooses and runs ad loaders for one slot, trying a list of ad configs in order until one loads,
 * the list runs out, or reset() stops it. load() starts at the first config, and loadModel() asks
 * AdManagerRouter for a child loader and makes this object its listener. A child failure is
 * reported, then posted to the main thread, where tryNextModel() moves on. A null config, no
 * network, or no matching loader skips straight to the next config. A success stores the data and
 * is passed on, and state 4 (set by reset) makes later results ignored and stops the walk.
 */
package com.jalrivio.easy.clean.cache.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils;
import com.jalrivio.easy.clean.cache.core.report.AdReporter;

import java.util.List;

/**
 * 瀑布流广告加载器
 * 轮询广告模型，直到所有广告模型都加载完成或者直到加载成功
 * 网络不通之后停止加载
 */
public class WaterfallAdLoader extends AdLoader implements AdListener {

    /**
     * Needed both for the network check and for creating each child loader.
     */
    private Context context;
    /**
     * Tried strictly in list order from index 0; a null or empty list fails at once in load().
     */
    private List<? extends AdConfig> models;
    /**
     * Position of the config now being tried; load() sets it back to 0 and only tryNextModel()
     * advances it.
     */
    private int modelIndex = 0;
    /**
     * At most one child is kept at a time; it is reset and dropped before each new attempt and on
     * reset().
     */
    private AdLoader currentLoader;
    /**
     * Set just before each child starts, so reported times cover that child alone, e.g. started at
     * 1000 ms and failed at 1350 ms reports 350.
     */
    private long loadStartTime = 0;
    /**
     * Bound to the main looper so that moving to the next config always runs on the main thread.
     */
    private Handler mainHandler;

    public WaterfallAdLoader(Context context, List<? extends AdConfig> models, AdCallback parentLoader) {
        super(parentLoader);
        this.context = context;
        this.models = models;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void releaseCurrentLoader() {
        if (currentLoader != null) {
            currentLoader.reset();
            currentLoader = null;
        }
    }

    @Override
    public void load() {
        logger.debug("start load ad");

        // No configs means nothing to try, so state becomes 3 and the listener gets the failure
        // code with a null ad id.
        if (models == null || models.isEmpty()) {
            state = 3;
            logger.debug("no ad config");
            if (listener != null) {
                listener.onAdFailed(null, 1000000001, null);
            }
            return;
        }

        // A repeated load() starts over from the first config instead of resuming.
        state = 1;
        modelIndex = 0;
        loadModel(models.get(modelIndex));
    }

    // 加载指定的广告模型，失败时尝试下一个
    private void loadModel(AdConfig model) {
        releaseCurrentLoader();
        // With no network every remaining config is skipped in turn through this check, so the
        // walk ends in the failure callback without any child loading.
        if (model == null || NetworkUtils.getNetworkType(context) == 0) {
            tryNextModel();
            return;
        }

        logger.debug("loadAd: model.type = " + model.type + ", adId = " + model.adId);
        AdLoader loader;
        // Each child receives the same parent callback that was given to this loader.
        loader = AdManagerRouter.getInstance().getAdLoader(context, model, parentLoader);

        if (loader != null) {
            loadStartTime = System.currentTimeMillis();
            // Routing the child's callbacks here is what lets a failure advance the waterfall.
            loader.setListener(this);
            currentLoader = loader;
            currentLoader.load();
        } else {
            tryNextModel();
        }
    }

    // 尝试加载下一个广告
    private void tryNextModel() {
        // 如果广告停止了加载, 就不再继续加载
        if (state == 4) {
            logger.debug("stop load");
            return;
        }

        modelIndex++;
        // With three configs, a failure at index 2 raises the index to 3, which ends the walk with
        // state 3 and the failure callback.
        if (modelIndex < models.size()) {
            // 还有待加载的广告，继续加载
            loadModel(models.get(modelIndex));
        } else {
            // 没有广告了
            state = 3;
            logger.debug("no ads");
            if (listener != null) {
                listener.onAdFailed(null, 1000000001, null);
            }
        }
    }

    @Override
    public void onAdFailed(String adId, int code, String msg) {
        logger.debug("onLoadFailed, code = " + code + ", msg = " + msg);
        // Reporting happens before the state check, so failures that arrive after reset() are
        // still recorded.
        AdReporter.getInstance().reportLoadFailure(adId, code, System.currentTimeMillis() - loadStartTime);
        AdReporter.getInstance().reportError(adId, code, msg);

        // After reset() a late failure must not start another child.
        if (state == 4) {
            return;
        }

        // 这里一般从广告回调进入，post 到主线程以退出广告回调栈
        mainHandler.post(() -> {
            tryNextModel();
        });
    }

    @Override
    public void onAdLoaded(AdData renderData) {
        // A success is reported even when it arrives after reset(), but it is not passed on in
        // that case.
        AdReporter.getInstance().reportLoadSuccess(renderData.adId, System.currentTimeMillis() - loadStartTime);

        if (state == 4) {
            return;
        }

        // State 2 and the stored data are kept in the base loader's fields.
        state = 2;
        render = renderData;

        if (listener != null) {
            listener.onAdLoaded(renderData);
        }
    }

    @Override
    public void onAdClicked() {
        // This and the event methods below pass the child's events on unchanged, so the outer
        // listener sees them as coming from the waterfall.
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdShown() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public void onAdExposed() {
        if (listener != null) {
            listener.onAdExposed();
        }
    }

    @Override
    public void onAdDestroyed() {
        if (listener != null) {
            listener.onAdDestroyed();
        }
    }

    @Override
    public void reset() {
        // Besides the base reset, state becomes 4 and the active child is reset and dropped.
        super.reset();
        state = 4;
        releaseCurrentLoader();
    }

}
