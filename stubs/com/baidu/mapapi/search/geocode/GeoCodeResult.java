// Stand-in for the Baidu map search SDK: the point of an address, its city's centre (none for an unknown city).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private final String mAddress;
    private final LatLng mLocation;

    GeoCodeResult(String address, LatLng location) {
        mAddress = address;
        mLocation = location;
        if (location != null) {
            error = ERRORNO.NO_ERROR;
        }
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mAddress;
    }
}
