/*
 * Lists the pickup sellers of a group-buy deal received under the "procduct" extra, showing each
 * seller's name, address and phone, plus a distance in kilometres when a current location is
 * known. onCreate reads the deal and takes the location from MapManager once, then initViews fills
 * the list from the deal's sellers. Tapping a phone area dials it, and tapping a row opens
 * navigation from the stored location to that seller.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.navi.NaviActivity;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.common.map.MapManager;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.jalvalor.sdk.TKGroupBuyDetail;
import com.jalvalor.sdk.TKPoint;

import java.text.DecimalFormat;

/**
 * 团购提货点Activity
 */
public class GroupBuySellersActivity extends BaseActivity{
    private ListView mListView;

    /**
     * Location captured once in onCreate; it stays null when MapManager has none, which leaves
     * distances blank and passes a null start to navigation.
     */
    private MapPosition mCurPos;

    private TKGroupBuyDetail mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent bundle = getIntent();
        // Ends the activity when there is no intent to read the deal from.
        if (bundle == null) {
            finish();
            return;
        }

        String title = getString(R.string.title_groupbuy_shops);
        mProduct = (TKGroupBuyDetail) bundle.getSerializableExtra("procduct");
        setTopBarWithBack(title);

        setActivityContentView(R.layout.activity_group_buy_sellers);

        mCurPos = null;
        BDLocation location = MapManager.instance().getLocation();
        if(null != location) {
            mCurPos = new MapPosition(Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void findViews() {
        mListView = (ListView)findViewById(R.id.lv_data);
    }

    @Override
    public void initViews() {
        mListView.setOnItemClickListener(mOnItemClickListener);
        getDatas();
    }

    private void getDatas() {
        mListView.setAdapter(new CommonAdapter<TKGroupBuyDetail.TKSeller>(this, mProduct.getSellers(), R.layout.layout_product_seller_item) {
            // One formatter per adapter, keeping at most two decimals, e.g. 3.14159 km shows as
            // "3.14" and 5.0 as "5".
            private DecimalFormat mDf = new DecimalFormat("#.##");
            @Override
            public void convert(CommonViewHolder helper, final TKGroupBuyDetail.TKSeller item) {
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_addr, item.address);
                LinearLayout llPhone = (LinearLayout) helper.getView(R.id.ll_phone);
                llPhone.setFocusable(true);
                llPhone.setEnabled(true);
                // The phone area has its own click listener, so taps there dial the number instead
                // of reaching the row's item click.
                llPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.call(GroupBuySellersActivity.this, item.phoneNumber);
                    }
                });
                helper.setText(R.id.tv_phone, item.phoneNumber);
                // Distance is computed only when a current location was found; otherwise the
                // distance text is not set.
                if(mCurPos != null) {
                    TKPoint curPos = new TKPoint(mCurPos.latitude, mCurPos.longitude);
                    helper.setText(R.id.tv_distance, mDf.format(item.location.distanceInKilometersTo(curPos)) + GroupBuySellersActivity.this.getString(R.string.kilometer));
                }
            }
        });
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked seller's point becomes the destination, and mCurPos is sent as the start
            // even when it is null.
            final TKGroupBuyDetail.TKSeller seller = (TKGroupBuyDetail.TKSeller) parent.getItemAtPosition(position);
            Intent intent = new Intent(GroupBuySellersActivity.this, NaviActivity.class);
            Bundle bundle = new Bundle();
            MapPosition tNode = new MapPosition(Double.valueOf(seller.location.getLatitude()), Double.valueOf(seller.location.getLongitude()));
            bundle.putSerializable("nodeFrom", mCurPos);
            bundle.putSerializable("nodeTo", tNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
