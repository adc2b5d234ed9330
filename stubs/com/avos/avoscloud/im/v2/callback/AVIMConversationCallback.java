// Stands in for LeanCloud IM (AVIMConversationCallback).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public interface AVIMConversationCallback {
    void done(AVIMException e);
}
