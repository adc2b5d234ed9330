// Stand-in for the Baidu map SDK: a line through points on the map (a route).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    final List<LatLng> mPoints;

    Polyline(List<LatLng> points) {
        mPoints = points;
    }
}
