/*
 * Robolectric tests for the owner's and driver's order history screens and the candidate and
 * detail screens opened from them. postAndBid signs up an owner and a verified driver, posts one
 * task, has the driver bid 450000 and logs the owner back in; tasks reads the current user's tasks
 * by status to check what a screen did on the server. tab switches a history tab and waits for its
 * list to reach a given row count, and other test classes reuse it. Users are switched with
 * Cloud.logIn, and a history screen is rebuilt after each switch so it loads for the user now
 * logged in.
 */
package com.norvifen.truckerdriver.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.GoodsOwnerActivity;
import com.norvifen.truckerdriver.activity.coaltrade.PayOrderActivity;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.fragment.BusinessFragment;
import com.norvifen.truckerdriver.fragment.DriverOrderHistoryFragment;
import com.norvifen.truckerdriver.fragment.OwnerOrderHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    /**
     * A third account, used so a second bid lands on the same task.
     */
    private static final String SECOND_DRIVER = "13800000043";

    /** The owner posts a task and the driver bids 4500 yuan on it; the owner is then logged in. */
    static TKUser postAndBid() throws Exception {
        Cloud.signUp(FindGoodsTest.OWNER, TKUser.TKRole.GOODSOWNER);
        Orders.post("江苏", "南京", "上海", "上海", 500000);
        TKUser driver = Cloud.signUp(FindGoodsTest.DRIVER, TKUser.TKRole.TRUCKER);
        // The driver is marked verified through the admin path before bidding; bid asserts the bid
        // succeeded.
        Cloud.adminUpdateUser(driver, "isVerified", true, "verifyStatus", "VERIFY_SUCCESS");
        bid();
        // bid leaves the driver logged in, so the owner is logged in again for the callers, which
        // act as the owner.
        Cloud.logIn(FindGoodsTest.OWNER);
        return driver;
    }

    /** The current driver bids 4500 yuan on the newest open task. */
    private static void bid() {
        Cloud.Found<TKTask> open = new Cloud.Found<>();
        // Bids 450000 on the first of up to ten open tasks; the candidates screen shows that bid
        // as 4500 yuan.
        TKQuery.queryAvailableTask(0, 10, null, null, open);
        Cloud.Done bid = new Cloud.Done();
        open.get().get(0).accept(450000, bid);
        assertTrue(bid.ok());
    }

    static List<TKTask> tasks(TKTask.TKTaskStatus status) {
        Cloud.Found<TKTask> found = new Cloud.Found<>();
        // Lists up to ten tasks of whoever is logged in, in the given status, so the result
        // changes with the current user.
        TKQuery.queryUserTask(TKUser.getCurrentUser(), 0, 10, status, found);
        return found.get();
    }

    /** The list of the given history tab once it shows count rows. */
    static ListView tab(android.support.v4.app.FragmentActivity history, int position, int count) {
        // The tab strip's first child holds one view per tab, so position indexes the tabs
        // directly.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) history.findViewById(R.id.order_list_tabs)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        assertEquals(position, ((ViewPager) history.findViewById(R.id.order_list_pager)).getCurrentItem());
        // FragmentPagerAdapter tags each page fragment with the pager id and position, which is
        // how the page for this tab is found.
        Fragment page = history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_list_pager + ":" + position);
        ListView list = (ListView) page.getView().findViewById(R.id.order_history_lv_list);
        // The list fills after an asynchronous load, so this waits until its data rows, without
        // header and footer, equal count.
        Cloud.await(() -> Orders.rows(list) == count);
        return list;
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the button run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownerPicksABidderFromHisHistoryAndIsOfferedOnlinePay() throws Exception {
        TKUser driver = postAndBid();
        GoodsOwnerActivity home = Robolectric.buildActivity(GoodsOwnerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsOwnerActivity.class).putExtra(GoodsOwnerActivity.KEY_JUMP_TAB, 0)).setup().get();
        home.findViewById(R.id.ll_my_order).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        OwnerOrderHistoryActivity history = Robolectric.buildActivity(OwnerOrderHistoryActivity.class, next).setup().get();
        // The second tab is visited first to check it is empty while the task is still new.
        tab(history, 1, 0);
        ListView list = tab(history, 0, 1);

        list.performItemClick(null, 1, 0);
        OrderCandidateActivity candidates = Robolectric.buildActivity(OrderCandidateActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        ListView bidders = (ListView) candidates.findViewById(R.id.order_candidate_lv_list);
        Cloud.await(() -> Orders.rows(bidders) == 1);
        // The row is built straight from the adapter, so its price text and confirm button can be
        // checked without a layout pass.
        android.view.View row = bidders.getAdapter().getView(1, null, bidders);
        // The stored 450000 is shown as 4500 yuan, one hundredth of the stored price.
        assertEquals("报价：4500元", ((TextView) row.findViewById(R.id.order_candidate_item_tv_price)).getText().toString());
        row.findViewById(R.id.order_candidate_item_confirm).performClick();
        // Picking a bidder asks twice: the first dialog is confirmed, the test waits for a
        // different dialog, and confirms that too before payment opens.
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm();
        Cloud.await(() -> ShadowAlertDialog.getLatestDialog() != pick);
        confirm();

        Intent pay = shadowOf(candidates).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        ProductOrder order = (ProductOrder) pay.getSerializableExtra("order");
        // The order carries the bid price, not the task's 500000, and the server task is now in
        // progress with this driver.
        assertEquals(ProductOrder.Type.TASK, order.type);
        assertEquals(450000, (int) order.price);
        assertEquals(driver.getObjectId(), tasks(TKTask.TKTaskStatus.PROCESS).get(0).getTrucker().getObjectId());
    }

    @Test
    public void ownerFinishesATaskInProgressFromItsDetails() throws Exception {
        TKUser driver = postAndBid();
        // The owner picks the driver through the SDK, skipping the candidates screen, so the task
        // starts in progress.
        Cloud.Done picked = new Cloud.Done();
        tasks(TKTask.TKTaskStatus.NEW).get(0).setProcessTrucker(driver.getObjectId(), picked);
        assertTrue(picked.ok());

        OwnerOrderHistoryActivity history = Robolectric.setupActivity(OwnerOrderHistoryActivity.class);
        tab(history, 1, 1).performItemClick(null, 1, 0);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        // The bottom button completes the task; the screen finishes after the server update,
        // leaving one DONE task that tab 2 then lists.
        details.findViewById(R.id.order_bottom_button).performClick();
        Cloud.await(details::isFinishing);
        assertEquals(1, tasks(TKTask.TKTaskStatus.DONE).size());
        tab(history, 2, 1);
    }

    /** A second driver bids on the task and on a second one; the first driver gets the task, the second is deleted. */
    @Test
    public void driverSeesHisBidUnconfirmedThenInProgress() throws Exception {
        TKUser driver = postAndBid();
        // Signing up makes the second driver current, so bid places his bid on the same task.
        Cloud.signUp(SECOND_DRIVER, TKUser.TKRole.TRUCKER);
        bid();
        Cloud.logIn(FindGoodsTest.DRIVER);
        DriverActivity home = FindGoodsTest.openDriver();
        Orders.fragment(home, BusinessFragment.class).getTopBar().getTvRight().performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        DriverOrderHistoryActivity history = Robolectric.buildActivity(DriverOrderHistoryActivity.class, next).setup().get();
        // Before the owner picks, the driver's bid is in tab 0 and tab 1 is empty.
        tab(history, 0, 1);
        tab(history, 1, 0);

        Cloud.logIn(FindGoodsTest.OWNER);
        Cloud.Done picked = new Cloud.Done();
        tasks(TKTask.TKTaskStatus.NEW).get(0).setProcessTrucker(driver.getObjectId(), picked);
        assertTrue(picked.ok());
        // With the first task now in progress, tasks(NEW) below finds only this second task, which
        // the owner deletes after the second driver bids on it.
        Orders.post("江苏", "南京", "上海", "上海", 300000);
        Cloud.logIn(SECOND_DRIVER);
        bid();
        Cloud.logIn(FindGoodsTest.OWNER);
        Cloud.Done deleted = new Cloud.Done();
        tasks(TKTask.TKTaskStatus.NEW).get(0).destroy(deleted);
        assertTrue(deleted.ok());

        Cloud.logIn(FindGoodsTest.DRIVER);
        // The same started intent rebuilds the history screen so it loads for the user now logged
        // in.
        history = Robolectric.buildActivity(DriverOrderHistoryActivity.class, next).setup().get();
        // The first driver's task has moved from tab 0 to tab 1.
        tab(history, 1, 1);
        tab(history, 0, 0);
        Cloud.logIn(SECOND_DRIVER);
        // The second driver lost one task to another driver and had the other deleted, so his tab
        // 0 is empty.
        tab(Robolectric.buildActivity(DriverOrderHistoryActivity.class, next).setup().get(), 0, 0);
    }
}
