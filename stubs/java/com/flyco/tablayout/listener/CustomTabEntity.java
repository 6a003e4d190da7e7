/*
 * Stand-in for com.flyco.tablayout.listener.CustomTabEntity (H07000223/FlycoTabLayout), which no
 * registry serves: the title and icons of one tab.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
