/*
 * Shows one group-buy brand passed in through the intent: a header with its icon, name, star
 * rating and a derived "like" figure, and below it a list of the brand's group-buy products loaded
 * from the SDK. When the screen is built, initViews starts the query and fills the header. The
 * query result goes to updateData, which replaces the list adapter. A failed query shows the
 * network error view, whose retry touch runs the same query again. Tapping a row opens the product
 * screen with that row's detail object.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.bean.Product;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.RatingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.TKGroupBuyCompany;
import com.jalvalor.sdk.TKGroupBuyDetail;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 团购品牌下产品列表
 */
public class GroupBuyTruckBrandActivity extends BaseActivity {

    /**
     * List of the brand's products; it gets a new adapter each time a query succeeds.
     */
    private ListView mListView;

    // data
    private HashMap<String, List<Product>> mDatas = new HashMap<>();
    private CommonAdapter<Product> mAdapter;
    /**
     * Brand taken from the "groupbuy_brand" extra; the header, the title and every product query
     * read it, so it must be non-null before any of them run.
     */
    private TKGroupBuyCompany mTkGBCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no brand in the intent the activity finishes at once and never sets its content
        // view.
        mTkGBCompany = (TKGroupBuyCompany)getIntent().getSerializableExtra("groupbuy_brand");

        if (mTkGBCompany == null) {
            finish();
        } else {
            String title = null;
            if (mTkGBCompany == null) {
                title = getString(R.string.fragment_group_buy_title);
            } else {
                title = mTkGBCompany.getName();
            }
            // A blank or missing brand name falls back to the generic group-buy title.
            setTopBarWithBack(StringUtils.isBlank(title) ? getString(R.string.fragment_group_buy_title) : title);
            setActivityContentView(R.layout.activity_group_buy_truck_brand);
        }
    }

    @Override
    public void findViews() {
        mListView = (ListView)findViewById(R.id.lv_data);
    }

    @Override
    public void initViews() {
        // The query is asynchronous, so the listener and header below are set up while the loading
        // dialog is still showing.
        getDatas();
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setDividerHeight(0);

        initBrandInfo();
    }

    private void initBrandInfo() {
        final ImageView icon = (ImageView) findViewById(R.id.iv_group_buy_product_icon);
        // The loading drawable is shown when loading starts and again on failure, so a failed URL
        // leaves the placeholder rather than an empty view; on completion the image loader puts
        // the bitmap into the view itself.
        ImageLoader.getInstance().displayImage(mTkGBCompany.getIcon().getUrl(), icon, ImageLoaderUtils.getOptionsNoPlaceholder(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        icon.setImageResource(R.drawable.loading_image);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        icon.setImageResource(R.drawable.loading_image);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        TextView name = (TextView)findViewById(R.id.tv_product_name);
        name.setText(mTkGBCompany.getName());

        RatingView rate = (RatingView)findViewById(R.id.rb_product_rate);
        // 4 is the gap between the rating's items; the level is the brand's star value as given.
        rate.setHorizontalSpace(4);
        rate.setLevel(mTkGBCompany.getStar());

        TextView likePercent = (TextView)findViewById(R.id.tv_shop_like);
        // The star value times 10 is formatted with at most one decimal, e.g. 4.5 gives "45" and
        // 4.25 gives "42.5", and is passed as the string's argument.
        DecimalFormat df = new DecimalFormat("#.#");
        likePercent.setText(getString(R.string.groupbuy_like_percent, df.format(mTkGBCompany.getStar()*10)));

    }

    /**
     * Each row holds a TKGroupBuyDetail, which is why the item can be cast to that type.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TKGroupBuyDetail product = (TKGroupBuyDetail) parent.getItemAtPosition(position);
            Intent intent = new Intent(GroupBuyTruckBrandActivity.this, GroupBuyProductActivity.class);
            // The extra key is spelled "procduct", and the product screen has to read this exact
            // key.
            intent.putExtra("procduct", product);
            startActivity(intent);
        }
    };

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // Each call installs a new listener that replaces the last one. Only ACTION_UP triggers
        // the retry, which hides the error and queries again. Returning true consumes every touch
        // event on that view.
        findViewById(R.id.tv_loading_again).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideNetworkError();
                    getDatas();
                }
                return true;
            }
        });
    }

    private void getDatas() {
        // The start time is kept so the callbacks can hold the loading dialog for at least
        // LOADING_AT_LEAST ms. For example, with a 1000 ms minimum and a 300 ms query, the result
        // is shown 700 ms later.
        mLoadStartTime = System.currentTimeMillis();
        showLoadingDialog();

        // Both callbacks compute the same remaining delay. A query that takes longer than the
        // minimum gets a delay of 0.
        mTkGBCompany.queryGroupBuyDetails(new TKQueryCallback<TKGroupBuyDetail>() {
            @Override
            public void onSuccess(final List<TKGroupBuyDetail> datas) {
                long loadingTime = System.currentTimeMillis() - mLoadStartTime;
                long delay = 0;
                if (loadingTime < LOADING_AT_LEAST) {
                    delay = LOADING_AT_LEAST - loadingTime;
                }
                // The dialog is hidden and the list is filled inside the posted runnable, so they
                // happen together after the delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        updateData(datas);
                    }
                }, delay);
            }

            @Override
            public void onFail(final String message) {
                long loadingTime = System.currentTimeMillis() - mLoadStartTime;
                long delay = 0;
                if (loadingTime < LOADING_AT_LEAST) {
                    delay = LOADING_AT_LEAST - loadingTime;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // The server message is shown as a toast and the error view appears. The
                        // error view's touch listener leads back to getDatas.
                        showNetworkErrorToast(message);
                        showNetworkError();
                    }
                }, delay);

            }
        });

    }

    private void updateData(List<TKGroupBuyDetail> datas) {
        // A fresh adapter replaces the previous one on each successful load, so a retry never
        // appends to old rows.
        mListView.setAdapter(new CommonAdapter<TKGroupBuyDetail>(GroupBuyTruckBrandActivity.this,
                datas, R.layout.layout_group_buy_product_item) {
            @Override
            public void convert(CommonViewHolder holder, final TKGroupBuyDetail item) {
                TextView name = (TextView)holder.getView(R.id.tv_product_name);
                name.setText(item.getName());

                RatingView rb = (RatingView)holder.getView(R.id.rb_product_rate);
                rb.setHorizontalSpace(4);
                rb.setLevel(item.getStar());

                TextView currentPrice = (TextView)holder.getView(R.id.tv_product_current_price);
                // Prices are stored in hundredths and divided by 100 for display, e.g. 12345
                // becomes 123.45 in the price string.
                currentPrice.setText(getString(R.string.groupbuy_price, item.getPrice().doubleValue()/100.0));

                TextView originalPrice = (TextView)holder.getView(R.id.tv_product_original_price);
                originalPrice.setText(getString(R.string.groupbuy_price, item.getOrgPrice().doubleValue()/100.0));
                // OR-ing the strike-through flag keeps the view's other paint flags. Repeating it
                // when a row is rebound has no further effect.
                originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView des = (TextView)holder.getView(R.id.tv_group_buy_product_des);
                des.setText(item.getDescription());

                TextView sellCount = (TextView)holder.getView(R.id.tv_product_sell_count);
                sellCount.setText(getString(R.string.groupbuy_sell_count, item.getSold()));

                View divider = holder.getView(R.id.view_divider);
                // Only the last row hides its divider, e.g. with 5 items position 4 does. Rows are
                // reused, so the else branch has to restore visibility on every other row.
                if (holder.getPosition() == getCount() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                final ImageView icon = (ImageView)holder.getView(R.id.iv_group_buy_product_icon);
                // This uses the options from getOptions, while the header uses
                // getOptionsNoPlaceholder. The same placeholder handling applies on start and on
                // failure.
                ImageLoaderUtils.getImageLoader().displayImage(item.getIcon().getUrl(), icon, ImageLoaderUtils.getOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                icon.setImageResource(R.drawable.loading_image);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                icon.setImageResource(R.drawable.loading_image);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }
        });

    }


}
