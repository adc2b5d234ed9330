/*
 * Two static helpers: one reports whether a network is connected, and the other converts
 * coordinates from BD-09 to GCJ-02.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.model.LatLng;

/**
 * Helpers for the Baidu map and navigation screens.
 */
public class BDMapUtils {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which is reported as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Converts Baidu BD-09 coordinates to GCJ-02, latitude first.
     */
    public static LatLng bd09_To_Gcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        // After the shift, z is the point's radius and theta its angle, each with a small
        // sinusoidal correction. For lat 0.006 and lng 0.0065, x and y are 0, so z is 0 and the
        // result is (0, 0).
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
