package com.jalrivio.easy.clean.cache.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.net.LinkedHostBean;
import com.jalrivio.easy.clean.cache.net.WifiScanResultBean;
import com.jalrivio.easy.clean.cache.scantask.WifiScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = CleanApp.class)
public class WifiScanManagerTest {

    static void connectWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static File write(String name, String text) throws Exception {
        File file = File.createTempFile(name, ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void scanKeepsResolvedHostsOfBothArpSources() throws Exception {
        connectWifi();
        File arp = write("arp", "IP address       HW type     Flags       HW address            Mask     Device\n"
                + "192.168.1.1      0x1         0x2         aa:bb:cc:dd:ee:01     *        wlan0\n"
                + "192.168.1.9      0x1         0x0         00:00:00:00:00:00     *        wlan0\n");
        File neigh = write("neigh", "192.168.1.7 dev wlan0 lladdr aa:bb:cc:dd:ee:07 REACHABLE\n"
                + "192.168.1.8 dev wlan0  FAILED\n");
        WifiScanManager manager = WifiScanManager.Companion.getInstance();
        manager.setArpTablePath(arp.getPath());
        manager.setNeighCommand("cat " + neigh.getPath());

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<WifiScanResultBean> result = new AtomicReference<>();
        manager.startScan(bean -> {
            result.set(bean);
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        Map<String, String> hosts = new HashMap<>();
        for (LinkedHostBean host : result.get().getLinkedHosts()) {
            hosts.put(host.getIp(), host.getMac());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("192.168.1.1", "aa:bb:cc:dd:ee:01");
        expected.put("192.168.1.7", "aa:bb:cc:dd:ee:07");
        assertEquals(expected, hosts);
        assertNotNull(manager.getScanResult());
    }
}
