/*
 * Loads the full record behind a pointer field of an AVObject: the pointer's objectId drives a get
 * query on the given class, and the fetched object or the error goes to the callback.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

public class TKUtils {
    public static <T extends AVObject> void fetchField(final AVObject obj, final String fieldName,
                                                       final Class<T> clazz,
                                                       final TKGetCallback<T> callback) {
        final TKGetCallback<T> internalCallback = callback;
        final AVObject fieldObj = obj.getAVObject(fieldName);
        // An unset field ends here with null and no error, instead of a query for a missing id.
        if (fieldObj == null) {
            internalCallback.internalDone(null, null);
            return;
        }
        AVQuery<T> query = AVObject.getQuery(clazz);
        query.getInBackground(fieldObj.getObjectId(), new GetCallback<T>() {
            @Override
            public void done(T object, AVException e) {
                internalCallback.internalDone(object, e);
            }
        });
    }
}
