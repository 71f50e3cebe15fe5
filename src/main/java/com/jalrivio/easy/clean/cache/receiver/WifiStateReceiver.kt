/*
 * Turns Android connectivity and Wi-Fi broadcasts into EventBus messages and WifiHelper refreshes.
 * getActions lists the five actions this receiver handles. handleAction first logs and starts the
 * local service through ScreenActions, then branches on the intent's action. Depending on the
 * action, it refreshes connection info, configured networks or scan results in the shared
 * WifiHelper instance and posts a message for subscribers.
 */
package com.jalrivio.easy.clean.cache.receiver

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Parcelable
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.NetConnectChangeMessage
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.WifiLinkMessage
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.WifiScanMessage
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.WifiSignalMessage
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.WifiStateChangeMessage
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils
import com.jalrivio.easy.clean.cache.helper.ScreenActions
import com.jalrivio.easy.clean.cache.helper.WifiHelper
import org.greenrobot.eventbus.EventBus

class WifiStateReceiver(context: Context) : BaseReceiver(context) {

    /**
     * handleAction has a branch for each of these five actions.
     */
    override fun getActions(): Array<String> {
        return arrayOf(
            ConnectivityManager.CONNECTIVITY_ACTION,
            WifiManager.NETWORK_STATE_CHANGED_ACTION,
            WifiManager.WIFI_STATE_CHANGED_ACTION,
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION,
            WifiManager.NETWORK_IDS_CHANGED_ACTION
        )
    }

    override fun handleAction(context: Context, action: String, intent: Intent) {
        log("action = ${intent.action} network type = ${NetworkUtils.getNetworkType(context)}")
        // Runs before the branch, so even broadcasts that end up posting nothing still start the
        // local service.
        ScreenActions.startLocalService(context)
        when (intent.action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                val networkType = NetworkUtils.getNetworkType(context)
                // Network types 1 and 2 post nothing, while 0 or any value of 3 or more posts a
                // WifiSignalMessage; a type of 2 is skipped, and 0 and 3 both notify.
                if (networkType == 0 || networkType >= 3) {
                    EventBus.getDefault().post(WifiSignalMessage())
                }
            }
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                // A missing extra falls back to 0, which is WIFI_STATE_DISABLING; like the
                // enabling and unknown states it matches neither branch, so nothing is posted.
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                when (wifiState) {
                    WifiManager.WIFI_STATE_ENABLED -> {
                        EventBus.getDefault().post(WifiStateChangeMessage(true))
                    }
                    WifiManager.WIFI_STATE_DISABLED -> {
                        EventBus.getDefault().post(WifiStateChangeMessage(false))
                        // Scanning is marked stopped once Wi-Fi is off, after subscribers have
                        // been told.
                        WifiHelper.getInstance(context).setScanning(false)
                    }
                }
            }
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                // A missing extra skips the whole branch; otherwise the extra is cast straight to
                // NetworkInfo.
                val info = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO)
                if (info != null) {
                    val state = (info as NetworkInfo).state
                    // A null state ends handling without posting anything.
                    if (state == null) {
                        return
                    } else
                        when (state) {
                            NetworkInfo.State.DISCONNECTED -> {
                                // The helper's connection info is refreshed before the message is
                                // posted, so it is already updated when subscribers are notified;
                                // extraInfo is passed through as given.
                                WifiHelper.getInstance(context).updateConnectionInfo()
                                EventBus.getDefault()
                                    .post(NetConnectChangeMessage(false, info.extraInfo))
                                Logger.log(
                                    "NETWORK_STATE_CHANGED_ACTION DISCONNECTED " + info.extraInfo
                                )
                            }
                            NetworkInfo.State.CONNECTED -> {
                                Logger.log("NETWORK_STATE_CHANGED_ACTION CONNECTED " + info.extraInfo)
                                WifiHelper.getInstance(context).updateConnectionInfo()
                                WifiHelper.getInstance(context).updateConfiguredNetworks()
                                EventBus.getDefault()
                                    .post(NetConnectChangeMessage(true, info.extraInfo))
                            }
                            // Transitional states are only logged, and any other state, such as
                            // suspended or unknown, falls into the empty branch.
                            NetworkInfo.State.DISCONNECTING -> {
                                Logger.log(
                                    "NETWORK_STATE_CHANGED_ACTION DISCONNECTING " + info.extraInfo
                                )
                            }
                            NetworkInfo.State.CONNECTING -> {
                                Logger.log("NETWORK_STATE_CHANGED_ACTION CONNECTING " + info.extraInfo)
                            }
                            else -> {
                            }
                        }
                }
            }
            WifiManager.NETWORK_IDS_CHANGED_ACTION -> {
                Logger.log("NETWORK_IDS_CHANGED_ACTION")
                // Here the message goes out before the configured networks are refreshed, the
                // reverse of the scan branch's order.
                EventBus.getDefault().post(WifiLinkMessage())
                WifiHelper.getInstance(context).updateConfiguredNetworks()
            }
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                // Both helper lists are refreshed first, and only then does WifiScanMessage tell
                // subscribers that new results are ready.
                WifiHelper.getInstance(context).updateScanResults()
                WifiHelper.getInstance(context).updateConfiguredNetworks()
                EventBus.getDefault().post(WifiScanMessage())
            }
        }
    }

}
