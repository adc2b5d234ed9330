/*
 * Singleton that answers role questions about the current SDK user, with a locally stored visitor
 * role to fall back on when the user is not a trucker or goods owner.
 */
package com.norvifen.truckerdriver.activity.login;

import com.norvifen.truckerdriver.utils.SPUtils;
import com.jalvalor.sdk.TKUser;

public class LoginManager {
    private LoginManager() {
    }

    private static LoginManager instance;

    /**
     * Lazy creation is synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private static final String KEY_ROLE = "key_role";
    private static final String KEY_CLIENT_ROLE = "key_visitor_role";

    public boolean isLogin() {
        TKUser user = TKUser.getCurrentUser();
        // Any role other than ANONYMOUS counts as logged in.
        if (user.getRole() == TKUser.TKRole.ANONYMOUS) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isClientRoleExist() {
        // True only if a role has been stored and it is not ANONYMOUS; the default returned by
        // getClientRole is not counted.
        return SPUtils.instance().getString(KEY_CLIENT_ROLE, null) != null && TKUser.TKRole.ANONYMOUS != getClientRole();
    }

    public TKUser.TKRole getClientRole() {
        // 当用户没选择时默认是司机
        String role = SPUtils.instance().getString(KEY_CLIENT_ROLE, TKUser.TKRole.TRUCKER.toString());
        return TKUser.TKRole.valueOf(role);
    }

    public void setClientRole(TKUser.TKRole visitor) {
        // A null role is ignored, so the previously stored value stays.
        if (visitor != null) {
            SPUtils.instance().putString(KEY_CLIENT_ROLE, visitor.toString());
        }
    }

    public TKUser.TKRole getCurrentRole () {
        TKUser.TKRole role = TKUser.getCurrentUser().getRole();
        // The account's own role is used only for GOODSOWNER or TRUCKER; every other role is
        // replaced by the stored client role, which defaults to TRUCKER.
        if (TKUser.TKRole.GOODSOWNER != role && TKUser.TKRole.TRUCKER != role) {
            role = getClientRole();
        }

        return role;
    }
}
