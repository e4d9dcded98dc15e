/*
 * Builds a fragment from its class by reflection.
 */
package com.zalvitor.zhongleyi.utils;

import android.support.v4.app.Fragment;

/**
 * 创建主页的fragment; MainActivity只在找不到该位置的fragment时调用
 */
public class FragmentFactory {

    public static Fragment getInstance(Class clazz) {
        try {
            // This needs a public no-argument constructor. A failed construction or a class that
            // is not a Fragment ends in a ClassCastException or a reflection exception, which is
            // wrapped and rethrown unchecked.
            return (Fragment) clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
