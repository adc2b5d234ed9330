// Stand-in for the Baidu map search SDK: typed text to complete within a city.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String mKeyword;

    public SuggestionSearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        return this;
    }
}
