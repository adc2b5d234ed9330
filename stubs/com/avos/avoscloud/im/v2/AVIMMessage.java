// Stands in for LeanCloud IM (AVIMMessage): a message with its sender and text.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {

    private String from;
    private String text;

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
