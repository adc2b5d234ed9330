/*
 * Runs forum scenarios across several signed-up accounts: public articles with pictures, likes and
 * comments, and friend requests answered by following. The acting user is whoever signed up or
 * logged in last, so the order of the Cloud.signUp and Cloud.logIn calls decides who likes,
 * comments or reads. Counters are checked on a freshly queried article.
 */
package com.jalvalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.jalvalor.sdk.test.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ForumTest {
    private static final String AUTHOR = "13800000021";
    private static final String READER = "13800000022";
    private static final String OTHER_READER = "13800000023";

    /**
     * Fails unless exactly one public article exists, then returns it.
     */
    private static TKArticle onlyPublicArticle() {
        Cloud.Found<TKArticle> found = new Cloud.Found<>();
        TKQuery.queryPublicArticles(0, 10, found);
        assertEquals(1, found.get().size());
        return found.get().get(0);
    }

    @Test
    public void publicArticleWithPictureIsLikedAndCommented() throws Exception {
        TKUser author = Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        TKArticle draft = new TKArticle();
        draft.setText("今天路况不错");
        // The picture is uploaded from raw bytes.
        draft.addPicture(new TKFile("picture bytes".getBytes()));
        Cloud.Done sent = new Cloud.Done();
        draft.sendPublicStatus(sent);
        assertTrue(sent.ok());

        // The reader signs up last and so becomes the current user who likes and comments.
        Cloud.signUp(READER, TKUser.TKRole.GOODSOWNER);
        TKArticle article = onlyPublicArticle();
        assertEquals("今天路况不错", article.getText());
        assertEquals(author.getObjectId(), article.getAuthor().getObjectId());
        String url = article.getPictures().get(0).getUrl();
        // The URL's path is read as a local file and must hold the uploaded bytes.
        assertEquals("picture bytes", new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath())));

        Cloud.Done notLiked = new Cloud.Done();
        // isLiked answers through onFail when the current user has not liked the article, so ok()
        // is false.
        article.isLiked(notLiked);
        assertTrue(!notLiked.ok());
        Cloud.Done like = new Cloud.Done();
        article.like(like);
        assertTrue(like.ok());
        Cloud.Done liked = new Cloud.Done();
        article.isLiked(liked);
        assertTrue(liked.ok());
        Cloud.Done comment = new Cloud.Done();
        article.comment("顶lz", comment);
        assertTrue(comment.ok());

        article = onlyPublicArticle();
        assertEquals(1, article.getLike());
        assertEquals(1, article.getCommentsNum());
        Cloud.Found<TKArticleComment> comments = new Cloud.Found<>();
        TKQuery.queryPublicArticleComments(article.getObjectId(), 0, 10, comments);
        assertEquals("顶lz", comments.get().get(0).getText());
        // The comment is credited to the user who was current when it was sent.
        assertEquals(READER, comments.get().get(0).getUser().getMobilePhoneNumber());

        Cloud.Done unlike = new Cloud.Done();
        // Unliking takes the count from 1 back to 0.
        article.unlike(unlike);
        assertTrue(unlike.ok());
        assertEquals(0, onlyPublicArticle().getLike());
    }

    @Test
    public void likesAndCommentsOfTwoReadersAtOnceAllCount() {
        Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        TKArticle draft = new TKArticle();
        draft.setText("今天路况不错");
        Cloud.Done sent = new Cloud.Done();
        draft.sendPublicStatus(sent);
        assertTrue(sent.ok());
        Cloud.signUp(OTHER_READER, TKUser.TKRole.TRUCKER);
        Cloud.signUp(READER, TKUser.TKRole.GOODSOWNER);
        TKArticle article = onlyPublicArticle();

        // The second reader acts before the first reader's like and comment reach the post.
        Cloud.Done like = new Cloud.Done();
        article.like(like);
        Cloud.Done comment = new Cloud.Done();
        article.comment("顶lz", comment);
        // The login callback is never awaited, so the like and comment that follow are sent while
        // the user switch may still be running.
        TKUser.logInInBackground(OTHER_READER, Cloud.PASSWORD, new Cloud.Got<TKUser>());
        Cloud.Done otherLike = new Cloud.Done();
        article.like(otherLike);
        Cloud.Done otherComment = new Cloud.Done();
        article.comment("同感", otherComment);
        // All four calls are awaited only here, after every one of them has been started.
        assertTrue(like.ok() && comment.ok() && otherLike.ok() && otherComment.ok());

        article = onlyPublicArticle();
        // Two likes and two comments: none of the overlapping updates was lost.
        assertEquals(2, article.getLike());
        assertEquals(2, article.getCommentsNum());
        Cloud.Done liked = new Cloud.Done();
        // Checked first as the user current after the background log-in, then again after logging
        // in the first reader.
        article.isLiked(liked);
        assertTrue(liked.ok());
        Cloud.logIn(READER);
        Cloud.Done likedToo = new Cloud.Done();
        article.isLiked(likedToo);
        assertTrue(likedToo.ok());
    }

    @Test
    public void friendRequestAcceptedByFollowing() {
        TKUser receiver = Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        TKUser sender = Cloud.signUp(READER, TKUser.TKRole.GOODSOWNER);
        Cloud.Done request = new Cloud.Done();
        // Sent by the user who signed up last; the request names the receiver by object id.
        sender.sendAddRequest(receiver.getObjectId(), request);
        assertTrue(request.ok());

        // Logging in as the receiver makes it the current user for reading and following.
        Cloud.logIn(AUTHOR);
        Cloud.Counted unread = new Cloud.Counted();
        TKQuery.queryUnreadAddRequestCount(receiver.getObjectId(), unread);
        assertEquals(1, unread.get());
        Cloud.Found<TKAddRequest> requests = new Cloud.Found<>();
        TKQuery.queryUnreadAddRequests(receiver.getObjectId(), 0, 20, requests);
        TKUser from = requests.get().get(0).getFromUser();
        assertEquals(sender.getObjectId(), from.getObjectId());

        Cloud.Done follow = new Cloud.Done();
        // Following the sender answers the request; the sender then appears as the only followee.
        receiver.follow(from.getObjectId(), follow);
        assertTrue(follow.ok());
        Cloud.Found<TKUser> followees = new Cloud.Found<>();
        receiver.getFollowees(followees);
        List<TKUser> friends = followees.get();
        assertEquals(1, friends.size());
        assertEquals(READER, friends.get(0).getMobilePhoneNumber());
        // A followee comes back as the subclass that matches its role.
        assertTrue(friends.get(0) instanceof TKGoodsOwner);
    }
}
