/*
 * Tests that the config download from a local BackendServer replaces the bundled config, is read
 * back on the next start, and that failed or malformed replies keep the current config object.
 * Each test starts the server on a free port and points OkHttpAdapter at it through a system
 * property. The RemoteConfigManager singleton is reset both before and after each test, so every
 * start reads config from scratch.
 */
package com.jalrivio.easy.clean.cache.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.net2.http.OkHttpAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigBackendTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, and getUrl reports the one actually bound.
        server = BackendServer.start(0);
        System.setProperty(OkHttpAdapter.BACKEND_URL, server.getUrl());
        BackendTestSupport.reset(RemoteConfigManager.class);
    }

    @After
    public void stopBackend() throws Exception {
        System.clearProperty(OkHttpAdapter.BACKEND_URL);
        server.stop();
        // later tests start from the bundled config again
        BackendTestSupport.reset(RemoteConfigManager.class);
    }

    @Test
    public void appStartDownloadsConfigThatReplacesTheBundledOne() throws Exception {
        server.setConfig("{\"showStartPage\":false,\"splashTimeout\":1234,\"adConfig\":{\"showFinishPopupRate\":7}}");
        // Running the application's onCreate again repeats the startup path that starts the
        // download.
        RuntimeEnvironment.getApplication().onCreate();
        // until the reply arrives, the bundled assets/config.json is in force
        assertTrue(RemoteConfig.getInstance().showStartPage());

        BackendTestSupport.await(() -> !RemoteConfig.getInstance().showStartPage());
        assertEquals(1234, RemoteConfig.getInstance().splashTimeout);
        assertEquals(7, RemoteAdConfig.getInstance().showFinishPopupRate);

        // the next start reads the downloaded config back and, within the hour, fetches none
        server.setConfig("{\"showStartPage\":true}");
        // The server now serves showStartPage true. If the restart fetched again, showStartPage
        // would flip back, so a false after 300 ms of real time means the stored config was used.
        BackendTestSupport.reset(RemoteConfigManager.class);
        RuntimeEnvironment.getApplication().onCreate();
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(RemoteConfig.getInstance().showStartPage());
        assertEquals(1234, RemoteConfig.getInstance().splashTimeout);
    }

    @Test
    public void badOrEmptyRepliesKeepTheConfigItHad() throws Exception {
        RemoteConfig before = RemoteConfigManager.getInstance().getConfig();
        // Each entry is an HTTP status and a body: a server error, a non-JSON body, an empty data
        // field, and a non-empty data string that the test expects to be rejected.
        String[][] replies = {
                {"500", "{}"},
                {"200", "not json"},
                {"200", "{\"code\":0,\"data\":\"\"}"},
                {"200", "{\"code\":0,\"data\":\"bm90IGpzb24=\"}"},
        };
        for (String[] reply : replies) {
            server.setReply(BackendServer.CONFIG_PATH, Integer.parseInt(reply[0]), reply[1]);
            AtomicBoolean done = new AtomicBoolean();
            RemoteConfigManager.getInstance().refreshConfig(() -> done.set(true));
            BackendTestSupport.await(done::get);
            // Identity (==) rather than equality checks that the refresh never replaced the config
            // instance at all.
            assertTrue(reply[1], RemoteConfig.getInstance() == before);
        }
        assertTrue(RemoteConfig.getInstance().showStartPage());
    }
}
