package com.avoscloud.leanchatlib.event;

/**
 * Posted on EventBus when the input bar's location button is clicked.
 */
public class InputBottomBarLocationClickEvent {
}
