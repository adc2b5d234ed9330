/*
 * Shows the driver's order history as three swipeable tabs, one per order category, with a
 * PagerSlidingTabStrip above a ViewPager. onCreate sets the layout, forces the action-bar overflow
 * icon, and attaches a MyPagerAdapter. That adapter creates one DriverOrderHistoryFragment per tab
 * and sets its category. setTabsValue then styles the strip.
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
import com.norvifen.truckerdriver.adapter.DriverOrderHistoryAdapter;
import com.norvifen.truckerdriver.fragment.DriverOrderHistoryFragment;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStrip;
import com.jalvalor.sdk.TKUser;

import java.lang.reflect.Field;

public class DriverOrderHistoryActivity extends BaseActivity {

	private PagerSlidingTabStrip mTabsStrip;
	private DisplayMetrics mMetrics;

	@Override
	public void findViews() {

	}

	@Override
	public void initViews() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.activity_order_history_driver);
		setTopBarWithBack(R.string.title_activity_owner_order_history);
		setOverflowShowingAlways();

		// setTabsValue needs these metrics for its dp and sp conversions, so they must be read
		// first.
		mMetrics = getResources().getDisplayMetrics();

		// get the pager strip
		mTabsStrip = (PagerSlidingTabStrip) findViewById(R.id.order_list_tabs);

		ViewPager pager = (ViewPager) findViewById(R.id.order_list_pager);
		// With three pages, a limit of 2 keeps every tab's fragment alive while any one is shown.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

		// The strip reads the titles and page count from the pager, so the adapter is set before
		// this call.
		mTabsStrip.setViewPager(pager);

		setTabsValue();
	}

	/**
	 * Sizes are converted from dp/sp to pixels. At a density of 2.0, for example, the 1 dp
	 * underline becomes 2 px and the 4 dp indicator becomes 8 px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mTabsStrip.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mTabsStrip.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		mTabsStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mMetrics));
		// 设置Tab Indicator的高度
		mTabsStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mMetrics));
		// 设置Tab标题文字的大小
		mTabsStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, mMetrics));
		// 设置Tab Indicator的颜色
		int mThemeColor = getThemeColor();
		// The indicator and the selected tab's text share the theme color.
		mTabsStrip.setIndicatorColor(mThemeColor);
		// 设置选中Tab文字的颜色
		mTabsStrip.setSelectedTextColor(mThemeColor);
		// 取消点击Tab时的背景色
		mTabsStrip.setTabBackground(0);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order here matches the cases in getItem: 0, 1 and 2 map to not confirmed, processing
		 * and completed.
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
			DriverOrderHistoryFragment fragment = new DriverOrderHistoryFragment();
			switch (position) {
			case 0:
				fragment.setCategory(DriverOrderHistoryAdapter.OrderItemCategory.notconfirmed);
				break;
			case 1:
				fragment.setCategory(DriverOrderHistoryAdapter.OrderItemCategory.processing);
				break;
			case 2:
				fragment.setCategory(DriverOrderHistoryAdapter.OrderItemCategory.completed);
				break;
			default:
				// Positions above 2 are not requested while getCount returns 3.
				fragment = null;
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onEventMainThread(TKUser event) {
		super.onEventMainThread(event);
	}

	/**
	 * To show overflow icon (aka the "sandwich") on the action bar along with
	 * the text
	 */
	private void setOverflowShowingAlways() {
		// Sets ViewConfiguration's private sHasPermanentMenuKey flag to false by reflection, so
		// the overflow icon appears even on devices with a hardware menu key. If the field is
		// absent or access fails, the exception is printed and the menu stays unchanged.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
