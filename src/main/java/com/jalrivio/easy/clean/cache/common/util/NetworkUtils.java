/*
 * Classifies the active connection from ConnectivityManager's NetworkInfo into a small code and
 * says whether any connection is up. Both checks go through activeNetwork, so a missing service
 * counts as no network. isNetworkAvailable is the same check as isNetworkConnected.
 */
package com.jalrivio.easy.clean.cache.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 0 no network, 1 other, 2 wifi, 3 2G, 4 3G, 5 4G, 6 5G.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The connected check comes first, so a network that is still connecting gives 0, whatever
        // its type.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is matched before the mobile branch; every other non-mobile type, such as Ethernet
        // or Bluetooth, gives 1.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // Mobile subtypes are grouped by generation: HSPAP gives 4, LTE gives 5 and NR gives 6.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular service carried over Wi-Fi, is grouped with LTE as 5.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 5;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 6;
            default:
                // Unknown subtypes give 1, the same code as non-mobile networks, so 1 does not
                // mean a mobile network.
                return 1;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
