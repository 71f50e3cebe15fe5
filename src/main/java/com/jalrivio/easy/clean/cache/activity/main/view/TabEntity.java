/*
 * Holds a tab's title and two icon ints and hands them to the flyco tab layout through the
 * CustomTabEntity getters. The values are set once in the constructor and returned unchanged.
 */
package com.jalrivio.easy.clean.cache.activity.main.view;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    private String tabTitle;
    private int tabSelectedIcon;
    private int tabUnselectedIcon;
    private int tabExtra;

    /**
     * Values are stored as given, with no checks; a null title is passed straight through
     * getTabTitle.
     */
    public TabEntity(String tabTitle, int tabSelectedIcon, int tabUnselectedIcon, int tabExtra) {
        this.tabTitle = tabTitle;
        this.tabSelectedIcon = tabSelectedIcon;
        this.tabUnselectedIcon = tabUnselectedIcon;
        this.tabExtra = tabExtra;
    }

    @Override
    public String getTabTitle() {
        return tabTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return tabSelectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return tabUnselectedIcon;
    }
}
