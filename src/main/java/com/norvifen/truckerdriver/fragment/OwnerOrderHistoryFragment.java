/*
 * Shows the current user's tasks of one status in a paged pull-to-refresh list, with an
 * empty-state header that offers a send-goods button. The category picks the task status queried
 * (notconfirmed → NEW, processing → PROCESS, completed → DONE) and which screen a tapped row
 * opens. onRefresh and onLoadMore both go through queryUserTask. Its callback updates the page
 * window, the adapter, the empty header and the load-more switch, then stops the list's refresh
 * states. A RefreshEvent or a tap on the network error text reloads the first page.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.GoodsOwnerInfoCompleteActivity;
import com.norvifen.truckerdriver.activity.SendGoodsActivity;
import com.norvifen.truckerdriver.activity.order.OrderCandidateActivity;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.adapter.OwnerOrderHistoryAdapter;
import com.norvifen.truckerdriver.adapter.OwnerOrderHistoryAdapter.OrderItemCategory;
import com.norvifen.truckerdriver.common.eventbus.RefreshEvent;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单历史
 */
public class OwnerOrderHistoryFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {
    private XListView mListView;
    private LinearLayout mLlSendGoods;
    private Button mBtnSendGoods;
    private OwnerOrderHistoryAdapter mAdapter;
    /**
     * mEndIndex is where onLoadMore starts the next query; mPageSize is how many tasks each query
     * asks for.
     */
    private int mStartIndex = 0;
    private int mEndIndex = 10;
    private int mPageSize = 10;
    private OrderItemCategory mCategory = OrderItemCategory.notconfirmed;

    public OwnerOrderHistoryFragment() {
        mCategory = OrderItemCategory.notconfirmed;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_owner_order_history);
        getTopBar().hide();

    }

    /**
     * Event-bus handler for RefreshEvent on the main thread: logs its message and reloads from the
     * first page.
     */
    public void onEventMainThread(RefreshEvent event) {
        Dlog.d(event.getmMsg());
        onRefresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void findView(View view) {
        // Inflated without a parent and kept, so the same view can be added to and removed from
        // the list as a header as results change.
        mLlSendGoods = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_empty_view, null);
        mBtnSendGoods = (Button) mLlSendGoods.findViewById(R.id.order_history_btn);
        mListView = (XListView) view.findViewById(R.id.order_history_lv_list);
    }

    /**
     * 订单内容
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        mAdapter = new OwnerOrderHistoryAdapter(getActivity(), new ArrayList<TKTask>(),mCategory);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one, so position - 1 is the adapter index. Unconfirmed
                // tasks open the candidate screen with the task as an extra; other categories open
                // the details screen with the task under "task".
                if(mCategory == OrderItemCategory.notconfirmed) {
                    Intent intent = new Intent(getActivity(), OrderCandidateActivity.class);
                    intent.putExtra("intent_tktask", (TKTask)mAdapter.getItem(position - 1));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("task", (TKTask)mAdapter.getItem(position - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Loads the first page at once, but onRefresh does nothing unless the fragment is visible.
        onRefresh();
        mBtnSendGoods.setOnClickListener(this);
    }
    private void queryUserTask(final int startIndex, int endIndex) {
        // NEW remains the status if the category matches none of the three branches.
        TKTask.TKTaskStatus queryStatus = TKTask.TKTaskStatus.NEW;
        if(mCategory == OrderItemCategory.notconfirmed) {
            queryStatus = TKTask.TKTaskStatus.NEW;
        } else if(mCategory == OrderItemCategory.processing) {
            queryStatus = TKTask.TKTaskStatus.PROCESS;
        } else if(mCategory == OrderItemCategory.completed) {
            queryStatus = TKTask.TKTaskStatus.DONE;
        }
        showLoadingDialog();
        // The SDK takes an offset and a count, so start..end becomes count end - start. For
        // example, onLoadMore with mEndIndex 10 asks for 10 tasks from offset 10.
        TKQuery.queryUserTask(TKUser.getCurrentUser(), startIndex, endIndex - startIndex, queryStatus, new TKQueryCallback<TKTask>() {
            @Override
            public void onSuccess(List<TKTask> results) {
                if (results != null && results.size() > 0) {
                    mStartIndex = startIndex;
                    // For example, startIndex 10 with 7 results gives mEndIndex 17 and turns
                    // load-more off because 7 < 10. The empty header is removed in case an earlier
                    // empty result added it.
                    mEndIndex = startIndex + results.size();
                    mListView.setPullLoadEnable(results.size() < mPageSize ? false : true);
                    mListView.removeHeaderView(mLlSendGoods);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.updateTasks(results);
                } else if (mAdapter.getCount() < 1) {
                    mListView.removeHeaderView(mLlSendGoods);
                    mListView.addHeaderView(mLlSendGoods);
                    mListView.setPullLoadEnable(false);
                } else if (startIndex == 0) {
                    mListView.removeHeaderView(mLlSendGoods);
                    mListView.addHeaderView(mLlSendGoods);
                    mAdapter.updateTasks(new ArrayList<TKTask>());
                }
                hideLoadingDialog();
                onLoad();
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                // The loading dialog is hidden first. If the view is gone when the callback
                // arrives, nothing else is touched, because showNetworkError looks up a view
                // through getView().
                if (getView() == null) {
                    return;
                }
                showNetworkError();
                onLoad();
            }
        });
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // Returning true consumes the whole gesture, so ACTION_UP reaches this listener; only on
        // UP is the error hidden and the first page requested again.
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
                goToSendGoods();
                break;

        }
    }

    private void goToSendGoods() {
        TKUser u = TKUser.getCurrentUser();
        // Without a current user nothing happens. A verified user goes to the send-goods screen;
        // otherwise the verify status picks a message. A missing or failed verification also opens
        // the owner info screen.
        if (u != null) {
            if (!u.isVerified()) {
                switch (u.getVerifyStatus()) {
                    case NO_VERIFY:
                        showToast(R.string.info_please_verify);
                        GoodsOwnerInfoCompleteActivity.start(getActivity(), true);
                        break;
                    case VERIFY_FAILED:
                        showToast(R.string.info_fail_reverify);
                        GoodsOwnerInfoCompleteActivity.start(getActivity(), true);
                        break;
                    case VERIFYING:
                        showToast(R.string.info_wait_verify);
                        break;
                    // Reached when the status reads success but isVerified() is false; only a help
                    // message is shown.
                    case VERIFY_SUCCESS:
                        showToast(R.string.help_service);
                        break;
                }
            } else {
                Intent intent = new Intent(getActivity(), SendGoodsActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs after every query result, success or failure, to end both the pull-to-refresh and
     * load-more states and stamp the refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getString(R.string.refresh_time));
    }

    @Override
    public void onRefresh() {
        if (isVisible())
            queryUserTask(0, mPageSize);
    }

    @Override
    public void onLoadMore() {
        queryUserTask(mEndIndex, mEndIndex + mPageSize);
    }


    public OrderItemCategory getCategory() {
        return mCategory;
    }

    /**
     * The adapter receives the category when initView creates it, so set this before the view is
     * built. A later change affects queries and taps but not that adapter.
     */
    public void setCategory(OrderItemCategory mCategory) {
        this.mCategory = mCategory;
    }


}
