package com.jalrivio.easy.clean.cache.helper;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.jalrivio.easy.clean.cache.CleanApp;

/**
 * The torch of the first camera with a flash, switched from the permanent notification.
 * isFlashUnavailable is true while the torch is not lit (off, or no flash to light).
 */
public class FlashlightManager {
    private static final FlashlightManager instance = new FlashlightManager();
    private boolean torchOn;

    public static FlashlightManager getInstance() {
        return instance;
    }

    public boolean isFlashUnavailable() {
        return !torchOn;
    }

    /**
     * Switches the torch; returns false when there is no flash or the camera refused.
     */
    public boolean toggle() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            CameraManager manager = (CameraManager) CleanApp.getInstance().getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    manager.setTorchMode(id, !torchOn);
                    torchOn = !torchOn;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
