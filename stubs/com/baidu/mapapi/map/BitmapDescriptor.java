// Stand-in for the Baidu map SDK: a marker icon, kept as the app's drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
