package com.jalrivio.easy.clean.cache.common.ad.model;

import android.view.View;

import com.jalrivio.easy.clean.cache.activity.setting.WebActivity;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

import java.util.List;

/**
 * One item of the news feed, as the backend serves it. type is "news", "video" or "ad"; type and
 * authorComment are never null.
 */
public class NewsItem {
    private static final ClassLogger logger = ClassLogger.forClass(NewsItem.class);

    private String id;
    private String title;
    private String type = "";
    private String url;
    private List<String> images;
    private List<String> coverImages;
    private String coverUrl;
    private String adLabel;
    private String authorComment = "";
    private String channelId;

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getCoverImages() {
        return coverImages;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getAdLabel() {
        return adLabel;
    }

    public String getAuthorComment() {
        return authorComment == null ? "" : authorComment;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The row of this item was shown.
     */
    public void trackExposure(View view) {
        logger.log("exposure " + id);
    }

    /**
     * The row of this item was tapped: its page opens.
     */
    public void trackClick(View view) {
        logger.log("click " + id);
        WebActivity.start(view.getContext(), url, title);
    }
}
