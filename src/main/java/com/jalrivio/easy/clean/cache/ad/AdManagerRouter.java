/*
 * Routes ad loading and rendering to one BaseAdManager per ad platform, picked by an integer media
 * type from 1 to 4. Managers are created lazily by reflection from class names, using app ids read
 * from RemoteConfig, and then cached in a map. A single instance comes from getInstance through
 * double-checked locking. init and every loader or render method go through getManager, which can
 * also hide a platform for certain install channels while the retina flag is on. Every delegating
 * method returns null when no manager is available for the ad's media type.
 */
package com.jalrivio.easy.clean.cache.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.ad.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.BaseAdManager;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.ad.render.InterstitialRender;
import com.jalrivio.easy.clean.cache.common.ad.render.SplashRender;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.core.GlobalSettings;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理路由器。
 */
public class AdManagerRouter extends BaseAdManager
{
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed router
     * to other threads.
     */
    private static volatile AdManagerRouter instance;
    private ClassLogger log = ClassLogger.getLogger(getClass());
    /**
     * Filled only by getManager, with one holder per known type. A holder is cached even when its
     * manager failed to build, so a failed reflective creation is never retried. Later calls
     * return that null.
     */
    private Map<Integer, ManagerHolder> managers = new HashMap<>();

    private AdManagerRouter(String appId, String appName)
    {
        // The router passes null id and name and retina false to the base class, because it holds
        // no platform credentials of its own.
        super(appId, appName, false);
    }

    public static AdManagerRouter getInstance()
    {
        if (instance == null)
        {
            synchronized (AdManagerRouter.class)
            {
                if (instance == null)
                {
                    instance = new AdManagerRouter(null, null);
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application)
    {
        // 广告平台：1 TT，2 TX，3 百度，4 BXM
        for (int type : new int[]{1, 2, 3, 4})
        {
            BaseAdManager adManager = getManager(type);
            if (adManager != null)
            {
                adManager.init(application);
            }
        }
    }

    /**
     * Returns the cached or new manager for a type, or null when the channel is blocked, the type
     * is unknown or creation failed. For example, type 5 gets a new holder, hits default, is not
     * stored, and returns null, and the same happens on each call.
     */
    public BaseAdManager getManager(int type)
    {
        ManagerHolder managerHolder = managers.get(type);
        // 部分渠道下屏蔽指定广告平台
        if (GlobalSettings.getInstance().isRetinaAdEnabled())
        {
            String channel = PackageUtil.getInstallSource(CleanApp.getInstance());
            if ("huawei".equals(channel) && 2 == type)
            {
                return null;
            }

            if ("vivo".equals(channel) && 1 == type)
            {
                return null;
            }
        }
        if (managerHolder == null)
        {
            managerHolder = new ManagerHolder();
            switch (type)
            {
                case 1:
                    managerHolder.manager = createOceanEngineManager();
                    managers.put(1, managerHolder);
                    break;
                case 2:
                    managerHolder.manager = createTencentManager();
                    managers.put(2, managerHolder);
                    break;
                case 3:
                    managerHolder.manager = createBaiduManager();
                    managers.put(3, managerHolder);
                    break;
                case 4:
                    managerHolder.manager = createBxmManager();
                    managers.put(4, managerHolder);
                    break;
                // Unknown types leave holder.manager null and are not put in the map.
                default:
                    break;
            }
        }

        return managerHolder.manager;
    }

    private BaseAdManager createOceanEngineManager()
    {
        // Each create method reads its ids from RemoteConfig only when the manager is first built.
        // Types 1 and 4 also pass an app name, while types 2 and 3 pass null. Config changes after
        // that do not reach a cached manager.
        RemoteConfig config = RemoteConfig.getInstance();
        boolean isRetinaAd = GlobalSettings.getInstance().isRetinaAdEnabled();
        log.d("isRetina = " + isRetinaAd);
        return createManager("com.jalrivio.easy.clean.cache.ad.oceanengine.TTAdManager", config.ttAppId, config.ttAppName, isRetinaAd);
    }

    private BaseAdManager createTencentManager()
    {
        RemoteConfig config = RemoteConfig.getInstance();
        boolean isRetinaAd = GlobalSettings.getInstance().isRetinaAdEnabled();
        log.d("isRetina = " + isRetinaAd);
        return createManager("com.jalrivio.easy.clean.cache.ad.tencent.TXAdManager", config.txAdAppId, null, isRetinaAd);
    }

    private BaseAdManager createBaiduManager()
    {
        RemoteConfig config = RemoteConfig.getInstance();
        boolean isRetinaAd = GlobalSettings.getInstance().isRetinaAdEnabled();
        log.d("isRetina = " + isRetinaAd);
        return createManager("com.jalrivio.easy.clean.cache.ad.baidu.BaiduAdManager", config.baiduAdAppId, null, isRetinaAd);
    }

    private BaseAdManager createBxmManager()
    {

        RemoteConfig config = RemoteConfig.getInstance();
        boolean isRetinaAd = GlobalSettings.getInstance().isRetinaAdEnabled();
        log.d("isRetina = " + isRetinaAd);
        return createManager("com.jalrivio.easy.clean.cache.ad.bxm.BXMAdManager", config.bxmAppId, config.bxmAppName, isRetinaAd);
    }

    /**
     * Loads the platform class by name and calls its public (String, String, boolean) constructor.
     * Any exception, such as the class missing from the build, no matching constructor, or the
     * constructor throwing, is swallowed and gives null, which getManager then caches.
     */
    private BaseAdManager createManager(String className, String appId, String appName, boolean isRetina)
    {
        try
        {
            Class adManagerClass = Class.forName(className);
            Constructor constructor = adManagerClass.getConstructor(String.class, String.class, boolean.class);
            return (BaseAdManager) constructor.newInstance(new Object[]{appId, appName, isRetina});
        } catch (Exception e)
        {
        }

        return null;
    }

    @Override
    public AdLoader getAdLoader(Context context, AdConfig adConfig, AdCallback callback)
    {
        // The platform is chosen by adConfig.getAdMedia(). Callers get null when that platform is
        // blocked, unknown or failed to build, so they must check for it.
        BaseAdManager manager = getManager(adConfig.getAdMedia());
        if (manager != null)
        {
            log.d("ad manager is not null");
            return manager.getAdLoader(context, adConfig, callback);
        }
        log.d("ad manager is null");
        return null;
    }

    @Override
    public InterstitialRender getInterstitialRender(Activity activity, AdData ad)
    {
        // All render lookups below follow the same pattern, keyed by ad.getAdMedia() instead of
        // the config.
        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getInterstitialRender(activity, ad);
        }

        return null;
    }

    @Override
    public AdRender getNativeInterstitialRender(AdData ad)
    {
        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getNativeInterstitialRender(ad);
        }
        return null;
    }

    @Override
    public AdRender getCommonCardRender(AdData ad)
    {
        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getCommonCardRender(ad);
        }
        return null;
    }

    @Override
    public AdRender getCommonShortCardRender(AdData ad)
    {
        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getCommonShortCardRender(ad);
        }
        return null;
    }

    @Override
    public AdRender getResultRender(AdData ad)
    {
        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getResultRender(ad);
        }
        return null;
    }

    @Override
    public AdRender getResult2Render(AdData ad)
    {
        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getResult2Render(ad);
        }
        return null;
    }

    @Override
    public AdRender getItemRender(AdData ad)
    {

        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getItemRender(ad);
        }
        return null;
    }

    @Override
    public AdRender getResultPopupRender(AdData ad)
    {
        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getResultPopupRender(ad);
        }
        return null;
    }

    @Override
    public SplashRender getSplashRender(AdData ad)
    {

        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getSplashRender(ad);
        }
        return null;
    }

    @Override
    public AdRender getNewsRender(AdData ad)
    {

        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getNewsRender(ad);
        }
        return null;
    }

    @Override
    public AdRender getResultCoverRender(AdData ad)
    {
        BaseAdManager manager = getManager(ad.getAdMedia());
        if (manager != null)
        {
            return manager.getResultCoverRender(ad);
        }
        return null;
    }

    /**
     * The wrapper lets the map hold an entry for a type even when its manager is null, which is
     * what stops creation from being retried.
     */
    private class ManagerHolder
    {
        public BaseAdManager manager;
    }
}
