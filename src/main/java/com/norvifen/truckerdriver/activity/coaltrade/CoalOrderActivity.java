/*
 * Shows the current user's coal trade orders on three tabbed pages (unpaid, paid, finished),
 * filled from a paged server query. initViews calls onRefresh, which queries from offset 0.
 * onLoadMore queries from the number of orders already held. Each successful page is merged into
 * mAllList, split by status, and posted on the default EventBus as three CoalOrderEvents, one per
 * tab status. Both the success and the refresh-failure callbacks keep the loading dialog up for at
 * least LOADING_AT_LEAST milliseconds before acting.
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.common.eventbus.CoalOrderEvent;
import com.norvifen.truckerdriver.fragment.CoalOrderFragment;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStrip;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.jalvalor.sdk.TKCoalTradeOrder;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CoalOrderActivity extends BaseActivity implements XListView.IXListViewListener {
	private PagerSlidingTabStrip mTabsStrip;
	private ViewPager mPager;
	private PagerAdapter mAdapter;
	private DisplayMetrics mMetrics;
	/**
	 * Every order loaded so far across pages; null until the first successful query, replaced on
	 * refresh and appended to on load-more.
	 */
	private List<TKCoalTradeOrder> mAllList;
	private List<TKCoalTradeOrder> mUnpayedList;
	private List<TKCoalTradeOrder> mPayedLists;
	/**
	 * Offset sent as the query's start position: 0 on refresh, the size of mAllList on load-more,
	 * so after two pages of 10 the next request starts at 20.
	 */
	private int mStartIndex = 0;
	private int mPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.group_history_activity);
		setTopBarWithBack(R.string.title_coal_order);
	}

	@Override
	public void findViews() {
		setOverflowShowingAlways();

		mMetrics = getResources().getDisplayMetrics();

		mTabsStrip = (PagerSlidingTabStrip) findViewById(R.id.group_history_tabs);
		mPager = (ViewPager) findViewById(R.id.group_history_pager);
		// getItem builds three pages, and a limit of 2 keeps all of them alive from any position,
		// so every page stays attached while another is shown.
		mPager.setOffscreenPageLimit(2);

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mTabsStrip.setViewPager(mPager);
		// Runs after mMetrics is set above, because the dip and sp conversions use it.
		setTabsValue();
	}

	private void setTabsValue() {
		mTabsStrip.setShouldExpand(true);
		mTabsStrip.setDividerColor(Color.TRANSPARENT);
		mTabsStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mMetrics));
		mTabsStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mMetrics));
		mTabsStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, mMetrics));
		// Indicator and selected text use green for the goods-owner role and blue for any other
		// role.
		mTabsStrip.setIndicatorColor(getResources().getColor(
				TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER ? R.color.trucker_green
						: R.color.trucker_blue));
		mTabsStrip
				.setSelectedTextColor(getResources().getColor(
						TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER ? R.color.trucker_green
								: R.color.trucker_blue));
		mTabsStrip.setTabBackground(0);
	}

	// Forces the overflow menu to show even on devices with a hardware menu key
	private void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			// A reflection failure is only printed, and the menu-key setting is left as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void initViews() {
		onRefresh();
	}

	private void updateDatas(final int startPos, final boolean isRefresh) {
		mLoadStartTime = System.currentTimeMillis();
		showLoadingDialog();
		// Requests one page of mPageSize orders for the current user's object id, starting at
		// startPos.
		TKQuery.queryCoalTradeOrders(TKUser.getCurrentUser().getObjectId(), startPos, mPageSize,
				new TKQueryCallback<TKCoalTradeOrder>() {
					@Override
					public void onSuccess(final List<TKCoalTradeOrder> list) {
						long loadingTime = System.currentTimeMillis() - mLoadStartTime;
						// The delay pads the wait to the minimum: if the minimum were 1000 ms and
						// the reply took 300 ms, the runnable waits 700 ms. A slower reply gives
						// 0.
						long delay = loadingTime < LOADING_AT_LEAST ? LOADING_AT_LEAST - loadingTime : 0;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								hideLoadingDialog();
								// A null result only closes the dialog and leaves all lists and
								// pages as they were.
								if (list != null) {
									getDatas(list, isRefresh);
								}
							}
						}, delay);
					}

					@Override
					public void onFail(final String s) {
						// Only a failed refresh shows the error view; a failed load-more only
						// hides the loading dialog.
						if (isRefresh) {
							long loadingTime = System.currentTimeMillis() - mLoadStartTime;
							long delay = loadingTime < LOADING_AT_LEAST ? LOADING_AT_LEAST - loadingTime : 0;

							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
									showNetworkErrorToast(s);
									showNetworkError();
								}
							}, delay);
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
								}
							});
						}
					}
				});
	}

	@Override
	public void showNetworkError() {
		super.showNetworkError();

		// The retry view's touch listener is set each time the error is shown. It consumes every
		// event and acts only on ACTION_UP, which hides the error and starts a fresh refresh.
		findViewById(R.id.tv_loading_again).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideNetworkError();
					onRefresh();
				}
				return true;
			}
		});
	}

	private void getDatas(List<TKCoalTradeOrder> list, boolean isRefresh) {
		if (isRefresh) {
			// On refresh the received list object itself becomes mAllList, so later load-more
			// pages are appended into that same list.
			mAllList = list;
		} else {
			if (mAllList == null) {
				mAllList = list;
			} else {
				mAllList.addAll(list);
			}
		}
		// Both status lists are rebuilt from the whole of mAllList on every call. Orders whose
		// status is neither UNPAY nor PAYED go into neither list.
		mUnpayedList = new ArrayList<TKCoalTradeOrder>();
		mPayedLists = new ArrayList<TKCoalTradeOrder>();
		for (TKCoalTradeOrder tkCoalTradeOrder : mAllList) {
			if (tkCoalTradeOrder.getStatus() == TKCoalTradeOrder.TKOrderStatus.UNPAY) {
				mUnpayedList.add(tkCoalTradeOrder);
			} else if (tkCoalTradeOrder.getStatus() == TKCoalTradeOrder.TKOrderStatus.PAYED) {
				mPayedLists.add(tkCoalTradeOrder);
			}
		}
		CoalOrderEvent coalOrderEvent = new CoalOrderEvent();
		coalOrderEvent.tkOrderStatus = TKCoalTradeOrder.TKOrderStatus.UNPAY;
		coalOrderEvent.datas = mUnpayedList;
		EventBus.getDefault().post(coalOrderEvent);
		CoalOrderEvent coalOrderEvent1 = new CoalOrderEvent();
		coalOrderEvent1.tkOrderStatus = TKCoalTradeOrder.TKOrderStatus.PAYED;
		coalOrderEvent1.datas = mPayedLists;
		EventBus.getDefault().post(coalOrderEvent1);
		// The event tagged FINISHED carries all of mAllList, not a list filtered by status.
		CoalOrderEvent coalOrderEvent2 = new CoalOrderEvent();
		coalOrderEvent2.tkOrderStatus = TKCoalTradeOrder.TKOrderStatus.FINISHED;
		coalOrderEvent2.datas = mAllList;
		EventBus.getDefault().post(coalOrderEvent2);
	}

	/**
	 * Tab titles come from a string array, and getCount follows that array's length. getItem
	 * builds a page only for positions 0 to 2 and returns null for any other position.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		private String[] titles = null;

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			titles = getApplicationContext().getResources().getStringArray(R.array.coal_order_titles);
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
			Fragment f = null;
			switch (position) {
			case 0:
				f = CoalOrderFragment.getInstance(TKCoalTradeOrder.TKOrderStatus.UNPAY);
				break;
			case 1:
				f = CoalOrderFragment.getInstance(TKCoalTradeOrder.TKOrderStatus.PAYED);
				break;
			case 2:
				f = CoalOrderFragment.getInstance(TKCoalTradeOrder.TKOrderStatus.FINISHED);
				break;
			}
			return f;
		}
	}

	@Override
	public void onRefresh() {
		mStartIndex = 0;
		updateDatas(mStartIndex, true);
	}

	@Override
	public void onLoadMore() {
		// Before any successful load mAllList is null, so load-more then starts from 0 like a
		// refresh.
		mStartIndex = mAllList == null ? 0 : mAllList.size();
		updateDatas(mStartIndex, false);
	}
}
