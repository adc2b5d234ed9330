/*
 * Both sizes are read in pixels from the display metrics of the system Resources, afresh on each
 * call.
 */
package com.norvifen.truckerdriver.utils;

import android.content.res.Resources;

/**
 * Screen size in pixels. Needs no Context.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
