package com.jalrivio.easy.clean.cache.common.ad.model;

/**
 * One ad source of a slot, as the remote config lists it: type picks the SDK loader (101-108
 * Pangle, 201-204 Tencent), adId is the SDK's code or position id. The static checks classify the
 * AdData types the loaders produce.
 */
public class AdConfig {
    public int type;
    public String adId;

    public int getAdMedia() {
        return getAdMedia(type);
    }

    // 1 Pangle, 2 Tencent, 3 Baidu, 4 BXM
    public static int getAdMedia(int type) {
        return type / 100;
    }

    public static boolean isAdView(int type) {
        return type == 101 || type == 102 || type == 105 || type == 201 || type == 202;
    }

    public static boolean isInterstitialAd(int type) {
        return type == 103 || type == 106 || type == 107 || type == 108 || type == 204;
    }

    public static boolean isSplashAd(int type) {
        return type == 104 || type == 203;
    }

    @Override
    public String toString() {
        return "AdConfig{type=" + type + ", adId=" + adId + "}";
    }
}
