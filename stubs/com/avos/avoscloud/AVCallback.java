// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

/** Results are delivered on the main thread, as the real SDK does. */
public abstract class AVCallback<T> {
    protected abstract void internalDone0(T returnValue, AVException e);

    public void internalDone(final T returnValue, final AVException e) {
        new Handler(Looper.getMainLooper()).post(() -> internalDone0(returnValue, e));
    }

    public void internalDone(AVException e) {
        internalDone(null, e);
    }
}
