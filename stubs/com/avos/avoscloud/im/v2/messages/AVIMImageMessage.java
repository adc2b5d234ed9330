// Stands in for LeanCloud IM (AVIMImageMessage): the picture stays where it is (no upload); its url and size are kept.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class AVIMImageMessage extends AVIMMessage {

    private final String fileUrl;
    private final int width;
    private final int height;

    public AVIMImageMessage(String fileUrl, int width, int height) {
        this.fileUrl = fileUrl;
        this.width = width;
        this.height = height;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
