/*
 * Checks that the push tokens registered at application start reach the local BackendServer with
 * the device id and user agent, and that a refused upload reaches the callback as a failure. Each
 * test starts the server on a free port and points OkHttpAdapter at it through a system property,
 * clearing it afterwards. No app code is called before the first wait, so those uploads come from
 * the start that Robolectric runs itself.
 */
package com.jalrivio.easy.clean.cache.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.core.UserAgentManager;
import com.jalrivio.easy.clean.cache.model.PushResult;
import com.jalrivio.easy.clean.cache.net2.http.OkHttpAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TokenRegistrarBackendTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(OkHttpAdapter.BACKEND_URL, server.getUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty(OkHttpAdapter.BACKEND_URL);
        server.stop();
    }

    @Test
    public void pushRegistrationsAtStartUploadTheirTokens() throws Exception {
        // CleanApp.onCreate registered with MiPush (type 1) and Umeng push (type 2); each token
        // travels through BasePushManager to the backend
        BackendTestSupport.await(() -> server.getTokens().size() >= 2);
        // Tokens are keyed by their type field, so a later upload of the same type replaces an
        // earlier one.
        Map<String, Map<String, String>> byType = new HashMap<>();
        for (Map<String, String> token : server.getTokens()) {
            byType.put(token.get("type"), token);
        }
        // Only the suffix is checked, so any prefix on the token passes.
        assertTrue(byType.get("1").get("device_token").endsWith("mipush"));
        assertTrue(byType.get("2").get("device_token").endsWith("umpush"));
        Map<String, String> token = byType.get("2");
        // The device id sent must be the id that UserAgentManager holds for this install.
        assertEquals(UserAgentManager.getInstance().getUserId(), token.get("device_id"));
        assertTrue(token.get("user_agent"), token.get("user_agent").contains(" android/easyclean/1001/1.0.0/"));
    }

    @Test
    public void refusedUploadReportsFailure() throws Exception {
        // HTTP 200 with code 1 in the envelope must still count as a refused upload.
        server.setReply("/v1/token/create", 200, "{\"code\":1,\"data\":\"\"}");
        AtomicReference<String> outcome = new AtomicReference<>();
        TokenRegistrar.getInstance().register(2, "token-2", new RequestCallback<PushResult>() {
            @Override
            public void onFailure() {
                outcome.set("failure");
            }

            @Override
            public void onSuccess(PushResult response) {
                outcome.set("success " + response);
            }
        });
        // The wait ends on either callback, so a wrong success fails the assert below instead of
        // timing out.
        BackendTestSupport.await(() -> outcome.get() != null);
        assertEquals("failure", outcome.get());
    }
}
