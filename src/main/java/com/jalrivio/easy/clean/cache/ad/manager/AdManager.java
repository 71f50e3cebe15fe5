package com.jalrivio.easy.clean.cache.ad.manager;

import com.jalrivio.easy.clean.cache.ad.display.AdConfig;

/**
 * App-wide ad chores: refresh preloads every slot that the remote config fills.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void refresh() {
        for (AdConfig.AdPosition position : AdConfig.AdPosition.values()) {
            AdConfig.getInstance(position).preload();
        }
    }
}
