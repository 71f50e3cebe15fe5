/*
 * Groups junk scan rows into the sections of the junk list. createCacheList starts from the four
 * empty sections of createEmptyCacheList, in their fixed order, and fills each from the matching
 * JunkScanResult list, using the createRow overloads or CleanModel.createListFromApk. Each row
 * goes through add, which keeps the counts, allSelected and the header's size text current. size()
 * tells the list how many positions a section takes, and calculateCacheSize totals the rows of
 * every section.
 */
package com.jalrivio.easy.clean.cache.model;

import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of the junk list: a header and its rows. type follows CleanModel.type (1 APK files,
 * 2 other files, 3 ad caches, 4 app caches).
 */
public class CleanSectionModel {
    public int type;
    public String title;
    public String desc;
    /**
     * Counted by add from each row's selected flag at the moment it is added.
     */
    public int selectNumber;
    public int totalNumber;
    public boolean allSelected;
    public boolean isExpanding;
    public boolean isScanning;
    public List<CleanModel> data = new ArrayList<>();

    public CleanSectionModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * The header plus the rows while expanded.
     */
    public int size() {
        // A collapsed section with 5 rows takes 1 position; expanded, it takes 6.
        return 1 + (isExpanding ? data.size() : 0);
    }

    /**
     * Sums every row, selected or not; an empty section gives 0.
     */
    public long getSize() {
        long size = 0;
        for (CleanModel model : data) {
            size += model.size;
        }
        return size;
    }

    public long getSelectedSize() {
        long size = 0;
        for (CleanModel model : data) {
            if (model.selected) {
                size += model.size;
            }
        }
        return size;
    }

    /**
     * Adds a row and refreshes the counts and the size shown in the header.
     */
    public void add(CleanModel model) {
        data.add(model);
        totalNumber = data.size();
        if (model.selected) {
            selectNumber++;
        }
        // Adding a selected row to a section holding two unselected file rows gives total 3,
        // selected 1, so this is false.
        allSelected = selectNumber == totalNumber;
        desc = SizeFormatter.formatSize(getSize());
    }

    /**
     * The empty sections the junk page shows while it scans, in list order.
     */
    public static List<CleanSectionModel> createEmptyCacheList() {
        List<CleanSectionModel> list = new ArrayList<>();
        list.add(new CleanSectionModel(4, "应用缓存"));
        list.add(new CleanSectionModel(3, "广告垃圾"));
        list.add(new CleanSectionModel(1, "安装包"));
        list.add(new CleanSectionModel(2, "其他视频"));
        for (CleanSectionModel section : list) {
            // Headers show a formatted zero size before any row arrives.
            section.desc = SizeFormatter.formatSize(0);
        }
        return list;
    }

    public static List<CleanSectionModel> createCacheList(JunkScanResult result) {
        // Building on the empty list keeps the section order fixed and returns all four sections,
        // even for a null result.
        List<CleanSectionModel> list = createEmptyCacheList();
        if (result == null) {
            return list;
        }
        // Each section takes only the result list of its own type; a null list leaves that section
        // empty.
        for (CleanSectionModel section : list) {
            if (section.type == 4 && result.appCacheModels != null) {
                for (AppCacheModel cache : result.appCacheModels) {
                    section.add(createRow(cache));
                }
            } else if (section.type == 3 && result.adCacheModels != null) {
                for (AdCacheModel cache : result.adCacheModels) {
                    section.add(createRow(cache));
                }
            } else if (section.type == 1 && result.apkInfos != null) {
                // APK rows come from CleanModel, so they get type 1, start selected and carry the
                // APK's size.
                for (CleanModel model : CleanModel.createListFromApk(result.apkInfos)) {
                    section.add(model);
                }
            } else if (section.type == 2 && result.files != null) {
                for (File file : result.files) {
                    section.add(createRow(file));
                }
            }
        }
        return list;
    }

    public static CleanModel<AppCacheModel> createRow(AppCacheModel cache) {
        CleanModel<AppCacheModel> model = new CleanModel<>();
        model.type = 4;
        model.selected = true;
        model.title = cache.name;
        model.size = cache.size;
        model.desc = SizeFormatter.formatSize(cache.size);
        model.data = cache;
        return model;
    }

    public static CleanModel<AdCacheModel> createRow(AdCacheModel cache) {
        CleanModel<AdCacheModel> model = new CleanModel<>();
        model.type = 3;
        model.selected = true;
        model.title = cache.name;
        model.size = cache.size;
        model.desc = SizeFormatter.formatSize(cache.size);
        model.data = cache;
        return model;
    }

    /**
     * Other files are the user's own videos: they start unselected.
     */
    public static CleanModel<File> createRow(File file) {
        CleanModel<File> model = new CleanModel<>();
        model.type = 2;
        model.selected = false;
        model.title = file.getName();
        model.subtitle = file.getParent();
        // The length is read now; a file that no longer exists gives 0.
        model.size = file.length();
        model.desc = SizeFormatter.formatSize(model.size);
        model.data = file;
        return model;
    }

    /**
     * Counts rows regardless of selection; a null list gives 0.
     */
    public static long calculateCacheSize(List<CleanSectionModel> list) {
        long size = 0;
        if (list == null) {
            return size;
        }
        for (CleanSectionModel section : list) {
            size += section.getSize();
        }
        return size;
    }
}
