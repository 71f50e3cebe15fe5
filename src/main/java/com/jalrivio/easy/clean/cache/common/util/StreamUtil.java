/*
 * Closes a Closeable quietly, skipping null and swallowing any IOException from close.
 */
package com.jalrivio.easy.clean.cache.common.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
