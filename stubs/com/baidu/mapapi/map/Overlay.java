// Stand-in for the Baidu map SDK: something added to the map, kept in the map's overlay list.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap mMap;

    public void remove() {
        mMap.mOverlays.remove(this);
    }
}
