// Stand-in for the Baidu map search SDK: the taxi estimate of a driving route (none without a map service).
package com.baidu.mapapi.search.core;

public class TaxiInfo {
    private int mDistance;

    public int getDistance() {
        return mDistance;
    }
}
