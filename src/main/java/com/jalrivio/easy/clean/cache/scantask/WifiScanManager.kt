/*
 * Runs one Wi-Fi scan at a time for a single shared instance and keeps the latest result.
 * startScan checks its preconditions, sets the scanning flag and launches a coroutine. The
 * coroutine fills a WifiScanResultBean with connection info from WifiHelper, then reads the kernel
 * ARP file and the output of "ip neigh" in parallel to build an IP-to-MAC map. When the coroutine
 * finishes, the wrapping callback clears the flag, stores the result for getScanResult and passes
 * it on to the caller's callback.
 */
package com.jalrivio.easy.clean.cache.scantask

import android.content.Context
import android.net.nsd.NsdManager
import com.jalrivio.easy.clean.cache.CleanApp
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils
import com.jalrivio.easy.clean.cache.helper.WifiHelper
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback
import com.jalrivio.easy.clean.cache.net.ArpEntry
import com.jalrivio.easy.clean.cache.net.WifiScanResultBean
import com.jalrivio.easy.clean.cache.permission.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.regex.Pattern

class WifiScanManager {
    private val nsdManager: NsdManager = CleanApp.getInstance().applicationContext.getSystemService(
        Context.NSD_SERVICE
    ) as NsdManager

    private val serviceTypes: Set<String> = setOf(
        "_workstation._tcp",
        "_companion-link._tcp",
        "_ssh._tcp",
        "_adisk._tcp",
        "_afpovertcp._tcp",
        "_device-info._tcp",
        "_googlecast._tcp",
        "_printer._tcp",
        "_ipp._tcp",
        "_http._tcp",
        "_smb._tcp",
        "_nfs._tcp",
        "_ftp._tcp",
        "_coap._udp"
    )

    /**
     * Volatile because the flag is set on the caller's thread and cleared on the coroutine's
     * thread.
     */
    @Volatile
    private var scanning = false
    @Volatile
    private var scanResult: WifiScanResultBean? = null

    /**
     * Matches runs of whitespace, so columns padded with several spaces still split into single
     * tokens: "a   b c" gives ["a", "b", "c"].
     */
    private val whiteSpacePattern = Pattern.compile("\\s+")

    private val context: Context = CleanApp.getInstance()

    private val dataSource = WifiHelper.getInstance(context)

    /**
     * Returns silently, never calling the callback, when location permission is missing, when
     * NetworkUtils reports a network type other than 2, or while a scan is already running.
     * Otherwise the callback runs later on a background coroutine thread, not the main thread.
     */
    fun startScan(callback: ResultCallback<WifiScanResultBean>? = null) {
        if (!PermissionHelper.hasLocationPermission(context)) {
            return
        }
        if (NetworkUtils.getNetworkType(context) != 2) {
            return
        }
        if (scanning) {
            return
        }
        // Set before the launch so that a second call during the scan stops at the check above.
        scanning = true

        scanWifiInCoroutines(object : ResultCallback<WifiScanResultBean> {
            override fun onResult(data: WifiScanResultBean) {
                // Clears the flag before storing and forwarding the result, so the caller's
                // callback may start the next scan.
                scanning = false
                scanResult = data
                callback?.onResult(data)
            }
        }, null)

    }

    private fun scanWifiInCoroutines(callback: ResultCallback<WifiScanResultBean>?, listener: ScanListener?) {

        // No dispatcher is given, so GlobalScope runs the block on Dispatchers.Default, and the
        // block is not tied to any lifecycle.
        GlobalScope.launch {
            Logger.log("do scan")

            val resultBean = WifiScanResultBean()
            // get data general data
            resultBean.wifiInfo = dataSource.updateScanResults().let {dataSource.getConnectionInfo()}

            // Suspends until both ARP sources have been read, so the callback below runs only
            // after that.
            initIp2MacSet()

            Logger.log("do on result")
            callback?.onResult(resultBean)
        }
    }

    fun getScanResult(): WifiScanResultBean? {
        return scanResult
    }

    companion object {
        @Volatile
        private var sInstance: WifiScanManager? = null

        /**
         * The volatile read skips the lock once the instance exists. The second check inside the
         * lock stops two threads that both saw null from each creating an instance.
         */
        fun getInstance(): WifiScanManager? {
            if (sInstance == null) {
                synchronized(WifiScanManager::class.java) {
                    if (sInstance == null) {
                        sInstance = WifiScanManager()
                    }
                }
            }
            return sInstance
        }

        /**
         * Builds a new list on each call: six items with ids 6 to 11, each passing false and the
         * same string as its second and fourth arguments, then sets type to 1 on every item.
         */
        fun getVirusCheckItems(): List<ScanItemBean> {
            val weChatScanData: MutableList<ScanItemBean> = ArrayList()
            weChatScanData.add(
                ScanItemBean(
                    6,
                    "\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u88ab\u76d1\u542c",
                    false,
                    "\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u88ab\u76d1\u542c"
                )
            )
            weChatScanData.add(
                ScanItemBean(
                    7,
                    "\u68c0\u67e5\u662f\u5426\u4e3a\u9493\u9c7c\u7f51\u7edc",
                    false,
                    "\u68c0\u67e5\u662f\u5426\u4e3a\u9493\u9c7c\u7f51\u7edc"
                )
            )
            weChatScanData.add(
                ScanItemBean(
                    8,
                    "\u68c0\u67e5DNS\u662f\u5426\u88ab\u52ab\u6301",
                    false,
                    "\u68c0\u67e5DNS\u662f\u5426\u88ab\u52ab\u6301"
                )
            )
            weChatScanData.add(
                ScanItemBean(
                    9,
                    "\u68c0\u67e5\u8d26\u53f7\u5bc6\u7801\u6cc4\u9732\u98ce\u9669",
                    false,
                    "\u68c0\u67e5\u8d26\u53f7\u5bc6\u7801\u6cc4\u9732\u98ce\u9669"
                )
            )
            weChatScanData.add(
                ScanItemBean(
                    10,
                    "\u68c0\u67e5ARP\u662f\u5426\u6b63\u5e38",
                    false,
                    "\u68c0\u67e5ARP\u662f\u5426\u6b63\u5e38"
                )
            )
            weChatScanData.add(
                ScanItemBean(
                    11,
                    "\u68c0\u6d4bSSL/TLS\u6f0f\u6d1e",
                    false,
                    "\u68c0\u6d4bSSL/TLS\u6f0f\u6d1e"
                )
            )

            for (scanItemBean in weChatScanData) {
                scanItemBean.type = 1
            }
            return weChatScanData
        }
    }

    /**
     * Both readers run at once and awaitAll waits for both. Entries with an empty hardware address
     * are dropped. associateBy keeps the last entry for a repeated IP, so an "ip neigh" entry,
     * listed second, replaces a file entry for the same IP.
     */
    internal suspend fun initIp2MacSet(): Map<String, ArpEntry> {
        return withContext(Dispatchers.Default) {
            listOf(
                async { getArpTableFromFile() },
                async { getArpTableFromIpCommand() }
            ).awaitAll()
                .asSequence()
                .flatten()
                .filter { !it.hwAddress.isEmpty() }
                .associateBy { it.ip }
        }
    }

    /**
     * Data rows of /proc/net/arp have six columns: column 0 is the IP and column 3 the hardware
     * address. Rows with another token count are filtered out, such as a blank line, which splits
     * into one token.
     */
    internal suspend fun getArpTableFromFile(): Sequence<ArpEntry> = withContext(Dispatchers.IO) {
        try {
            // the first line of the arp file is the column header
            parseStream(FileInputStream(File("/proc/net/arp")))
                .drop(1)
                .filter { it.size == 6 }
                .map { ArpEntry.create(it[0], it[3]) }
        } catch (e: FileNotFoundException) {
            Logger.error("arp file not found $e")
            emptySequence<ArpEntry>()
        }
    }

    internal suspend fun getArpTableFromIpCommand(): Sequence<ArpEntry> = withContext(Dispatchers.IO) {
        try {
            val execution = Runtime.getRuntime().exec("ip neigh")
            try {
                // Waits for the command to exit before reading. parseStream reads all output into
                // memory, so destroying the process in the finally block does not cut off the lazy
                // sequence.
                execution.waitFor()
                parseStream(execution.inputStream)
                    .filter { it.size >= 5 }
                    .map { ArpEntry.create(it[0], it[4]) }
                    .onEach { entry -> Logger.log("found entry in 'ip neight': $entry") }
            } finally {
                // Closes the process streams and kills it whether parsing succeeded or threw.
                execution.outputStream.close()
                execution.errorStream.close()
                execution.destroy()
            }
        } catch (e: IOException) {
            Logger.error("io error when running ip neigh $e")
            emptySequence<ArpEntry>()
        }
    }

    /**
     * Reads the whole stream and closes it through use before returning. The lazy sequence
     * returned holds only the text, so callers may release the source at once.
     */
    private fun parseStream(inputStream: InputStream): Sequence<List<String>> {
        val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192)
        val text = reader.use { it.readText() }
        return text.lineSequence().map { it.split(whiteSpacePattern) }
    }
}
