/*
 * Builds the rows for the virus scan screen: a basic list with ids 0 to 5 and an extra list with
 * ids 6 to 11. Each row is flagged as a warning when the VirusCleaner result reports a threat
 * under the same id, and a third list holds models built from the apps AppScanManager reports for
 * battery. Each call reads the result again, so a list reflects the scan state at the moment it is
 * built.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.loader

import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner
import com.jalrivio.easy.clean.cache.core.AppScanManager
import com.jalrivio.easy.clean.cache.model.CleanModel

/**
 * 病毒扫描项目加载器
 */
object VirusItemLoader {

    /**
     * Each item's id is also the key passed to containsThreat, so an id changed here must still
     * match the id the scan result uses.
     */
    fun getBasicItems(): List<ScanItemBean> {
        val items = mutableListOf<ScanItemBean>()

        val threatList = VirusCleaner.getInstance().getResult()

        items.add(ScanItemBean(
            id = 0,
            mName = "通话记录防窃听",
            isWarning = threatList.containsThreat(0),
            decs = "通话记录容易被窃听"
        ))

        items.add(ScanItemBean(
            id = 1,
            mName = "摄像头防偷窥",
            isWarning = threatList.containsThreat(1),
            decs = "摄像头未关闭，可能被偷拍"
        ))

        items.add(ScanItemBean(
            id = 2,
            mName = "麦克风防录音",
            isWarning = threatList.containsThreat(2),
            decs = "麦克风存在被录音偷听风险"
        ))

        items.add(ScanItemBean(
            id = 3,
            mName = "剪贴板隐私风险",
            isWarning = threatList.containsThreat(3),
            decs = "剪贴板可能会泄露账号密码"
        ))

        items.add(ScanItemBean(
            id = 4,
            mName = "通讯录泄露",
            isWarning = threatList.containsThreat(4),
            decs = "通讯录可能会泄露"
        ))

        items.add(ScanItemBean(
            id = 5,
            mName = "隐私照片泄露风险",
            isWarning = threatList.containsThreat(5),
            decs = "隐私照片存在泄露风险"
        ))

        return items
    }

    /**
     * Follows the same pattern as getBasicItems for ids 6 to 11. The two ranges do not overlap, so
     * callers can concatenate the lists without duplicate ids.
     */
    fun getExtraItems(): List<ScanItemBean> {
        val items = mutableListOf<ScanItemBean>()

        val threatList = VirusCleaner.getInstance().getResult()

        items.add(ScanItemBean(
            id = 6,
            mName = "支付环境安全",
            isWarning = threatList.containsThreat(6),
            decs = "支付环境存在安全威胁"
        ))

        items.add(ScanItemBean(
            id = 7,
            mName = "账号密码泄露风险",
            isWarning = threatList.containsThreat(7),
            decs = "账号密码存在泄露风险"
        ))

        items.add(ScanItemBean(
            id = 8,
            mName = "SSL安全检测",
            isWarning = threatList.containsThreat(8),
            decs = "未开启SSL安全加密"
        ))

        items.add(ScanItemBean(
            id = 9,
            mName = "WiFi密码泄露",
            isWarning = threatList.containsThreat(9),
            decs = "WiFi密码易被破解"
        ))

        items.add(ScanItemBean(
            id = 10,
            mName = "网络IP保护",
            isWarning = threatList.containsThreat(10),
            decs = "网络IP未保护"
        ))

        items.add(ScanItemBean(
            id = 11,
            mName = "ARP攻击",
            isWarning = threatList.containsThreat(11),
            decs = "有ARP网络协议漏洞"
        ))

        // 为额外项目添加type标记
        items.forEach { it.type = 1 }

        return items
    }

    /**
     * A null or empty battery app list yields an empty list without reaching createListFromApp;
     * otherwise every app is turned into a model by that call.
     */
    fun getAppModels(): List<CleanModel<*>> {
        val batteryApps = AppScanManager.getInstance().getBatteryApps()

        if (batteryApps.isNullOrEmpty()) {
            return emptyList()
        }

        return CleanModel.createListFromApp(batteryApps)
    }
}
