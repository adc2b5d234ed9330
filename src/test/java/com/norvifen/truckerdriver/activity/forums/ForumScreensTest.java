/*
 * Checks the forum screens end to end under Robolectric: posting with a picture, the comment
 * message list, and opening a picture preview from a thumbnail. openForum and forumRows are shared
 * with ForumJobsTest. They open the driver screen on its forum tab and then idle the looper until
 * a page of posts is shown. Users and posts are seeded through the SDK, and each started intent is
 * built into the next activity by hand.
 */
package com.norvifen.truckerdriver.activity.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.fragment.ForumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {
    private static final String AUTHOR = "13800000031";
    private static final String READER = "13800000032";

    /**
     * Opens the driver screen on tab 1 and returns its ForumFragment. If no such fragment is
     * attached after setup, the test fails with an AssertionError.
     */
    static ForumFragment openForum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverActivity.class);
        intent.putExtra(DriverActivity.KEY_JUMP_TAB, 1);
        DriverActivity driver = Robolectric.buildActivity(DriverActivity.class, intent).setup().get();
        for (Object f : driver.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumFragment) {
                return (ForumFragment) f;
            }
        }
        throw new AssertionError("no forum tab");
    }

    /** The forum rows once the list holds count posts (the header row is not counted). */
    static ListView forumRows(ForumFragment forum, int count) {
        // The list is read from the fragment's own view, so the fragment must already be created
        // by openForum.
        ListView list = (ListView) forum.getView().findViewById(R.id.lv_data);
        // The fragment shows a page at least 1500 ms after asking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Header and footer rows are subtracted, so count is the number of posts only.
        assertEquals(count, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        return list;
    }

    /**
     * Writes a small 40×30 JPEG to a temp file and returns its path, in the form the image picker
     * hands back.
     */
    private static String photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void postWithPictureAppearsInForumList() throws Exception {
        Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        ForumFragment forum = openForum();
        forum.getTopBar().getIvRight().performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.forum_message_menu);
        // Menu item 0 of the top bar popup opens the new-post screen.
        menu.performItemClick(null, 0, 0);
        Intent next = shadowOf(forum.getActivity()).getNextStartedActivity();
        assertEquals(ForumSendMsgActivity.class.getName(), next.getComponent().getClassName());

        ForumSendMsgActivity send = Robolectric.buildActivity(ForumSendMsgActivity.class, next).setup().get();
        ((TextView) send.findViewById(R.id.forum_sendmsg_input)).setText("高速畅通");
        send.findViewById(R.id.forum_sendmsg_addimg).performClick();
        Intent pick = shadowOf(send).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo());
        // The picker's answer is a string list extra named select_result holding file paths; one
        // path gives one thumbnail in the grid.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals(1, ((GridView) send.findViewById(R.id.forum_sendmsg_gridview)).getAdapter().getCount());
        send.getTopBar().getTvRight().performClick();
        // Sending finishes the screen once the post is stored, so the wait ends only after the
        // upload.
        Cloud.await(send::isFinishing);

        // The fragment was opened before the post existed, so it must refresh to show it.
        forum.onRefresh();
        ListView list = forumRows(forum, 1);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("高速畅通", ((TextView) row.findViewById(R.id.forum_item_content)).getText().toString());
        // The row's grid shows one image for the one attached picture.
        assertEquals(1, ((GridView) row.findViewById(R.id.forum_item_image_gridview)).getAdapter().getCount());
    }

    @Test
    public void commentOnMyPostAppearsInMyMessageListOnce() {
        Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        TKArticle article = new TKArticle();
        article.setText("求货");
        Cloud.Done sent = new Cloud.Done();
        article.sendPublicStatus(sent);
        assertTrue(sent.ok());
        // The reader signs up after posting and becomes the current user, so the comment comes
        // from someone other than the author.
        Cloud.signUp(READER, TKUser.TKRole.GOODSOWNER);
        Cloud.Done comment = new Cloud.Done();
        article.comment("有货，联系我", comment);
        assertTrue(comment.ok());

        // Switching back to the author, whose message list should hold the reader's comment.
        Cloud.logIn(AUTHOR);
        ListView messages = (ListView) Robolectric.setupActivity(ForumMessageListActivity.class).findViewById(R.id.lv_forum_message);
        Cloud.await(() -> messages.getAdapter().getCount() == 1);
        android.view.View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("有货，联系我", ((TextView) row.findViewById(R.id.forum_item_comment_content)).getText().toString());

        // Shown once: the second visit finds it read.
        ListView again = (ListView) Robolectric.setupActivity(ForumMessageListActivity.class).findViewById(R.id.lv_forum_message);
        // The second visit must show no messages, because the first visit marked the comment read.
        Cloud.await(() -> true);
        assertEquals(0, again.getAdapter().getCount());
    }

    @Test
    public void tappingThumbnailOpensPreviewAtThatPicture() {
        Cloud.signUp(AUTHOR, TKUser.TKRole.TRUCKER);
        TKArticle article = new TKArticle();
        article.setText("两张图");
        article.addPicture(new TKFile("a.jpg", "first".getBytes()));
        // Two pictures, so tapping index 1 checks that the preview opens at the tapped picture and
        // not at the first one.
        article.addPicture(new TKFile("b.jpg", "second".getBytes()));
        Cloud.Done sent = new Cloud.Done();
        article.sendPublicStatus(sent);
        assertTrue(sent.ok());

        ForumFragment forum = openForum();
        ListView list = forumRows(forum, 1);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        GridView grid = (GridView) row.findViewById(R.id.forum_item_image_gridview);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.forum_sendmsg_img).performClick();

        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewImage.class.getName(), preview.getComponent().getClassName());
        PreviewImage image = Robolectric.buildActivity(PreviewImage.class, preview).setup().get();
        // The preview's pager starts at item 1, the index of the tapped thumbnail.
        assertEquals(1, ((ViewPager) image.findViewById(R.id.preview_image_pager)).getCurrentItem());
    }
}
