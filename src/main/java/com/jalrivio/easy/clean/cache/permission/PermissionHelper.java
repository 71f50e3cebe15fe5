/*
 * Wraps Android runtime permission checks, requests and result handling for storage, location and
 * phone-state permissions. Checks go through hasPermission, which treats every permission as
 * granted below Android M, where permissions are granted at install. requestPermissions and
 * onRequestPermissionsResult share request code 101. A request sent here is handled only when the
 * activity passes its result back with that code. The handler then reports one combined boolean to
 * the callback and logs a grant or denied event for each of the three tracked permissions.
 */
package com.jalrivio.easy.clean.cache.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.helper.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {
    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static void requestStoragePermission(Activity activity) {
        requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    /**
     * Below M there is no runtime grant, so this returns true without asking the system.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Keeps the input order; an empty input list gives an empty result.
     */
    public static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Code 101 must match the check in onRequestPermissionsResult; below M nothing is
            // requested and no result comes back.
            ActivityCompat.requestPermissions(activity, permissions, 101);
        }
    }

    // True when no permission is both missing and in need of a rationale.
    public static boolean noneNeedsRationale(Activity activity, String[] permissions) {
        List<String> needRationale = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = hasPermission(activity, permission);
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission);
            if (!granted && shouldShowRequestPermissionRationale) {
                needRationale.add(permission);
            }
        }
        return needRationale.isEmpty();
    }

    public static boolean openAppSettings(Context context) {
        try {
            // Opens the system details screen for this app, addressed by a package URI built from
            // the caller's own package name.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            // Needed when context is not an Activity, since starting an activity from any other
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions,
            int[] grantResults, ResultCallback<Boolean> callback) {
        // Results for other request codes belong to other callers and are ignored, without calling
        // the callback.
        if (requestCode != 101) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        boolean anyDenied = false;
        // Walks only as far as the shorter array; with empty arrays nothing is denied and the
        // callback gets true.
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                anyDenied = true;
            }
            // Only these three permissions produce tracking events; any other permission still
            // counts toward anyDenied.
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])) {
                Map<String, String> map = new HashMap<>();
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    map.put("result", "denied");
                } else {
                    map.put("result", "grant");
                }
                EventTracker.trackEvent(context, "permission_storage_result", map);
            } else if ("android.permission.READ_PHONE_STATE".equals(permissions[i])) {
                Map<String, String> map = new HashMap<>();
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    map.put("result", "denied");
                } else {
                    map.put("result", "grant");
                }
                EventTracker.trackEvent(context, "permission_phone_result", map);
            } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permissions[i])) {
                Map<String, String> map = new HashMap<>();
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    map.put("result", "denied");
                } else {
                    map.put("result", "grant");
                }
                EventTracker.trackEvent(context, "permission_location_result", map);
            }
        }
        if (callback != null) {
            // True only when no entry was denied, e.g. storage granted and phone denied gives
            // false.
            callback.onResult(!anyDenied);
        }
    }
}
