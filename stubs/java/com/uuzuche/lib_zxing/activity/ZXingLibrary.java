/*
 * Stand-in for the uuzuche lib_zxing scanner library (not served by any registry). The scanner is a
 * camera device and there is none here, so there is no display to set up for it.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
