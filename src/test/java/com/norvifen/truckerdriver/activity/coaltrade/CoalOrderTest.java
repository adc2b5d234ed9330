/*
 * Drives the coal order screens under Robolectric against cloud data saved through the admin
 * helpers. It covers the order list split into status tabs, opening an order's detail, paying an
 * unpaid order, paging with the list footer, and keeping the tab split after the activity is
 * recreated. Each test seeds its orders first, then moves from screen to screen with the Shop
 * helpers, which open each started screen and idle the main looper past the loading delay.
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.groupbuy.GroupBuyHistoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoalOrderTest {
    /**
     * Reads the text of a TextView found under parent; a missing id or a view that is not a
     * TextView makes the test fail with an exception rather than an assertion.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A goods owner's orders of 山西无烟煤 (650.00 a ton), numbered C1, C2, ... in the given statuses. */
    private static void saveCoalOrders(String phone, int count, String... statuses) throws Exception {
        TKUser buyer = Cloud.signUp(phone, TKUser.TKRole.GOODSOWNER);
        // The price is stored as 65000 and shown as 650.0 a ton, so 100 stored units make one
        // yuan.
        AVObject coal = Cloud.adminSave(new AVObject("TKCoalTradeDetail"), "type", "1", "name", "山西无烟煤",
                "price", 65000, "icon", new AVFile("coal.png", new byte[]{1}));
        for (int i = 0; i < statuses.length; i++) {
            // Order numbers follow the position in the statuses array, so with UNPAY, PAYED,
            // FINISHED the finished order is C3. Every order gets the same count and the same coal
            // item.
            Cloud.adminSave(new AVObject("TKOrder"), "type", "COALTRADE", "orderNo", "C" + (i + 1), "status", statuses[i],
                    "count", count, "user", Cloud.pointer("_User", buyer.getObjectId()), "coalTradeDetail", coal);
        }
    }

    @Test
    public void myCoalOrdersSplitByStatusAndTheUnpaidOneIsPaidFromItsDetail() throws Exception {
        // The pay URL has to be in place before PayOrderActivity is reached, because that class
        // reads it when it loads.
        Shop.payServer();
        saveCoalOrders("13800000072", 2, "UNPAY", "PAYED", "FINISHED");

        CoalTradeActivity home = Robolectric.buildActivity(CoalTradeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("trucker://coaltrade"))).setup().get();
        // The top bar's right text on the coal home screen is what opens the user's coal orders,
        // as the next call checks.
        home.findViewById(R.id.activity_base_topbar_tv_right).performClick();
        CoalOrderActivity mine = Shop.next(home, CoalOrderActivity.class);
        // The first two tabs hold one order each. The row clicked later in the first tab has a pay
        // button, so that tab holds the unpaid order.
        ListView unpaid = GroupBuyHistoryTest.tab(mine, 0, 1);
        GroupBuyHistoryTest.tab(mine, 1, 1);
        // The third tab lists every order, in the order they were made: the finished C3 last.
        ListView all = GroupBuyHistoryTest.tab(mine, 2, 3);
        GroupBuyHistoryTest.click(all, 2);
        CoalDetailActivity done = Shop.next(mine, CoalDetailActivity.class);
        assertEquals("C3", text(done.getWindow().getDecorView(), R.id.tv_group_detail_order_num));
        // A finished order's detail hides the pay button, so only unpaid orders can be paid from
        // here.
        assertEquals(View.GONE, done.findViewById(R.id.btn_pay).getVisibility());

        GroupBuyHistoryTest.click(unpaid, 0);
        CoalDetailActivity detail = Shop.next(mine, CoalDetailActivity.class);
        assertEquals("山西无烟煤", text(detail.getWindow().getDecorView(), R.id.tv_product_name));
        detail.findViewById(R.id.btn_pay).performClick();
        PayOrderActivity pay = Shop.next(detail, PayOrderActivity.class);
        // Two tons at 650.0 each give 1300.0 on the pay screen.
        assertEquals("¥1300.0", text(pay.getWindow().getDecorView(), R.id.tv_price));
    }

    @Test
    public void tappingTheFooterLoadsTheNextPageOfOrders() throws Exception {
        // Twelve PAYED orders are saved, two more than the first page shows.
        TKUser buyer = Cloud.signUp("13800000073", TKUser.TKRole.TRUCKER);
        AVObject coal = Cloud.adminSave(new AVObject("TKCoalTradeDetail"), "type", "2", "name", "内蒙褐煤",
                "price", 30000, "icon", new AVFile("coal.png", new byte[]{1}));
        for (int i = 0; i < 12; i++) {
            Cloud.adminSave(new AVObject("TKOrder"), "type", "COALTRADE", "orderNo", "C" + i, "status", "PAYED",
                    "count", 1, "user", Cloud.pointer("_User", buyer.getObjectId()), "coalTradeDetail", coal);
        }
        CoalOrderActivity mine = Robolectric.buildActivity(CoalOrderActivity.class).setup().get();
        // Opening the order screen directly and then waiting past the loading minimum lets the
        // first page fill.
        Shop.settle();
        // The PAYED tab starts with 10 rows. The footer click asks for the next page, and the wait
        // lets the other 2 arrive, for 12 in all.
        ListView payed = GroupBuyHistoryTest.tab(mine, 1, 10);
        payed.findViewById(R.id.xlistview_footer_content).performClick();
        Shop.settle();
        GroupBuyHistoryTest.tab(mine, 1, 12);
    }

    @Test
    public void theTabsStillSplitTheOrdersAfterTheScreenIsRecreated() throws Exception {
        saveCoalOrders("13800000076", 1, "UNPAY", "PAYED", "PAYED");
        // The controller is kept so that the same activity can be recreated below, which a plain
        // get would not allow.
        ActivityController<CoalOrderActivity> controller = Robolectric.buildActivity(CoalOrderActivity.class).setup();
        Shop.settle();
        // A rotation: Android rebuilds the screen and its tab pages from the saved state.
        CoalOrderActivity mine = controller.recreate().get();
        Shop.settle();
        // With one UNPAY and two PAYED orders, the rebuilt pages must still split them 1 and 2.
        GroupBuyHistoryTest.tab(mine, 0, 1);
        GroupBuyHistoryTest.tab(mine, 1, 2);
    }
}
