// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AVInstallation extends AVObject {
    private static AVInstallation current;

    public AVInstallation() {
        super("_Installation");
    }

    static void reset() {
        current = null;
    }

    /** This device's installation: its id is made once and kept in the app's storage. */
    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            try {
                String id = Store.readFile("installation");
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    Store.writeFile("installation", id.getBytes(StandardCharsets.UTF_8));
                }
                JSONObject row = Store.get("_Installation", id);
                if (row != null) {
                    current.load(row);
                } else {
                    // Unlike LeanCloud, this stub reuses the installation id as the objectId and
                    // stores the row at once, without the app calling save.
                    current.setObjectId(id);
                    current.put("installationId", id);
                    current.save();
                }
            } catch (AVException e) {
                current.put("installationId", null);
            }
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}
