/*
 * Drives the group-buy order history screen through Robolectric against orders and codes saved as
 * administrator in the cloud backend. Each test saves TKOrder rows for a signed-up buyer with
 * order and may add TKGroupBuyCode rows that share an order number. It then opens the history
 * screen and reads its rows through tab and click: tab switches the pager and waits for a given
 * number of order rows, and click taps an order row past the headers. Orders appear by status:
 * paid ones under the first tab, unpaid ones under the second, and every order under the third.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.Screens;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.coaltrade.PayOrderActivity;
import com.norvifen.truckerdriver.activity.coaltrade.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyHistoryTest {
    /** Taps the tab of a history screen and answers its list once it shows rows rows. */
    public static ListView tab(FragmentActivity history, int position, int rows) {
        ((ViewGroup) ((ViewGroup) history.findViewById(R.id.group_history_tabs)).getChildAt(0)).getChildAt(position).performClick();
        // The tab strip's first child holds the tab views, so the click reaches the tab at
        // position; the assertion that follows checks that the click moved the pager there.
        ViewPager pager = (ViewPager) history.findViewById(R.id.group_history_pager);
        assertEquals(position, pager.getCurrentItem());
        // Asking the pager's adapter for the item at position yields the page fragment, and its
        // view holds that tab's list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        ListView list = (ListView) page.getView().findViewById(R.id.group_history_lv);
        // The list's adapter counts header and footer views too, so they are taken off to count
        // order rows only: with one header, one footer and three orders the adapter counts 5, and
        // 5 - 1 - 1 = 3.
        Cloud.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** Taps the row of a list after its header rows. */
    public static void click(ListView list, int row) {
        // Header rows come first in the adapter, so with one header, row 0 is position 1; the row
        // view is built for that position, and the position doubles as the id.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Saves a group-buy order as administrator, owned by buyer through a _User pointer and tied to
     * the product detail; status takes the values UNPAY, PAYED or FINISHED in these tests.
     */
    private static AVObject order(TKUser buyer, AVObject detail, String orderNo, String status, int count) throws Exception {
        return Cloud.adminSave(new AVObject("TKOrder"), "type", "GROUPBUY", "orderNo", orderNo, "status", status,
                "count", count, "user", Cloud.pointer("_User", buyer.getObjectId()), "groupBuyDetail", detail);
    }

    @Test
    public void myGroupBuysSplitByStatusPayTheUnpaidAndShowThePaidCodes() throws Exception {
        Shop.payServer();
        // The signed-up trucker owns three orders for the tyre product, one for each status.
        TKUser buyer = Cloud.signUp("13800000071", TKUser.TKRole.TRUCKER);
        AVObject tyres = GroupBuyScreensTest.tyres();
        order(buyer, tyres, "G1", "UNPAY", 2);
        order(buyer, tyres, "G2", "PAYED", 2);
        order(buyer, tyres, "G3", "FINISHED", 1);
        for (String code : new String[]{"A1B2C3", "D4E5F6"}) {
            // Both codes belong to G2, and only the one starting with A is marked used, which
            // leaves one of the two unused.
            Cloud.adminSave(new AVObject("TKGroupBuyCode"), "codeId", code, "orderNo", "G2", "used", code.startsWith("A"),
                    "user", Cloud.pointer("_User", buyer.getObjectId()), "detail", tyres);
        }

        DriverActivity driver = Screens.driverUserCenter().get();
        Screens.click(driver, R.id.fragment_user_center_mygroupbuy);
        GroupBuyHistoryActivity history = Screens.follow(driver, GroupBuyHistoryActivity.class);
        // Tab 0 shows only the paid G2, tab 1 shows only the unpaid G1, and tab 2 shows all three
        // orders.
        ListView unused = tab(history, 0, 1);
        ListView unpaid = tab(history, 1, 1);
        tab(history, 2, 3);

        click(unpaid, 0);
        PayOrderActivity pay = Shop.next(history, PayOrderActivity.class);
        // The tyre price is saved as 80000 and the screen shows 800.0 per unit, so two units read
        // ¥1600.0.
        assertEquals("数量：2", ((TextView) pay.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("¥1600.0", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

        click(unused, 0);
        GroupBuyDetailAcitivity detail = Shop.next(history, GroupBuyDetailAcitivity.class);
        assertEquals("G2", ((TextView) detail.findViewById(R.id.tv_group_detail_order_num)).getText().toString());
        // Each of G2's two codes adds one child to the code layout, and the unused count of 1 is
        // formatted through the groupbuy_unused_num string.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_group_code)).getChildCount());
        assertEquals(detail.getString(R.string.groupbuy_unused_num, 1),
                ((TextView) detail.findViewById(R.id.tv_group_detail_used_num)).getText().toString());
        // The product row leads to the product page, which is titled with the name saved by tyres.
        detail.findViewById(R.id.ll_groupbuy_product).performClick();
        GroupBuyProductActivity product = Shop.next(detail, GroupBuyProductActivity.class);
        assertEquals("全钢轮胎", ((TextView) product.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anAnonymousUserIsAskedToLogInFirst() {
        DriverActivity driver = Screens.driverUserCenter().get();
        Screens.click(driver, R.id.fragment_user_center_mygroupbuy);
        // With no one signed in, the user centre row shows a toast asking the user to log in and
        // starts no screen.
        assertEquals("请前去登录", Screens.toast());
        assertEquals(null, shadowOf(driver).getNextStartedActivity());
    }

    @Test
    public void anOrderWithEveryCodeUsedShowsTheUsedCount() throws Exception {
        // A goods owner's history is checked too; both codes of the finished order G4 are used.
        TKUser buyer = Cloud.signUp("13800000074", TKUser.TKRole.GOODSOWNER);
        AVObject tyres = GroupBuyScreensTest.tyres();
        order(buyer, tyres, "G4", "FINISHED", 2);
        for (String code : new String[]{"A1", "A2"}) {
            Cloud.adminSave(new AVObject("TKGroupBuyCode"), "codeId", code, "orderNo", "G4", "used", true,
                    "user", Cloud.pointer("_User", buyer.getObjectId()), "detail", tyres);
        }
        // The history screen is built directly here instead of through the user centre.
        GroupBuyHistoryActivity history = Robolectric.buildActivity(GroupBuyHistoryActivity.class).setup().get();
        click(tab(history, 2, 1), 0);
        GroupBuyDetailAcitivity detail = Shop.next(history, GroupBuyDetailAcitivity.class);
        // With both codes used, the detail screen shows 已使用2张, meaning two codes are used.
        assertEquals("已使用2张", ((TextView) detail.findViewById(R.id.tv_group_detail_used_num)).getText().toString());
    }

    @Test
    public void aPaidOrderWhoseCodesAreNotIssuedYetOpensWithoutCodes() throws Exception {
        TKUser buyer = Cloud.signUp("13800000077", TKUser.TKRole.TRUCKER);
        // G5 is paid, but no TKGroupBuyCode row carries its order number.
        order(buyer, GroupBuyScreensTest.tyres(), "G5", "PAYED", 2);
        GroupBuyHistoryActivity history = Robolectric.buildActivity(GroupBuyHistoryActivity.class).setup().get();
        click(tab(history, 0, 1), 0);
        GroupBuyDetailAcitivity detail = Shop.next(history, GroupBuyDetailAcitivity.class);
        // The paid order is listed under tab 0, and its detail screen has no code views.
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.ll_group_code)).getChildCount());
    }

    @Test
    public void aRowReusedFromAFinishedOrderShowsTheUnpaidPriceUnstruck() throws Exception {
        TKUser buyer = Cloud.signUp("13800000078", TKUser.TKRole.TRUCKER);
        AVObject tyres = GroupBuyScreensTest.tyres();
        order(buyer, tyres, "G6", "FINISHED", 1);
        order(buyer, tyres, "G7", "UNPAY", 1);
        GroupBuyHistoryActivity history = Robolectric.buildActivity(GroupBuyHistoryActivity.class).setup().get();
        ListView all = tab(history, 2, 2);
        // The first order row sits after the header rows; it is the finished order G6, whose price
        // is struck through.
        int first = all.getHeaderViewsCount();
        View row = all.getAdapter().getView(first, null, all);
        TextView price = (TextView) row.findViewById(R.id.tv_group_buy_code_item_price);
        // Masking with the flag ignores any other paint flags the text view carries, so the check
        // reads only strikethrough.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // Scrolling hands the finished order's row to the unpaid order.
        assertSame(row, all.getAdapter().getView(first + 1, row, all));
        // The reused row now shows the unpaid status 待付款 with the strike flag cleared; paint flags
        // stay on a recycled text view unless the adapter resets them.
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_group_buy_code_item_status)).getText().toString());
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void tappingTheFooterAsksForTenMoreOrders() throws Exception {
        TKUser buyer = Cloud.signUp("13800000075", TKUser.TKRole.TRUCKER);
        AVObject tyres = GroupBuyScreensTest.tyres();
        // Twelve unpaid orders, G0 to G11, are two more than the first page of ten shows.
        for (int i = 0; i < 12; i++) {
            order(buyer, tyres, "G" + i, "UNPAY", 1);
        }
        GroupBuyHistoryActivity history = Robolectric.buildActivity(GroupBuyHistoryActivity.class).setup().get();
        ListView unpaid = tab(history, 1, 10);
        // Tapping the footer's content loads the next page; calling tab again waits until all
        // twelve rows show, and its pager assertion still holds because tab 1 stays current.
        unpaid.findViewById(R.id.xlistview_footer_content).performClick();
        tab(history, 1, 12);
    }
}
