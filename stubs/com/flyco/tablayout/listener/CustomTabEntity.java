// Stand-in for FlycoTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib 2.x, not on Maven Central): one tab's
// title and its selected/unselected icon resources (0 = no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
