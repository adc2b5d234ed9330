package com.avoscloud.leanchatlib.utils;

import android.content.Context;

public class Utils {

    /**
     * Same as the app's Utils.dip2px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
