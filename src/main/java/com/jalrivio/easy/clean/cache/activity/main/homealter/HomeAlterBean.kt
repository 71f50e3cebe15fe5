/*
 * Recomputes a home-screen entry's priority score from live device state. For each known key, a
 * cleaner's overdue flag, as 0 or 1, is multiplied by a weight read from HomeAlterManager, so
 * power ends up as either the full weight or 0. Some keys add another 0/1 factor from device
 * state. HomeAlterManager builds these beans and calls refreshPower on each one before ranking
 * them, so power reflects the state at the moment of that ranking.
 */
package com.jalrivio.easy.clean.cache.activity.main.homealter

import com.jalrivio.easy.clean.cache.CleanApp
import com.jalrivio.easy.clean.cache.activity.main.homeconfig.HomeAlterManager
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationHelper
import com.jalrivio.easy.clean.cache.cleaner.ApkCleaner
import com.jalrivio.easy.clean.cache.cleaner.BatteryCleaner
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner
import com.jalrivio.easy.clean.cache.cleaner.DeepCleaner
import com.jalrivio.easy.clean.cache.cleaner.NotificationCleaner
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner
import com.jalrivio.easy.clean.cache.cleaner.VideoCleaner
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner
import com.jalrivio.easy.clean.cache.cleaner.WechatCleaner
import com.jalrivio.easy.clean.cache.cleaner.WifiCleanManager
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils
import com.jalrivio.easy.clean.cache.helper.PackageUtil

/**
 * name is fixed and picks the refresh branch. power starts as the weight passed in at
 * construction, and each refreshPower call replaces it for every recognised name.
 */
data class HomeAlterBean(val name : String, var power: Int){
    /**
     * Each branch multiplies only 0/1 factors by a weight, so any false condition forces 0. For
     * example, speed overdue gives 2 * 1 = 2, and speed not overdue gives 2 * 0 = 0.
     */
    fun refreshPower() {
        power =  when (name) {
            HomeAlterManager.appKey ->{
                val apkOverdue = if (ApkCleaner.getInstance().isOverdue()) 1 else 0
                // The app key has no entry in the shown extra weight table, so the elvis default
                // makes this branch produce 0 even when overdue.
                val extraWeight = HomeAlterManager.extraWeightsPrivate[HomeAlterManager.appKey] ?: 0
                extraWeight * apkOverdue
            }
            HomeAlterManager.speedKey -> {
                val speedOverdue = if (SpeedCleaner.getInstance().isOverdue()) 1 else 0
                // Speed, virus and cpu read the basic table while the other keys read the extra
                // table. A key looked up in the table that lacks it falls back to 0.
                val basicWeight = HomeAlterManager.basicWeightsPrivate[HomeAlterManager.speedKey] ?: 0
                basicWeight * speedOverdue
            }
            HomeAlterManager.virusKey -> {
                val virusOverdue = if (VirusCleaner.getInstance().isOverdue()) 1 else 0
                val basicWeight = HomeAlterManager.basicWeightsPrivate[HomeAlterManager.virusKey] ?: 0
                basicWeight * virusOverdue
            }
            HomeAlterManager.cpuKey -> {
                val cpuOverdue = if (CpuCleaner.getInstance().isOverdue()) 1 else 0
                val basicWeight = HomeAlterManager.basicWeightsPrivate[HomeAlterManager.cpuKey] ?: 0
                basicWeight * cpuOverdue
            }
            HomeAlterManager.wechatKey -> {
                val wechatOverdue = if (WechatCleaner.getInstance().isOverdue()) 1 else 0
                val extraWeight = HomeAlterManager.extraWeightsPrivate[HomeAlterManager.wechatKey] ?: 0
                // The last factor is 1 only when the named package is installed, so the entry
                // scores 0 on devices without it. For example, overdue and installed gives 7 * 1 *
                // 1 = 7.
                extraWeight * wechatOverdue *
                        if (PackageUtil.isInstalled(CleanApp.getInstance().applicationContext, "com.tencent.mm"))
                            1 else 0
            }
            HomeAlterManager.videoKey -> {
                val videoOverdue = if (VideoCleaner.getInstance().isOverdue()) 1 else 0
                val extraWeight = HomeAlterManager.extraWeightsPrivate[HomeAlterManager.videoKey] ?: 0
                extraWeight * videoOverdue
            }
            HomeAlterManager.wifiKey -> {
                // instance may be null here; a null instance counts as not overdue.
                val wifiOverdue = if (WifiCleanManager.instance?.isOverdue() == true)
                    1 else 0
                val extraWeight = HomeAlterManager.extraWeightsPrivate[HomeAlterManager.wifiKey] ?: 0
                // network type 2 is Wi-Fi
                extraWeight * wifiOverdue *
                        if (NetworkUtils.getNetworkType(CleanApp.getInstance().applicationContext) == 2)
                            1 else 0
            }
            HomeAlterManager.notificationKey -> {
                val notificationOverdue = if (NotificationCleaner.getInstance().isOverdue()) 1 else 0
                val extraWeight = HomeAlterManager.extraWeightsPrivate[HomeAlterManager.notificationKey] ?: 0
                extraWeight * notificationOverdue *
                        if (NotificationHelper.getInstance()?.hasNotifications() == true)
                            1 else 0
            }
            HomeAlterManager.powerKey -> {
                val powerOverdue = if (BatteryCleaner.getInstance().isOverdue()) 1 else 0
                val extraWeight = HomeAlterManager.extraWeightsPrivate[HomeAlterManager.powerKey] ?: 0
                extraWeight * powerOverdue
            }
            HomeAlterManager.deepSpeedKey -> {
                val speedOverdue = if (DeepCleaner.getInstance().isOverdue()) 1 else 0
                // The deep speed key is absent from the shown extra weight table, so this branch
                // resolves to 0 whatever the overdue flag says.
                val extraWeight = HomeAlterManager.extraWeightsPrivate[HomeAlterManager.deepSpeedKey] ?: 0
                extraWeight * speedOverdue
            }
            else -> {
                // Unrecognised names keep their current power instead of being reset, so such a
                // bean keeps whatever weight it was built with.
                power
            }
        }
    }
}
