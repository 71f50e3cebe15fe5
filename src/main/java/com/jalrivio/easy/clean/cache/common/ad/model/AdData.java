package com.jalrivio.easy.clean.cache.common.ad.model;

/**
 * One loaded ad. type is the data type a render checks (101 view, 103/106/107/108/204
 * full-screen, 104/203 splash, 201/202 Tencent views; media = type / 100), adId the SDK's code
 * or position id, ad the SDK's ad object.
 */
public class AdData {
    public int type;
    public String adId;
    public Object ad;

    public int getAdMedia() {
        return AdConfig.getAdMedia(type);
    }
}
