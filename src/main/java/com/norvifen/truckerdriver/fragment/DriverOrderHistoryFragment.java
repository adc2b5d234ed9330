/*
 * Shows the current driver's orders for one status category in a pull-to-refresh list, paging
 * through the server ten rows at a time. Pull refresh, load more, the network-error retry and a
 * RefreshEvent from the event bus all lead into queryUserTask. Its callback records the fetched
 * window in mStartIndex and mEndIndex, then either updates the adapter or shows an empty-state
 * header, and finally stops the list's spinners through onLoad. While the fragment is resumed,
 * location fixes are passed to the adapter, which redraws with the driver's current coordinates.
 * setCategory has to be called before the view is initialised, because the adapter receives the
 * category only once.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.adapter.DriverOrderHistoryAdapter;
import com.norvifen.truckerdriver.common.eventbus.RefreshEvent;
import com.norvifen.truckerdriver.common.map.MapManager;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class DriverOrderHistoryFragment extends BaseFragment implements
        XListView.IXListViewListener, View.OnClickListener {

    private DriverOrderHistoryAdapter mAdapter;
    /**
     * Start and end offsets of the last page that returned rows; onLoadMore continues from
     * mEndIndex.
     */
    private int mStartIndex = 0;
    private int mEndIndex = 10;
    /**
     * Rows requested per page; a reply with fewer rows than this turns load-more off.
     */
    private int mPageSize = 10;
    private XListView mListView;
    /**
     * Picks which task status is queried; it is read on every query but handed to the adapter only
     * once, in initView.
     */
    private DriverOrderHistoryAdapter.OrderItemCategory mCategory = DriverOrderHistoryAdapter.OrderItemCategory.notconfirmed;
    private Button mEmptyButton;
    private LinearLayout mEmptyView;

    public DriverOrderHistoryFragment() {
        mCategory = DriverOrderHistoryAdapter.OrderItemCategory.notconfirmed;
    }

    public static DriverOrderHistoryFragment newInstance(Context context) {
        DriverOrderHistoryFragment fragment = new DriverOrderHistoryFragment();
        return fragment;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_driver_order_history);
        getTopBar().hide();
    }

    @Override
    protected void findView(View view) {
        // Inflated without a parent so it can be added to and removed from the list as a header;
        // its button leads to the find-goods tab.
        mEmptyView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_empty_view, null);
        mEmptyButton = (Button) mEmptyView.findViewById(R.id.order_history_btn);
        mListView = (XListView) view.findViewById(R.id.order_history_lv_list);
    }

    @Override
    protected void initView(View view) {
        mAdapter = new DriverOrderHistoryAdapter(getActivity(), new ArrayList<>(), mCategory);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // Loads the first page right away; onRefresh only queries while the fragment is visible.
        onRefresh();
        mEmptyButton.setOnClickListener(this);
        mEmptyButton.setText(R.string.owner_order_history_find_goods);
    }

    /**
     * Queries the window from startIndex up to endIndex by passing endIndex - startIndex as the
     * count, so onLoadMore after a first page of 10 asks for offset 10, count 10.
     */
    private void queryUserTask(final int startIndex, int endIndex) {
        final TKTask.TKTaskStatus queryStatus;
        if (mCategory == DriverOrderHistoryAdapter.OrderItemCategory.notconfirmed) {
            queryStatus = TKTask.TKTaskStatus.NEW;
        } else if (mCategory == DriverOrderHistoryAdapter.OrderItemCategory.processing) {
            queryStatus = TKTask.TKTaskStatus.PROCESS;
        } else if (mCategory == DriverOrderHistoryAdapter.OrderItemCategory.completed) {
            queryStatus = TKTask.TKTaskStatus.DONE;
        } else {
            // Any other category falls back to the NEW status.
            queryStatus = TKTask.TKTaskStatus.NEW;
        }
        showLoadingDialog();
        TKQuery.queryUserTask(TKUser.getCurrentUser(), startIndex, endIndex - startIndex, queryStatus, new TKQueryCallback<TKTask>() {
            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                // The view may be gone if the fragment was torn down while the request was in
                // flight, and showNetworkError reads getView(), so it must not run then.
                if (getView() == null) {
                    return;
                }
                showNetworkError();
                onLoad();
            }

            @Override
            public void onSuccess(List<TKTask> results) {
                // There are three outcomes: rows arrived; nothing arrived and the adapter is
                // empty; or a first-page query came back empty while old rows are still shown. An
                // empty reply for a later page with rows already shown leaves the list as it is.
                if (results != null && results.size() > 0) {
                    mStartIndex = startIndex;
                    // The window covers what actually arrived: a start of 10 with 7 rows gives
                    // mEndIndex 17.
                    mEndIndex = startIndex + results.size();
                    // A full page means more may exist: 10 of 10 rows keeps load-more on, while 7
                    // of 10 turns it off.
                    mListView.setPullLoadEnable(results.size() >= mPageSize);
                    mListView.removeHeaderView(mEmptyView);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.updateTasks(results);
                } else if (mAdapter.getCount() < 1) {
                    // Removing before adding keeps the header from being attached twice when
                    // several empty replies come in a row.
                    mListView.removeHeaderView(mEmptyView);
                    mListView.addHeaderView(mEmptyView);
                    mListView.setPullLoadEnable(false);
                } else if (startIndex == 0) {
                    mListView.removeHeaderView(mEmptyView);
                    mListView.addHeaderView(mEmptyView);
                    // Old rows are cleared so the list matches the empty first page, and the empty
                    // state is shown instead.
                    mAdapter.updateTasks(new ArrayList<TKTask>());
                }
                hideLoadingDialog();
                onLoad();
            }
        });

    }

    /**
     * When load or refresh data completed
     */
    private void onLoad() {
        // Called at the end of both callbacks so neither the refresh header nor the load-more
        // footer stays spinning.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getString(R.string.refresh_time));
    }

    @Override
    public void onRefresh() {
        // A hidden fragment issues no query; a visible one always reloads the first page, 0 to
        // mPageSize.
        if (isVisible()) {
            queryUserTask(0, mPageSize);
        }
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // Touching the error text retries: on finger-up the error is hidden and the first page is
        // reloaded. Returning true consumes every touch on that view, so only ACTION_UP acts.
        getView().findViewById(R.id.tv_network_error).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideNetworkError();
                    onRefresh();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_history_btn:
                goToFindGoods();
                break;
            default:
                break;
        }
    }

    private void goToFindGoods() {
        // Returns to DriverActivity with key_jump_tab 0; FLAG_ACTIVITY_CLEAR_TOP finishes the
        // activities above an existing DriverActivity instead of stacking a new one on top.
        Intent intent = new Intent(getActivity(), DriverActivity.class);
        intent.putExtra("key_jump_tab", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Last accepted fix, copied into the adapter on every update.
     */
    private double localLatitude;
    private double localLongitude;

    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes are used; other result types are ignored.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                MyLocationData locationData = new MyLocationData.Builder()
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .direction(bdLocation.getDirection())
                        .satellitesNum(bdLocation.getSatelliteNumber())
                        .speed(bdLocation.getSpeed())
                        .accuracy(bdLocation.getRadius()).build();
                localLatitude = locationData.latitude;
                localLongitude = locationData.longitude;
                mAdapter.setLatitude(localLatitude);
                mAdapter.setLongitutde(localLongitude);
                // Redraws the rows so they use the new coordinates.
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Location updates run only between onResume and onPause; the same listener instance goes
        // to both calls so it can be unregistered.
        MapManager.instance().startLocation(mLocationListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MapManager.instance().stopLocation(mLocationListener);
    }

    /**
     * When refresh order history data by eventbus
     * */
    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            if (isVisible()) {
                // The window is reset to 0..10 first, so the query below always reloads the first
                // page.
                clearData();
                mAdapter.notifyDataSetChanged();
                queryUserTask(mStartIndex, mEndIndex);
            }
        }
    }

    private void clearData() {
        mStartIndex = 0;
        mEndIndex = 10;
    }

    @Override
    public void onLoadMore() {
        // Requests the page right after the last one that returned rows. mEndIndex only moves
        // forward on a non-empty reply, so a failed or empty load repeats the same offset next
        // time.
        queryUserTask(mEndIndex, mEndIndex + mPageSize);
    }

    public DriverOrderHistoryAdapter.OrderItemCategory getCategory() {
        return mCategory;
    }

    public void setCategory(DriverOrderHistoryAdapter.OrderItemCategory category) {
        // Affects later queries only; the adapter keeps the category it was built with.
        this.mCategory = category;
    }
}
