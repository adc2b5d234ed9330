// Stand-in for the Baidu map search SDK: an address to look up in a city.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String mAddress;

    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        mAddress = address;
        return this;
    }
}
