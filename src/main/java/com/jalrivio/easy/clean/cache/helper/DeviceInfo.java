package com.jalrivio.easy.clean.cache.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.common.util.HashUtil;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;

public class DeviceInfo {
    public static boolean isHuawei() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
        }
    }

    public static boolean isXiaomi() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("xiaomi") || Build.BRAND.toLowerCase().equals("redmi");
        }
    }

    public static boolean isOppo() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("oppo");
        }
    }

    public static boolean isVivo() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("vivo");
        }
    }

    public static boolean isMeizu() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("meizu");
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String name = String.format("%s_%s_%s_%s_%s_%s_%s", Build.BOARD, Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.ID, Build.MODEL,
                Build.PRODUCT);
        String imei = getImei(context);
        String androidId = getAndroidId(context);
        String content = "";
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(androidId)) {
            content = name + System.nanoTime();
        } else {
            content = name + "_imei_" + imei + "_androidId_" + androidId;
        }
        ClassLogger.log("[Global]content = " + content);
        return HashUtil.hash(content);
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return tm.getImei();
                } else {
                    return tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 过滤空值及部分设备上共用的无效 ANDROID_ID
            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                androidId = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidId;
    }
}
