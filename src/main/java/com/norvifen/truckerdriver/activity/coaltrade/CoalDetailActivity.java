/*
 * Shows one coal trade order: order number, creation time, product name, count, total price and
 * icon. The order arrives as a serializable extra, and findViews and initViews rely on
 * mTKCoalTradeOrder and mBtnPay being set. An unpaid order gets a pay button that copies the order
 * into a ProductOrder and opens PayOrderActivity with it.
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.TKCoalTradeDetail;
import com.jalvalor.sdk.TKCoalTradeOrder;

import java.text.SimpleDateFormat;

public class CoalDetailActivity extends BaseActivity {

    private TKCoalTradeOrder mTKCoalTradeOrder;
    private Button mBtnPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarWithBack(R.string.groupbuy_detail);
        // The key must match exactly the one used by the screen that starts this activity.
        mTKCoalTradeOrder = (TKCoalTradeOrder) getIntent().getExtras().getSerializable("procduct");
        setActivityContentView(R.layout.activity_coal_order_detail);
    }

    @Override
    public void findViews() {
        mBtnPay = (Button) findViewById(R.id.btn_pay);
    }

    @Override
    public void initViews() {
        // Only unpaid orders show the button and get a listener; other statuses keep the layout's
        // default visibility.
        if(mTKCoalTradeOrder.getStatus()== TKCoalTradeOrder.TKOrderStatus.UNPAY) {
            mBtnPay.setVisibility(View.VISIBLE);
            mBtnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy();
                }
            });
        }
        getProductData();
        TextView tvOrderNum = (TextView)findViewById(R.id.tv_group_detail_order_num);
        tvOrderNum.setText(mTKCoalTradeOrder.getOrderNo());
        TextView tvOrderTime = (TextView)findViewById(R.id.tv_group_detail_order_time);
        // The pattern gives minute precision on a 24-hour clock, in the device's default locale
        // and time zone.
        tvOrderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(mTKCoalTradeOrder.getCreatAt()));
    }

    private void getProductData(){
        final TKCoalTradeDetail detail = mTKCoalTradeOrder.getDetail();
        TextView name = (TextView) findViewById(R.id.tv_product_name);
        name.setText(detail.getName());
        TextView tvCount = (TextView)findViewById(R.id.tv_product_count);
        TextView tvPrice = (TextView)findViewById(R.id.tv_product_price);
        tvCount.setText(getString(R.string.coal_order_count,mTKCoalTradeOrder.getCount()));
        // The total is the price divided by 100, then multiplied by the count; a price of 12345
        // with count 2 shows 246.9.
        tvPrice.setText(getString(R.string.coal_order_price_tips)+getString(R.string.groupbuy_price,(detail.getPrice().doubleValue()/100d)*mTKCoalTradeOrder.getCount()));
        final ImageView icon = (ImageView) findViewById(R.id.iv_group_buy_product_icon);
        // The loader sets the bitmap itself on success, so only start and failure need handling,
        // and both show the default coal icon.
        ImageLoaderUtils.getImageLoader().displayImage(detail.getIcon().getUrl(), icon, ImageLoaderUtils.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                icon.setImageResource(R.drawable.ic_coal_default);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                icon.setImageResource(R.drawable.ic_coal_default);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private  void buy(){
        TKCoalTradeDetail detail = mTKCoalTradeOrder.getDetail();
        ProductOrder order = new ProductOrder();
        order.id = detail.getObjectId();
        order.produce_name = detail.getName();
        order.count = mTKCoalTradeOrder.getCount();
        // The total is the price value times the count; 12345 × 2 gives 24690.
        order.price = detail.getPrice().doubleValue()*order.count;
        order.type = ProductOrder.Type.COALTRADE;
        order.orderNumber = mTKCoalTradeOrder.getOrderNo();
        // The ProductOrder travels as the "order" extra, so it must be serializable or parcelable
        // for putExtra to accept it.
        Intent intent = new Intent(this,PayOrderActivity.class);
        intent.putExtra("order",order);
        startActivity(intent);
    }
}
