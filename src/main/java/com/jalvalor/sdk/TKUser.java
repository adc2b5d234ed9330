/*
 * Holds a client-side copy of a user account and wraps the AVOS Cloud user API behind TK
 * callbacks. getRealUser is the path from a server AVUser into this class: it reads the role
 * column, picks TKTrucker, TKGoodsOwner or a plain TKUser, then copies the shared columns into
 * fields. castToAVUser goes the other way and writes fields onto the cached current AVUser before
 * a save. The save, password, follow, friend-request and location methods work on
 * AVUser.getCurrentUser() rather than on this object's objectId, so they need a logged-in session,
 * and their results arrive through callback objects.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVACL;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FollowCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TKUser implements Serializable {
    /**
     * Fixed so that serialized instances keep matching this class after recompiling; changing it
     * makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -1763429233195915164L;

    /**
     * Constant names must equal the server's role strings, because getRealUser maps them with
     * valueOf and castToAVUser writes them with toString; an unknown or missing string is read as
     * NORMUSER.
     */
    public enum TKRole {
        ANONYMOUS,
        NORMUSER,
        TRUCKER,
        GOODSOWNER,
        MERCHANT,
    }

    /**
     * Parsed from the verifyStatus column with valueOf; any value that fails to parse, including a
     * missing one, is read as NO_VERIFY.
     */
    public enum TKVerifyStatus {
        NO_VERIFY,
        VERIFYING,
        VERIFY_SUCCESS,
        VERIFY_FAILED,
    }

    private String objectId;
    private Date updateAt;
    private Date createAt;
    private String username;
    private String password;
    private String mobilePhoneNumber;
    private boolean isVerified;
    private TKRole role;
    private String invitation;
    private TKFile headIcon;
    private String name;
    /**
     * Changed through setLocation (which also uploads) or setLocationNotUpload (which only
     * stores); castToAVUser writes it as an AVGeoPoint only when non-null.
     */
    private TKPoint location;
    private TKVerifyStatus verifyStatus;
    /**
     * Read with getInt in getRealUser and never put back by castToAVUser, so the client only reads
     * it; the same holds for verifyFailReason.
     */
    private int star;
    private String verifyFailReason;

    /**
     * The balance fields are only read in getRealUser and castToAVUser never puts them; changes
     * are requested through the walletUse cloud function in chargePhone and withdraw.
     */
    private Number wallet;
    private Number walletUsed;
    private Number oilBalance;
    private Number phoneBalance;
    private Number gasBalance;

    public Number getWalletUsed() { return walletUsed; }

    public Number getPhoneBalance() { return phoneBalance; }

    public Number getOilBalance() { return oilBalance; }

    public Number getGasBalance() { return gasBalance; }

    public Number getWallet() { return wallet;}

    public int getStar() {
        return star;
    }

    /**
     * Returns the verifyFailReason column as read by getRealUser; there is no setter for it.
     */
    public String getVerifyFailError() {
        return verifyFailReason;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * getRealUser never fills this and castToAVUser never sends it; passwords reach the server
     * only through the sign-up flow or the password update and reset calls.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhone) {
        this.mobilePhoneNumber = mobilePhone;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public TKRole getRole() {
        return role;
    }

    public void setRole(TKRole role) {
        this.role = role;
    }

    public String getInvitation() {
        return invitation;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public TKFile getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(TKFile headIcon) {
        this.headIcon = headIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TKPoint getLocation() {
        return location;
    }

    /**
     * A non-null point is uploaded at once through updateLocation with no callback, so the caller
     * learns nothing about the result or a missing session; setting null only clears the field.
     */
    public void setLocation(TKPoint location) {
        this.location = location;
        if (location != null) {
            updateLocation(null);
        }
    }

    /**
     * Stores the point without any network call, for when the value already matches the server or
     * should be sent later by a save.
     */
    public void setLocationNotUpload(TKPoint location) {
        this.location = location;
    }

    public TKVerifyStatus getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(TKVerifyStatus verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    /**
     * Every other field keeps its Java default (null, false, 0) until set; getRealUser uses this
     * for every role except TRUCKER and GOODSOWNER.
     */
    public TKUser(TKRole role) {
        this.role = role;
    }

    /**
     * Copies all twenty fields by reference, so the copy shares the headIcon, location and Date
     * objects with the source rather than cloning them.
     */
    public TKUser(TKUser copyUser) {
        objectId = copyUser.objectId;
        updateAt = copyUser.updateAt;
        createAt = copyUser.createAt;
        username = copyUser.username;
        password = copyUser.password;
        mobilePhoneNumber = copyUser.mobilePhoneNumber;
        isVerified = copyUser.isVerified;
        role = copyUser.role;
        headIcon = copyUser.headIcon;
        invitation = copyUser.invitation;
        name = copyUser.name;
        location = copyUser.location;
        verifyStatus = copyUser.verifyStatus;
        star = copyUser.star;
        verifyFailReason = copyUser.verifyFailReason;

        wallet = copyUser.wallet;
        phoneBalance = copyUser.phoneBalance;
        oilBalance = copyUser.oilBalance;
        gasBalance = copyUser.gasBalance;
        walletUsed = copyUser.walletUsed;
    }

    /**
     * A null user yields a new ANONYMOUS TKUser with nothing else set. Otherwise the subtype
     * constructor receives the AVUser itself, and the shared columns below are then copied for
     * every type.
     */
    public static TKUser getRealUser(AVUser user) {
        if (user == null) {
            return new TKUser(TKRole.ANONYMOUS);
        }

        TKRole realRole = null;
        // A missing role gives null, and valueOf(null) throws NullPointerException, which the
        // broad catch turns into NORMUSER just like an unrecognised string.
        String roleString = user.getString("role");
        try {
            realRole = TKRole.valueOf(roleString);
        } catch (Exception e) {
            realRole = TKRole.NORMUSER;
        }

        TKUser realUser = null;
        // Example: role "TRUCKER" builds a TKTrucker, while "MERCHANT" or "ANONYMOUS" build a
        // plain TKUser carrying that role.
        if (realRole == TKRole.TRUCKER) {
            realUser = new TKTrucker(user);
        } else if (realRole == TKRole.GOODSOWNER) {
            realUser = new TKGoodsOwner(user);
        } else {
            realUser = new TKUser(realRole);
        }

        realUser.setObjectId(user.getObjectId());
        realUser.setCreateAt(user.getCreatedAt());
        realUser.setUpdateAt(user.getUpdatedAt());

        realUser.setUsername(user.getUsername());
        realUser.setMobilePhoneNumber(user.getMobilePhoneNumber());
        realUser.setInvitation(user.getString("invitation"));
        realUser.setVerified(user.getBoolean("isVerified"));
        realUser.setHeadIcon(TKFile.getTKFile(user, "headIcon"));
        realUser.setName(user.getString("name"));
        try {
            realUser.setVerifyStatus(TKVerifyStatus.valueOf(user.getString("verifyStatus")));
        } catch (Exception e) {
            realUser.setVerifyStatus(TKVerifyStatus.NO_VERIFY);
        }

        // Assigned directly because these fields have no setters.
        realUser.star = user.getInt("star");
        realUser.verifyFailReason = user.getString("verifyFailReason");

        realUser.wallet = user.getNumber("wallet");
        realUser.phoneBalance = user.getNumber("phoneBalance");
        realUser.oilBalance = user.getNumber("oilBalance");
        realUser.gasBalance = user.getNumber("gasBalance");
        realUser.walletUsed = user.getNumber("walletUsed");

        return realUser;
    }

    /**
     * Returns this same object when the role already matches. For a different role only TRUCKER
     * and GOODSOWNER produce a new subclass instance built from this user; any other target
     * returns this object with its role field left unchanged.
     */
    public TKUser castToRole(TKRole role) {
        TKUser user = this;
        if (this.role != role) {
            if (role == TKRole.TRUCKER) {
                user = new TKTrucker(this);
            } else if (role == TKRole.GOODSOWNER) {
                user = new TKGoodsOwner(this);
            }
        }
        return user;
    }

    /**
     * Converts the cached session user, so the result is an ANONYMOUS TKUser rather than null when
     * nobody is logged in.
     */
    public static TKUser getCurrentUser() {
        AVUser user = AVUser.getCurrentUser();
        return TKUser.getRealUser(user);
    }

    /**
     * The SMS code either creates or logs in the AVUser; setup then runs only for accounts with no
     * installation id: password, invitation, role and installation id are saved, then the user
     * logs in again. The callback gets the TKUser from that second login, or the first error met
     * along the chain.
     */
    public static void signUpOrLoginByMobilePhoneInBackground(final String mobilePhoneNumber,
                                                              final String password,
                                                              final String invitationNumber,
                                                              final TKRole role,
                                                              final String smsCode,
                                                              final TKGetCallback<TKUser> callback) {
        final TKGetCallback<TKUser> internalCallback = callback;
        final String passwd = password;
        final String invitation = invitationNumber;
        final TKRole finalRole = role;
        AVUser.signUpOrLoginByMobilePhoneInBackground(mobilePhoneNumber, smsCode, new LogInCallback<AVUser>() {
            @Override
            public void done(final AVUser user, AVException e) {
                if (e == null) {
                    // A user that already has an installation id is an existing account
                    String installId = user.getString("installationId");
                    // An empty or missing installationId marks an account that was never set up;
                    // saving one here makes any later call for the same number take the onFail
                    // branch.
                    if (installId == null || installId.isEmpty()) {
                        user.setPassword(passwd);
                        user.put("invitation", invitation);
                        user.put("role", finalRole.toString());
                        user.put("installationId", AVInstallation.getCurrentInstallation().getInstallationId());

                        // Captured before the save so the follow-up login can pair this username
                        // with the password just set.
                        final String userName = user.getUsername();
                        user.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    // The second login with the stored username and new password
                                    // supplies the AVUser that is converted and handed to the
                                    // caller.
                                    AVUser.logInInBackground(userName, passwd, new LogInCallback<AVUser>() {
                                        @Override
                                        public void done(AVUser avUser, AVException e) {
                                            if (e == null) {
                                                internalCallback.internalDone(TKUser.getRealUser(avUser), e);
                                            } else {
                                                internalCallback.internalDone(null, e);
                                            }
                                        }
                                    });
                                } else {
                                    internalCallback.internalDone(null, e);
                                }
                            }
                        });
                    } else {
                        // Reached when the account already has an installation id: the caller gets
                        // onFail with a fixed message even though the SMS step itself succeeded.
                        internalCallback.onFail("用户已存在");
                    }
                } else {
                    internalCallback.internalDone(null, e);
                }
            }
        });
    }

    /**
     * Same flow with the role fixed to NORMUSER.
     */
    public static void signUpOrLoginByMobilePhoneInBackground(final String mobilePhoneNumber,
                                                              final String password,
                                                              final String invitationNumber,
                                                              final String smsCode,
                                                              final TKGetCallback<TKUser> callback) {
        signUpOrLoginByMobilePhoneInBackground(mobilePhoneNumber, password, invitationNumber,
                TKRole.NORMUSER, smsCode, callback);
    }

    /**
     * Writes this object's fields onto the cached current AVUser, or onto a new AVUser when nobody
     * is logged in, and returns it without saving.
     */
    protected AVUser castToAVUser() {
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            user = new AVUser();
        }

        user.setUsername(username);
        user.setMobilePhoneNumber(mobilePhoneNumber);

        // A null objectId leaves whatever id the AVUser already has in place.
        if (objectId != null) {
            user.setObjectId(objectId);
        }

        // role is dereferenced here, so a TKUser whose role is null throws NullPointerException.
        user.put("role", role.toString());
        user.put("invitation", invitation);
        user.put("name", name);
        // A null location or headIcon is skipped, leaving any value already on the AVUser, whereas
        // name and invitation are put even when null.
        if (location != null) {
            user.put("location", new AVGeoPoint(location.getLatitude(), location.getLongitude()));
        }
        if (headIcon != null) {
            user.put("headIcon", headIcon.toAVFile());
        }
        user.put("verifyStatus", verifyStatus);

        // A fresh ACL on every call: anyone may read the user, and only that user may write it.
        AVACL acl = new AVACL();
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(user, true);
        user.setACL(acl);

        return user;
    }

    /**
     * Converts through castToAVUser, stamps the current installation id, which the sign-up flow
     * treats as proof of an existing account, and saves; the callback gets the save error or null.
     */
    public void saveInBackground(final TKCallback callback) {
        final TKCallback internalCallback = callback;
        AVUser user = castToAVUser();
        user.put("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                internalCallback.internalDone(e);
            }
        });
    }

    /**
     * VERIFYING is set on this object before the save, so it keeps that status locally even if the
     * save fails.
     */
    public void updateVerifyInfo(final TKCallback callback) {
        setVerifyStatus(TKVerifyStatus.VERIFYING);
        saveInBackground(callback);
    }

    /**
     * Uses a new thread because save and fetch block. The current user is read on the calling
     * thread; if nobody is logged in, both calls are skipped and onSuccess still fires. The
     * callback runs on the new thread, not the caller's.
     */
    public static void refresh(final TKCallback callback) {
        final TKCallback internalCallback = callback;
        final AVUser user = AVUser.getCurrentUser();
        Thread refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (user != null) {
                        user.put("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
                        // Saving first pushes the installation id; fetch then reloads server
                        // values into the cached AVUser, and a TKUser has to be rebuilt with
                        // getCurrentUser to see them.
                        user.save();
                        user.fetch();
                    }
                    internalCallback.onSuccess();
                } catch (AVException e) {
                    e.printStackTrace();
                    internalCallback.onFail(e.getMessage());
                }
            }
        });

        refreshThread.start();
    }

    /**
     * On success fetchWhenSave is switched on for the returned AVUser. The result is converted
     * even on failure, where a null avUser becomes an ANONYMOUS TKUser, and both user and error go
     * to internalDone0.
     */
    public static void logInInBackground(String userName, String passwd, final TKGetCallback<TKUser> callback) {
        final TKGetCallback<TKUser> internalCallback = callback;
        AVUser.logInInBackground(userName, passwd, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if (avUser != null) {
                    avUser.setFetchWhenSave(true);
                }
                internalCallback.internalDone0(TKUser.getRealUser(avUser), e);
            }
        });
    }

    /**
     * Finds users whose mobilePhoneNumber equals the given value exactly. One or more matches
     * calls onSuccess, none calls onFail with a fixed message, and a query error goes to
     * internalDone.
     */
    public static void ifExists(String phoneNumber, final TKCallback callback) {
        final TKCallback internalCallback = callback;
        AVQuery<AVUser> query = AVUser.getQuery(AVUser.class);
        query.whereEqualTo("mobilePhoneNumber", phoneNumber);
        query.findInBackground(new FindCallback<AVUser>() {
            @Override
            public void done(List<AVUser> avObjects, AVException e) {
                if (e != null) {
                    internalCallback.internalDone(e);
                } else if (avObjects.size() > 0) {
                    internalCallback.onSuccess();
                } else {
                    internalCallback.onFail("用户不存在");
                }
            }
        });
    }

    /**
     * Sends this object's objectId as the author to the comment cloud function; star is passed as
     * given with no range check here, and only the error is returned.
     */
    public void doComment(String targetId, int star, String comment, final TKCallback callback) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("from", getObjectId());
        parameters.put("to", targetId);
        parameters.put("star", star);
        parameters.put("text", comment);
        final TKCallback internalCallback = callback;
        AVCloud.callFunctionInBackground("comment", parameters, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                internalCallback.internalDone(e);
            }
        });
    }

    /**
     * Only ends the SDK session; TKUser objects already built keep their fields.
     */
    public static void logOut() {
        AVUser.logOut();
    }

    /**
     * Changes the password of the logged-in AVUser, not of this object. With no session the
     * callback gets an AVException with code -1 straight away and no request is sent.
     */
    public void resetPassword(String oldPassword, String newPassword, final TKCallback callback) {
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            callback.internalDone(new AVException(-1, "User not logined"));
            return;
        }

        final TKCallback internalCallback = callback;
        user.updatePasswordInBackground(oldPassword, newPassword, new UpdatePasswordCallback() {
            @Override
            public void done(AVException e) {
                internalCallback.internalDone(e);
            }
        });
    }

    /**
     * Asks the service to send a reset code to this number; resetPasswordBySmsCodeInBackground
     * then takes that code and the new password.
     */
    public static void requestPasswordResetBySmsCodeInBackground(final String mobilePhoneNumber,
                                                                 final TKCallback callback) {
        final TKCallback internalCallback = callback;
        AVUser.requestPasswordResetBySmsCodeInBackground(mobilePhoneNumber, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                internalCallback.internalDone(e);
            }
        });
    }

    /**
     * Completes an SMS reset and needs no logged-in user; the callback gets only the error.
     */
    public static void resetPasswordBySmsCodeInBackground(String smsCode, String newPassword, TKCallback callback) {
        final TKCallback internalCallback = callback;
        AVUser.resetPasswordBySmsCodeInBackground(smsCode, newPassword, new UpdatePasswordCallback() {
            @Override
            public void done(AVException e) {
                internalCallback.internalDone(e);
            }
        });
    }

    /**
     * The current user follows userId. Without a session onFail fires at once with a fixed message
     * and no request is made.
     */
    public void follow(String userId, final TKCallback callback) {
        final TKCallback internalCallback = callback;
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            internalCallback.onFail("未登录");
        } else {
            user.followInBackground(userId, new FollowCallback<AVObject>() {
                @Override
                public void done(AVObject object, AVException e) {
                    internalCallback.internalDone(e);
                }
            });
        }
    }

    /**
     * Reverses follow for the current user, with the same synchronous onFail when there is no
     * session.
     */
    public void unfollow(String userId, final TKCallback callback) {
        final TKCallback internalCallback = callback;
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            internalCallback.onFail("未登录");
        } else {
            AVUser.getCurrentUser().unfollowInBackground(userId, new FollowCallback<AVObject>() {
                @Override
                public void done(AVObject object, AVException e) {
                    internalCallback.internalDone(e);
                }
            });
        }
    }

    /**
     * Lists users who follow the current user. include("follower") asks the query to return the
     * pointed-to users in full so getRealUser can read their columns. An AVException thrown while
     * building the query is reported the same way as a failed find.
     */
    public void getFollowers(final TKQueryCallback<TKUser> callback) {
        final TKQueryCallback<TKUser> internalCallback = callback;

        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            internalCallback.onFail("未登录");
        } else {
            try {
                AVQuery<AVUser> followerQuery = user.followerQuery(AVUser.class);
                followerQuery.include("follower");
                followerQuery.findInBackground(new FindCallback<AVUser>() {
                    @Override
                    public void done(List<AVUser> parseObjects, AVException parseException) {
                        if (parseException == null) {
                            List<TKUser> userList = new ArrayList<>();
                            for (AVUser avUser : parseObjects) {
                                TKUser tkUser = TKUser.getRealUser(avUser);
                                userList.add(tkUser);
                            }

                            internalCallback.internalDone(userList, null);
                        } else {
                            internalCallback.internalDone(parseException);
                        }
                    }
                });
            } catch (AVException e) {
                e.printStackTrace();
                internalCallback.internalDone(e);
            }
        }
    }

    /**
     * Mirrors getFollowers for the users the current user follows, through the followee pointer.
     */
    public void getFollowees(final TKQueryCallback<TKUser> callback) {
        final TKQueryCallback<TKUser> internalCallback = callback;

        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            internalCallback.onFail("未登录");
        } else {
            try {
                AVQuery<AVUser> followeeQuery = user.followeeQuery(AVUser.class);
                followeeQuery.include("followee");
                followeeQuery.findInBackground(new FindCallback<AVUser>() {
                    @Override
                    public void done(List<AVUser> parseObjects, AVException parseException) {
                        if (parseException == null) {
                            List<TKUser> userList = new ArrayList<>();
                            for (AVUser avUser : parseObjects) {
                                TKUser tkUser = TKUser.getRealUser(avUser);
                                userList.add(tkUser);
                            }

                            internalCallback.internalDone(userList, null);
                        } else {
                            internalCallback.internalDone(parseException);
                        }
                    }
                });
            } catch (AVException e) {
                e.printStackTrace();
                internalCallback.internalDone(e);
            }
        }
    }

    /**
     * Creates a TKAddRequest row from the current user to userId that only those two users can
     * read and write. Any save error is replaced by a fixed failure message, so the cause is not
     * passed on.
     */
    public void sendAddRequest(String userId, final TKCallback callback) {
        final TKCallback internalCallback = callback;

        if (AVUser.getCurrentUser() == null) {
            internalCallback.onFail("未登录");
        } else {
            AVObject addRequest = new AVObject("TKAddRequest");
            AVACL acl = new AVACL();
            acl.setReadAccess(userId, true);
            acl.setReadAccess(AVUser.getCurrentUser(), true);
            acl.setWriteAccess(userId, true);
            acl.setWriteAccess(AVUser.getCurrentUser(), true);
            addRequest.setACL(acl);

            addRequest.put("from", AVUser.getCurrentUser());
            // createWithoutData builds a pointer from the id alone, with no fetch and no check
            // that the user exists.
            addRequest.put("to", AVObject.createWithoutData("_User", userId));
            addRequest.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        internalCallback.onSuccess();
                    } else {
                        internalCallback.onFail("添加好友失败");
                    }
                }
            });
        }
    }

    /**
     * Sends the stored location to the updateLocation cloud function. callback may be null, as in
     * setLocation, so every use is guarded; with a null location nothing is sent and the callback
     * is never called.
     */
    private void updateLocation(final TKCallback callback) {
        final TKCallback internalCallback = callback;
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            if (internalCallback != null) {
                internalCallback.onFail("未登录");
            }
        } else {
            if (location != null) {
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("longitude", location.getLongitude());
                parameters.put("latitude", location.getLatitude());

                AVCloud.callFunctionInBackground("updateLocation", parameters, new FunctionCallback<Object>() {
                    @Override
                    public void done(Object object, AVException e) {
                        if (internalCallback != null) {
                            internalCallback.internalDone(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks the walletUse cloud function for a phone top-up of amount, confirmed by an SMS code.
     * The balance fields here are not updated; refresh and getCurrentUser give the new values.
     */
    public void chargePhone(Number amount, String smsCode, final TKCallback callback) {
        final TKCallback internalCallback = callback;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("type", TKWalletDetail.TKWalletDetailType.PHONE_CHARGE);
        parameters.put("amount", amount);
        parameters.put("sms", smsCode);

        AVCloud.callFunctionInBackground("walletUse", parameters, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                if (internalCallback != null) {
                    internalCallback.internalDone(e);
                }
            }
        });
    }

    /**
     * Same walletUse call as chargePhone, but with type WITHDRAWAL and the bank details; callback
     * may again be null.
     */
    public void withdraw(String bankUserName, String bankName, String bankCardNumber, Number amount,
                         String smsCode, final TKCallback callback) {
        final TKCallback internalCallback = callback;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("type", TKWalletDetail.TKWalletDetailType.WITHDRAWAL);
        parameters.put("bankUserName", bankUserName);
        parameters.put("bankName", bankName);
        parameters.put("bankCardNumber", bankCardNumber);
        parameters.put("amount", amount);
        parameters.put("sms", smsCode);

        AVCloud.callFunctionInBackground("walletUse", parameters, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                if (internalCallback != null) {
                    internalCallback.internalDone(e);
                }
            }
        });
    }
}
