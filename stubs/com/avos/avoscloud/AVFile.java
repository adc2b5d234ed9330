// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
// The bytes are kept in the app's own storage and served by a file:// URL.
package com.avos.avoscloud;

import java.io.Serializable;

public class AVFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private transient byte[] data;
    private String url;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    AVFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /** Null until the file is saved with the object that holds it. */
    public String getUrl() {
        return url;
    }

    void saveIfNew() throws AVException {
        if (url == null) {
            url = Store.saveFile(name, data);
            data = null;
        }
    }
}
