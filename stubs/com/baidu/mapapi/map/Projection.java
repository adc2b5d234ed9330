// Stand-in for the Baidu map SDK: turns view pixels into points and back with a Web Mercator projection
// of 256-pixel tiles around the map's current centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap mMap;

    Projection(BaiduMap map) {
        mMap = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize();
        double x = worldX(mMap.getMapStatus().target) + point.x - mMap.mView.getWidth() / 2.0;
        double y = worldY(mMap.getMapStatus().target) + point.y - mMap.mView.getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, x / world * 360 - 180);
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng centre = mMap.getMapStatus().target;
        return new Point((int) Math.round(worldX(latLng) - worldX(centre) + mMap.mView.getWidth() / 2.0),
                (int) Math.round(worldY(latLng) - worldY(centre) + mMap.mView.getHeight() / 2.0));
    }

    private double worldSize() {
        return 256 * Math.pow(2, mMap.getMapStatus().zoom);
    }

    private double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360 * worldSize();
    }

    private double worldY(LatLng latLng) {
        double lat = Math.toRadians(latLng.latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
    }
}
