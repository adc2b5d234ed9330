/*
 * Opens a posted freight order from the driver's list and checks two ways a driver takes it: a
 * verified driver's bid is saved on the task, and an unverified driver is sent to verification.
 * Each test signs up the owner to post the order and then signs up the driver. openFirstTask
 * reuses FindGoodsTest to open the list and follows the tapped row into the order details screen.
 */
package com.norvifen.truckerdriver.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.DriverInfoCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /** Opens the first freight row the way a driver taps it. */
    static OrderDetailsActivity openFirstTask() {
        DriverActivity driver = FindGoodsTest.openDriver();
        ListView list = FindGoodsTest.freight(driver, 1);
        // The list's header row is position 0, so the single order is tapped at position 1.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(driver).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
    }

    @Test
    public void verifiedDriverBidsAndTheBidIsStored() throws Exception {
        Cloud.signUp(FindGoodsTest.OWNER, TKUser.TKRole.GOODSOWNER);
        Orders.post("江苏", "南京", "上海", "上海", 500000);
        TKUser driver = Cloud.signUp(FindGoodsTest.DRIVER, TKUser.TKRole.TRUCKER);
        // The driver is marked verified as administrator and then logged in as the current user.
        Cloud.adminUpdateUser(driver, "isVerified", true, "verifyStatus", "VERIFY_SUCCESS");
        Cloud.logIn(FindGoodsTest.DRIVER);

        OrderDetailsActivity details = openFirstTask();
        details.findViewById(R.id.order_bidding_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View confirm = dialog.findViewById(R.id.order_bidding_btn_confirm);
        // Confirm stays disabled until a budget is typed.
        assertFalse(confirm.isEnabled());
        ((EditText) dialog.findViewById(R.id.order_bidding_edt_mybudget)).setText("4500");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Cloud.await(details::isFinishing);

        Cloud.Found<TKTask> mine = new Cloud.Found<>();
        // Reads page 0, up to 10 of the current driver's NEW tasks.
        TKQuery.queryUserTask(TKUser.getCurrentUser(), 0, 10, TKTask.TKTaskStatus.NEW, mine);
        // The driver typed 4500 and the task stores 450000, so the bid is saved as the typed
        // amount times 100.
        assertEquals(450000, mine.get().get(0).getBidPrice().intValue());
    }

    @Test
    public void unverifiedDriverIsSentToVerification() {
        Cloud.signUp(FindGoodsTest.OWNER, TKUser.TKRole.GOODSOWNER);
        Orders.post("江苏", "南京", "上海", "上海", 500000);
        Cloud.signUp(FindGoodsTest.DRIVER, TKUser.TKRole.TRUCKER);

        OrderDetailsActivity details = openFirstTask();
        // Without verification, the quick-take button opens DriverInfoCompleteActivity with the
        // auth type auth_type_noauth.
        details.findViewById(R.id.order_quick_button).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(DriverInfoCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("auth_type_noauth", next.getStringExtra("intent_auth_type"));
    }
}
