// Stand-in for the Baidu map search SDK's route planner. With no road data, a driving plan between two
// located ends is one straight DrivingRouteLine; ends without a location give RESULT_NOT_FOUND. The answer
// arrives later on the main thread.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener mListener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result;
        if (option.mFrom.getLocation() != null && option.mTo.getLocation() != null) {
            result = new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(option.mFrom, option.mTo)));
            result.error = SearchResult.ERRORNO.NO_ERROR;
        } else {
            result = new DrivingRouteResult(null);
        }
        SearchResult.answer(() -> {
            if (mListener != null) {
                mListener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
