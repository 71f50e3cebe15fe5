package com.jalrivio.easy.clean.cache.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Makes the parent folders and the empty file if it is missing.
     */
    public static void prepareFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean isValidDir(File dir) {
        return dir != null && dir.exists() && dir.isDirectory();
    }

    public static boolean isAccessible(File dir) {
        return isValidDir(dir) && dir.canRead();
    }

    public static boolean isWritableDir(File dir) {
        return isValidDir(dir) && dir.canWrite();
    }

    public static boolean ensureDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isExternalStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The files (not folders) under dir at any depth that pass the filter (all when it is null),
     * added to result (a new list when it is null).
     */
    public static List<File> listFiles(File dir, FileFilter filter, List<File> result) {
        if (result == null) {
            result = new ArrayList<>();
        }
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    listFiles(child, filter, result);
                } else if (filter == null || filter.accept(child)) {
                    result.add(child);
                }
            }
        }
        return result;
    }
}
