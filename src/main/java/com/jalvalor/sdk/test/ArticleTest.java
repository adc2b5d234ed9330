/*
 * Static demo routines that exercise the article API and report outcomes through Log. They create
 * public and private posts with two small pictures, page through sent, private and public
 * articles, and list unread comments. Every call is asynchronous, so each method returns at once
 * and results appear later in the callbacks. Several routines pass
 * AVUser.getCurrentUser().getObjectId() directly, so they assume a user is already logged in.
 */
package com.jalvalor.sdk.test;

import android.util.Log;

import com.avos.avoscloud.AVUser;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKArticleComment;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.List;

public class ArticleTest {
    public static void createArticle() {
        TKArticle article = new TKArticle();
        article.setText("hello world");
        // Each picture is a TKFile built from the bytes of a short string, which gives the article
        // two attachments without real image data.
        article.addPicture(new TKFile(("12345").getBytes()));
        article.addPicture(new TKFile(("23456").getBytes()));
        // sendPublicStatus takes only the callback, so the result shows up solely as an onSuccess
        // or onFail log line.
        article.sendPublicStatus(new TKCallback() {
            @Override
            public void onSuccess() {
                Log.i("LM", "save article success");
            }

            @Override
            public void onFail(String msg) {
                Log.i("LM", "save article fail: " + msg);
            }
        });
    }

    public static void createPrivateArticle()  {
        TKArticle article = new TKArticle();
        article.setText("hello world");
        article.addPicture(new TKFile(("12345").getBytes()));
        article.addPicture(new TKFile(("23456").getBytes()));
        // Unlike the public variant, the private send also takes the current user's objectId, read
        // straight from getCurrentUser with no null check.
        article.sendPrivateStatus(AVUser.getCurrentUser().getObjectId(), new TKCallback() {
            @Override
            public void onSuccess() {
                Log.i("LM", "save article success");
            }

            @Override
            public void onFail(String msg) {
                Log.i("LM", "save article fail: " + msg);
            }
        });
    }

    public static void querySendedPublicArticle() {
        // The empty onFail bodies here and in the next two queries mean a failed query logs
        // nothing.
        TKQuery.querySendedPublicArticles(AVUser.getCurrentUser().getObjectId(), 0, 10, new TKQueryCallback<TKArticle>() {
            @Override
            public void onSuccess(List<TKArticle> results) {
                Log.d("LM", "sended public articles count: " + results.size());
                for (TKArticle article : results) {
                    // getAuthor() is dereferenced for every result, so each returned article is
                    // expected to carry an author.
                    Log.i("LM", "name: " + article.getAuthor().getName());
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    public static void querySendedPrivateArticle() {
        // Takes the same arguments as the public query, but only the count is logged, with no
        // per-article details.
        TKQuery.querySendedPrivateArticles(AVUser.getCurrentUser().getObjectId(), 0, 10, new TKQueryCallback<TKArticle>() {
            @Override
            public void onSuccess(List<TKArticle> results) {
                Log.d("LM", "sended private articles count: " + results.size());
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    public static void queryPrivateArticle() {
        TKQuery.queryPrivateArticles(AVUser.getCurrentUser().getObjectId(), 0, 10, new TKQueryCallback<TKArticle>() {
            @Override
            public void onSuccess(List<TKArticle> results) {
                Log.d("LM", "private articles count: " + results.size());
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    public static void queryArticle() {
        TKQuery.queryPublicArticles(0, 100, new TKQueryCallback<TKArticle>() {
            @Override
            public void onSuccess(List<TKArticle> results) {
                boolean like = true;
                // Each result is logged with its text, author name and every picture URL, and then
                // its like state is checked.
                for (TKArticle article : results) {
                    Log.d("LM", article.getText());
                    Log.d("LM", article.getAuthor().getName());
                    List<TKFile> files = article.getPictures();
                    for (TKFile file : files) {
                        Log.d("LM", file.getUrl());
                    }

                    // isLiked reports through TKCallback, which carries no value, so the outcome
                    // shows only in which of onSuccess or onFail runs; one request starts per
                    // article without waiting for the previous one.
                    article.isLiked(new TKCallback() {
                        @Override
                        public void onSuccess() {
                            Log.d("LM", "article is liked");
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });

                    if (!like) {
                        like = true;
                        // comment, like and markAsRead are started back to back without waiting on
                        // each other, so their log lines may appear in any order.
                        article.comment("顶lz", new TKCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d("LM", "comment success");
                            }

                            @Override
                            public void onFail(String msg) {
                                Log.d("LM", "comment fail: " + msg);
                            }
                        });

                        article.like(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d("LM", "like success");
                            }

                            @Override
                            public void onFail(String msg) {
                                Log.d("LM", "like fail: " + msg);
                            }
                        });

                        article.markAsRead(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d("LM", "mark as read success");
                            }

                            @Override
                            public void onFail(String msg) {
                                Log.d("LM", "mark as read fail: " + msg);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // Only the outer query failure is logged; failures from the per-article isLiked
                // calls are silent.
                Log.d("LM", "====================fail: " + msg);
            }
        });
    }

    public static void queryUnreadComment(String userId) {
        // userId comes from the caller rather than from the current user, so this routine does not
        // depend on a login.
        TKQuery.queryUnreadArticleComments(userId, new TKQueryCallback<TKArticleComment>() {
            @Override
            public void onSuccess(List<TKArticleComment> results) {
                // Logs the number of unread comments first and then each comment's text; an empty
                // list logs just 0.
                Log.i("LM", ""+results.size());
                for (TKArticleComment comment : results) {
                    Log.i("LM", comment.getText());
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i("LM", "error: " + msg);
            }
        });
    }
}
