/*
 * Routes a count query's outcome to onSuccess, or to onFail with a TKExceptionUtils message.
 */
package com.jalvalor.sdk.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;

public abstract class TKCountCallback extends AVCallback<Integer> {
    protected final void internalDone0(Integer returnValue, AVException e) {
        if (e == null) {
            // The Integer is unboxed to int here, so a null count arriving without an error would
            // throw.
            this.onSuccess(returnValue);
        } else {
            this.onFail(TKExceptionUtils.convertExceptionMsg(e.getCode(), e.getMessage()));
        }

    }

    public abstract void onSuccess(int count);

    public abstract void onFail(String msg);
}
