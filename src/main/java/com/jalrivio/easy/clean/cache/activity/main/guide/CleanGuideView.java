package com.jalrivio.easy.clean.cache.activity.main.guide;

/**
 * The clean guide shown over the home page. PushPermissionManager's showCleanGuide and
 * showGuideBanner take its listener and show nothing.
 */
public class CleanGuideView {

    public interface GuideListener {
    }
}
