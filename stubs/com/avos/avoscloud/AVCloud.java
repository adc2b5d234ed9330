// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

import java.util.Map;

public class AVCloud {
    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        try {
            T result = (T) CloudFunctions.call(name, params);
            if (callback != null) {
                callback.internalDone(result, null);
            }
        } catch (AVException e) {
            if (callback != null) {
                callback.internalDone(null, e);
            }
        }
    }
}
