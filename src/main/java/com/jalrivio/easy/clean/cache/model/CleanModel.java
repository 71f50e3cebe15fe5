package com.jalrivio.easy.clean.cache.model;

import android.graphics.drawable.Drawable;

import com.jalrivio.easy.clean.cache.helper.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a clean list. type tells what data holds: 0 AppInfo (app), 1 ApkInfo (APK file),
 * 2 File (other file), 3 AdCacheModel (ad cache), 4 AppCacheModel (an AppInfo with its cache files).
 */
public class CleanModel<T> {
    public boolean selected;
    public int type;
    public String title;
    public String subtitle;
    public String desc;
    public Drawable drawable;
    public T data;
    /**
     * Bytes the row frees when it is cleaned.
     */
    public long size;

    public static List<CleanModel> createListFromApp(List<AppInfo> apps) {
        List<CleanModel> list = new ArrayList<>();
        if (apps == null) {
            return list;
        }
        for (AppInfo app : apps) {
            CleanModel<AppInfo> model = new CleanModel<>();
            model.type = 0;
            model.selected = true;
            model.title = app.name;
            model.data = app;
            list.add(model);
        }
        return list;
    }

    public static List<CleanModel> createListFromApk(List<ApkInfo> apks) {
        List<CleanModel> list = new ArrayList<>();
        if (apks == null) {
            return list;
        }
        for (ApkInfo apk : apks) {
            CleanModel<ApkInfo> model = new CleanModel<>();
            model.type = 1;
            model.selected = true;
            model.title = apk.name;
            model.size = apk.size;
            model.desc = SizeFormatter.formatSize(apk.size);
            model.data = apk;
            list.add(model);
        }
        return list;
    }
}
