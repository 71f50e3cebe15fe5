package com.jalrivio.easy.clean.cache.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.common.util.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileIoUtil {
    public static @Nullable String readAssetText(Context context, String assetsPath) {
        if (TextUtils.isEmpty(assetsPath)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsPath);
            return readStream(in);
        } catch (Exception e) {
            return null;
        }
        finally {
            StreamUtil.close(in);
        }
    }

    public static boolean writeFile(String data, File file) {
        if (file == null) {
            return false;
        }
        FileWriter writer = null;
        try {
            FileUtil.prepareFile(file);
            writer = new FileWriter(file);
            writer.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
        finally {
            StreamUtil.close(writer);
        }
    }

    public static @Nullable String readFile(File file) {
        if (!FileUtil.exists(file)) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return readStream(fis);
        } catch (Exception e) {
            return null;
        }
        finally {
            StreamUtil.close(fis);
        }
    }

    public static @Nullable String readStream(InputStream in) {
        return readStream(in, "utf-8");
    }

    public static @Nullable String readStream(InputStream in, String encode) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode));
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
        }
        return null;
    }

    public static @Nullable Bitmap readAssetBitmap(Context context, String assetName) {
        AssetManager assets = context.getAssets();
        InputStream is = null;
        try {
            is = assets.open(assetName);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeStream(is, null, opts);
        } catch (IOException e) {
        } finally {
            StreamUtil.close(is);
        }
        return null;
    }
}
