package com.jalrivio.easy.clean.cache.ad.manager;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.model.NewsItem;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.net2.ApiClient;
import com.jalrivio.easy.clean.cache.net2.ApiHelper;
import com.jalrivio.easy.clean.cache.net2.RequestCallback;
import com.jalrivio.easy.clean.cache.net2.http.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide ad chores (refresh preloads every slot that the remote config fills) and content from the
 * backend: the news feed, one page of a channel at a time.
 */
public class AdManager {
    private static final String NEWS_PATH = "/v1/news/list";

    private static volatile AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        for (AdConfig.AdPosition position : AdConfig.AdPosition.values()) {
            AdConfig.getInstance(position).preload();
        }
    }

    /**
     * Page starts at 1. The callback runs on the main thread with the items, an empty list past the
     * last page, or null when the request or its reply fails.
     */
    public void loadNews(Activity activity, int page, int channelId, ResultCallback<List<NewsItem>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", String.valueOf(channelId));
        params.put("page", String.valueOf(page));
        ApiClient.getInstance().get(ApiRequest.BASE_URL + NEWS_PATH, params, new RequestCallback<String>() {
            @Override
            public void onFailure() {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(String response) {
                List<NewsItem> items = ApiHelper.parseResponse(response, new TypeToken<List<NewsItem>>() {
                }.getType());
                callback.onResult(items);
            }
        });
    }
}
