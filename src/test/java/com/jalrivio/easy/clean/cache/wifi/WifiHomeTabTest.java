/*
 * Robolectric tests cover the Wi-Fi tab on MainActivity's pager. The shadow WifiManager and
 * ConnectivityManager are given saved networks, a connection and scan results. The tab is then
 * selected, and its list is read after a scan-results broadcast. rows lays the RecyclerView out at
 * a fixed size so its rows exist. tapRow and findSaved act on those rows and on the WifiManager's
 * saved configurations. WifiHelper's cached instance is cleared before each test so it uses this
 * test's application.
 */
package com.jalrivio.easy.clean.cache.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.dialog.WifiInfoDialog;
import com.jalrivio.easy.clean.cache.activity.module.wifi.dialog.WifiPasswordDialog;
import com.jalrivio.easy.clean.cache.helper.WifiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiHomeTabTest {
    private Application app;
    private WifiManager wifiManager;

    /** WifiHelper keeps the WifiManager of the first context it was given. */
    static void resetWifiHelper() throws Exception {
        // The static instance field is set to null, so the next use builds a new helper.
        Field instance = WifiHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Saved networks, the connected one, Wi-Fi as the active network and the permissions. */
    static WifiManager connectedTo(Application app, String ssid, int networkId) {
        // Grants the Wi-Fi, network and location permissions before the tab makes any Wi-Fi call.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi becomes the active, connected network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Connection info with the SSID, the network id and a completed supplicant state. An id of
        // -1, used by the second test, is Android's id for no network.
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wm).setConnectionInfo(info);
        return wm;
    }

    static int save(WifiManager wm, String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // Android keeps a plain SSID wrapped in double quotes, and findSaved matches the same
        // quoted form. addNetwork returns the id the shadow assigns.
        config.SSID = "\"" + ssid + "\"";
        return wm.addNetwork(config);
    }

    @Before
    public void setUp() throws Exception {
        resetWifiHelper();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    private List<String> rows(RecyclerView list) {
        // Measures and lays out at 720 by 2000 so the RecyclerView binds rows. Only laid-out
        // children are read, each as "name|help text".
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.item_wifi_list_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.item_wifi_list_help_text)).getText());
        }
        return names;
    }

    private void tapRow(RecyclerView list, int position, int viewId) {
        // findViewHolderForAdapterPosition finds a holder only after layout, hence rows first.
        // performClick returns true only when a listener ran.
        rows(list);
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick());
        ShadowLooper.idleMainLooper();
    }

    private void scanBroadcast() {
        // Idling after sending delivers the broadcast to the receivers the tab registered.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wifiTabListsConnectsForgetsAndRefreshesOnScanBroadcast() {
        // Home is saved first so its id can be the connected network's id.
        int homeId = save((WifiManager) app.getSystemService(Context.WIFI_SERVICE), "Home");
        wifiManager = connectedTo(app, "Home", homeId);
        int officeId = save(wifiManager, "Office");
        // Home and Office are secured and saved, and Cafe is open with no security flag.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412),
                ShadowScanResult.newInstance("Office", "aa:00:00:00:00:02", "[WPA2-PSK-CCMP]", -60, 2437),
                ShadowScanResult.newInstance("Cafe", "aa:00:00:00:00:03", "[ESS]", -70, 5180)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // the tab scans on start; the list comes with the scan-results broadcast
        scanBroadcast();
        RecyclerView list = main.findViewById(R.id.fragment_home_wifi_recyclerview);
        // Rows come in the order connected, saved, then open.
        assertEquals(Arrays.asList("Home|已连接", "Office|已保存，可连接", "Cafe|可能需要网页认证"), rows(list));

        // a saved network is joined without asking
        tapRow(list, 1, R.id.item_wifi_list_layout);
        // The first element of getLastEnabledNetwork is the id that was enabled.
        assertEquals(officeId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);

        // an unsaved one asks for its password, then is added and joined
        tapRow(list, 2, R.id.item_wifi_list_layout);
        WifiPasswordDialog password = (WifiPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.wifi_password_edit)).setText("secret");
        password.findViewById(R.id.wifi_password_link).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(password.isShowing());
        // The password dialog added Cafe as a saved network before joining it.
        WifiConfiguration cafe = findSaved("Cafe");
        assertNotNull(cafe);
        assertEquals(cafe.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);

        // the connected network's info offers to forget it
        tapRow(list, 0, R.id.item_wifi_list_layout);
        WifiInfoDialog info = (WifiInfoDialog) ShadowDialog.getLatestDialog();
        View forget = info.findViewById(R.id.dialog_wifi_info_forget);
        assertEquals(View.VISIBLE, forget.getVisibility());
        forget.performClick();
        ShadowLooper.idleMainLooper();
        // Forgetting removes Home from the saved networks.
        assertEquals(null, findSaved("Home"));

        // a new scan result shows after the next broadcast
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Library", "aa:00:00:00:00:04", "[ESS]", -40, 2462)));
        scanBroadcast();
        // The list is rebuilt from the new results, so only Library remains.
        assertEquals(Arrays.asList("Library|可能需要网页认证"), rows(list));
    }

    @Test
    public void wifiOnWithoutAConnectionListsTheNetworksNearby() {
        // With network id -1 and no active network, Wi-Fi is on but nothing is connected.
        wifiManager = connectedTo(app, "Home", -1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "aa:00:00:00:00:03", "[ESS]", -70, 5180)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // no Wi-Fi-off error while the tab scans
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_wifi_layout_error).getVisibility());
        scanBroadcast();
        assertEquals(Arrays.asList("Cafe|可能需要网页认证"), rows(main.findViewById(R.id.fragment_home_wifi_recyclerview)));
    }

    /**
     * Returns the first saved configuration with the quoted SSID, or null if there is none.
     */
    private WifiConfiguration findSaved(String ssid) {
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }
}
