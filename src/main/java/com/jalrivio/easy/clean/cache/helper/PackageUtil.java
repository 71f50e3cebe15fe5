package com.jalrivio.easy.clean.cache.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.common.util.Logger;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 包工具类
 */

public class PackageUtil {
    public static String getMetaData(Context context, String key) {
        return getMetaData(context, context.getPackageName(), key);
    }

    public static String getMetaData(Context context, String packageName, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String packegName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packegName, 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断包是否安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 根据包名获取app信息 name, versionName, packageName
     */
    @Nullable
    public static AppInfo getAppInfo(Context context, String packageName) {
        AppInfo info = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                info = new AppInfo();
                info.name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                info.versionName = packageInfo.versionName;
                info.packageName = packageName;
                info.isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
            }
        } catch (Exception e) {
            Logger.log(e.toString());
        }

        return info;
    }

    @Nullable
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                icon = packageInfo.applicationInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            Logger.log(e.toString());
        }

        return icon;
    }

    @Nullable
    public static Drawable getApkIcon(Context context, ApkInfo apkInfo) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkInfo.path, 0);
            if (packageInfo != null) {
                packageInfo.applicationInfo.sourceDir = apkInfo.path;
                packageInfo.applicationInfo.publicSourceDir = apkInfo.path;
                icon = pm.getApplicationIcon(packageInfo.applicationInfo);
            }
        } catch (Exception e) {
        }

        return icon;
    }

    public static List<String> queryPackages(Context context, Intent intent) {
        List<String> pkNames = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo info : infos) {
                if (info != null && info.activityInfo != null && info.activityInfo.packageName != null
                        && !pkNames.contains(info.activityInfo.packageName)) {
                    pkNames.add(info.activityInfo.packageName);
                }
            }
        } catch (Exception e) {

        }

        return pkNames;
    }

    public static List<String> getLauncherPackages(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return queryPackages(context, intent);
    }

    public static List<AppInfo> getLauncherApps(Context context) {
        List<AppInfo> apps = new ArrayList<>();
        for (String packageName : getLauncherPackages(context)) {
            AppInfo app = getAppInfo(context, packageName);
            if (app == null) {
                continue;
            }

            apps.add(app);
        }

        return apps;
    }

    @Nullable
    public static ApkInfo getApkInfo(Context context, String path) {
        ApkInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
            if (packageInfo != null) {
                packageInfo.applicationInfo.sourceDir = path;
                packageInfo.applicationInfo.publicSourceDir = path;

                info = new ApkInfo(path);
                try {
                    info.name = packageInfo.applicationInfo.loadLabel(pm).toString();
                    info.versionName = packageInfo.versionName;

                    info.packageName = packageInfo.packageName;
                    info.size = new File(path).length();

                    info.isInstalled = isInstalled(context, info.packageName);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        return info;
    }

    public static boolean installApk(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", apk);
                String mime = "application/vnd.android.package-archive";
                intent.setDataAndType(contentUri, mime);
            } else {
                Uri uri = Uri.fromFile(apk);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            context.startActivity(intent);

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean uninstallPackage(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + packageName));

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean isPackageDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        String regex = "^([a-zA-Z_\\-][a-zA-Z0-9_\\-]*)([.][a-zA-Z_\\-][a-zA-Z0-9_\\-]*)+$";
        Pattern p = Pattern.compile(regex);

        String dirName = dir.getName();
        Matcher matcher = p.matcher(dirName);
        return matcher.matches();
    }

    public static List<File> getAppCacheFiles(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (sdcardDir == null) {
                return null;
            }

            sdcardDir = new File(sdcardDir, "Android");

            File targetDir = new File(sdcardDir, "data");
            targetDir = new File(targetDir, packageName);
            targetDir = new File(targetDir, "cache");

            if (FileUtil.isValidDir(targetDir)) {
                return FileUtil.listFiles(targetDir, null, null);
            }
        }

        return null;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            } catch (Exception e) {
            }
        }

        return processName;
    }

    public static void openAppSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getInstallSource(Context context) {
        String market = PackageUtil.getMetaData(context, "AF_STORE");
        if (TextUtils.isEmpty(market)) {
            market = "unknown";
        }
        return market;
    }

    public static String getBrandName() {
        String brand = null;
        if (!TextUtils.isEmpty(Build.BRAND)) {
            brand = Build.BRAND.toLowerCase();
        }

        return TextUtils.isEmpty(brand) ? "unknown" : brand;
    }
}
