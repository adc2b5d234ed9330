// Stands in for LeanCloud IM (AVIMMessagesQueryCallback).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

public interface AVIMMessagesQueryCallback {
    void done(List<AVIMMessage> messages, AVIMException e);
}
