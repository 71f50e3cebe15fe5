package com.jalrivio.easy.clean.cache.model.ad;

import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.helper.WeightedPicker;

import java.util.List;

/**
 * One ad slot: adFloor sources load side by side, adCache is a waterfall whose first source is
 * picked by weight, adFloorTimeout (ms, 0 = none) bounds the wait for the floor.
 */
public class AdSpace {
    public List<AdConfig> adFloor;
    public List<WeightedPicker.WeightedItem<AdConfig>> adCache;
    public long adFloorTimeout;

    public List<AdConfig> getCacheAds() {
        return WeightedPicker.pickWeightedValues(adCache);
    }

    public boolean hasAdConfig() {
        return (adFloor != null && !adFloor.isEmpty()) || (adCache != null && !adCache.isEmpty());
    }
}
