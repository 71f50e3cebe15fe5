/*
 * Answers screen and audio state from system services; a missing service reads as screen off and
 * not busy.
 */
package com.jalrivio.easy.clean.cache.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

public class DeviceUtils {

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive reports whether the device is ready for the user, which is what counts as
        // screen on here.
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isScreenOff(Context context) {
        return !isScreenOn(context);
    }

    /**
     * Busy while a call or voice chat holds the audio.
     */
    public static boolean isDeviceBusy(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // MODE_RINGTONE counts too, so a ringing incoming call reports busy before it is answered.
        return audioManager != null && (audioManager.getMode() == AudioManager.MODE_IN_CALL
                || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION
                || audioManager.getMode() == AudioManager.MODE_RINGTONE);
    }
}
