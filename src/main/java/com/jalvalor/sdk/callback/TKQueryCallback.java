/*
 * Routes a list query's outcome to onSuccess with the result list, or to onFail with a
 * TKExceptionUtils message; subclasses get only a string, never the AVException.
 */
package com.jalvalor.sdk.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;

import java.util.List;

public abstract class TKQueryCallback<T> extends AVCallback<List<T>> {
    public final void internalDone0(List<T> returnValue, AVException e) {
        if (e == null) {
            this.onSuccess(returnValue);
        } else {
            this.onFail(TKExceptionUtils.convertExceptionMsg(e.getCode(), e.getMessage()));
        }

    }

    public abstract void onSuccess(List<T> results);

    public abstract void onFail(String msg);
}
