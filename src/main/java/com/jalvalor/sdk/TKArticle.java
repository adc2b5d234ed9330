/*
 * Maps a TKArticle record to a serializable object and writes changes back to it. castFromAVObject
 * copies the stored fields. send saves a new record and, on success, copies its id, creation time
 * and author into this object. Likes, comments and read marks go through update, which loads the
 * record by objectId, applies a Change and saves it. Every writer except markAsRead, and isLiked
 * too, fails at once when no user is logged in. Each result goes to the given callback.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVACL;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.jalvalor.sdk.callback.TKCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A forum post, a record of the TKArticle class. A public post has no sendTo; a private one is
 * sent to one user. The ids of the users who like it are kept in "likes" and counted in "like".
 */
public class TKArticle implements Serializable {
    private static final long serialVersionUID = -5395530815627651946L;

    private String objectId;
    private Date createAt;
    private String text;
    private TKUser author;
    /**
     * Starts as an empty list so addPicture works before a send; castFromAVObject appends to the
     * same list.
     */
    private List<TKFile> pictures = new ArrayList<TKFile>();
    /**
     * Holds the stored count as read; like, unlike and comment change only the stored record, not
     * this field or commentsNum.
     */
    private int like;
    private int commentsNum;
    private String url;
    private String positionName;

    public String getObjectId() {
        return objectId;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TKUser getAuthor() {
        return author;
    }

    public List<TKFile> getPictures() {
        return pictures;
    }

    public void addPicture(TKFile picture) {
        pictures.add(picture);
    }

    public int getLike() {
        return like;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    /**
     * The link of a link post; null for a normal post.
     */
    public String getUrl() {
        return url;
    }

    public String getPositionName() {
        return positionName;
    }

    public static TKArticle castFromAVObject(AVObject object) {
        TKArticle article = new TKArticle();
        article.objectId = object.getObjectId();
        article.createAt = object.getCreatedAt();
        article.text = object.getString("text");
        article.author = TKUser.getRealUser(object.getAVUser("author"));
        article.like = object.getInt("like");
        article.commentsNum = object.getInt("commentsNum");
        article.url = object.getString("url");
        article.positionName = object.getString("positionName");

        // A record without pictures keeps the empty list.
        List<AVFile> pictures = object.getList("pictures");
        if (pictures != null) {
            for (AVFile picture : pictures) {
                article.pictures.add(new TKFile(picture));
            }
        }
        return article;
    }

    public void sendPublicStatus(TKCallback callback) {
        send(null, callback);
    }

    public void sendPrivateStatus(String toUserId, TKCallback callback) {
        send(toUserId, callback);
    }

    /**
     * Saves the post with its pictures as the current user's. A public post may be read and
     * written by everyone, as every reader's like and comment is counted on it. A private post may
     * be read and marked read by its receiver too.
     */
    private void send(String toUserId, final TKCallback callback) {
        final AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            callback.onFail("未登录");
            return;
        }

        final AVObject obj = new AVObject("TKArticle");
        AVACL acl = new AVACL();
        acl.setReadAccess(user, true);
        acl.setWriteAccess(user, true);
        // A null toUserId makes the post public; otherwise the receiver shares read and write
        // access and is stored in sendTo.
        if (toUserId == null) {
            acl.setPublicReadAccess(true);
            acl.setPublicWriteAccess(true);
        } else {
            acl.setReadAccess(toUserId, true);
            acl.setWriteAccess(toUserId, true);
            // Builds a _User pointer from the id alone, without fetching that user.
            obj.put("sendTo", AVObject.createWithoutData("_User", toUserId));
        }
        obj.setACL(acl);

        obj.put("author", user);
        obj.put("text", text);
        obj.put("read", false);
        List<AVFile> files = new ArrayList<AVFile>();
        // Each TKFile is converted in list order, so the stored pictures keep the order they were
        // added in.
        for (TKFile picture : pictures) {
            files.add(picture.toAVFile());
        }
        obj.put("pictures", files);
        obj.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                // objectId is filled only here and in castFromAVObject, and isLiked, update and
                // comment all look the post up by it.
                if (e == null) {
                    objectId = obj.getObjectId();
                    createAt = obj.getCreatedAt();
                    author = TKUser.getRealUser(user);
                }
                callback.internalDone(e);
            }
        });
    }

    /**
     * onSuccess when the current user likes this post, onFail when not or on error.
     */
    public void isLiked(final TKCallback callback) {
        final AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            callback.onFail("未登录");
            return;
        }
        // Reads the stored likes list, since this object keeps only the count.
        AVQuery.getQuery("TKArticle").getInBackground(objectId, new GetCallback<AVObject>() {
            @Override
            public void done(AVObject obj, AVException e) {
                if (e != null) {
                    callback.internalDone(e);
                } else if (obj != null && likesOf(obj).contains(user.getObjectId())) {
                    callback.onSuccess();
                } else {
                    callback.onFail("未点赞");
                }
            }
        });
    }

    public void like(TKCallback callback) {
        setLiked(true, callback);
    }

    public void unlike(TKCallback callback) {
        setLiked(false, callback);
    }

    private void setLiked(final boolean liked, TKCallback callback) {
        final AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            callback.onFail("未登录");
            return;
        }
        update(new Change() {
            @Override
            public void apply(AVObject obj) {
                // Membership is checked before the change, so the count moves only when the list
                // really changes. For example, with likes [a, b] and like 2, b liking again adds
                // nothing and the count stays at 2.
                boolean wasLiked = likesOf(obj).contains(user.getObjectId());
                if (liked) {
                    obj.addUnique("likes", user.getObjectId());
                } else {
                    // Removing a one-element list drops this user's id; if the id is absent, the
                    // list and the count stay as they are.
                    obj.removeAll("likes", Collections.singletonList(user.getObjectId()));
                }
                if (wasLiked != liked) {
                    obj.increment("like", liked ? 1 : -1);
                }
            }
        }, callback);
    }

    /**
     * Copies into a new list so a missing "likes" field reads as empty and contains can be called
     * safely.
     */
    private static List<String> likesOf(AVObject obj) {
        List<String> likes = new ArrayList<String>();
        List<String> stored = obj.getList("likes");
        if (stored != null) {
            likes.addAll(stored);
        }
        return likes;
    }

    /**
     * Adds a TKArticleComment from the current user to the author and counts it on the post.
     */
    public void comment(String text, final TKCallback callback) {
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            callback.onFail("未登录");
            return;
        }

        AVObject comment = new AVObject("TKArticleComment");
        // Anyone may read the comment. The writer may change it, and so may the post's author when
        // known, for example to mark it read.
        AVACL acl = new AVACL();
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(user, true);
        comment.setACL(acl);

        // Points at the post by objectId, so the post must have been saved or loaded first.
        comment.put("article", AVObject.createWithoutData("TKArticle", objectId));
        comment.put("user", user);
        // When the author or the author's id is unknown, the comment gets no toUser and only its
        // writer may change it.
        if (author != null && author.getObjectId() != null) {
            comment.put("toUser", AVObject.createWithoutData("_User", author.getObjectId()));
            acl.setWriteAccess(author.getObjectId(), true);
        }
        comment.put("text", text);
        comment.put("read", false);
        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    callback.internalDone(e);
                    return;
                }
                // The count is raised only after the comment is saved. If that update fails, the
                // callback gets its error even though the comment stays saved.
                update(new Change() {
                    @Override
                    public void apply(AVObject obj) {
                        obj.increment("commentsNum");
                    }
                }, callback);
            }
        });
    }

    /**
     * Checks no login here; the record's ACL decides whether the save is allowed.
     */
    public void markAsRead(TKCallback callback) {
        update(new Change() {
            @Override
            public void apply(AVObject obj) {
                obj.put("read", true);
            }
        }, callback);
    }

    /**
     * One mutation, applied by update to the freshly loaded record just before it is saved.
     */
    private interface Change {
        void apply(AVObject obj);
    }

    /**
     * Loads the stored post, applies change and saves it.
     */
    private void update(final Change change, final TKCallback callback) {
        AVQuery.getQuery("TKArticle").getInBackground(objectId, new GetCallback<AVObject>() {
            @Override
            public void done(AVObject obj, AVException e) {
                if (e != null) {
                    callback.internalDone(e);
                    return;
                }
                // The change acts on the record just loaded, not on this object's fields.
                change.apply(obj);
                obj.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        callback.internalDone(e);
                    }
                });
            }
        });
    }
}
