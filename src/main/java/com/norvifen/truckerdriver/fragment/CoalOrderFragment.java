/*
 * Lists coal trade orders of one order status, with one instance per status. Data is pushed in as
 * a CoalOrderEvent through onEventMainThread, which keeps only events whose status matches, stores
 * their list and rebuilds the adapter via onLoad. Pull-to-refresh and load-more are handled by the
 * hosting activity, which must implement XListView.IXListViewListener or the cast in initView
 * fails. The status is saved in the instance state, so a recreated fragment keeps it.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.coaltrade.CoalDetailActivity;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.common.eventbus.CoalOrderEvent;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.TKCoalTradeDetail;
import com.jalvalor.sdk.TKCoalTradeOrder;

import java.util.List;

public class CoalOrderFragment extends BaseFragment {

    private XListView mListView;
    private TKCoalTradeOrder.TKOrderStatus mStatus;

    /**
     * An empty public constructor lets the system recreate the fragment. The status is set
     * through getInstance or setStatus and kept in the saved state.
     */
    public CoalOrderFragment(){}

    public void setStatus(TKCoalTradeOrder.TKOrderStatus status){
        this.mStatus = status;
    }

    public static CoalOrderFragment getInstance(TKCoalTradeOrder.TKOrderStatus status){
        CoalOrderFragment fragment = new CoalOrderFragment();
        fragment.setStatus(status);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restores only when no status was set, so a status given through setStatus or getInstance
        // wins over the saved one.
        if (mStatus == null && savedInstanceState != null) {
            mStatus = (TKCoalTradeOrder.TKOrderStatus) savedInstanceState.getSerializable("coal_order_status");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("coal_order_status", mStatus);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.group_history_fragment);
        getTopBar().hide();
    }

    @Override
    public void findView(View view) {
        mListView = (XListView) view.findViewById(R.id.group_history_lv);
    }

    @Override
    public void initView(View view) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row is taken from the adapter view rather than from mDatas and passed whole
                // to the detail screen under the extra key "procduct".
                TKCoalTradeOrder item = (TKCoalTradeOrder) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), CoalDetailActivity.class);
                intent.putExtra("procduct",item);
                startActivity(intent);
            }
        });
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener((XListView.IXListViewListener) getActivity());
        // Called while mDatas is still unset, so the first adapter holds no event data until a
        // matching event arrives.
        onLoad();
    }

    /**
     * Ends any pull or load animation and builds a new adapter over the current mDatas on each
     * call, so every matching event replaces the whole list instead of appending to it.
     */
    private void onLoad(){
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(getString(R.string.refresh_time));
        mAdapter = new CommonAdapter<TKCoalTradeOrder>(getActivity(),mDatas, R.layout.layout_coal_order_item) {
            @Override
            public void convert(CommonViewHolder helper, TKCoalTradeOrder item) {
                TKCoalTradeDetail detail = item.getDetail();
                TextView name = helper.getView(R.id.tv_product_name);
                name.setText(detail.getName());
                TextView count = helper.getView(R.id.tv_product_count);
                TextView price = helper.getView(R.id.tv_product_price);
                count.setText(getString(R.string.coal_order_count,item.getCount()));
                // 单价以分为单位
                price.setText(getString(R.string.coal_order_price_tips)+getString(R.string.groupbuy_price,detail.getPrice().doubleValue()/100.0*item.getCount()));
                final ImageView icon = helper.getView(R.id.iv_group_buy_product_icon);
                // The default coal image is shown while loading and after a failure; completion
                // and cancellation leave the view to the loader.
                ImageLoaderUtils.getImageLoader().displayImage(detail.getIcon().getUrl(), icon, ImageLoaderUtils.getOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        icon.setImageResource(R.drawable.ic_coal_default);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        icon.setImageResource(R.drawable.ic_coal_default);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private List<TKCoalTradeOrder> mDatas;
    private CommonAdapter<TKCoalTradeOrder> mAdapter;

    public void onEventMainThread(CoalOrderEvent event){
        // A null event or one for another status is ignored, so fragments for different statuses
        // that receive the same event keep separate lists.
        if(event != null && event.tkOrderStatus == mStatus){
            mDatas = event.datas;
            onLoad();
        }
    }
}
