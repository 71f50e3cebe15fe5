/*
 * Finds junk on the external storage in one pass on the caller's thread, and deletes what the user
 * selected. scan first lists Android/data and asks PackageUtil for each package folder's cache
 * files. It then walks each top-level entry of the storage with walk, which skips app cache
 * folders already counted, turns each folder with an ad-like name into one AdCacheModel, and
 * records APK and video files. Each find goes into the returned JunkScanResult and, when a
 * listener is given, to its matching callback at once. deleteSections takes rows built from those
 * finds and removes the files behind each selected one.
 */
package com.jalrivio.easy.clean.cache.wechat;

import android.content.Context;
import android.os.Environment;

import com.jalrivio.easy.clean.cache.activity.module.wechat.WechatCleanConfig;
import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.AdCacheModel;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppCacheModel;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.model.CleanSectionModel;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.scantask.ScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The junk scan and delete engine behind FileScanTask, SimpleFileScanTask and CleanSectionTask.
 * It runs on the caller's thread. On the external storage it finds app caches
 * (Android/data/&lt;package&gt;/cache), ad cache folders, APK files and other video files.
 */
public class JunkScanEngine {
    /**
     * Matched against the lowercased folder name, so ADS or AdCache match too; a match stops the
     * walk there and the whole folder becomes one ad cache entry.
     */
    private static final Set<String> AD_DIR_NAMES = new HashSet<>(Arrays.asList(
            "ad", "ads", "adcache", "ad_cache", ".ad", ".ads", ".adcache"));
    /**
     * Entries directly under the storage root are depth 1; a folder deeper than 10 is not opened,
     * but a file at depth 11 listed by a depth-10 folder is still checked.
     */
    private static final int MAX_DEPTH = 10;

    /**
     * Scans the whole external storage; found items go to the listener, which may be null.
     */
    public static JunkScanResult scanFiles(Context context, ScanListener listener) {
        return scan(context, listener, false);
    }

    /**
     * Same scan, also telling the listener its steps (0 app caches, 1 storage, 2 done) and its
     * progress over the storage's top folders.
     */
    public static JunkScanResult scanSimpleFiles(Context context, ScanListener listener) {
        return scan(context, listener, true);
    }

    /**
     * Deletes the files of the selected rows.
     */
    public static void deleteSections(List<CleanSectionModel> sections) {
        // A null list deletes nothing; rows that are unselected or carry no data are skipped
        // below.
        if (sections == null) {
            return;
        }
        for (CleanSectionModel section : sections) {
            for (CleanModel model : section.data) {
                if (!model.selected || model.data == null) {
                    continue;
                }
                // Dispatches on the row's payload type: cache models delete each listed file, APK
                // rows their recorded path, plain files themselves; a payload of any other type is
                // left alone.
                if (model.data instanceof AppCacheModel) {
                    deleteAll(((AppCacheModel) model.data).files);
                } else if (model.data instanceof AdCacheModel) {
                    deleteAll(((AdCacheModel) model.data).files);
                } else if (model.data instanceof ApkInfo) {
                    FileUtil.deleteFile(((ApkInfo) model.data).path);
                } else if (model.data instanceof File) {
                    FileUtil.deleteFile(((File) model.data).getAbsolutePath());
                }
            }
        }
    }

    private static void deleteAll(List<File> files) {
        for (File file : files) {
            FileUtil.deleteFile(file.getAbsolutePath());
        }
    }

    private static JunkScanResult scan(Context context, ScanListener listener, boolean reportSteps) {
        // All four lists start empty rather than null, so a caller gets empty lists even when the
        // storage is missing; in that case nothing is reported, not even step 0.
        JunkScanResult result = new JunkScanResult();
        result.apkInfos = new ArrayList<>();
        result.files = new ArrayList<>();
        result.adCacheModels = new ArrayList<>();
        result.appCacheModels = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.isDirectory()) {
            return result;
        }
        // Steps and progress go out only in the simple mode; the found callbacks below fire in
        // both modes.
        if (reportSteps && listener != null) {
            listener.onStep(0);
        }
        File dataDir = new File(new File(root, "Android"), "data");
        File[] packageDirs = dataDir.listFiles();
        if (packageDirs != null) {
            for (File packageDir : packageDirs) {
                // Only folders PackageUtil accepts as package folders are asked for cache files,
                // and a package with no cache files gets no entry.
                if (!PackageUtil.isPackageDirectory(packageDir)) {
                    continue;
                }
                List<File> files = PackageUtil.getAppCacheFiles(context, packageDir.getName());
                if (files == null || files.isEmpty()) {
                    continue;
                }
                AppCacheModel cache = new AppCacheModel();
                AppInfo app = PackageUtil.getAppInfo(context, packageDir.getName());
                cache.packageName = packageDir.getName();
                // Falls back to the folder name when no app info is found, so a package that is
                // not installed still gets a label.
                cache.name = app != null ? app.name : packageDir.getName();
                for (File file : files) {
                    cache.files.add(file);
                    // Size is the plain sum of file lengths; a file that no longer exists adds 0.
                    cache.size += file.length();
                }
                result.appCacheModels.add(cache);
                if (listener != null) {
                    listener.onAppCacheFound(cache);
                }
            }
        }
        if (reportSteps && listener != null) {
            listener.onStep(1);
        }
        File[] children = root.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (reportSteps && listener != null) {
                    // Progress is reported before each top-level entry is walked, so with 4
                    // entries it goes 0, 0.25, 0.5, 0.75, and the final 1 comes only after the
                    // loop.
                    listener.onProgress((float) i / children.length, children[i].getAbsolutePath());
                }
                walk(context, children[i], 1, result, listener);
            }
        }
        if (reportSteps && listener != null) {
            listener.onProgress(1f, "");
            listener.onStep(2);
        }
        return result;
    }

    private static void walk(Context context, File file, int depth, JunkScanResult result, ScanListener listener) {
        if (file.isDirectory()) {
            // The cache check comes before the ad-name check, so an ad folder inside an app cache
            // folder is not counted a second time.
            if (depth > MAX_DEPTH || isAppCacheDir(file)) {
                return;
            }
            if (AD_DIR_NAMES.contains(file.getName().toLowerCase(Locale.US))) {
                addAdCache(file, result, listener);
                return;
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    walk(context, child, depth + 1, result, listener);
                }
            }
            return;
        }
        // Empty files are not reported at all, neither as APKs nor as videos.
        if (file.length() <= 0) {
            return;
        }
        String extension = extensionOf(file);
        if ("apk".equals(extension)) {
            ApkInfo apkInfo = PackageUtil.getApkInfo(context, file.getAbsolutePath());
            if (apkInfo == null) {
                // An archive the package manager cannot read is still junk: list it by its name.
                apkInfo = new ApkInfo(file.getAbsolutePath());
                apkInfo.name = file.getName();
                apkInfo.size = file.length();
            }
            result.apkInfos.add(apkInfo);
            if (listener != null) {
                listener.onApkFound(file, apkInfo);
            }
        } else if (WechatCleanConfig.VIDEO_EXTENSIONS.contains(extension)) {
            // Videos are matched only by extension, against the set in WechatCleanConfig; the file
            // content is not checked.
            result.files.add(file);
            if (listener != null) {
                listener.onFileFound(file);
            }
        }
    }

    /**
     * Android/data/&lt;package&gt;/cache: counted among the app caches, not walked again.
     */
    private static boolean isAppCacheDir(File dir) {
        // Checks only names up the path: any folder called cache whose grandparent is data and
        // great-grandparent is Android matches, e.g. Android/data/com.x/cache; sibling folders
        // such as Android/data/com.x/files are still walked.
        File packageDir = dir.getParentFile();
        File dataDir = packageDir == null ? null : packageDir.getParentFile();
        File androidDir = dataDir == null ? null : dataDir.getParentFile();
        return "cache".equals(dir.getName()) && dataDir != null && "data".equals(dataDir.getName())
                && androidDir != null && "Android".equals(androidDir.getName());
    }

    private static void addAdCache(File dir, JunkScanResult result, ScanListener listener) {
        // An ad folder with no files gives no entry, and since walk stops at it, nothing inside it
        // is checked for APK or video files either.
        List<File> files = FileUtil.listFiles(dir, null, null);
        if (files == null || files.isEmpty()) {
            return;
        }
        AdCacheModel cache = new AdCacheModel();
        cache.dir = dir;
        File parent = dir.getParentFile();
        // Joins the parent's and the folder's names, e.g. a folder com.app/ads gives com.app/ads,
        // so ad folders with the same name in different places can be told apart.
        cache.name = parent != null ? parent.getName() + "/" + dir.getName() : dir.getName();
        for (File file : files) {
            cache.files.add(file);
            cache.size += file.length();
        }
        result.adCacheModels.add(cache);
        if (listener != null) {
            listener.onAdCacheFound(cache);
        }
    }

    private static String extensionOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lowercased with Locale.US so the device locale
        // doesn't change it: Movie.MP4 gives mp4, README and archive. give an empty string,
        // .nomedia gives nomedia.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
