package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * Posted on EventBus when a location message in the chat list is clicked.
 */
public class LocationItemClickEvent {

    public AVIMMessage message;
}
