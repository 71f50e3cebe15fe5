// Stand-in for Umeng push (com.umeng.umsdk:push, not on Maven Central): a received message.
package com.umeng.message.entity;

public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    private final String raw;

    public UMessage(String raw) {
        this.raw = raw;
    }

    public String getRaw() {
        return raw;
    }
}
