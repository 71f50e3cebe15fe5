/*
 * Holds the ad slots parsed from the remote config. Each AdSpace field is one slot, while
 * adHomeFloat is a plain list of configs with no floor or waterfall split.
 */
package com.jalrivio.easy.clean.cache.model;

import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.model.ad.AdSpace;

import java.util.List;

/**
 * The ad slots of the remote config (its "adConfig" object).
 */
public class RemoteAdConfig {
    public AdSpace adSplash;
    public AdSpace adInterstitial;
    public AdSpace adInterstitialFinish;
    public AdSpace adInterstitialExit;
    public AdSpace adInterstitialGift;
    public AdSpace adFinish;
    public AdSpace adFinish2;
    public AdSpace adFinishPopup;
    public AdSpace adPopup;
    public AdSpace adLock;
    public AdSpace adAppHome;
    public AdSpace adAppHomeItem;
    public AdSpace adAppCommonShort;
    public AdSpace adRewardVideo;
    public AdSpace adResultCover;
    public List<AdConfig> adHomeFloat;
    public int showFinishPopupRate;

    /**
     * Returns the adConfig of the current RemoteConfig; it is null only if that config's initData
     * has not filled it.
     */
    public static RemoteAdConfig getInstance() {
        return RemoteConfig.getInstance().adConfig;
    }
}
