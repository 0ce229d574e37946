/*
 * Subclass it and override only the callbacks you use. TabLayout calls onTabReselected, not
 * onTabSelected, when the current tab is tapped again.
 */
package net.telvonix.mobileZhhx.util;

import android.support.design.widget.TabLayout;

/**
 * TabLayout.OnTabSelectedListener 的空实现，使用时只覆盖需要的方法
 */
public class SimpleOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
