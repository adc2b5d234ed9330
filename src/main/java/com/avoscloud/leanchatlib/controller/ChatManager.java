package com.avoscloud.leanchatlib.controller;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.utils.LogUtils;

import java.util.Arrays;

/**
 * Opens the current user's IM client and finds the one-to-one conversations.
 */
public class ChatManager {

    private static final ChatManager instance = new ChatManager();

    private String selfId;
    private AVIMClient client;

    public static ChatManager getInstance() {
        return instance;
    }

    public static void setDebugEnabled(boolean enabled) {
        LogUtils.debugEnabled = enabled;
    }

    /**
     * The in-process IM needs nothing from the application.
     */
    public void init(Context context) {
    }

    /**
     * Must come before openClient.
     */
    public void setupManagerWithUserId(String selfUserId) {
        selfId = selfUserId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void openClient(AVIMClientCallback callback) {
        client = AVIMClient.getInstance(selfId);
        client.open(callback);
    }

    /**
     * Finds or creates the conversation of the current user with the other user.
     */
    public void fetchConversationWithUserId(String otherUserId, AVIMConversationCreatedCallback callback) {
        client.createConversation(Arrays.asList(selfId, otherUserId), callback);
    }

    public AVIMConversation getConversation(String conversationId) {
        return client.getConversation(conversationId);
    }
}
