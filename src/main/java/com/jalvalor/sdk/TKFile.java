package com.jalvalor.sdk;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.UUID;

/**
 * A file kept by the cloud store. A new file holds its bytes until the object it is put on is
 * saved; a stored file only keeps its name and url.
 */
public class TKFile implements Serializable {
    private static final long serialVersionUID = 5047815339163512384L;

    private String name;
    private byte[] data;
    private AVFile avFile;

    public TKFile(byte[] data) {
        this(UUID.randomUUID().toString(), data);
    }

    public TKFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public TKFile(AVFile file) {
        this.avFile = file;
        this.name = file.getName();
    }

    /**
     * Null when the object has no file under key.
     */
    public static TKFile getTKFile(AVObject object, String key) {
        AVFile file = object.getAVFile(key);
        if (file == null) {
            return null;
        }
        return new TKFile(file);
    }

    /**
     * The file to put on an object. A new file is uploaded when that object is saved.
     */
    public AVFile toAVFile() {
        if (avFile == null || avFile.getUrl() == null) {
            avFile = new AVFile(name, data);
        }
        return avFile;
    }

    /**
     * Null until the file is saved. Once it is, the bytes are dropped.
     */
    public String getUrl() {
        String url = avFile == null ? null : avFile.getUrl();
        if (url != null) {
            data = null;
        }
        return url;
    }
}
