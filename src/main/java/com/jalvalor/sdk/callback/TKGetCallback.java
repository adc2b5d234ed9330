/*
 * Routes a single-result operation's outcome to onSuccess with the typed value, or to onFail with
 * a message from TKExceptionUtils.
 */
package com.jalvalor.sdk.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;

public abstract class TKGetCallback<T> extends AVCallback<T> {
    /**
     * Being final, this cannot be overridden, so subclasses only ever see the translated text.
     */
    public final void internalDone0(T returnValue, AVException e) {
        if (e == null) {
            this.onSuccess(returnValue);
        } else {
            this.onFail(TKExceptionUtils.convertExceptionMsg(e.getCode(), e.getMessage()));
        }

    }

    public abstract void onSuccess(T result);

    public abstract void onFail(String msg);
}
