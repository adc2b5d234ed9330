// Stand-in for the Baidu map search SDK: the point of an address (none found without a map service).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private final String mAddress;

    GeoCodeResult(String address) {
        mAddress = address;
    }

    public LatLng getLocation() {
        return null;
    }

    public String getAddress() {
        return mAddress;
    }
}
