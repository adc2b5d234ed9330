// Stand-in for the Baidu map search SDK's place search. There is no map data here: every search answers
// RESULT_NOT_FOUND through the listener, later on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        SearchResult.answer(() -> {
            if (mListener != null) {
                mListener.onGetPoiResult(new PoiResult());
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
