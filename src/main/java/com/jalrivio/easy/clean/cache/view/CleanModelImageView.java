/*
 * Image view that shows the icon or picture for a CleanModel. A preset drawable takes priority;
 * otherwise the source is chosen by the model's type code, and a null model or unknown type clears
 * the image.
 */
package com.jalrivio.easy.clean.cache.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.jalrivio.easy.clean.cache.common.util.GlideUtil;
import com.jalrivio.easy.clean.cache.common.view.RoundImageView;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;

import java.io.File;

public class CleanModelImageView extends RoundImageView {
    public CleanModelImageView(Context context) {
        this(context, null);
    }

    public CleanModelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanModelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults() {
        // Applied in every constructor path, so each instance starts with these shape and border
        // settings.
        setShapeType(1);
        setBorderWidth(0);
        setBorderColor(0);
        setCornerRadius(0);
    }

    public void setCleanModel(CleanModel model) {
        if (model == null) {
            setImageBitmap(null);
            return;
        }
        if (model.drawable != null) {
            setImageDrawable(model.drawable);
            return;
        }
        if (model.type == 0) {
            // model.data must match type: AppInfo for 0, ApkInfo for 1, File for 2, otherwise the
            // cast throws.
            AppInfo appInfo = (AppInfo) model.data;
            setImageDrawable(PackageUtil.getAppIcon(getContext(), appInfo.packageName));
            return;
        }
        if (model.type == 1) {
            ApkInfo apkInfo = (ApkInfo) model.data;
            // The APK icon is cached on the ApkInfo, so later binds of the same item skip the
            // lookup.
            if (apkInfo.icon == null) {
                apkInfo.icon = PackageUtil.getApkIcon(getContext(), apkInfo);
            }
            setImageDrawable(apkInfo.icon);
            return;
        }
        if (model.type == 2) {
            File file = (File) model.data;
            // The file image goes through GlideUtil instead of being set here directly.
            GlideUtil.loadUri(getContext(), Uri.fromFile(file), this);
        } else {
            setImageBitmap(null);
        }
    }
}
