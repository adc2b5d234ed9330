/*
 * Shows one group-buy order: its product, its redemption codes, and when it was placed and used.
 * onCreate reads the order from the launching intent, and initViews queries the codes for the
 * current user and that order; only a non-empty result makes initContent fill the page. The first
 * returned code supplies the product details, order number and dates, while the whole list drives
 * the code rows and the used and unused counts. Tapping the product block opens the product page
 * with the first code's detail.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.widget.RatingView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.TKGroupBuyCode;
import com.jalvalor.sdk.TKGroupBuyDetail;
import com.jalvalor.sdk.TKGroupBuyOrder;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupBuyDetailAcitivity extends BaseActivity {
	
	/**
	 * Must be present under the "procduct" extra; its order number and count drive the code query.
	 */
	private TKGroupBuyOrder tkGroupBuyOrder;
	/**
	 * First code of the query result; initContent and getProductData read all shared details from
	 * it.
	 */
	private TKGroupBuyCode tkGroupBuyCode;
	private LinearLayout mProductLl;
	
	private View mProductLayout;

	/**
	 * All codes returned for the order, kept in query order.
	 */
	private ArrayList<TKGroupBuyCode> codes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarWithBack(R.string.groupbuy_detail);
		tkGroupBuyOrder = (TKGroupBuyOrder) getIntent().getExtras().getSerializable("procduct");
		setActivityContentView(R.layout.group_detail_activity);
	}
	
	@Override
	public void findViews() {
		mProductLayout = findViewById(R.id.group_detail_product_layout);
		mProductLl = (LinearLayout) findViewById(R.id.ll_groupbuy_product);
	}
	
	@Override
	public void initViews() {
		showLoadingDialog();
		// Requests the codes for the current user's object id and the order number, passing 0 and
		// the order's count; a current user is required here.
		TKQuery.queryGroupBuyCode(TKUser.getCurrentUser().getObjectId(), tkGroupBuyOrder.getOrderNo(), 0, tkGroupBuyOrder.getCount(), new TKQueryCallback<TKGroupBuyCode>() {
			
			@Override
			public void onSuccess(List<TKGroupBuyCode> list) {
				hideLoadingDialog();
				codes = (ArrayList<TKGroupBuyCode>) list;
				// A null or empty result only dismisses the dialog and leaves the page unfilled.
				if (list == null || list.isEmpty()) {
					return;
				}
				tkGroupBuyCode = list.get(0);
				initContent();
			}
			
			@Override
			public void onFail(String message) {
				// A failure is only logged; the page stays unfilled and no retry is offered.
				hideLoadingDialog();
				Dlog.e(message);
			}
		});
	}
	
	private void initContent() {
		getProductData();
		mProductLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TKGroupBuyDetail tkGroupBuyDetail = tkGroupBuyCode.getDetail();
				Intent intent = new Intent(GroupBuyDetailAcitivity.this,GroupBuyProductActivity.class);
				intent.putExtra("procduct", tkGroupBuyDetail);
				startActivity(intent);
			}
		});
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_group_code);
		int unused = 0;
		int used = 0;
		// Each code gets its own inflated row, and used codes are struck through and counted; e.g.
		// 3 codes with 1 used leave unused at 2, so the unused branch below is taken. The loop
		// variable shadows the field, so the dates and order number set below still come from the
		// first code.
		for (TKGroupBuyCode tkGroupBuyCode : codes) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.layout_group_buy_code_list_item, null);
			TextView textView = ViewHolder.get(contentView, R.id.tv_group_buy_code_list_item);
			textView.setText(tkGroupBuyCode.getCode());
			if (tkGroupBuyCode.isUsed()) {
				used ++;
				textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}else {
				unused ++;
			}
			ll.addView(contentView);
		}
		
		TextView tvUsedNum = (TextView) findViewById(R.id.tv_group_detail_used_num);
		TextView tvUsedTime = (TextView) findViewById(R.id.tv_group_detail_used_time);
		// A used time is shown only when every code is used, and it is taken from the first code's
		// update time; any unused code switches both lines to the unused texts.
		if (unused == 0) {
			tvUsedNum.setText(getString(R.string.groupbuy_used_num, used));
			tvUsedTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tkGroupBuyCode.getUpdateAt()) + getString(R.string.groupbuy_used));
		}else {
			tvUsedNum.setText(getString(R.string.groupbuy_unused_num, unused));
			tvUsedTime.setText(getString(R.string.groupbuy_unused));
		}
		
		
		TextView tvOrderNum = (TextView) findViewById(R.id.tv_group_detail_order_num);
		tvOrderNum.setText(tkGroupBuyCode.getOrderNo());
		
		TextView tvOrderTime = (TextView) findViewById(R.id.tv_group_detail_order_time);
		// The order time is the first code's creation time, shown to the minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tvOrderTime.setText(sdf.format(tkGroupBuyCode.getCreateAt()));
	}

	private void getProductData() {
		TKGroupBuyDetail tkGroupBuyDetail = tkGroupBuyCode.getDetail();
		TextView name = (TextView) mProductLayout.findViewById(R.id.tv_product_name);
		name.setText(tkGroupBuyDetail.getName());
		
		RatingView rb = (RatingView) mProductLayout.findViewById(R.id.rb_product_rate);
		rb.setHorizontalSpace(4);
		// The star value is halved before it becomes the rating level, whereas the category list
		// passes the value unchanged.
		rb.setLevel(tkGroupBuyDetail.getStar()/2);
		
		// Prices are stored in cents
		TextView currentPrice = (TextView) mProductLayout.findViewById(R.id.tv_product_current_price);
		// e.g. a stored value of 12345 is passed to the format string as 123.45.
		currentPrice.setText(getString(R.string.groupbuy_price, tkGroupBuyDetail.getPrice().doubleValue() / 100.0));
		
		TextView originalPrice = (TextView) mProductLayout.findViewById(R.id.tv_product_original_price);
		// The original price uses the same scaling and is struck through to set it apart from the
		// current price.
		originalPrice.setText(getString(R.string.groupbuy_price, tkGroupBuyDetail.getOrgPrice().doubleValue() / 100.0));
		originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		TextView des = (TextView) mProductLayout.findViewById(R.id.tv_group_buy_product_des);
		des.setText(tkGroupBuyDetail.getDescription());
		
		TextView sellCount = (TextView) mProductLayout.findViewById(R.id.tv_product_sell_count);
		sellCount.setText(getString(R.string.groupbuy_sell_count, tkGroupBuyDetail.getSold()));
		
		final ImageView icon = (ImageView) mProductLayout.findViewById(R.id.iv_group_buy_product_icon);
		// The group-buy icon stands in while the image loads and again if loading fails; on
		// success the loader sets the bitmap itself.
		ImageLoaderUtils.getImageLoader().displayImage(tkGroupBuyDetail.getIcon().getUrl(), icon, ImageLoaderUtils.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            	icon.setImageResource(R.drawable.icon_home_group_buy_normal);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            	icon.setImageResource(R.drawable.icon_home_group_buy_normal);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
	}
}
