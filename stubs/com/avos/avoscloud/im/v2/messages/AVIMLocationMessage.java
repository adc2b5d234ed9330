// Stands in for LeanCloud IM (AVIMLocationMessage): a point with its address as the text.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMMessage;

public class AVIMLocationMessage extends AVIMMessage {

    private AVGeoPoint location;

    public AVGeoPoint getLocation() {
        return location;
    }

    public void setLocation(AVGeoPoint location) {
        this.location = location;
    }
}
