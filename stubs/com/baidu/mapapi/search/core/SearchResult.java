// Stand-in for the Baidu map search SDK: the base of every search answer. There is no map service here,
// so an answer is RESULT_NOT_FOUND unless the stand-in can work it out from what it was given.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

    /** Answers arrive later on the main thread, as the service's answers do. */
    public static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
