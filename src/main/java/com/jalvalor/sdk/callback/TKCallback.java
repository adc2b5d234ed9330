/*
 * Turns the AVCallback completion hook for value-less operations into onSuccess or onFail, with
 * onFail getting text from TKExceptionUtils.
 */
package com.jalvalor.sdk.callback;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;

public abstract class  TKCallback extends AVCallback<Void> {
    protected final void internalDone0(Void returnValue, AVException e) {
        if (e == null) {
            this.onSuccess();
        } else {
            String msg = e.getMessage();
            // the server may return a JSON body carrying the message in "error"
            try {
                msg = ((JSONObject) JSONObject.parse(e.getMessage())).getString("error");
            } catch (Exception ex) {}

            this.onFail(TKExceptionUtils.convertExceptionMsg(e.getCode(), msg));
        }

    }

    public abstract void onSuccess();

    public abstract void onFail(String msg);
}
