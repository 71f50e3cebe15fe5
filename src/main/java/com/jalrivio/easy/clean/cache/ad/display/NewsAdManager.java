package com.jalrivio.easy.clean.cache.ad.display;

import android.content.Context;
import android.view.View;

import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.view.ad.NewsAdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Ads of the news list. Each ad row keeps the ad it first got from the HOME_ITEM slot until
 * destroy(); a row bound while no ad is ready stays hidden and a load starts, whose arrival
 * calls onAdReady (the adapter binds its rows again).
 */
public class NewsAdManager {
    private final Context context;
    private final Map<Integer, AdRequest> requests = new HashMap<>();
    private final Callback onAdReady;

    public NewsAdManager(Context context, Callback onAdReady) {
        this.context = context;
        this.onAdReady = onAdReady;
    }

    public void attachView(int adapterPosition, NewsAdView adView) {
        AdRequest request = requests.get(adapterPosition);
        if (request == null) {
            AdConfig config = AdConfig.getInstance(AdConfig.AdPosition.HOME_ITEM);
            request = config.isReady() ? config.getAd() : null;
            if (request == null) {
                config.load(context, () -> {
                    if (config.isReady()) {
                        onAdReady.onComplete();
                    }
                });
                adView.setAdRenderView(null);
                return;
            }
            requests.put(adapterPosition, request);
        }
        AdData adData = request.getAdResult();
        AdRender render = adData == null ? null : AdManagerRouter.getInstance().getNewsRender(adData);
        View view = render == null ? null : render.render(context, adData, request);
        adView.setAdRenderView(view);
    }

    public void destroy() {
        for (AdRequest request : requests.values()) {
            request.reset();
        }
        requests.clear();
    }
}
