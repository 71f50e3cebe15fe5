// Stand-in for Umeng push (com.umeng.umsdk:push, not on Maven Central): device tags, kept in memory.
package com.umeng.message.tag;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * addTags calls back at once with tags held in memory; Umeng's answers asynchronously, after its
 * server.
 */
public class TagManager {
    private final Set<String> tags = new LinkedHashSet<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, Result result);
    }

    public static class Result {
        public final String tags;

        Result(String tags) {
            this.tags = tags;
        }

        @Override
        public String toString() {
            return "Result{tags=" + tags + "}";
        }
    }

    public void addTags(TCallBack callback, String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        if (callback != null) {
            callback.onMessage(true, new Result(String.join(",", this.tags)));
        }
    }
}
