/*
 * Tests the driver's freight list in the business tab: paging with the load-more footer,
 * refreshing on a pull-down, and narrowing by departure city through the filter and city picker
 * screens. openDriver and freight are shared with BiddingTest. freight waits until the list holds
 * the wanted number of order rows, so every step after a tap, pull or filter waits on it before
 * reading rows.
 */
package com.norvifen.truckerdriver.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.cityselector.FilterActivity;
import com.norvifen.truckerdriver.activity.cityselector.SelectCityActivity;
import com.norvifen.truckerdriver.fragment.BusinessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FindGoodsTest {
    /**
     * Phone numbers shared with BiddingTest, one for the goods owner who posts orders and one for
     * the driver.
     */
    static final String OWNER = "13800000041";
    static final String DRIVER = "13800000042";

    static DriverActivity openDriver() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverActivity.class);
        // Tab 0 of the driver screen holds the business fragment with the freight list.
        intent.putExtra(DriverActivity.KEY_JUMP_TAB, 0);
        return Robolectric.buildActivity(DriverActivity.class, intent).setup().get();
    }

    static ListView freight(DriverActivity driver, int rows) {
        ListView list = (ListView) Orders.fragment(driver, BusinessFragment.class).getView().findViewById(R.id.business_lv_order_list);
        Cloud.await(() -> Orders.rows(list) == rows);
        return list;
    }

    static String fromCityOfRow(ListView list, int position) {
        // The position counts the header row, so the first order is at position 1.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.order_list_item_tv_path_from)).getText().toString();
    }

    private static void pull(ListView list) {
        // A drag from y 10 to y 400, all at one timestamp, makes a 390-pixel pull down that asks
        // the list to refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void freightListPagesWithLoadMoreAndRefreshesOnPull() {
        Cloud.signUp(OWNER, TKUser.TKRole.GOODSOWNER);
        // 21 orders make two full pages of 10 and a last page of 1.
        for (int i = 0; i < 21; i++) {
            Orders.post("江苏", "南京", "上海", "上海", 100000 + i);
        }
        DriverActivity driver = openDriver();
        ListView list = freight(driver, 10);
        // The footer is the adapter's last item; tapping its content loads the next ten rows, and
        // the second tap loads the last one.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
        freight(driver, 20);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
        freight(driver, 21);

        Orders.post("安徽", "合肥", "上海", "上海", 90000);
        pull(list);
        // The pull reloads only the first page, so the list drops back to 10 rows.
        freight(driver, 10);
        // Newest first; the list's own header row takes position 0.
        assertEquals("合肥", fromCityOfRow(list, 1));
    }

    @Test
    public void filterByFromCityNarrowsTheList() {
        Cloud.signUp(OWNER, TKUser.TKRole.GOODSOWNER);
        Orders.post("江苏", "南京", "上海", "上海", 100000);
        Orders.post("安徽", "合肥", "上海", "上海", 90000);
        DriverActivity driver = openDriver();
        freight(driver, 2);

        driver.findViewById(R.id.fragment_business_from).performClick();
        // The filter screen is opened for a result, and its city pick is a second result request.
        ShadowActivity.IntentForResult filterIntent = shadowOf(driver).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent.intent).setup().get();
        filter.findViewById(R.id.filter_from).performClick();
        ShadowActivity.IntentForResult pickIntent = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), pickIntent.intent.getComponent().getClassName());
        SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class, pickIntent.intent).setup().get();
        ListView cities = (ListView) pick.findViewById(R.id.list);
        // Tapping the province and then the city in the same list picks 江苏 南京; the picker's result
        // is then fed back to the filter screen.
        clickRow(cities, "江苏");
        clickRow(cities, "南京");
        shadowOf(filter).receiveResult(pickIntent.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("江苏 南京", ((TextView) filter.findViewById(R.id.start_address)).getText().toString());
        filter.findViewById(R.id.btn_confirm).performClick();
        // The filter's result intent reaches the driver screen with RESULT_OK, and the list
        // reloads with only the 南京 order.
        shadowOf(driver).receiveResult(filterIntent.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        ListView list = freight(driver, 1);
        assertEquals("南京", fromCityOfRow(list, 1));
    }

    private static void clickRow(ListView list, String text) {
        // Matches adapter items with equals against text, so the items must be the labels
        // themselves; the first match is tapped, and no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
