package com.jalrivio.easy.clean.cache.net2;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Waits for replies of the local backend: Volley works on its own threads and hands results to
 * the main looper.
 */
final class BackendTestSupport {
    private BackendTestSupport() {
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply from the backend within 10 s");
    }

    /** Drops a singleton so that the next getInstance() starts afresh, as a new process would. */
    static void reset(Class<?> singleton) throws Exception {
        Field field = singleton.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
