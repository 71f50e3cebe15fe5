/*
 * Keeps one lazily created AdConfig per ad position. Each instance sizes its ad slot from the
 * screen and owns an AdSpaceLoader built from that size. The remote ad-space settings are read
 * from RemoteAdConfig on each call to hasAd, preload and load rather than stored. preload fetches
 * nothing unless the position has a configured space, while load hands the caller's callback
 * straight to the loader. isReady and getAd both put the floor ad ahead of a cached ad.
 */
package com.jalrivio.easy.clean.cache.ad.display;

import android.content.Context;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.ad.data.AdSpaceLoader;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.helper.ScreenMetrics;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.model.ad.AdSpace;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {

    public enum AdPosition {
        INTERSTITIAL, // 全屏插屏
        INTERSTITIAL_FINISH,
        INTERSTITIAL_EXIT,
        INTERSTITIAL_GIFT,
        FINISH,
        FINISH2,
        POPUP,
        LOCK,
        APP_HOME,
        APP_COMMON_SHORT,
        SPLASH,
        REWARD_VIDEO,
        FINISH_POPUP,
        HOME_ITEM,
        RESULT_COVER,
    }

    /**
     * One entry per position, added on first request and never removed, so an AdConfig and its
     * loader stay alive for the rest of the process.
     */
    private static final Map<AdPosition, AdConfig> configs = new HashMap<>();

    private ClassLogger log = ClassLogger.forClass(getClass());
    private AdPosition position;
    private AdSpaceLoader adSpaceLoader;
    private Context context;

    /**
     * The slot size is computed once, when the instance is first created, from the screen at that
     * moment. Later calls reuse that size even if the screen dimensions change.
     */
    public static AdConfig getInstance(AdPosition position) {
        AdConfig config = configs.get(position);
        if (config == null) {
            config = new AdConfig(position);
            configs.put(position, config);
        }
        return config;
    }

    private AdConfig(AdPosition position) {
        this.position = position;
        // Sizing and preloading use the application object, not an activity.
        this.context = CleanApp.getInstance();
        initSpaceLoader();
    }

    /**
     * Fills the callback's dp and pixel sizes according to the position, then builds the loader
     * from them. Most slots subtract side margins from the screen width and derive the height from
     * a ratio. Example for POPUP on a 360dp-wide screen: width 360 - 40 = 320dp, height 320 * 9 /
     * 16 = 180dp, and both are then converted to pixels.
     */
    private void initSpaceLoader() {
        AdCallback adCallback = new AdCallback();
        // Every current position has a case. A value added to the enum without a case here leaves
        // the callback sizes at their defaults.
        switch (position) {
            case INTERSTITIAL:
            case INTERSTITIAL_FINISH:
            case INTERSTITIAL_EXIT:
            case INTERSTITIAL_GIFT:
            case REWARD_VIDEO:
                // Full-screen slots take both the dp and pixel sizes straight from the screen.
                // Width comes from DisplayUtils and height from ScreenMetrics.
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context));
                adCallback.heightDp = DisplayUtils.pxToDp(context, ScreenMetrics.getScreenHeight(context));

                adCallback.width = DisplayUtils.getScreenWidth(context);
                adCallback.height = ScreenMetrics.getScreenHeight(context);
                break;

            case POPUP:
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) - 20 * 2;
                adCallback.heightDp = adCallback.widthDp * 9 / 16f;

                adCallback.width = DisplayUtils.toPixels(context, adCallback.widthDp);
                adCallback.height = DisplayUtils.toPixels(context, adCallback.heightDp);
                break;
            case APP_COMMON_SHORT:

                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) - 10 * 2;
                adCallback.heightDp = adCallback.widthDp * 9 / 16f;

                adCallback.width = DisplayUtils.toPixels(context, adCallback.widthDp);
                adCallback.height = DisplayUtils.toPixels(context, adCallback.heightDp);
                break;

            case LOCK:
            case FINISH:
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) - 10 * 2;
                // Uses a 375:284 ratio. Example: a 395dp screen gives 375dp wide and 375 * 284 /
                // 375 = 284dp tall.
                adCallback.heightDp = adCallback.widthDp * 284 / 375f;

                adCallback.width = DisplayUtils.toPixels(context, adCallback.widthDp);
                adCallback.height = DisplayUtils.toPixels(context, adCallback.heightDp);

                break;
            case APP_HOME:
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) - 15 * 2;
                adCallback.heightDp = adCallback.widthDp * 9 / 16f;

                adCallback.width = DisplayUtils.toPixels(context, adCallback.widthDp);
                adCallback.height = DisplayUtils.toPixels(context, adCallback.heightDp);
                break;
            case SPLASH:
                // Only the dp sizes are filled for the splash slot.
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context));
                adCallback.heightDp = DisplayUtils.pxToDp(context, ScreenMetrics.getScreenHeight(context));
                break;

            case FINISH_POPUP:
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) - 40;
                // A 16:9 area plus a fixed 260dp. Example: a 360dp screen gives 320dp wide and 180
                // + 260 = 440dp tall.
                adCallback.heightDp = adCallback.widthDp * 9 / 16f + 260;

                adCallback.width = DisplayUtils.toPixels(context, adCallback.widthDp);
                adCallback.height = DisplayUtils.toPixels(context, adCallback.heightDp);

                break;

            case FINISH2:
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) - 20;
                // Example: a 395dp screen gives 375dp wide and 375 * 123.5 / 375 = 123.5dp tall.
                adCallback.heightDp = adCallback.widthDp * 123.5f / 375f;

                adCallback.width = DisplayUtils.toPixels(context, adCallback.widthDp);
                adCallback.height = DisplayUtils.toPixels(context, adCallback.heightDp);
                break;

            case HOME_ITEM:
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) - 15 * 2;
                adCallback.heightDp = adCallback.widthDp * 123.5f / 375f;

                adCallback.width = DisplayUtils.toPixels(context, adCallback.widthDp);
                adCallback.height = DisplayUtils.toPixels(context, adCallback.heightDp);
                break;
            case RESULT_COVER:
                adCallback.widthDp = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context));

                // The height is the screen height minus 108dp, with the subtraction done in pixels
                // before converting back to dp.
                adCallback.heightDp = DisplayUtils.pxToDp(context,
                        ScreenMetrics.getScreenHeight(context) - DisplayUtils.toPixels(context, 108));

                adCallback.width = DisplayUtils.toPixels(context, adCallback.widthDp);
                adCallback.height = DisplayUtils.toPixels(context, adCallback.heightDp);
                break;

        }

        // The loader keeps the sizes fixed here for the life of this instance.
        adSpaceLoader = new AdSpaceLoader(adCallback);
    }

    /**
     * True only when RemoteAdConfig has a space for this position and that space reports a
     * configuration.
     */
    public boolean hasAd() {
        AdSpace adSpace = getAdSpace();
        return adSpace != null && adSpace.hasAdConfig();
    }

    /**
     * Maps the position to its field in RemoteAdConfig. A null result is treated by hasAd as no
     * ad.
     */
    private AdSpace getAdSpace() {
        AdSpace as;
        switch (position) {

            case INTERSTITIAL_FINISH:
                as = RemoteAdConfig.getInstance().adInterstitialFinish;
                break;
            case INTERSTITIAL_EXIT:
                as = RemoteAdConfig.getInstance().adInterstitialExit;
                break;
            case INTERSTITIAL_GIFT:
                as = RemoteAdConfig.getInstance().adInterstitialGift;
                break;
            case FINISH:
                as = RemoteAdConfig.getInstance().adFinish;
                break;
            case LOCK:
                as = RemoteAdConfig.getInstance().adLock;
                break;
            case APP_HOME:
                as = RemoteAdConfig.getInstance().adAppHome;
                break;
            case POPUP:
                as = RemoteAdConfig.getInstance().adPopup;
                break;
            case APP_COMMON_SHORT:
                as = RemoteAdConfig.getInstance().adAppCommonShort;
                break;
            case SPLASH:
                as = RemoteAdConfig.getInstance().adSplash;
                break;
            case REWARD_VIDEO:
                as = RemoteAdConfig.getInstance().adRewardVideo;
                break;
            case FINISH_POPUP:
                as = RemoteAdConfig.getInstance().adFinishPopup;
                break;
            case INTERSTITIAL:
                as = RemoteAdConfig.getInstance().adInterstitial;
                break;
            case FINISH2:
                as = RemoteAdConfig.getInstance().adFinish2;
                break;
            case HOME_ITEM:
                as = RemoteAdConfig.getInstance().adAppHomeItem;
                break;
            case RESULT_COVER:
                as = RemoteAdConfig.getInstance().adResultCover;
                break;
            default:
                as = null;
        }
        return as;
    }

    /**
     * A floor ad or a cached ad is enough for the slot to count as ready.
     */
    public boolean isReady() {
        return hasFloorAd() || hasCacheAd();
    }

    // 广告位是否有兜底数据
    public boolean hasFloorAd() {
        return adSpaceLoader.hasFloorCache();
    }

    // 是否有可读的广告
    public boolean hasCacheAd() {
        return adSpaceLoader.hasCacheAd();
    }

    /**
     * Tries the floor ad first, then the cache. Returns null when neither has an ad.
     */
    public AdRequest getAd() {
        AdRequest ad = adSpaceLoader.getFloorAd();

        if (ad == null) {
            ad = adSpaceLoader.getCacheAd();
        }

        return ad;
    }

    /**
     * Skips the whole preload when the position has no configured space. Otherwise it starts the
     * foreground preload, then the background one, and re-reads the space for each.
     */
    public void preload() {
        log.log("preloadAd");

        if (!hasAd()) {
            return;
        }

        adSpaceLoader.preloadForeground(context, getAdSpace());
        adSpaceLoader.preloadBackground(context, getAdSpace());
    }

    /**
     * Unlike preload, this does not check hasAd, so the space passed on may be null.
     */
    public void load(Context context, Callback callback) {
        adSpaceLoader.loadAd(context, getAdSpace(), callback);
    }

}
