/*
 * Shows group-buy orders for one category (payed, unpayed or all) in a pull-to-refresh list
 * without fetching them itself. The hosting activity is set as the list's refresh and load-more
 * listener, and loaded orders come back as GroupBuyOrderEvent on the main thread. The fragment
 * keeps only events whose status matches its own category, but it stops the list's spinners on
 * every event. The category is set through getInstance and carried across recreation in the saved
 * state. Tapping an unpaid order starts payment for it, and any other order opens its detail
 * screen.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.coaltrade.PayOrderActivity;
import com.norvifen.truckerdriver.activity.groupbuy.GroupBuyDetailAcitivity;
import com.norvifen.truckerdriver.adapter.GroupBuyHistoryAdapter;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.common.eventbus.GroupBuyOrderEvent;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.jalvalor.sdk.TKGroupBuyDetail;
import com.jalvalor.sdk.TKGroupBuyOrder;

import java.util.ArrayList;

/**
 * 团购订单历史
 *
 */

public class GroupBuyHistoryFragment extends BaseFragment {

    private GroupBuyHistoryAdapter mAdapter;
    private XListView mListView;
    /**
     * Replaced by each matching event rather than appended to.
     */
    private ArrayList<TKGroupBuyOrder> mData;
    private int mStartPos;
    private int mEndPos;

    public static GroupBuyHistoryFragment getInstance(GroupBuyHistoryCategory category) {
        GroupBuyHistoryFragment fragment = new GroupBuyHistoryFragment();
        fragment.setCategory(category);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the category saved by onSaveInstanceState before delegating to super.
            mCategory = (GroupBuyHistoryCategory) savedInstanceState.getSerializable("group_buy_category");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onViewCreated.
        outState.putSerializable("group_buy_category", mCategory);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.group_history_fragment);
        getTopBar().hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Get group buy order history response from eventbus 
     */
    public void onEventMainThread(GroupBuyOrderEvent event) {
        // Enum values compare by identity, so only events for this fragment's category replace the
        // data. onLoad runs for every event, so the spinners stop even when another category's
        // data arrived.
        if (event.getStatus() != null &&
                event.getStatus() == mCategory) {
            mData = event.getDatas();
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }
        onLoad();
    }

    @Override
    public void findView(View view) {
        mListView = (XListView) view.findViewById(R.id.group_history_lv);
    }

    @Override
    public void initView(View view) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TKGroupBuyOrder bean = (TKGroupBuyOrder) adapterView.getItemAtPosition(i);
                // Unpaid orders are turned into a ProductOrder for the payment screen; all other
                // statuses open the detail screen with the order itself under the key procduct.
                if (bean.getStatus() == TKGroupBuyOrder.TKOrderStatus.UNPAY) {
                    TKGroupBuyDetail detail = bean.getDetail();
                    ProductOrder produce = new ProductOrder();
                    produce.id = detail.getObjectId();
                    produce.produce_name = detail.getName();
                    produce.count = bean.getCount();
                    // The total price is unit price times quantity, e.g. 25.5 × 4 = 102.0.
                    produce.price = detail.getPrice().doubleValue() * produce.count;
                    produce.type = ProductOrder.Type.GROUPBUY;
                    produce.orderNumber = bean.getOrderNo();
                    Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                    intent.putExtra("order", produce);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), GroupBuyDetailAcitivity.class);
                    intent.putExtra("procduct", bean);
                    startActivity(intent);
                }
            }
        });
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        // The host activity must implement IXListViewListener because it performs the refresh and
        // load-more requests; a host that does not fails with a ClassCastException here.
        mListView.setXListViewListener((XListView.IXListViewListener) getActivity());
        mAdapter = new GroupBuyHistoryAdapter(getActivity());
        // Starts empty until the first matching event arrives.
        mData = new ArrayList<TKGroupBuyOrder>();
        mAdapter.setData(mData);
        mListView.setAdapter(mAdapter);
    }

    public void onLoad() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(getString(R.string.refresh_time));
    }

    public enum GroupBuyHistoryCategory {
        payed, unpayed, all
    }

    public void setCategory(GroupBuyHistoryCategory category) {
        this.mCategory = category;
    }

    /**
     * The default used when no category is set through getInstance or restored from saved state.
     */
    private GroupBuyHistoryCategory mCategory = GroupBuyHistoryCategory.payed;
}
