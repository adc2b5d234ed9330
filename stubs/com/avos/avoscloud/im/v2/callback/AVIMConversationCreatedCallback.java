// Stands in for LeanCloud IM (AVIMConversationCreatedCallback).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public interface AVIMConversationCreatedCallback {
    void done(AVIMConversation conversation, AVIMException e);
}
