/*
 * A mutable holder for one notification entry. It keeps an id, names, the owning package and
 * label, a priority, an icon URL, an enabled flag and the notification text. It has no logic
 * beyond getters and setters, so any rules on these values live in the code that fills it.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification;

public class NotificationInfo {

    /**
     * A boxed Long, so it can be null until set, for example after the no-argument constructor.
     */
    private Long id;
    private String name;
    private String packageName;
    private String appLabel;
    private int priority;
    private String iconUrl;
    /**
     * Only the no-argument path relies on this default; the full constructor overwrites it.
     */
    private boolean enabled = true;
    private String content;

    public NotificationInfo() {}

    /**
     * content is not a constructor argument, so it stays null until setContent is called.
     */
    public NotificationInfo(Long id, String name, String packageName, String appLabel, int priority, String iconUrl, boolean enabled) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.appLabel = appLabel;
        this.priority = priority;
        this.iconUrl = iconUrl;
        this.enabled = enabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppLabel() {
        return this.appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
