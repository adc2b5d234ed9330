/*
 * Builds one list of forum messages for the current user from three TKQuery reads started in
 * initViews: unread comments, private posts received and private posts sent. A fourth read puts
 * the unread count in the title. Each reply becomes Message rows that are appended to the shared
 * messages list shown by the CommonAdapter, and the adapter is then told to redraw. Comments and
 * received posts are marked read as they are added, and a failed mark is only logged through
 * markedRead. initViews relies on the views that findViews has set.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKArticleComment;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The current user's forum messages: unread comments on their posts, then the private posts sent
 * to them and by them. The unread count shows in the title; what is shown is marked read.
 */
public class ForumMessageListActivity extends BaseActivity {

    /**
     * Passed as the size, with 0 before it, to both private-post queries.
     */
    private static final int QUERY_SIZE = 20;

    ListView messageList;
    TextView emptyView;
    /**
     * Shared by every callback and by the adapter, which holds this same list. Rows are appended
     * in the order the callbacks run and are not sorted by time.
     */
    List<Message> messages = new ArrayList<>();
    CommonAdapter<Message> adapter;

    /** Only logs a failed read mark; the message stays shown. */
    private final TKCallback markedRead = new TKCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail(String msg) {
            Dlog.e("ForumMessageList", "mark as read fail: " + msg);
        }
    };

    /** One row: who wrote it, what and when. */
    private static class Message {
        TKUser user;
        String text;
        Date time;

        Message(TKUser user, String text, Date time) {
            this.user = user;
            this.text = text;
            this.time = time;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarWithBack(R.string.forum_message_list_title);
        setActivityContentView(R.layout.activity_forum_message_list);
    }

    @Override
    public void findViews() {
        messageList = (ListView) findViewById(R.id.lv_forum_message);
        emptyView = (TextView) findViewById(R.id.tv_forum_message_empty);
    }

    @Override
    public void initViews() {
        adapter = new CommonAdapter<Message>(this, messages, R.layout.fragment_forum_comment_item) {
            @Override
            public void convert(CommonViewHolder helper, Message message) {
                // With no user, only the time and text are set.
                if (message.user != null) {
                    // A user without a head icon gives the loader a null url. The head options
                    // depend on the user's role.
                    String headUrl = message.user.getHeadIcon() == null ? null : message.user.getHeadIcon().getUrl();
                    ImageLoaderUtils.getImageLoader().displayImage(headUrl, (ImageView) helper.getView(R.id.forum_comment_item_head),
                            ImageLoaderUtils.getHeadOptions(message.user.getRole()));
                    helper.setText(R.id.forum_comment_item_id, message.user.getName());
                }
                helper.setText(R.id.forum_comment_item_pubtime_day, Utils.formatDateWithCurrent(message.time));
                helper.setText(R.id.forum_item_comment_content, message.text);
            }
        };
        messageList.setAdapter(adapter);
        messageList.setEmptyView(emptyView);
        // getCurrentUser must return a signed-in user here, because its object id is read without
        // a null check.
        String userId = TKUser.getCurrentUser().getObjectId();

        // The title gets "(n)" appended only when the count is above 0. For example, a count of 3
        // appends "(3)", and a count of 0 keeps the title set in onCreate.
        TKQuery.queryUnreadPrivateArticlesCount(userId, new TKCountCallback() {
            @Override
            public void onSuccess(int count) {
                if (count > 0) {
                    getTopBar().getTvCenterTitle().setText(getString(R.string.forum_message_list_title) + "(" + count + ")");
                }
            }

            @Override
            public void onFail(String msg) {
                showNetworkErrorToast(msg);
            }
        });
        // Each unread comment becomes a row and is marked read as soon as it is added.
        TKQuery.queryUnreadArticleComments(userId, new TKQueryCallback<TKArticleComment>() {
            @Override
            public void onSuccess(List<TKArticleComment> results) {
                for (TKArticleComment comment : results) {
                    messages.add(new Message(comment.getUser(), comment.getText(), comment.getCreateAt()));
                    comment.markAsRead(markedRead);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                showNetworkErrorToast(msg);
            }
        });
        // One callback class handles both lists. true marks the received posts read, and false
        // leaves the user's sent posts unmarked.
        TKQuery.queryPrivateArticles(userId, 0, QUERY_SIZE, new ArticlesCallback(true));
        TKQuery.querySendedPrivateArticles(userId, 0, QUERY_SIZE, new ArticlesCallback(false));
    }

    /** Adds private posts as rows; the ones received are marked read. */
    private class ArticlesCallback extends TKQueryCallback<TKArticle> {
        /**
         * True for posts sent to the user, false for posts the user sent.
         */
        private final boolean received;

        ArticlesCallback(boolean received) {
            this.received = received;
        }

        @Override
        public void onSuccess(List<TKArticle> results) {
            for (TKArticle article : results) {
                messages.add(new Message(article.getAuthor(), article.getText(), article.getCreateAt()));
                if (received) {
                    article.markAsRead(markedRead);
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String msg) {
            showNetworkErrorToast(msg);
        }
    }
}
