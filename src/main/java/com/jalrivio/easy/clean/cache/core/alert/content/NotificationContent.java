package com.jalrivio.easy.clean.cache.core.alert.content;

import android.content.Context;
import android.text.Html;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanSectionModel;

import java.io.File;
import java.util.List;

/**
 * 常规通知文案
 */
public class NotificationContent {
    public int type;
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence buttonText;
    public int iconRes;

    public AppInfo app;

    public NotificationContent(Context context, int type) {
        this.type = type;
        switch (type) {
            case 2: {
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
                    sizeStr = RandomUtil.randomRange(300, 800) + "MB";
                }
                title = Html.fromHtml("发现<font color='#FF0000'>" + sizeStr + "</font>垃圾文件");
                subtitle = context.getString(R.string.notification_clean_subtitle3);
                buttonText = context.getString(R.string.notification_btn_clean);
                iconRes = R.drawable.ic_popup_view_clean;
                break;
            }
            case 1: {
                int usedPercent = ((SpeedCleaner.MemoryUsage) SpeedCleaner.getStore().getResult()).usedPercent;
                title = Html.fromHtml("内存占用已达<font color='#FF0000'>" + usedPercent + "%</font>！");
                subtitle = context.getString(R.string.notification_speed_subtitle3);
                buttonText = context.getString(R.string.notification_btn_speed);
                iconRes = R.drawable.ic_popup_view_speed;
                break;
            }
            case 4: {
                int count = VirusCleaner.getStore().getResult().getThreatCount();
                if (count == 0) {
                    count = RandomUtil.randomRange(1, 4);
                }
                title = Html.fromHtml("发现<font color='#FF0000'>" + count + "个安全威胁</font>");
                subtitle = context.getString(R.string.notification_virus_subtitle1);
                buttonText = context.getString(R.string.notification_btn_virus);
                iconRes = R.drawable.ic_popup_view_virus;
                break;
            }
            case 3: {
                int temperature = CpuCleaner.getStore().getResult().intValue();
                title = Html.fromHtml("手机温度已达<font color='#FF0000'>" + temperature + "℃</font>！");
                subtitle = context.getString(R.string.notification_cool_subtitle3);
                buttonText = context.getString(R.string.notification_btn_cool);
                iconRes = R.drawable.ic_popup_view_cpu;
                break;
            }
            case 8: {
                title = Html.fromHtml("当前网络可能<font color='#FF0000'>存在风险</font>");
                subtitle = context.getString(R.string.notification_wifi_subtitle1);
                buttonText = context.getString(R.string.notification_btn_wifi);
                iconRes = R.drawable.ic_popup_view_wifi;
                break;
            }
            case 9: {
                String sizeStr = RandomUtil.randomRange(50, 300) + "MB";
                title = Html.fromHtml("发现<font color='#FF0000'>" + sizeStr + "</font>微信垃圾");
                subtitle = context.getString(R.string.notification_wechat_subtitle);
                buttonText = context.getString(R.string.notification_btn_clean);
                iconRes = R.drawable.ic_popup_view_wechat;
                break;
            }
            case 7: {
                int battery = BatteryMonitor.getInstance().getBatteryLevel();
                if (battery <= 30) {
                    title = Html.fromHtml("手机电量只剩<font color='#FF0000'>" + battery + "%</font>");
                    iconRes = R.drawable.ic_popup_view_battery_2;
                } else {
                    title = Html.fromHtml("<font color='#FF0000'>" + RandomUtil.randomRange(5, 15) + "</font>个应用在大量耗电");
                    iconRes = R.drawable.ic_popup_view_battery_1;
                }
                subtitle = "清理耗电进程，可延长待机" + RandomUtil.randomRange(40, 60) + "分钟";
                buttonText = "一键省电";
                break;
            }
        }
    }

    public NotificationContent(Context context, AppInfo app) {
        type = 5;
        title = app.name;
        subtitle = Html.fromHtml("发现新应用，立即<font color='#FF0000'>扫描病毒威胁</font>");
        buttonText = context.getString(R.string.notification_btn_app_install);
        this.app = app;
    }

    public NotificationContent(Context context, String packageName) {
        type = 6;
        List<File> list = PackageUtil.getAppCacheFiles(context, packageName);
        long cacheSize = 0;
        if (list != null && list.size() > 0) {
            for (File f : list) {
                cacheSize += f.length();
            }
        }
        String size;
        if (cacheSize < 10 * 1024 * 1024) {
            size = SizeFormatter.formatSize((RandomUtil.randomInt(20 * 1024) + 40 * 1024) * 1024);
        } else {
            size = SizeFormatter.formatSize(cacheSize);
        }
        title = Html.fromHtml("发现<font color='#FF0000'>" + size + "</font>卸载残留垃圾");
        subtitle = context.getString(R.string.notification_app_uninstall_subtitle1);
        iconRes = R.drawable.ic_popup_view_uninstall;
        buttonText = context.getString(R.string.notification_btn_clean);
    }
}
