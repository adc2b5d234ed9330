// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

public abstract class CountCallback extends AVCallback<Integer> {
    public abstract void done(int count, AVException e);

    @Override
    protected void internalDone0(Integer returnValue, AVException e) {
        done(returnValue == null ? 0 : returnValue, e);
    }
}
