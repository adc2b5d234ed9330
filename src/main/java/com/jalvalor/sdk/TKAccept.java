package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.io.Serializable;

/**
 * One bid on a task, a row of TKAcceptList. Rows are written only by the acceptTask and
 * unAcceptTask cloud functions, and go when the task leaves NEW.
 */
public class TKAccept implements Serializable {
    private static final long serialVersionUID = 2217391757383690153L;

    private TKUser user;
    private Number price;

    public TKUser getUser() {
        return user;
    }

    /**
     * The bid in fen.
     */
    public Number getPrice() {
        return price;
    }

    public static TKAccept castFromAVObject(AVObject object) {
        TKAccept accept = new TKAccept();
        AVUser user = object.getAVUser("user");
        if (user != null) {
            accept.user = TKUser.getRealUser(user);
        }
        accept.price = object.getNumber("price");
        return accept;
    }
}
