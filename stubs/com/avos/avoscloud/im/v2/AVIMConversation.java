// Stands in for LeanCloud IM (AVIMConversation): members and messages kept in memory, shared by every member's client.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversation {

    private final AVIMClient client;
    private final String conversationId;
    final List<String> members;
    final List<AVIMMessage> messages;

    AVIMConversation(AVIMClient client, String conversationId, List<String> members, List<AVIMMessage> messages) {
        this.client = client;
        this.conversationId = conversationId;
        this.members = members;
        this.messages = messages;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        message.setFrom(client.getClientId());
        // The message goes into the in-memory list that every member's view shares, not to a
        // server, so other members see it on their next query.
        synchronized (messages) {
            messages.add(message);
        }
        AVIMClient.post(() -> callback.done(null));
    }

    /**
     * All messages of the conversation, oldest first.
     */
    public void queryMessages(AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> result;
        synchronized (messages) {
            result = new ArrayList<>(messages);
        }
        AVIMClient.post(() -> callback.done(result, null));
    }
}
