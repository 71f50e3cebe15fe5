package com.jalrivio.easy.clean.cache.model;

/**
 * An installed app as PackageUtil reads it.
 */
public class AppInfo {
    public String name;
    public String versionName;
    public String packageName;
    public boolean isSystemApp;
}
