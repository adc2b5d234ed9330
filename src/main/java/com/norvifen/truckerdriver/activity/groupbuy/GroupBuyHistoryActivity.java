/*
 * Shows the current user's group-buy orders in three swipeable tabs of a ViewPager with a styled
 * tab strip. Each load fetches orders from index 0 up to a growing end position and sorts them by
 * status into per-category lists. It posts those lists on the default EventBus tagged with a
 * GroupBuyHistoryFragment category, one event per tab. Refresh and load-more only change the end
 * position before the same fetch runs.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.common.eventbus.GroupBuyOrderEvent;
import com.norvifen.truckerdriver.fragment.GroupBuyHistoryFragment;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStrip;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.jalvalor.sdk.TKGroupBuyOrder;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GroupBuyHistoryActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Each successful query replaces all four lists; they are null until the first success.
     */
    private ArrayList<TKGroupBuyOrder> mAllList;
    private ArrayList<TKGroupBuyOrder> mPayedList;
    private ArrayList<TKGroupBuyOrder> mUnpayedList;
    private ArrayList<TKGroupBuyOrder> mFinishedList;

    private DisplayMetrics mMetrics;
    private PagerSlidingTabStrip mTabsStrip;

    /**
     * Exclusive upper bound of the query window, which always starts at 0, so load-more re-fetches
     * every earlier row: two onLoadMore calls after onRefresh query 0 to 30.
     */
    private int mEndPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.group_history_activity);
        setTopBarWithBack(R.string.fragment_group_buy_my);
        setOverflowShowingAlways();

        mMetrics = getResources().getDisplayMetrics();
        mTabsStrip = (PagerSlidingTabStrip) findViewById(R.id.group_history_tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.group_history_pager);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all three fragments created beside the visible one,
        // so none is dropped and recreated while swiping.
        pager.setOffscreenPageLimit(2);
        mTabsStrip.setViewPager(pager);
        setTabsValue();
    }

    private void setTabsValue() {
        mTabsStrip.setShouldExpand(true);
        mTabsStrip.setDividerColor(Color.TRANSPARENT);
        // applyDimension turns dp and sp into pixels by display density; at density 2.0 the
        // underline is 2 px and the indicator 8 px, and the int cast truncates fractions.
        mTabsStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mMetrics));
        mTabsStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mMetrics));
        mTabsStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, mMetrics));
        // Goods-owner users get green for the indicator and selected text, every other role blue;
        // a current user must exist here.
        mTabsStrip.setIndicatorColor(this.getResources().getColor(TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER ? R.color.trucker_green : R.color.trucker_blue));
        mTabsStrip.setSelectedTextColor(this.getResources().getColor(TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER ? R.color.trucker_green : R.color.trucker_blue));
        mTabsStrip.setTabBackground(0);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initViews() {
        // The first load goes through onRefresh, so the window starts at 10.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mEndPos = 10;
        updateData();
    }

    @Override
    public void onLoadMore() {
        mEndPos += 10;
        updateData();
    }

    private void updateData() {
        showLoadingDialog();
        // The loading dialog is hidden in both callbacks, so each request pairs one show with one
        // hide.
        TKQuery.queryGroupBuyOrders(TKUser.getCurrentUser().getObjectId(), 0, mEndPos, new TKQueryCallback<TKGroupBuyOrder>() {
            @Override
            public void onSuccess(List<TKGroupBuyOrder> list) {
                hideLoadingDialog();
                // The cast requires the SDK to hand back an ArrayList; the unsorted list feeds the
                // all tab.
                mAllList = (ArrayList<TKGroupBuyOrder>) list;
                mUnpayedList = new ArrayList<TKGroupBuyOrder>();
                mPayedList = new ArrayList<TKGroupBuyOrder>();
                mFinishedList = new ArrayList<TKGroupBuyOrder>();
                for (TKGroupBuyOrder item : list) {
                    // Statuses other than UNPAY, PAYED and FINISHED fall to default and appear
                    // only in the all list.
                    switch (item.getStatus()) {
                        case UNPAY:
                            mUnpayedList.add(item);
                            break;
                        case PAYED:
                            mPayedList.add(item);
                            break;
                        case FINISHED:
                            mFinishedList.add(item);
                            break;
                        default:
                            break;
                    }
                }
                // One event per tab category, each carrying the list built in this callback.
                EventBus.getDefault().post(new GroupBuyOrderEvent(GroupBuyHistoryFragment.GroupBuyHistoryCategory.payed, mPayedList));
                EventBus.getDefault().post(new GroupBuyOrderEvent(GroupBuyHistoryFragment.GroupBuyHistoryCategory.unpayed, mUnpayedList));
                EventBus.getDefault().post(new GroupBuyOrderEvent(GroupBuyHistoryFragment.GroupBuyHistoryCategory.all, mAllList));
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                Dlog.e(msg);
                showNetworkErrorToast(msg);
                // An event with no category or list is posted so that a failed load still
                // publishes a reply.
                EventBus.getDefault().post(new GroupBuyOrderEvent());
            }
        });
    }

    // Forces the overflow menu to show by pretending the device has no hardware menu key.
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Any exception, such as the field being absent on a platform release, is printed and
            // ignored, leaving the default menu-key behaviour.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class PagerAdapter extends FragmentPagerAdapter {
        /**
         * This array fixes tab order and count; getItem maps positions 0, 1 and 2 to the payed,
         * unpayed and all categories.
         */
        private final String[] titles = {getString(R.string.groupbuy_code_title_unused), getString(R.string.groupbuy_code_title_unpayed), getString(R.string.groupbuy_code_title_all)};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            GroupBuyHistoryFragment.GroupBuyHistoryCategory mCategory = GroupBuyHistoryFragment.GroupBuyHistoryCategory.payed;
            switch (position) {
                case 0:
                    mCategory = GroupBuyHistoryFragment.GroupBuyHistoryCategory.payed;
                    break;
                case 1:
                    mCategory = GroupBuyHistoryFragment.GroupBuyHistoryCategory.unpayed;
                    break;
                case 2:
                    mCategory = GroupBuyHistoryFragment.GroupBuyHistoryCategory.all;
                    break;
                // getCount is 3, so the pager asks only for positions 0 to 2 and never reaches
                // this null.
                default:
                    return null;
            }
            return GroupBuyHistoryFragment.getInstance(mCategory);
        }
    }
}
