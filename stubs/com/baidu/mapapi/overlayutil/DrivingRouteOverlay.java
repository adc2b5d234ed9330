// Stand-in for the Baidu map SDK's overlayutil demo code (shipped as source for apps to copy): draws a
// driving route line on the map and zooms the map to it.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.Arrays;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    public void addToMap() {
        mBaiduMap.addOverlay(new PolylineOptions().points(
                Arrays.asList(mRouteLine.getStarting().getLocation(), mRouteLine.getTerminal().getLocation())));
    }

    /** Centres the route and picks the zoom at which its larger side spans about 512 pixels. */
    public void zoomToSpan() {
        LatLng a = mRouteLine.getStarting().getLocation();
        LatLng b = mRouteLine.getTerminal().getLocation();
        double span = Math.max(Math.abs(a.latitude - b.latitude), Math.abs(a.longitude - b.longitude));
        float zoom = (float) Math.max(3, Math.min(21, Math.log(720 / span) / Math.log(2)));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2), zoom));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The route draws no markers of its own, so no marker click is its to handle.
        return false;
    }
}
