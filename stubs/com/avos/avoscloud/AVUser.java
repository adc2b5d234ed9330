// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVUser extends AVObject {
    private static AVUser currentUser;
    private static boolean currentLoaded;

    public AVUser() {
        super("_User");
    }

    static void reset() {
        currentUser = null;
        currentLoaded = false;
    }

    /** The logged-in user, one shared instance, kept across app restarts until logOut. */
    public static synchronized AVUser getCurrentUser() {
        if (!currentLoaded) {
            try {
                String id = Store.readFile("currentUser");
                JSONObject row = Store.get("_User", id);
                currentUser = row == null ? null : (AVUser) fromRow("_User", row);
                currentLoaded = true;
            } catch (AVException e) {
                return null;
            }
        }
        return currentUser;
    }

    private static synchronized void changeCurrentUser(AVUser user) throws AVException {
        Store.writeFile("currentUser", user == null ? new byte[0] : user.getObjectId().getBytes(StandardCharsets.UTF_8));
        currentUser = user;
        currentLoaded = true;
    }

    public static void logOut() {
        try {
            changeCurrentUser(null);
        } catch (AVException e) {
            currentUser = null;
        }
    }

    public static AVQuery<AVUser> getQuery() {
        return new AVQuery<>("_User");
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        put("mobilePhoneNumber", mobilePhoneNumber);
    }

    public void setPassword(String password) {
        // Stores a SHA-256 hex digest of the password in the row on the device; the SDK instead
        // sends the password to the server, which keeps its own hash and never returns it.
        put("password", hash(password));
    }

    /** Saved objects are always refreshed from the server here, so this changes nothing. */
    public void setFetchWhenSave(boolean fetchWhenSave) {
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject findUser(String key, String value) throws AVException {
        for (JSONObject row : Store.all("_User")) {
            if (value != null && value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Finishes and calls back on the calling thread before returning, here and in each other
     * InBackground method, where the SDK sends a network request and calls back later.
     */
    public static void signUpOrLoginByMobilePhoneInBackground(String phone, String smsCode, LogInCallback<AVUser> callback) {
        try {
            AVOSCloud.verifySMSCode(phone, smsCode);
            JSONObject row = findUser("mobilePhoneNumber", phone);
            if (row == null) {
                Map<String, Object> fields = new HashMap<>();
                fields.put("username", phone);
                fields.put("mobilePhoneNumber", phone);
                row = Store.write("_User", null, fields);
            }
            AVUser user = (AVUser) fromRow("_User", row);
            changeCurrentUser(user);
            callback.internalDone(user, null);
        } catch (AVException e) {
            callback.internalDone(null, e);
        }
    }

    public static void logInInBackground(String username, String password, LogInCallback<AVUser> callback) {
        try {
            JSONObject row = findUser("username", username);
            if (row == null) {
                throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user");
            }
            // The password is checked here against the stored digest rather than by the server.
            if (!hash(password).equals(row.getString("password"))) {
                throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
            }
            AVUser user = (AVUser) fromRow("_User", row);
            changeCurrentUser(user);
            callback.internalDone(user, null);
        } catch (AVException e) {
            callback.internalDone(null, e);
        }
    }

    public static void requestPasswordResetBySmsCodeInBackground(String phone, RequestMobileCodeCallback callback) {
        try {
            if (findUser("mobilePhoneNumber", phone) == null) {
                throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user");
            }
            AVOSCloud.issueSMSCode(phone);
            callback.internalDone(null);
        } catch (AVException e) {
            callback.internalDone(e);
        }
    }

    /** The user is the one whose number the pending code was sent to. */
    public static void resetPasswordBySmsCodeInBackground(String smsCode, String newPassword, UpdatePasswordCallback callback) {
        try {
            JSONObject row = findUser("mobilePhoneNumber", AVOSCloud.phoneOfSMSCode(smsCode));
            AVOSCloud.verifySMSCode(row == null ? null : row.getString("mobilePhoneNumber"), smsCode);
            Map<String, Object> fields = new HashMap<>();
            fields.put("password", hash(newPassword));
            Store.write("_User", row.getString("objectId"), fields);
            callback.internalDone(null);
        } catch (AVException e) {
            callback.internalDone(e);
        }
    }

    public void updatePasswordInBackground(String oldPassword, String newPassword, UpdatePasswordCallback callback) {
        try {
            JSONObject row = Store.get("_User", getObjectId());
            if (row == null || !hash(oldPassword).equals(row.getString("password"))) {
                throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The old password is wrong.");
            }
            setPassword(newPassword);
            save();
            callback.internalDone(null);
        } catch (AVException e) {
            callback.internalDone(e);
        }
    }

    private List<AVObject> followRows(String className, String key, String userId) throws AVException {
        return new AVQuery<AVObject>(className).whereEqualTo("user", this).whereEqualTo(key, createWithoutData("_User", userId)).find();
    }

    /** Writes _Followee {user: me, followee} and _Follower {user: followee, follower: me}. */
    private AVObject follow(String userId) throws AVException {
        AVObject followee = null;
        if (followRows("_Followee", "followee", userId).isEmpty()) {
            followee = new AVObject("_Followee");
            followee.put("user", this);
            followee.put("followee", createWithoutData("_User", userId));
            followee.save();
            AVObject follower = new AVObject("_Follower");
            follower.put("user", createWithoutData("_User", userId));
            follower.put("follower", this);
            follower.save();
        }
        return followee;
    }

    /** Follows the user; a follow that answers the user's TKAddRequest to me makes the user follow me too. */
    public void followInBackground(String userId, FollowCallback<AVObject> callback) {
        try {
            if (Store.get("_User", userId) == null) {
                throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user");
            }
            AVObject followee = follow(userId);
            // The follow back comes from this stub's rule on TKAddRequest; the SDK's follow adds
            // only this user's own follow.
            if (!new AVQuery<AVObject>("TKAddRequest").whereEqualTo("from", createWithoutData("_User", userId))
                    .whereEqualTo("to", this).find().isEmpty()) {
                ((AVUser) createWithoutData("_User", userId)).follow(getObjectId());
            }
            callback.internalDone(followee, null);
        } catch (AVException e) {
            callback.internalDone(null, e);
        }
    }

    private void unfollow(String userId) throws AVException {
        for (AVObject row : followRows("_Followee", "followee", userId)) {
            row.delete();
        }
        for (AVObject row : ((AVUser) createWithoutData("_User", userId)).followRows("_Follower", "follower", getObjectId())) {
            row.delete();
        }
    }

    /** Friends are mutual: the unfollow removes both directions. */
    public void unfollowInBackground(String userId, FollowCallback<AVObject> callback) {
        try {
            unfollow(userId);
            ((AVUser) createWithoutData("_User", userId)).unfollow(getObjectId());
            callback.internalDone(null, null);
        } catch (AVException e) {
            callback.internalDone(null, e);
        }
    }

    /** Users following this user. */
    public <T extends AVUser> AVQuery<T> followerQuery(Class<T> clazz) throws AVException {
        return new AVQuery<T>("_Follower").whereEqualTo("user", this).selectKey("follower");
    }

    /** Users this user follows. */
    public <T extends AVUser> AVQuery<T> followeeQuery(Class<T> clazz) throws AVException {
        return new AVQuery<T>("_Followee").whereEqualTo("user", this).selectKey("followee");
    }
}
