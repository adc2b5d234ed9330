/*
 * Hosts the goods owner's order history as three swipeable tabs: awaiting confirmation, in
 * progress and completed. onCreate binds a ViewPager to MyPagerAdapter, which builds one
 * OwnerOrderHistoryFragment per tab with the matching category, links the pager to the tab strip
 * and then styles the strip. It also forces the action bar overflow button to show.
 */
package com.norvifen.truckerdriver.activity.order;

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
import com.norvifen.truckerdriver.adapter.OwnerOrderHistoryAdapter;
import com.norvifen.truckerdriver.fragment.OwnerOrderHistoryFragment;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStrip;
import com.jalvalor.sdk.TKUser;

import java.lang.reflect.Field;

public class OwnerOrderHistoryActivity extends BaseActivity{
    private PagerSlidingTabStrip mTabsStrip;
    /**
     * Screen metrics used to turn dp and sp sizes into pixels; onCreate sets it before
     * setTabsValue reads it.
     */
    private DisplayMetrics mMetrics;

    @Override
    public void onEventMainThread(TKUser tkUser) {
        super.onEventMainThread(tkUser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_order_history_owner);
        setTopBarWithBack(R.string.title_activity_owner_order_history);
        setOverflowShowingAlways();
        mMetrics = getResources().getDisplayMetrics();
        mTabsStrip = (PagerSlidingTabStrip) findViewById(R.id.order_list_tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.order_list_pager);
        // A limit of 2 keeps all three tab fragments alive from any position, so switching tabs
        // does not rebuild them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabsStrip.setViewPager(pager);
        setTabsValue();
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initViews() {

    }

    /**
     * Sizes are given in dp or sp and converted with mMetrics, for example 4 dp becomes 8 px at
     * density 2.0; a tab background of 0 leaves no pressed background.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        mTabsStrip.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        mTabsStrip.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        mTabsStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, mMetrics));
        // 设置Tab Indicator的高度
        mTabsStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, mMetrics));
        // 设置Tab标题文字的大小
        mTabsStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, mMetrics));
        // 设置Tab Indicator的颜色
        mTabsStrip.setIndicatorColor(getResources().getColor(
                R.color.trucker_green));
        // 设置选中Tab文字的颜色
        mTabsStrip.setSelectedTextColor(getResources().getColor(
                R.color.trucker_green));
        // 取消点击Tab时的背景色
        mTabsStrip.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Tab order must match the positions in getItem: 0 is awaiting confirmation, 1 in
         * progress, 2 completed.
         */
        private final String[] titles = { "待确认", "进行中", "已完成" };

        public MyPagerAdapter(FragmentManager fm) {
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
            // A new fragment is built on each call, and FragmentPagerAdapter calls getItem only
            // when it holds no fragment for that position; the null default cannot be reached
            // while getCount is 3.
            OwnerOrderHistoryFragment fragment = new OwnerOrderHistoryFragment();
            switch (position){
                case 0:
                    fragment.setCategory(OwnerOrderHistoryAdapter.OrderItemCategory.notconfirmed);
                    break;
                case 1:
                    fragment.setCategory(OwnerOrderHistoryAdapter.OrderItemCategory.processing);
                    break;
                case 2:
                    fragment.setCategory(OwnerOrderHistoryAdapter.OrderItemCategory.completed);
                    break;
                default:
                    fragment = null;
            }
            return fragment;
        }
    }

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * action bar shows its overflow button even on devices with a hardware menu key; any failure,
     * such as the field not existing, is only printed.
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
