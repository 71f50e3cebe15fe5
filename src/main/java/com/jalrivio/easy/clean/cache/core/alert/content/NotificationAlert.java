package com.jalrivio.easy.clean.cache.core.alert.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.model.CleanSectionModel;

import java.util.List;

/**
 * 常规 Alert 通知文案
 */
public class NotificationAlert {
    public int type;
    public CharSequence title;
    public String buttonText;
    public int iconRes;
    public int subType;
    /**
     * 显示该弹窗，是否需要显示图标
     */
    public int needsIcons;
    public List<Bitmap> bitmaps;

    public NotificationAlert(Context context, int type) {
        this.type = type;
        switch (type) {
            case 1: {
                needsIcons = 0;
                iconRes = R.drawable.ic_notifi_clean;
                subType = 1;
                JunkScanResult result = CacheScanner.getInstance().scan();
                long cacheSize = 0;
                if (result != null) {
                    List<CleanSectionModel> list = CleanSectionModel.createCacheList(result);
                    cacheSize = CleanSectionModel.calculateCacheSize(list);
                }
                String sizeStr;
                if (cacheSize > 0) {
                    sizeStr = SizeFormatter.formatSize(cacheSize);
                } else {
                    sizeStr = RandomUtil.randomRange(100, 500) + "MB";
                }
                title = Html.fromHtml("发现<font color='#FF0000'>" + sizeStr + "</font>垃圾文件");
                buttonText = context.getString(R.string.notification_btn_clean_short);
                break;
            }
            case 4: {
                needsIcons = 1;
                iconRes = R.drawable.ic_notifi_speed;
                subType = 4;
                SpeedCleaner.MemoryUsage result = (SpeedCleaner.MemoryUsage) SpeedCleaner.getStore().getResult();
                title = Html.fromHtml("内存占用已达<font color='#FF0000'>" + result.usedPercent + "%</font>!");
                buttonText = context.getString(R.string.notification_btn_speed_short);
                break;
            }
            case 2: {
                needsIcons = 0;
                iconRes = R.drawable.ic_notifi_cool;
                subType = 2;
                title = Html.fromHtml("手机温度过高，已达<font color='#FF0000'>" + (Integer) CpuCleaner.getStore().getResult() + "</font>℃");
                buttonText = context.getString(R.string.notification_btn_cool_short);
                break;
            }
            case 8: {
                needsIcons = 0;
                iconRes = R.drawable.ic_notifi_wechat;
                subType = 8;
                String sizeStr = RandomUtil.randomRange(50, 300) + "MB";
                title = Html.fromHtml("发现<font color='#FF0000'>" + sizeStr + "</font>微信垃圾");
                buttonText = context.getString(R.string.notification_btn_clean_short);
                break;
            }
            case 5: {
                needsIcons = 1;
                iconRes = R.drawable.ic_notifi_battery;
                subType = 5;
                title = Html.fromHtml("<font color='#FF0000'>" + RandomUtil.randomRange(5, 15) + "</font>个应用正在大量耗电");
                buttonText = context.getString(R.string.notification_btn_battery_short);
                break;
            }
        }
    }
}
