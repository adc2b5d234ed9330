// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
// ACLs are kept with the row, not enforced.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVACL {
    final Map<String, Object> access = new HashMap<>();

    private void set(String who, String right, boolean allowed) {
        @SuppressWarnings("unchecked")
        Map<String, Object> rights = (Map<String, Object>) access.computeIfAbsent(who, k -> new HashMap<String, Object>());
        rights.put(right, allowed);
    }

    public void setPublicReadAccess(boolean allowed) {
        set("*", "read", allowed);
    }

    public void setPublicWriteAccess(boolean allowed) {
        set("*", "write", allowed);
    }

    public void setReadAccess(String userId, boolean allowed) {
        set(userId, "read", allowed);
    }

    public void setReadAccess(AVUser user, boolean allowed) {
        set(user.getObjectId(), "read", allowed);
    }

    public void setWriteAccess(String userId, boolean allowed) {
        set(userId, "write", allowed);
    }

    public void setWriteAccess(AVUser user, boolean allowed) {
        set(user.getObjectId(), "write", allowed);
    }
}
