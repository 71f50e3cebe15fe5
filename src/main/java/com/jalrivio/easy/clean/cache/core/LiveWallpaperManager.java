package com.jalrivio.easy.clean.cache.core;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.helper.BitmapUtils;
import com.jalrivio.easy.clean.cache.helper.DeviceInfo;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.FileIoUtil;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.service.WallpaperAliveService;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that leads the user to this app's live wallpaper, reports whether it was applied, and
 * supplies the bitmaps to draw. It holds the application context.
 */
public class LiveWallpaperManager {
    private ClassLogger logger = ClassLogger.getLogger(getClass());
    private int pendingResultType = 0;
    private WallpaperType wallpaperType;
    private Bitmap cachedBitmap;
    private Context context;

    private LiveWallpaperManager() {
        context = CleanApp.getInstance().getApplicationContext();
        // The type comes from remote config, else the persisted value, else a 50/50 random pick.
        // The pick is stored so the device keeps the same type across launches.
        String type = RemoteConfig.getInstance().wallpaperType;
        if (TextUtils.isEmpty(type)) {
            type = MMKV.defaultMMKV().decodeString("qlql_wallpaper_type", null);
            if (TextUtils.isEmpty(type)) {
                type = Math.random() >= 0.5 ? "speed" : "virus";
                MMKV.defaultMMKV().encode("qlql_wallpaper_type", type);
            }
        }
        wallpaperType = WallpaperType.create(type);
    }

    private static volatile LiveWallpaperManager instance;

    public static LiveWallpaperManager getInstance() {
        if (instance == null) {
            synchronized (LiveWallpaperManager.class) {
                if (instance == null) {
                    instance = new LiveWallpaperManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true once the picker flow was attempted, even when both picker intents failed. It
     * returns false when the remote config is enabled, there is no activity, this app's wallpaper
     * is already set, or the guide already ran today.
     */
    public boolean showWallpaperGuide(Activity activity, int requestCode) {
        if (RemoteConfigManager.getInstance().isEnabled()) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (isWallpaperApplied()) {
            return false;
        }
        int day = MMKV.defaultMMKV().decodeInt("qlql_wallpaper_guide_index_day", -1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the day of year is compared; the year is ignored.
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        if (today == day) {
            return false;
        }
        // The day is stored before the picker launches, so a failed launch still uses up today's
        // attempt.
        MMKV.defaultMMKV().encode("qlql_wallpaper_guide_index_day", today);
        // The user's current wallpaper is copied before this app's wallpaper can replace it;
        // getCachedBitmap reads that copy.
        LiveWallpaperManager.getInstance().saveWallpaperCopy();
        int result = startLiveWallpaperPicker(activity, requestCode);
        // 1 means the vendor or stock live picker launched, 2 the generic fallback, and 0 that
        // both failed. A 0 leaves any earlier pending type in place.
        if (result != 0) {
            pendingResultType = result;
        }
        return true;
    }

    public boolean needCheckResult() {
        logger.log("needCheckResult mNeedCheckResult = " + pendingResultType);
        return pendingResultType != 0;
    }

    public void checkWallpaperResult() {
        logger.log("checkWallpaperResult");

        if (pendingResultType == 0) {
            return;
        }

        // The type is cleared before reporting, so each launch is reported once even if this is
        // called again.
        int type = pendingResultType;
        pendingResultType = 0;
        logger.log("checkWallpaperResult result = " + isWallpaperApplied());
        Map<String, String> params = new HashMap<>();
        Map<String, String> params2 = new HashMap<>();
        // result_type joins the outcome and the launch path; for example "0_2" means not applied
        // after the fallback picker.
        if (isWallpaperApplied()) {
            params.put("result", "1");
            params.put("result_type", "1_" + type);
            params2.put("result", "1");
        } else {
            params.put("result", "0");
            params.put("result_type", "0_" + type);
            params2.put("result", "0");
        }
        EventTracker.trackEventWithParams(context, "set_wallpaper_result", params);
        EventTracker.trackEventWithParams(context, "set_wallpaper_result_" + wallpaperType.name, params2);
    }

    public boolean isWallpaperApplied() {
        // This is null for a static wallpaper, so the result is then false.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        boolean isAlive = false;
        if (info != null) {
            String infoP = info.getPackageName();
            String myP = context.getPackageName();
            logger.log("check current wallpaper, infoP = " + myP);
            isAlive = TextUtils.equals(infoP, myP);
        }
        return isAlive;
    }

    public Bitmap loadWallpaperBitmap() {
        logger.log("sdk int = " + Build.VERSION.SDK_INT);
        // The default image is kept for devices that match none of the vendor checks. getScaleMode
        // has to stay in step with these branches.
        String url = "wallpaper/" + wallpaperType.defaultImage;
        int sdkInt = Build.VERSION.SDK_INT;
        if (DeviceInfo.isVivo()) {
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                url = "wallpaper/" + wallpaperType.downImage;
            }
        } else if (DeviceInfo.isOppo()) {
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                url = "wallpaper/" + wallpaperType.downImage;
            }
        } else if (DeviceInfo.isHuawei()) {
            if (sdkInt >= Build.VERSION_CODES.Q) {
                url = "wallpaper/" + wallpaperType.downImage;
            }
        } else if (DeviceInfo.isXiaomi()) {
            if (sdkInt < Build.VERSION_CODES.Q) {
                if (sdkInt >= Build.VERSION_CODES.N) {
                    url = "wallpaper/" + wallpaperType.upImage;
                } else {
                    url = "wallpaper/" + wallpaperType.downImage;
                }
            } else {
                url = "wallpaper/" + wallpaperType.downImage;
            }
        }
        Bitmap bitmap = FileIoUtil.readAssetBitmap(context, url);
        // The screen size reads as 0 when the display cannot be queried, and those values are
        // passed on as they are.
        bitmap = BitmapUtils.scaleBitmap(bitmap, getScreenWidth(), getScreenHeight());
        return bitmap;
    }

    // Follows the image choice in loadWallpaperBitmap: 1 where the up image is used, otherwise 2
    public int getScaleMode() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (DeviceInfo.isVivo()) {
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                return 2;
            }
        } else if (DeviceInfo.isOppo()) {
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                return 2;
            }
        } else if (DeviceInfo.isHuawei()) {
            if (sdkInt >= Build.VERSION_CODES.Q) {
                return 2;
            }
        } else if (DeviceInfo.isXiaomi()) {
            if (sdkInt < Build.VERSION_CODES.Q) {
                if (sdkInt >= Build.VERSION_CODES.N) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                return 2;
            }
        }
        return 2;
    }

    public Bitmap getCachedBitmap() {
        // Loaded once and then kept: the saved copy of the user's wallpaper if it decodes, else
        // the bundled local image. A later saveWallpaperCopy does not refresh this field.
        if (cachedBitmap == null) {
            Bitmap wallpaperCopy = BitmapFactory.decodeFile(new File(context.getFilesDir(), "bg.tmp").getAbsolutePath());
            if (wallpaperCopy == null) {
                wallpaperCopy = loadLocalWallpaper();
            }
            cachedBitmap = wallpaperCopy;
        }
        return cachedBitmap;
    }

    public void saveWallpaperCopy() {
        Bitmap currentBitmap = getCurrentWallpaperBitmap();
        if (currentBitmap == null) {
            return;
        }
        File cacheFile = new File(context.getFilesDir(), "bg.tmp");
        // The old file is removed first, so a failed save leaves no stale copy; getCachedBitmap
        // then falls back to the bundled image.
        FileUtil.deleteFile(cacheFile);
        currentBitmap = BitmapUtils.scaleBitmap(currentBitmap, getScreenWidth(), getScreenHeight());
        BitmapUtils.saveBitmap(currentBitmap, cacheFile, 90);
    }

    private Bitmap getCurrentWallpaperBitmap() {
        try {
            // Only bitmap-backed drawables can be copied. Any other drawable, or any exception,
            // yields null and no copy is saved.
            Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap loadLocalWallpaper() {
        Bitmap bitmap = FileIoUtil.readAssetBitmap(context, "wallpaper/wallpaper_local.jpg");
        bitmap = BitmapUtils.scaleBitmap(bitmap, getScreenWidth(), getScreenHeight());
        return bitmap;
    }

    private int getScreenWidth() {
        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            // getRealSize includes the system bars, so this is the full display size.
            display.getRealSize(point);
            return point.x;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int getScreenHeight() {
        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            return point.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int startLiveWallpaperPicker(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            if (DeviceInfo.isVivo()) {
                intent.setClassName("com.bbk.theme", "com.bbk.theme.livewallpaper.LiveWallpaperChange");
            } else if (DeviceInfo.isMeizu()) {
                intent.setClassName("com.meizu.systemwallpaper", "com.meizu.systemwallpaper.ui.LiveWallpaperChange");
            } else {
                intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");
            }
            // Points the picker straight at this app's WallpaperAliveService.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, WallpaperAliveService.class));
            activity.startActivityForResult(intent, requestCode);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();

            Map<String, String> params = new HashMap<>();
            params.put("brand", PackageUtil.getBrandName());
            params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            params.put("e", e.getMessage());
            EventTracker.trackEventWithParams(activity, "set_wallpaper_error_user", params);
            // After reporting the error, this falls back to the generic change action when the
            // explicit component cannot be started.
            return startDefaultWallpaperPicker(activity, requestCode);
        }
    }

    private int startDefaultWallpaperPicker(Activity activity, int requestCode) {
        try {
            // Uses the same action and extra as the WallpaperManager constants above, written as
            // literals and without an explicit component.
            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(activity, WallpaperAliveService.class));
            activity.startActivityForResult(intent, requestCode);
            return 2;
        } catch (Exception e) {
            e.printStackTrace();

            Map<String, String> params = new HashMap<>();
            params.put("brand", PackageUtil.getBrandName());
            params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            params.put("e", e.getMessage());
            EventTracker.trackEventWithParams(activity, "set_wallpaper_error_system", params);
        }
        return 0;
    }

    public static class WallpaperType {
        public String name;
        public String defaultImage;
        public String upImage;
        public String downImage;

        public static WallpaperType create(String type) {
            WallpaperType wallpaperType = new WallpaperType();
            wallpaperType.name = type;
            wallpaperType.defaultImage = "wall_" + type + "_default.png";
            wallpaperType.upImage = "wall_" + type + "_up.png";
            wallpaperType.downImage = "wall_" + type + "_down.png";
            return wallpaperType;
        }
    }
}
