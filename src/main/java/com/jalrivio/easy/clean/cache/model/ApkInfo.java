package com.jalrivio.easy.clean.cache.model;

import android.graphics.drawable.Drawable;

/**
 * An apk file found on storage, as PackageUtil reads it; the icon is loaded when first shown.
 */
public class ApkInfo {
    public String path;
    public String name;
    public String versionName;
    public String packageName;
    public long size;
    public boolean isInstalled;
    public Drawable icon;

    public ApkInfo(String path) {
        this.path = path;
    }
}
