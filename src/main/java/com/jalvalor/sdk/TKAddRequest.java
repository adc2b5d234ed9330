/*
 * Reads a friend-request record into an object that holds only its sender, taken from the "from"
 * user pointer.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.io.Serializable;

/**
 * A friend request, written by TKUser.sendAddRequest. It is accepted by following the sender.
 */
public class TKAddRequest implements Serializable {
    private static final long serialVersionUID = -6020393254853287140L;

    private TKUser fromUser;

    public TKUser getFromUser() {
        return fromUser;
    }

    public static TKAddRequest castFromAVObject(AVObject object) {
        TKAddRequest request = new TKAddRequest();
        AVUser from = object.getAVUser("from");
        // A record without "from" leaves fromUser null, so getFromUser may return null.
        if (from != null) {
            request.fromUser = TKUser.getRealUser(from);
        }
        return request;
    }
}
