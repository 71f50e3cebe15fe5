package com.jalrivio.easy.clean.cache.cleaner;

import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.event.CpuCleanStateEvent;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;

import org.greenrobot.eventbus.EventBus;

public class CpuCleaner extends BaseCleaner<Integer> {
    private static volatile CpuCleaner instance;
    private int delayBase = 0;

    public static CpuCleaner getStore() {
        return getInstance();
    }

    public static CpuCleaner getInstance() {
        if (instance == null) {
            synchronized (CpuCleaner.class) {
                if (instance == null) {
                    instance = new CpuCleaner();
                }
            }
        }
        return instance;
    }

    private CpuCleaner() {
        super();
        refresh();
    }

    @Override
    protected void onBeforeRefresh() {
        pickDelay();
    }

    @Override
    public void refresh() {
        int currentTemp = BatteryMonitor.getInstance().getDisplayTemperature();
        logger.log("real battery temperature: " + currentTemp);

        long elapsed = elapsedSince("clean");
        long warning = getWarningOffset();
        long danger = getDangerOffset();

        // Shown temperature is raised, and lowered for a while after a clean.
        int base = currentTemp + RandomUtil.randomRange(16, 20);
        if (elapsed < warning) {
            if (delayBase == 0) {
                pickDelay();
            }
            int delay = (int) (delayBase * (warning - elapsed) / warning);
            level = 0;
            result = base - delay;
        } else if (elapsed < danger) {
            level = 1;
            result = base;
        } else {
            level = 2;
            result = base;
        }

        EventBus.getDefault().post(new CpuCleanStateEvent());
    }

    private void pickDelay() {
        delayBase = RandomUtil.randomRange(4, 8);
    }

    @Override
    protected String getPrefix() {
        return "cpu_cleaner";
    }
}
