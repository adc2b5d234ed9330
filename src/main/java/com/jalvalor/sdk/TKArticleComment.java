package com.jalvalor.sdk;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.jalvalor.sdk.callback.TKCallback;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a post, a record of the TKArticleComment class written by TKArticle.comment.
 */
public class TKArticleComment implements Serializable {
    private static final long serialVersionUID = 7342016582367046612L;

    private String objectId;
    private TKUser user;
    private String text;
    private Date createAt;

    /**
     * The writer of the comment; null when the record has none.
     */
    public TKUser getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public static TKArticleComment castFromAVObject(AVObject object) {
        TKArticleComment comment = new TKArticleComment();
        AVUser user = object.getAVUser("user");
        if (user != null) {
            comment.user = TKUser.getRealUser(user);
        }
        comment.objectId = object.getObjectId();
        comment.text = object.getString("text");
        comment.createAt = object.getCreatedAt();
        return comment;
    }

    /**
     * Marks the comment read, so queryUnreadArticleComments no longer returns it.
     */
    public void markAsRead(final TKCallback callback) {
        AVObject obj = AVObject.createWithoutData("TKArticleComment", objectId);
        obj.put("read", true);
        obj.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                callback.internalDone(e);
            }
        });
    }
}
