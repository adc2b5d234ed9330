// Stand-in for the Baidu map search SDK's input suggestions, at city level (CityTable): the cities whose name the
// typed text contains or that contain it, each at its centre with no district; none found answers
// RESULT_NOT_FOUND. The answer reaches the listener later on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.CityTable;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
        for (CityTable.City city : CityTable.matching(option.mKeyword)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = city.city;
            info.city = city.city;
            info.district = "";
            info.pt = city.centre;
            suggestions.add(info);
        }
        final SuggestionResult result = new SuggestionResult(suggestions.isEmpty() ? null : suggestions);
        SearchResult.answer(() -> {
            if (mListener != null) {
                mListener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
