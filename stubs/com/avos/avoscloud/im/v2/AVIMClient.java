// Stands in for LeanCloud IM (AVIMClient): an in-process client per user id; conversations are kept in memory.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {

    private static final Map<String, AVIMClient> clients = new HashMap<>();
    private static final Map<String, AVIMConversation> conversations = new HashMap<>();

    private final String clientId;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(AVIMClientCallback callback) {
        post(() -> callback.done(this, null));
    }

    /**
     * Finds the conversation with exactly these members, or creates it.
     */
    public void createConversation(List<String> members, AVIMConversationCreatedCallback callback) {
        AVIMConversation found = null;
        synchronized (conversations) {
            for (AVIMConversation c : conversations.values()) {
                if (new HashSet<>(c.members).equals(new HashSet<>(members))) {
                    found = c;
                }
            }
            if (found == null) {
                found = new AVIMConversation(this, UUID.randomUUID().toString().replace("-", ""),
                        new ArrayList<>(members), new ArrayList<AVIMMessage>());
                conversations.put(found.getConversationId(), found);
            }
        }
        AVIMConversation conversation = getConversation(found.getConversationId());
        post(() -> callback.done(conversation, null));
    }

    /**
     * This client's view of a stored conversation (messages it sends are from this client), or
     * null when no conversation has that id.
     */
    public AVIMConversation getConversation(String conversationId) {
        synchronized (conversations) {
            AVIMConversation c = conversations.get(conversationId);
            return c == null ? null : new AVIMConversation(this, c.getConversationId(), c.members, c.messages);
        }
    }

    /**
     * Callbacks run on the main thread.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
