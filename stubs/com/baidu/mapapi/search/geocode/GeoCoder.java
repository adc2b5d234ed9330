// Stand-in for the Baidu map search SDK's geocoder, at city level (CityTable): an address answers the centre of
// its named city, or RESULT_NOT_FOUND for an unknown city; a point answers the city nearest to it, with no
// district or street. Answers reach the listener later on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.CityTable;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        CityTable.City city = CityTable.named(option.mCity);
        final GeoCodeResult result = new GeoCodeResult(option.mAddress, city == null ? null : city.centre);
        SearchResult.answer(() -> {
            if (mListener != null) {
                mListener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result =
                new ReverseGeoCodeResult(option.mLocation, CityTable.nearest(option.mLocation));
        SearchResult.answer(() -> {
            if (mListener != null) {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
