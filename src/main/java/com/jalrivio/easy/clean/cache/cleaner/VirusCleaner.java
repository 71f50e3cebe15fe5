package com.jalrivio.easy.clean.cache.cleaner;

import android.content.Context;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.util.ClipboardUtils;
import com.jalrivio.easy.clean.cache.event.VirusCleanStateEvent;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

public class VirusCleaner extends BaseCleaner<VirusCleaner.ThreatList> {
    private static volatile VirusCleaner instance;
    private Context context;

    public static VirusCleaner getStore() {
        return getInstance();
    }

    public static VirusCleaner getInstance() {
        if (instance == null) {
            synchronized (VirusCleaner.class) {
                if (instance == null) {
                    instance = new VirusCleaner();
                }
            }
        }
        return instance;
    }

    private VirusCleaner() {
        super();
        this.context = CleanApp.getInstance();
        this.result = new ThreatList();
        refresh();
    }

    @Override
    protected void onBeforeRefresh() {
        ClipboardUtils.clearClipboard(context);
        result.clearThreats();
    }

    @Override
    public int getScore() {
        if (isRecentlyCleaned()) {
            return 0;
        }
        if (hasThreat()) {
            return super.getScore() + 2;
        }
        return super.getScore();
    }

    @Override
    public int getDialogPriority() {
        if (isRecentlyCleaned()) {
            return 0;
        }
        if (hasThreat()) {
            return super.getDialogPriority() + 2;
        }
        return super.getDialogPriority();
    }

    @Override
    public void refresh() {
        boolean changed = false;
        if (hasThreat() && !result.containsThreat(3)) {
            result.addThreat(3);
            changed = true;
        }
        long elapsed = elapsedSince("clean");
        long warning = getWarningOffset();
        long danger = getDangerOffset();

        // More random threat ids are added the longer the last clean is ago.
        int newThreats = 0;
        if (elapsed >= warning) {
            if (elapsed < danger) {
                if (result.getThreatCount() <= 1) {
                    newThreats = RandomUtil.randomRange(1, 3);
                }
            } else if (result.getThreatCount() < 3) {
                newThreats = RandomUtil.randomRange(1, 4);
            }
        }
        if (newThreats > 0) {
            changed = true;
            for (int i = 0; i < newThreats; i++) {
                result.addThreat(RandomUtil.randomInt(12));
            }
        }
        level = (result.getThreatCount() > 0) ? 2 : 0;
        if (changed) {
            EventBus.getDefault().post(new VirusCleanStateEvent());
        }
    }

    private boolean hasThreat() {
        return !TextUtils.isEmpty(ClipboardUtils.getClipboardText(context));
    }

    @Override
    protected String getPrefix() {
        return "virus_cleaner";
    }

    public static class ThreatList {
        private final Set<Integer> threatIds = new HashSet<>();

        public int getThreatCount() {
            return threatIds.size();
        }

        public boolean containsThreat(int threatId) {
            return threatIds.contains(threatId);
        }

        private void clearThreats() {
            threatIds.clear();
        }

        private void addThreat(int threatId) {
            threatIds.add(threatId);
        }
    }
}
