package com.avoscloud.leanchatlib.utils;

public class Constants {

    /**
     * Intent extra: the id of the conversation the chat screen shows.
     */
    public static final String CONVERSATION_ID = "conversation_id";
}
