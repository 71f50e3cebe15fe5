/*
 * Resolves app folders on shared external storage. getPowerCleanDir creates and returns a
 * PowerClean folder at the storage root, and getHiddenDir names a dot-prefixed child of that
 * folder. Both return null without storage permission.
 */
package com.jalrivio.easy.clean.cache.helper;

import android.content.Context;
import android.os.Environment;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.common.util.HashUtil;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;

import java.io.File;

public class StorageDirs {

    public static File getHiddenDir(Context context) {
        File dirs = null;
        if (!PermissionHelper.hasStoragePermission(context)) {
            return dirs;
        }
        File parent = getPowerCleanDir(context);
        if (FileUtil.isWritableDir(parent)) {
            // The child's name is the hash of "device_id_" plus the internal_app_id string, with
            // its first 16 characters dropped. This method only builds the File and does not
            // create the folder.
            String subDir = HashUtil.hash("device_id_" + context.getString(R.string.internal_app_id)).substring(16);
            dirs = new File(parent, "." + subDir);
        }
        return dirs;
    }

    public static File getPowerCleanDir(Context context) {
        if (!PermissionHelper.hasStoragePermission(context)) {
            return null;
        }
        if (!FileUtil.isExternalStorageReady()) {
            return null;
        }
        try {
            File root = Environment.getExternalStorageDirectory();
            if (root == null) {
                return null;
            }
            File dir = new File(root, "PowerClean");
            FileUtil.ensureDir(dir);
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
