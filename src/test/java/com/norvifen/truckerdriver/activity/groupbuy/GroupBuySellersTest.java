/*
 * Checks the seller list of the tyre product for a device fixed near Nanjing: the seller count on
 * the product page, the row's name, address and distance, dialling the seller, and starting
 * navigation to it. tyrePageWithFix sets the fix and starts the home screen before opening the
 * product page through GroupBuyScreensTest.tyrePage, so each screen shows the seller entry saved
 * there.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvalor.sdk.Cloud;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.HomeActivity;
import com.norvifen.truckerdriver.activity.MapScreensTest;
import com.norvifen.truckerdriver.activity.coaltrade.Shop;
import com.norvifen.truckerdriver.activity.navi.NaviActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupBuySellersTest {

    /** The app starts with a location fix near Nanjing, then the tyre product page is opened. */
    private static GroupBuyProductActivity tyrePageWithFix() throws Exception {
        MapScreensTest.setFix(32.00, 118.70);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Cloud.await(() -> true);

        return GroupBuyScreensTest.tyrePage();
    }

    @Test
    public void pickupPointsListTheSellerWhoIsDialledAndNavigatedTo() throws Exception {
        GroupBuyProductActivity product = tyrePageWithFix();
        // Stripping the non-digits from the label leaves the seller count, 1.
        assertEquals("1", ((TextView) product.findViewById(R.id.tv_shops)).getText().toString().replaceAll("\\D", ""));
        product.findViewById(R.id.ib_shops).performClick();

        GroupBuySellersActivity sellers = Shop.next(product, GroupBuySellersActivity.class);
        ListView list = (ListView) sellers.findViewById(R.id.lv_data);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张记", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("南京市鼓楼区", ((TextView) row.findViewById(R.id.tv_addr)).getText().toString());
        // The distance runs from the fix at 32.00, 118.70 to the seller at 32.06, 118.78 and is
        // shown in 公里 (kilometres).
        assertEquals("8.96公里", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        // CALL_PHONE is granted first; the phone row then starts ACTION_CALL with the number from
        // the seller entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.ll_phone).performClick();
        Intent call = shadowOf(sellers).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());

        // Tapping the row starts navigation with MapPosition extras for the start and the end; the
        // start is allowed 0.02 degrees of error, the seller end only 0.001.
        list.performItemClick(row, 0, 0);
        Intent navi = shadowOf(sellers).getNextStartedActivity();
        MapPosition from = (MapPosition) navi.getSerializableExtra("nodeFrom");
        MapPosition to = (MapPosition) navi.getSerializableExtra("nodeTo");
        // The location client answers in Baidu's coordinates, a few hundred metres off the device fix.
        assertEquals(32.00, from.latitude, 0.02);
        assertEquals(118.70, from.longitude, 0.02);
        assertEquals(32.06, to.latitude, 0.001);
        assertEquals(118.78, to.longitude, 0.001);
        NaviActivity map = Robolectric.buildActivity(NaviActivity.class, navi).setup().get();
        // The test waits until the navigation screen shows its info panel; the route distance only
        // has to read 8.x or 9.x 公里, not the list's 8.96.
        Cloud.await(() -> map.findViewById(R.id.navi_loc_info_content).getVisibility() == View.VISIBLE);
        String distance = ((TextView) map.findViewById(R.id.navi_loc_info_distance)).getText().toString();
        assertTrue(distance, distance.matches("(8|9)\\.\\d公里"));
    }
}
