/*
 * Base for loaders that fetch a single ad. Subclasses implement load and report results through
 * listener, keeping the loaded ad in render. The constructor starts with state 0 and isLoaded
 * false, and creates the logger for the concrete subclass via getClass(). The parent AdCallback
 * comes from the caller, such as BaseAdManager.getAdLoader.
 */
package com.jalrivio.easy.clean.cache.common.ad;

import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

public abstract class AdLoader {
    protected ClassLogger logger;
    protected boolean isLoaded;
    protected int state;
    protected AdCallback parentLoader;
    protected AdListener listener;              //上一层回调
    protected AdData render;
    public AdLoader(AdCallback loader) {
        logger = ClassLogger.getLogger(this.getClass());
        state = 0;
        isLoaded = false;
        this.parentLoader = loader;
    }

    abstract public void load();           //加载广告

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * 清除监听和广告数据
     */
    public void reset() {
        this.listener = null;
        this.render = null;
    }

}
