// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> extends AVCallback<List<T>> {
    public abstract void done(List<T> objects, AVException e);

    @Override
    protected void internalDone0(List<T> returnValue, AVException e) {
        done(returnValue, e);
    }
}
