/*
 * Tests the forum's interactions with other users against the cloud test backend: likes, paging,
 * comments, sharing, link posts, author profiles, friend requests and friend deletion. It also
 * checks that a logged-out user is sent to login. Most tests seed data through the SDK as one
 * user, switch the current user with signUp or logIn, and open the forum tab through
 * ForumScreensTest.openForum. Intents started by clicks are taken one at a time from the
 * application's queue and built into the next screen by hand.
 */
package com.norvifen.truckerdriver.activity.forums;

import static com.norvifen.truckerdriver.activity.forums.ForumScreensTest.forumRows;
import static com.norvifen.truckerdriver.activity.forums.ForumScreensTest.openForum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKArticleComment;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.chat.ChatRoomActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.fragment.ForumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {
    /**
     * Author and reader are distinct accounts so that the screens show another user's post, not
     * the viewer's own.
     */
    private static final String AUTHOR = "13800000041";
    private static final String READER = "13800000042";

    /** The author posts the text; the reader is then the current user. */
    private static TKArticle post(String text) throws Exception {
        // The author gets a display name so that profile and friend rows have a known name to
        // assert.
        Cloud.adminUpdateUser(Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER), "name", "老王");
        TKArticle article = new TKArticle();
        article.setText(text);
        Cloud.Done sent = new Cloud.Done();
        article.sendPublicStatus(sent);
        // sent.ok() must be true before going on, so a failed post stops the test here rather than
        // at a later empty list.
        assertTrue(sent.ok());
        Cloud.signUp(READER, TKUser.TKRole.GOODSOWNER);
        return article;
    }

    /**
     * Takes the first post row, which sits after the list's header rows, once the forum shows
     * exactly one post.
     */
    private static View firstRow(ForumFragment forum) {
        ListView list = forumRows(forum, 1);
        // The adapter position counts the header views, so the first post sits at
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        Cloud.await(() -> true);
        return row;
    }

    /**
     * Each call consumes the next started intent, so two calls in a row return different intents,
     * or null when nothing more was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void likeAndUnlikeFromTheList() throws Exception {
        post("路况");
        ForumFragment forum = openForum();
        // Liking from a freshly built row; the refresh below reloads the counts from the cloud
        // before checking.
        firstRow(forum).findViewById(R.id.forum_item_layout_praise).performClick();
        Cloud.await(() -> true);

        forum.onRefresh();
        View row = firstRow(forum);
        // After one like and a refresh the row shows 1; tapping again unlikes it, and the count
        // drops back to 0.
        assertEquals("1", text(row, R.id.forum_item_praisenum));
        row.findViewById(R.id.forum_item_layout_praise).performClick();
        Cloud.await(() -> text(row, R.id.forum_item_praisenum).equals("0"));
    }

    @Test
    public void loadMoreShowsTheNextPage() throws Exception {
        Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        // Twelve posts, two more than the first page of ten, so the second page adds exactly two.
        for (int i = 1; i <= 12; i++) {
            TKArticle article = new TKArticle();
            article.setText("帖子" + i);
            Cloud.Done sent = new Cloud.Done();
            article.sendPublicStatus(sent);
            assertTrue(sent.ok());
        }
        Cloud.signUp(READER, TKUser.TKRole.GOODSOWNER);
        ForumFragment forum = openForum();
        forumRows(forum, 10);
        // onLoadMore is called directly instead of scrolling the list to its end.
        forum.onLoadMore();
        forumRows(forum, 12);
    }

    @Test
    public void anonymousLikeGoesToLogin() throws Exception {
        post("路况");
        // Logging out after posting leaves no current user, so the like below has to send the user
        // to login.
        TKUser.logOut();
        firstRow(openForum()).findViewById(R.id.forum_item_layout_praise).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void commentShowsOnThePost() throws Exception {
        post("求货");
        ForumFragment forum = openForum();
        ListView list = forumRows(forum, 1);
        // The item position includes the header rows; the view and id arguments are not needed by
        // the check.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ForumCommentActivity postScreen = Robolectric.buildActivity(ForumCommentActivity.class, started()).setup().get();
        assertEquals("求货", text(postScreen.getWindow().getDecorView(), R.id.forum_item_content));

        postScreen.findViewById(R.id.forum_item_layout_comment).performClick();
        Intent compose = started();
        ForumCommentReleaseActivity release = Robolectric.buildActivity(ForumCommentReleaseActivity.class, compose).setup().get();
        ((TextView) release.findViewById(R.id.forum_sendmsg_input)).setText("有货");
        release.getTopBar().getTvRight().performClick();
        Cloud.await(release::isFinishing);
        // Delivering the compose intent's result to the post screen, with result code 0, is what
        // makes it reload its comments.
        shadowOf(postScreen).receiveResult(compose, 0, null);

        ListView comments = (ListView) postScreen.findViewById(R.id.lv_forum_comment_data);
        // The adapter count includes headers and footers, so one comment means that frame plus 1.
        Cloud.await(() -> comments.getAdapter().getCount() == comments.getHeaderViewsCount() + comments.getFooterViewsCount() + 1);
        View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        assertEquals("有货", text(row, R.id.forum_item_comment_content));
        assertEquals("评论 1", text(postScreen.getWindow().getDecorView(), R.id.tv_commentNum));
    }

    @Test
    public void refreshingTwiceListsEachCommentOnce() throws Exception {
        TKArticle article = post("求货");
        for (String text : new String[]{"有货", "我也有"}) {
            Cloud.Done sent = new Cloud.Done();
            article.comment(text, sent);
            assertTrue(sent.ok());
        }
        firstRow(openForum()).findViewById(R.id.forum_item_layout_comment).performClick();
        ForumCommentActivity postScreen = Robolectric.buildActivity(ForumCommentActivity.class, started()).setup().get();
        ListView comments = (ListView) postScreen.findViewById(R.id.lv_forum_comment_data);
        // frame is the count of header and footer rows that the adapter always includes.
        int frame = comments.getHeaderViewsCount() + comments.getFooterViewsCount();
        Cloud.await(() -> comments.getAdapter().getCount() == frame + 2);

        postScreen.onRefresh();
        // Two refreshes in a row must not add the same comments twice: the count stays at frame
        // plus 2 and the label stays at 2.
        postScreen.onRefresh();
        Cloud.await(() -> true);
        assertEquals(frame + 2, comments.getAdapter().getCount());
        assertEquals("评论 2", text(postScreen.getWindow().getDecorView(), R.id.tv_commentNum));
    }

    @Test
    public void shareOpensTheChooserWithThePost() throws Exception {
        post("分享这条");
        firstRow(openForum()).findViewById(R.id.forum_item_share).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent carries
        // the post text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享这条", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkPostOpensItsPage() throws Exception {
        TKArticle article = post("新闻");
        // Giving the saved post a url turns it into a link post, which opens a web page instead of
        // the comment screen.
        Cloud.adminSave(Cloud.pointer("TKArticle", article.getObjectId()), "url", "http://localhost/news.html");
        ForumFragment forum = openForum();
        ListView list = forumRows(forum, 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = started();
        assertEquals(ForumWebView.class.getName(), next.getComponent().getClassName());
        ForumWebView page = Robolectric.buildActivity(ForumWebView.class, next).setup().get();
        // The shadow WebView records the last loaded URL, so the page is checked without any
        // network.
        assertEquals("http://localhost/news.html", shadowOf((WebView) page.findViewById(R.id.forum_webview)).getLastLoadedUrl());
    }

    @Test
    public void profileListsTheAuthorsPostsAndContactOpensChat() throws Exception {
        post("我的帖子");
        // Tapping the author's head on a row opens the author's profile.
        firstRow(openForum()).findViewById(R.id.forum_item_head).performClick();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, started()).setup().get();
        assertEquals("老王", text(profile.getWindow().getDecorView(), R.id.user_info_trucker_name));
        ListView posts = (ListView) profile.findViewById(R.id.lv_data);
        Cloud.await(() -> posts.getAdapter().getCount() == posts.getHeaderViewsCount() + posts.getFooterViewsCount() + 1);
        assertEquals("我的帖子", text(posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts), R.id.forum_item_content));

        profile.findViewById(R.id.user_info_trucker_contact_me).performClick();
        Cloud.await(() -> true);
        Intent chat = started();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the author's display name under username, the name given by
        // adminUpdateUser in post.
        assertEquals("老王", chat.getStringExtra("username"));
    }

    @Test
    public void anonymousForwardFromProfileGoesToLogin() throws Exception {
        post("我的帖子");
        TKUser.logOut();
        firstRow(openForum()).findViewById(R.id.forum_item_head).performClick();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, started()).setup().get();
        ListView posts = (ListView) profile.findViewById(R.id.lv_data);
        Cloud.await(() -> posts.getAdapter().getCount() == posts.getHeaderViewsCount() + posts.getFooterViewsCount() + 1);
        // Forwarding one of the author's posts from the profile while logged out must also lead to
        // login.
        posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.forum_item_layout_transmit).performClick();
        Cloud.await(() -> true);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Unlike forumRows, this compares the raw adapter count, so header or footer rows would be
     * counted.
     */
    private static ListView friendRows(android.app.Activity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.lv_forum_friends_data);
        Cloud.await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void requestAcceptedFriendListedThenDeleted() throws Exception {
        Cloud.signUp(READER, TKUser.TKRole.GOODSOWNER);
        // The author signs up last, so the author is the current user who searches and sends the
        // request.
        Cloud.adminUpdateUser(Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER), "name", "老王");
        ForumFragment forum = openForum();
        forum.getTopBar().getIvRight().performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.forum_message_menu)).performItemClick(null, 1, 0);
        ForumAddFriendsActivity add = Robolectric.buildActivity(ForumAddFriendsActivity.class, started()).setup().get();
        ((TextView) add.findViewById(R.id.forum_friends_search_content)).setText(READER);
        add.findViewById(R.id.forum_friends_searchbar_function_button).performClick();
        ListView found = friendRows(add, 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.add_friends).performClick();
        Cloud.await(() -> true);

        Cloud.logIn(READER);
        // As the reader, the add-friends screen lists the pending request, and its add button
        // accepts it.
        ListView requests = friendRows(Robolectric.setupActivity(ForumAddFriendsActivity.class), 1);
        View request = requests.getAdapter().getView(0, null, requests);
        assertEquals("等待同意", text(request, R.id.forum_friends_item_content));
        request.findViewById(R.id.add_friends).performClick();
        Cloud.await(() -> true);

        ListView friends = friendRows(Robolectric.setupActivity(ForumChatFriendsActivity.class), 1);
        assertEquals("老王", text(friends.getAdapter().getView(0, null, friends), R.id.forum_friends_item_id));
        // Friends are mutual: the requester lists the accepter too.
        Cloud.logIn(AUTHOR);
        // The second friend list is opened as the author, to check that the accepted friendship
        // shows on both sides.
        friendRows(Robolectric.setupActivity(ForumChatFriendsActivity.class), 1);
        Cloud.logIn(READER);

        ForumAddFriendsActivity edit = Robolectric.setupActivity(ForumAddFriendsActivity.class);
        // The answered request stays listed (the SDK lists read requests too), above the friend.
        ListView rows = friendRows(edit, 2);
        // The top bar's right text switches the list into edit mode, which shows the delete
        // control on each row.
        edit.getTopBar().getTvRight().performClick();
        View friend = rows.getAdapter().getView(1, null, rows);
        assertEquals("我们已经是好友，可以开始聊天了", text(friend, R.id.forum_friends_item_content));
        friend.findViewById(R.id.item_delete).performClick();
        Cloud.await(() -> true);
        for (String user : new String[]{READER, AUTHOR}) {
            Cloud.logIn(user);
            ForumChatFriendsActivity none = Robolectric.setupActivity(ForumChatFriendsActivity.class);
            // An empty friend list shows the add-friends button; it is checked for each of the two
            // users after the delete.
            Cloud.await(() -> none.findViewById(R.id.btn_forum_add_friends).getVisibility() == View.VISIBLE);
            assertEquals(0, friendRows(none, 0).getAdapter().getCount());
        }
    }

    @Test
    public void deletedFriendStaysGoneWhenTheSearchIsCleared() throws Exception {
        TKUser author = Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        Cloud.signUp(READER, TKUser.TKRole.GOODSOWNER);
        Cloud.Done followed = new Cloud.Done();
        // A follow through the SDK makes the author appear on the reader's list without going
        // through a request.
        TKUser.getCurrentUser().follow(author.getObjectId(), followed);
        assertTrue(followed.ok());

        ForumAddFriendsActivity edit = Robolectric.setupActivity(ForumAddFriendsActivity.class);
        ListView rows = friendRows(edit, 1);
        edit.getTopBar().getTvRight().performClick();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_delete).performClick();
        Cloud.await(() -> true);
        assertEquals(0, rows.getAdapter().getCount());

        TextView search = (TextView) edit.findViewById(R.id.forum_friends_search_content);
        search.setText("老王");
        // Typing a search and then clearing it must not bring the deleted row back.
        search.setText("");
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void blankCommentIsRefused() throws Exception {
        TKArticle article = post("求货");
        ForumFragment forum = openForum();
        firstRow(forum).findViewById(R.id.forum_item_layout_comment).performClick();
        ForumCommentActivity postScreen = Robolectric.buildActivity(ForumCommentActivity.class, started()).setup().get();
        postScreen.findViewById(R.id.forum_item_layout_comment).performClick();
        ForumCommentReleaseActivity release = Robolectric.buildActivity(ForumCommentReleaseActivity.class, started()).setup().get();
        ((TextView) release.findViewById(R.id.forum_sendmsg_input)).setText("   ");
        release.getTopBar().getTvRight().performClick();
        Cloud.await(() -> true);
        assertEquals("发送内容不要为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!release.isFinishing());
        Cloud.Found<TKArticleComment> stored = new Cloud.Found<>();
        // The query of the first 10 comments confirms that nothing reached the cloud, not only
        // that the screen refused it.
        TKQuery.queryPublicArticleComments(article.getObjectId(), 0, 10, stored);
        assertEquals(0, stored.get().size());
    }

    @Test
    public void searchFindsMyselfWithoutAddButton() throws Exception {
        Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        ForumAddFriendsActivity add = Robolectric.setupActivity(ForumAddFriendsActivity.class);
        add.findViewById(R.id.forum_friends_searchbar_function_button).performClick();
        // Searching with an empty box gives a toast and no request.
        assertEquals("编辑框为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.forum_friends_search_content)).setText(AUTHOR);
        add.findViewById(R.id.forum_friends_searchbar_function_button).performClick();
        ListView found = friendRows(add, 1);
        View me = found.getAdapter().getView(0, null, found);
        assertEquals("你自己", text(me, R.id.forum_friends_item_content));
        // Finding one's own number shows one row marked as oneself, with the add button hidden.
        assertEquals(View.GONE, me.findViewById(R.id.add_friends).getVisibility());
    }
}
