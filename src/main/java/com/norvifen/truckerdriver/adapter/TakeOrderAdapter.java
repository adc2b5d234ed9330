/*
 * Binds a list of TKTask objects to list rows, one row per task. getView reuses a recycled row or
 * inflates the take-order layout, then buildVIew fills every text and image field from the task at
 * that position. The caller's current position is held in latitude and longitutde, set through the
 * setters, and each row's distance runs from the task's from-address location to that point. A
 * null task list becomes an empty one, so getCount returns 0 instead of failing.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TakeOrderAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mLayoutInflater;
	private List<TKTask> mItems;
	private double latitude;
	private double longitutde;

	public TakeOrderAdapter(Context context, List<TKTask> taskList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);

		if (taskList == null) {
			mItems = new ArrayList<TKTask>();
		} else {
			// The caller's list is kept as is, not copied, so later changes to it appear the next
			// time rows are built.
			mItems = taskList;
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only rows with no recycled view are inflated; a reused convertView keeps whatever
			// the previous task set, so buildVIew must set every field, visibility included, on
			// each call.
			convertView = mLayoutInflater.inflate(R.layout.layout_take_order_layout, null);
		}

		buildVIew(convertView, position);

		return convertView;
	}

	private void buildVIew(View convertView, int position) {
		TKTask task = mItems.get(position);

		String addrStr;

		TKAddress addr = task.getFromAddress();
		// The city is shown when it has text, and the province otherwise; a blank city with a
		// filled province shows the province.
		if (StringUtils.isBlank(addr.getCity())) {
			addrStr = addr.getProvince();
		} else {
			addrStr = addr.getCity();
		}
		TextView tvPathFrom = ViewHolder.get(convertView, R.id.order_list_item_tv_path_from);
		tvPathFrom.setText(addrStr);

		addr = task.getToAddress();
		if (StringUtils.isBlank(addr.getCity())) {
			addrStr = addr.getProvince();
		} else {
			addrStr = addr.getCity();
		}
		TextView tvPathTo = ViewHolder.get(convertView, R.id.order_list_item_tv_path_to);
		tvPathTo.setText(addrStr);

		TextView tvGoodsStyle = ViewHolder.get(convertView, R.id.order_list_item_tv_goods_style);
		tvGoodsStyle.setText(task.getGoodsType().getDes());

		TextView tvGoodsWeight = ViewHolder.get(convertView, R.id.order_list_item_tv_goods_weight);
		tvGoodsWeight.setText(Utils.formatKgToTon(task.getGoodsWeight()));

		TextView tvCompany = ViewHolder.get(convertView, R.id.order_list_item_tv_company);
		tvCompany.setText(task.getCompanyName());

		TextView tvDistance = ViewHolder.get(convertView, R.id.order_list_item_tv_distance);
		// "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and
		// 3.0 as "3".
		DecimalFormat df = new DecimalFormat("#.##");

		TKPoint fromPoint = task.getFromAddress().getLocation();
		TKPoint currentPoint = new TKPoint(latitude, longitutde);

		// Visibility is set in both branches because recycled rows may arrive hidden or shown from
		// an earlier task.
		if (fromPoint == null) {
			tvDistance.setVisibility(View.GONE);
		} else {
			tvDistance.setVisibility(View.VISIBLE);
			// A position of exactly (0, 0) counts as not yet known, so the text is blanked instead
			// of showing a distance to that point.
			if (latitude == 0 && longitutde == 0) {
				tvDistance.setText("");
			} else {
				double distance = fromPoint.distanceInKilometersTo(currentPoint);
				tvDistance.setText(df.format(distance) + "公里");
			}
		}

		TextView tvPublishDate = ViewHolder.get(convertView, R.id.order_list_item_tv_publish_date);
		tvPublishDate.setText(Utils.formatDateWithCurrent(task.getCreateAt().getTime()));

		TextView tvPrice = ViewHolder.get(convertView, R.id.order_list_item_tv_price);
		// The price is treated as hundredths and divided with integer division, so 12345 shows as
		// "￥123".
		tvPrice.setText("￥" + task.getPrice().intValue() / 100);

		ImageView ivPaid = ViewHolder.get(convertView, R.id.iv_paid);
		ivPaid.setVisibility(task.isPayed() ? View.VISIBLE : View.GONE);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitutde() {
		return longitutde;
	}

	public void setLongitutde(double longitutde) {
		this.longitutde = longitutde;
	}

}
