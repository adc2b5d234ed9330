// Stand-in for the Baidu map SDK (no map engine or native library to load here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // The real SDK loads its native map engine here; the stand-in map needs none.
    }
}
