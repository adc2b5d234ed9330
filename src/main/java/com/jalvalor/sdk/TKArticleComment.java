package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a post, a record of the TKArticleComment class written by TKArticle.comment.
 */
public class TKArticleComment implements Serializable {
    private static final long serialVersionUID = 7342016582367046612L;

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
        comment.text = object.getString("text");
        comment.createAt = object.getCreatedAt();
        return comment;
    }
}
