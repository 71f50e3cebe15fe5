/*
 * Wraps the system WifiManager in a process-wide singleton that caches scan results, saved network
 * configurations and the current connection info. The update methods and startScan fill these
 * caches, and the getters return whatever was last cached, so callers must refresh before reading.
 * connectNetwork first checks the live connection through isConnectedTo, then reuses a matching
 * saved configuration or builds and adds a new one, refreshing the saved list on success.
 * startScan sets the scanning flag, and updateScanResults or setScanning clears it.
 */
package com.jalrivio.easy.clean.cache.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import com.jalrivio.easy.clean.cache.common.util.Logger

/**
 * Wifi 工具类，可以用来扫描可用网络，连接网络，忘记网络等
 */
class WifiHelper private constructor(context: Context) {
    /**
     * Holds the application context, so the singleton does not keep an activity alive; it is read
     * only for the permission check in startScan.
     */
    private var context: Context? = context.applicationContext
    /**
     * Obtained once in init and may be null if the service lookup returns nothing.
     */
    private var wifiManager: WifiManager?
    @Volatile
    private var scanResults: List<ScanResult>? = null
    /**
     * Snapshot of saved networks, refreshed only by updateConfiguredNetworks (also called from
     * startScan and after a successful add in connectNetwork); connectNetwork searches it for the
     * SSID, so a stale or null list leads it to add a new configuration.
     */
    private var configuredNetworks: List<WifiConfiguration>? = null
    /**
     * Captured in init and by updateConnectionInfo; getIpAddressString and getConnectionInfo read
     * this cached value, not a live query.
     */
    private var wifiInfo: WifiInfo?
    private var networkId = -1
    /**
     * Volatile so a value written on one thread is visible to readers on other threads.
     */
    @Volatile
    private var scanning = false

    /**
     * WLAN是否开启
     */
    val isWifiEnabled: Boolean
        get() = wifiManager != null && wifiManager!!.isWifiEnabled

    /**
     * 扫描结果
     */
    fun getScanResults(): List<ScanResult>? {
        return scanResults
    }

    /**
     * 如果WLAN没开启，就开启它（这里并没有监听WLAN开启的那个广播）
     */
    fun enableWifi() {
        // Only requests the radio on and does not wait, so Wi-Fi may still be enabling when this
        // returns.
        if (!wifiManager!!.isWifiEnabled) {
            wifiManager!!.isWifiEnabled = true
        } else {
            wifiManager!!.wifiState
        }
    }

    /**
     * 获取保存过网络列表
     */
    fun getConfiguredNetworks(): List<WifiConfiguration>? {
        return configuredNetworks
    }

    fun enableNetwork(networkId: Int) {
        if (wifiManager != null) {
            // Passing true asks the system to disable other networks while it connects to this
            // one.
            wifiManager!!.enableNetwork(networkId, true)
        }
    }

    /**
     * 扫描Wifi
     */
    fun startScan() {
        wifiManager!!.startScan()
        // Set before the permission check, so the flag stays true when the method returns early;
        // updateScanResults or setScanning(false) clears it.
        scanning = true
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        updateConfiguredNetworks()
        // Reads whatever results the system already holds, because the requested scan completes
        // asynchronously and fresh results are picked up later by updateScanResults.
        scanResults = wifiManager!!.scanResults
        if (scanResults == null) {
            // A null list is only logged, and the current Wi-Fi state picks which message.
            when (wifiManager!!.wifiState) {
                WifiManager.WIFI_STATE_ENABLING -> Logger.log("WiFi正在开启，请稍后重新点击扫描")
                WifiManager.WIFI_STATE_ENABLED -> Logger.log("当前区域没有无线网络")
                else -> Logger.log("WiFi没有开启，无法扫描")
            }
        }
    }

    /**
     * 更新扫描过的Wifi列表
     */
    fun updateScanResults() {
        // Replaces the cache and clears the flag, marking the scan started by startScan as
        // finished.
        scanResults = if (wifiManager != null) wifiManager!!.scanResults else null
        scanning = false
    }

    /**
     * 更新连接信息
     */
    fun updateConnectionInfo() {
        wifiInfo = if (wifiManager != null) wifiManager!!.connectionInfo else null
        networkId = if (wifiInfo != null) wifiInfo!!.networkId else -1
    }

    /**
     * 更新保存过的网络列表
     */
    fun updateConfiguredNetworks() {
        configuredNetworks = wifiManager!!.configuredNetworks
    }

    /**
     * 断开网络连接
     */
    fun disconnectNetwork(networkId: Int) {
        // Disables the saved network before dropping the link, so the system does not reconnect to
        // it automatically.
        wifiManager!!.disableNetwork(networkId)
        wifiManager!!.disconnect()
    }

    /**
     * 获取IP字符串形式
     */
    fun getIpAddressString(): String {
        var ipString = ""
        // An empty string is returned when no connection info is cached.
        val info = wifiInfo ?: return ipString
        val ip = info.ipAddress
        // ipAddress packs IPv4 with the first octet in the lowest byte, e.g. 0x0101A8C0 gives
        // 192.168.1.1.
        ipString = (ip and 0xFF).toString() + "." + (ip shr 8 and 0xFF) + "." + (ip shr 16 and 0xFF) + "." + (ip shr 24 and 0xFF)

        return ipString
    }

    fun getNetworkId(): Int {
        return networkId
    }

    fun getConnectionInfo(): WifiInfo? {
        return wifiInfo
    }

    /**
     * 设置标记是否正在扫描
     */
    fun setScanning(scanning: Boolean) {
        this.scanning = scanning
    }

    /**
     * 获取标记是否正在扫描
     */
    fun isScanning(): Boolean {
        return scanning
    }

    /**
     * Runs after the property initializers, so wifiInfo and networkId reflect the connection at
     * creation time.
     */
    init {
        val appContext = context.applicationContext
        wifiManager = appContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        wifiInfo = wifiManager?.connectionInfo
        networkId = if (wifiInfo != null) wifiInfo!!.networkId else -1
    }

    /**
     * 是否已经能连接到指定的Wifi网络
     *
     * @param connectingSsid 将要连接的Wifi网络的SSID
     */
    private fun isConnectedTo(connectingSsid: String): Boolean {
        // Uses live connection info, not the cached wifiInfo.
        val connectionInfo = if (wifiManager != null) wifiManager!!.connectionInfo else null
        if (connectionInfo != null) {
            val supplicantState = connectionInfo.supplicantState
            // A disconnected supplicant removes the reported network from the saved list before
            // returning false.
            if (SupplicantState.DISCONNECTED == supplicantState) {
                if (connectionInfo.networkId != -1) {
                    wifiManager?.removeNetwork(connectionInfo.networkId)
                }
                return false
            }
            val connectionSsid = connectionInfo.ssid
            // android.net.wifi.WifiInfo:当未连接到AP时，速度等字段信息都会展示一些未知的信息（譬如-1等），SSID = <unknown ssid>
            // 但当切换WIFI热点时，则将会显示连接的WIFI的数据
            if (connectionSsid.isNotEmpty() && !TextUtils.equals(connectingSsid, connectionSsid)) {
                // A different non-empty SSID means another network is active; it is disabled so
                // the target can take over, and false is returned.
                if (connectionInfo.networkId != -1) {
                    wifiManager?.disableNetwork(connectionInfo.networkId)
                }
                return false
            }

            // Reached only when the SSID is empty or equals the target; with the quoted SSIDs from
            // connectNetwork, an empty one yields false.
            return TextUtils.equals(connectingSsid, connectionSsid)
        }

        return false
    }

    /**
     * 连接网络
     *
     * @param targetSsid 目标Wifi的SSID
     * @param targetPsd  目标Wifi的密码
     * @param type       目标Wifi的加密类型
     *
     * @return 已保存或新添加的Wifi的ID，已连接或失败时为-1
     */
    fun connectNetwork(targetSsid: String, targetPsd: String, type: Int): Int {
        // Saved configurations and WifiInfo report SSIDs wrapped in double quotes, so MyNet is
        // compared as "MyNet".
        val ssid = "\"" + targetSsid + "\""
        val psd = "\"$targetPsd\""

        // isConnectedTo may remove or disable the current network as a side effect before the
        // lookup below.
        if (isConnectedTo(ssid)) {
            // 已经连接上设置的WIFI热点
            return -1
        }

        // 查看以前是否已经保存过这个SSID指定的网络
        val existingConfig = configuredNetworks?.firstOrNull { it.SSID == ssid }
        if (existingConfig != null) {
            networkId = existingConfig.networkId
            // Comparing the nullable result with true counts both a null manager and a false
            // result as failure, leaving -1.
            if (true != wifiManager?.enableNetwork(networkId, true)) {
                networkId = -1
            }
        } else {
            val config = WifiConfiguration()
            config.SSID = ssid
            // Any type other than 1, 2 or 3 returns -1 without adding a configuration.
            when (type) {
                1//1 WPA
                -> {
                    config.preSharedKey = psd
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                }
                2//2 WEP
                -> {
                    // The WEP key goes in the first key slot, with both open and shared
                    // authentication allowed.
                    config.wepKeys[0] = psd
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                3//3 无密码
                -> {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                else -> {
                    return -1
                }
            }
            // A null manager gives -1 here, and the check below then keeps -1.
            networkId = wifiManager?.addNetwork(config) ?: -1
            if (true != wifiManager?.enableNetwork(networkId, true)) {
                networkId = -1
            } else {
                // Refreshed only on success, so a later call finds this SSID and takes the reuse
                // branch.
                updateConfiguredNetworks()
            }
        }
        // The returned id is also stored in the field that getNetworkId reads.
        return networkId
    }

    /**
     * 不再连接指定的AP，若当前连接的就是指定的AP，则该AP将不再具有自动连接权限
     */
    fun forgetNetwork(targetSsid: String) {
        // Reads the live saved list rather than the cached one, and quotes the SSID the same way
        // connectNetwork does.
        val configuredNetworks = wifiManager?.configuredNetworks ?: emptyList()
        configuredNetworks.forEach {
            if (it.SSID == "\"$targetSsid\"") {
                wifiManager?.removeNetwork(it.networkId)
                // Runs once per matching entry; the cached configuredNetworks is not refreshed
                // here.
                wifiManager?.saveConfiguration()
            }
        }
    }

    companion object {
        @Volatile
        private var instance: WifiHelper? = null

        /**
         * Double-checked locking: instance is re-read inside the lock so racing first callers
         * create one helper; only the first caller's context is used.
         */
        fun getInstance(context: Context): WifiHelper {
            var h = instance
            if (h == null) {
                synchronized(this) {
                    h = instance
                    if (h == null) {
                        h = WifiHelper(context)
                        instance = h
                    }
                }
            }
            return h!!
        }
    }

}
