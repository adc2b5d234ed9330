// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> extends AVCallback<T> {
    public abstract void done(T object, AVException e);

    @Override
    protected void internalDone0(T returnValue, AVException e) {
        done(returnValue, e);
    }
}
