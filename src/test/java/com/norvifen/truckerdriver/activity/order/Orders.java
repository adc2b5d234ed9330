/*
 * Helpers for the order screen tests: post saves a task through the SDK as the logged-in user and
 * asserts the save worked, fragment finds an attached fragment of a given type, and rows counts a
 * list's data rows.
 */
package com.norvifen.truckerdriver.activity.order;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKTask;

import java.util.Date;

/** Shared steps of the order screen tests. */
class Orders {
    /** Saves a task as the current (goods owner) user publishes it. */
    static TKTask post(String fromProvince, String fromCity, String toProvince, String toCity, int price) {
        TKTask task = new TKTask();
        // The map points are fixed whatever province and city are passed; only the names follow
        // the arguments.
        task.setFromAddress(new TKAddress(fromProvince, fromCity, "", new TKPoint(32.06, 118.78)));
        task.setToAddress(new TKAddress(toProvince, toCity, "", new TKPoint(31.22, 121.54)));
        task.setOwnerId(com.jalvalor.sdk.TKUser.getCurrentUser().getObjectId());
        task.setLoadDate(new Date());
        // Goods type METAL decides which TKInsurance the insurance test expects to be offered.
        task.setGoodsType(TKTask.TKTaskGoodsType.METAL);
        task.setGoodsWeight(12000);
        task.setTruckLength(960);
        // Price is in hundredths of a yuan, so 500000 is 5000 yuan.
        task.setPrice(price);
        Cloud.Done saved = new Cloud.Done();
        task.saveInBackground(saved);
        assertTrue(saved.ok());
        return task;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first match in the manager's list and fails the test if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Rows of a list without its header and footer rows. */
    static int rows(ListView list) {
        // Headers and footers are counted by the adapter, so they are taken off: one header and no
        // footer turn an adapter count of 2 into 1 row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
