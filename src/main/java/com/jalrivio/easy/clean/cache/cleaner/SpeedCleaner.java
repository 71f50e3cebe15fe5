package com.jalrivio.easy.clean.cache.cleaner;

import android.content.Context;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.util.MemoryUtils;
import com.jalrivio.easy.clean.cache.event.SpeedCleanStateEvent;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;

import org.greenrobot.eventbus.EventBus;

public class SpeedCleaner extends BaseCleaner<SpeedCleaner.MemoryUsage> {
    private static volatile SpeedCleaner instance;
    private final Context context;
    private int reduction = 0;

    public static SpeedCleaner getStore() {
        return getInstance();
    }

    public static SpeedCleaner getInstance() {
        if (instance == null) {
            synchronized (SpeedCleaner.class) {
                if (instance == null) {
                    instance = new SpeedCleaner();
                }
            }
        }
        return instance;
    }

    private SpeedCleaner() {
        super();
        this.context = CleanApp.getInstance();
        refresh();
    }

    @Override
    protected void onBeforeRefresh() {
        pickReduction();
    }

    @Override
    public void refresh() {
        MemoryUsage usage = readMemoryUsage(context);
        logger.log("real memory percent: " + usage.usedPercent);

        long elapsed = elapsedSince("clean");
        long warning = getWarningOffset();
        long danger = getDangerOffset();

        // Shown percent is scaled up with some jitter, and lowered for a while after a clean.
        int base = 20 + usage.usedPercent * 8 / 10;
        if (base < 95) {
            base += RandomUtil.randomInt(5);
            base -= 2;
        }
        usage.updatePercent(base);

        if (elapsed < warning) {
            if (reduction == 0) {
                pickReduction();
            }
            int adjustedPercent = base - (int) (reduction * (warning - elapsed) / warning);
            usage.updatePercent(adjustedPercent);
            level = 0;
        } else if (elapsed < danger) {
            level = 1;
        } else {
            level = 2;
        }

        result = usage;
        EventBus.getDefault().post(new SpeedCleanStateEvent());
    }

    private void pickReduction() {
        reduction = RandomUtil.randomRange(10, 20);
    }

    private MemoryUsage readMemoryUsage(Context context) {
        long total = MemoryUtils.getTotalMemory(context);
        long used = MemoryUtils.getUsedMemory(context);
        return new MemoryUsage(total, used);
    }

    @Override
    protected String getPrefix() {
        return "speed_cleaner";
    }

    public static class MemoryUsage {
        public long totalMemory;
        public long usedMemory;
        public int usedPercent;

        public MemoryUsage(long total, long used) {
            this.totalMemory = total;
            this.usedMemory = used;
            if (used == 0 || total == 0) {
                this.usedPercent = 0;
            } else {
                this.usedPercent = (int) (used * 100 / total);
            }
        }

        public void updatePercent(int newPercent) {
            usedPercent = newPercent;
            usedMemory = totalMemory * newPercent / 100;
        }
    }
}
