package com.jalrivio.easy.clean.cache.cleaner;

import android.content.Context;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPreviewActivity;
import com.jalrivio.easy.clean.cache.event.FileCleanStateEvent;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;

import org.greenrobot.eventbus.EventBus;

public class WechatCleaner extends BaseCleaner<Object> {
    private static volatile WechatCleaner instance;
    private Context context;

    public static WechatCleaner getStore() {
        return getInstance();
    }

    public static WechatCleaner getInstance() {
        if (instance == null) {
            synchronized (WechatCleaner.class) {
                if (instance == null) {
                    instance = new WechatCleaner();
                }
            }
        }
        return instance;
    }

    private WechatCleaner() {
        super();
        this.context = CleanApp.getInstance();
        refresh();
    }

    @Override
    public int getScore() {
        if (!PackageUtil.isInstalled(context, "com.tencent.mm")) {
            return 0;
        }
        return super.getScore();
    }

    @Override
    public int getDialogPriority() {
        if (!PackageUtil.isInstalled(context, "com.tencent.mm")) {
            return 0;
        }
        return super.getDialogPriority();
    }

    @Override
    public void refresh() {
        int oldLevel = level;
        long elapsed = elapsedSince("clean");
        long warning = getWarningOffset();
        long danger = getDangerOffset();
        if (elapsed < warning) {
            level = 0;
        } else if (elapsed < danger) {
            level = 1;
        } else {
            level = 2;
        }
        if (oldLevel != level) {
            EventBus.getDefault().post(new FileCleanStateEvent());
        }
    }

    @Override
    protected void onBeforeRefresh() {
        super.onBeforeRefresh();
        DeleteMediaPreviewActivity.Companion.clearSharedData();
    }

    @Override
    protected String getPrefix() {
        return "wechat_cleaner";
    }
}
