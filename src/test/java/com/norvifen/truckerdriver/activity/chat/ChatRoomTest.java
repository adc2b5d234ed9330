/*
 * Robolectric tests of the chat room reached from the forum friend list. chatWithFriend() signs up
 * two users, makes the reader follow the friend, opens the friend list, taps its only row and
 * builds ChatRoomActivity from the launch. messages() uses Cloud.await to wait until the chat list
 * holds exactly the expected number of rows. One test sends text. The other runs the location
 * picker, passes its result back to the chat, and reopens the sent location to check that the map
 * centres on the picked point.
 */
package com.norvifen.truckerdriver.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.activity.MapScreensTest;
import com.norvifen.truckerdriver.activity.forums.ForumChatFriendsActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private static Intent started() {
        // Launches are read from the application's shadow, which these tests use for starts made
        // by the friend list, the chat room and its message rows alike.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The reader follows a friend named 老王 and opens the chat with him from the friend list. */
    private static ChatRoomActivity chatWithFriend() throws Exception {
        TKUser friend = Cloud.signUp("13800000051", TKUser.TKRole.TRUCKER);
        // The friend is renamed so the chat's title can be checked against a known name.
        Cloud.adminUpdateUser(friend, "name", "老王");
        TKUser reader = Cloud.signUp("13800000052", TKUser.TKRole.GOODSOWNER);
        Cloud.Done followed = new Cloud.Done();
        reader.follow(friend.getObjectId(), followed);
        // The follow is checked here so that a failed follow stops the test at once, rather than
        // later as an empty friend list.
        assertTrue(followed.ok());

        ForumChatFriendsActivity friends = Robolectric.setupActivity(ForumChatFriendsActivity.class);
        ListView list = (ListView) friends.findViewById(com.norvifen.truckerdriver.R.id.lv_forum_friends_data);
        // The list fills in the background. Exactly one row, the followed friend, is expected
        // before the tap.
        Cloud.await(() -> list.getAdapter().getCount() == 1);
        // The item click is made at position 0 with no view passed.
        list.performItemClick(null, 0, 0);
        Cloud.await(() -> true);
        return Robolectric.buildActivity(ChatRoomActivity.class, started()).setup().get();
    }

    private static ListView messages(Activity chat, int count) {
        ListView list = (ListView) chat.findViewById(R.id.fragment_chat_rv_chat);
        // The count must match exactly, so extra rows keep the wait going just as missing ones do.
        Cloud.await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void textSentFromFriendListChatShows() throws Exception {
        ChatRoomActivity chat = chatWithFriend();
        // The chat's title is the name set on the friend.
        assertEquals("老王", chat.getTopBar().getTvCenterTitle().getText().toString());
        ((TextView) chat.findViewById(R.id.input_bar_et_emotion)).setText("明早装货");
        chat.findViewById(R.id.input_bar_btn_send_text).performClick();
        ListView list = messages(chat, 1);
        // The row is built straight from the adapter. Its text is read from the right-side content
        // view, the layout used for the reader's own messages.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.chat_right_text_tv_content);
        assertEquals("明早装货", row.getText().toString());
    }

    @Test
    public void pickedLocationIsSentAndOpensOnItsPoint() throws Exception {
        ChatRoomActivity chat = chatWithFriend();
        // The device fix is set before the picker opens, so the picker starts at it.
        MapScreensTest.setFix(34.75, 113.63);
        chat.findViewById(R.id.input_bar_btn_location).performClick();
        // The launch intent is kept because receiveResult below needs the same request intent.
        Intent pick = started();
        ChatLocAcitivity picker = Robolectric.buildActivity(ChatLocAcitivity.class, pick).setup().get();
        Cloud.await(() -> true);
        picker.getTopBar().getTvRight().performClick();
        // The result intent is read only after the picker has finished, once its result is set.
        Cloud.await(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        MapPosition picked = (MapPosition) result.getSerializableExtra(ChatLocAcitivity.POS);
        // The picker's result is fed into the chat as if the picker had returned OK.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, result);
        // The fix was 34.75, so the toast starts with 34.7. startsWith lets the remaining digits
        // vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("latitude: 34.7"));

        ListView list = messages(chat, 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The location row shows the place name for the fix.
        assertEquals("河南郑州", ((TextView) row.findViewById(R.id.locationView)).getText().toString());
        list.performItemClick(row, 0, 0);
        // Tapping the location message opens ChatLocAcitivity again, this time to show that point.
        ChatLocAcitivity shown = Robolectric.buildActivity(ChatLocAcitivity.class, started()).setup().get();
        LatLng centre = ((MapView) shown.findViewById(com.norvifen.truckerdriver.R.id.chat_loc_mapv)).getMap().getMapStatus().target;
        // The map's centre must equal the picked point within 1e-6 degrees on both axes.
        assertEquals(picked.getLatlng().latitude, centre.latitude, 1e-6);
        assertEquals(picked.getLatlng().longitude, centre.longitude, 1e-6);
    }
}
