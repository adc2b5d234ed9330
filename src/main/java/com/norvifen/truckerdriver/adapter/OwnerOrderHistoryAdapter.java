/*
 * Shows an owner's tasks in one of three states, fixed per adapter by the OrderItemCategory given
 * at construction, with notconfirmed as the default. Every row binds the route, goods, dates, and
 * the call and map buttons, and then the category decides which of the three status panels and
 * which buttons stay visible. updateTasks replaces the contents with a list sorted by accept
 * count, highest first, and tells the view to redraw.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.TruckPositionActivity;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OwnerOrderHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TKTask> mItems;

    public enum OrderItemCategory{
        notconfirmed,
        processing,
        completed;
    }
    /**
     * This is set only by the second constructor, and every row reads it, so all rows of one
     * adapter share one panel layout.
     */
    OrderItemCategory category = OrderItemCategory.notconfirmed;

    public OwnerOrderHistoryAdapter(Context context, List<TKTask> items) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The caller's list is kept as the same reference; updateTasks later clears and refills
        // it, so it must be mutable and the caller sees those changes.
        if(items == null)
            mItems = new ArrayList<>();
        else
            mItems = items;
    }

    public OwnerOrderHistoryAdapter(Context context, List<TKTask> items, OrderItemCategory category) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        if(items == null)
            mItems = new ArrayList<>();
        else
            mItems = items;
        this.category = category;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_owner_order_history_item, null);
        }
        buildVIew(convertView, position);
        return convertView;
    }


    private void buildVIew(View view, final int position) {
        final TKTask task = mItems.get(position);

        LinearLayout llNotCofirmed = ViewHolder.get(view, R.id.order_history_item_notconfirmed);
        LinearLayout llProcessing = ViewHolder.get(view, R.id.order_history_item_processing);
        LinearLayout llCompleted = ViewHolder.get(view, R.id.order_history_item_completed);


        TextView tv_path_from = ViewHolder.get(view, R.id.order_list_item_tv_path_from);
        String from = null;
        // A null city shows the province alone; otherwise province and city are joined by a single
        // space.
        if(task.getFromAddress().getCity() == null){
            from = task.getFromAddress().getProvince();
        }else{
            from = task.getFromAddress().getProvince()+" "+task.getFromAddress().getCity();
        }
        tv_path_from.setText(from);

        TextView tv_path_to = ViewHolder.get(view, R.id.order_list_item_tv_path_to);
        String to = null;
        if(task.getToAddress().getCity() == null){
            to = task.getToAddress().getProvince();
        }else{
            to = task.getToAddress().getProvince()+" "+task.getToAddress().getCity();
        }
        tv_path_to.setText(to);

        TextView tv_goods_style = ViewHolder.get(view, R.id.order_list_item_tv_goods_style);
        tv_goods_style.setText(task.getGoodsType().getDes());

        TextView tv_goods_weight = ViewHolder.get(view, R.id.order_list_item_tv_goods_weight);

        // The stored weight is divided by 1000 before the ton unit is appended.
        tv_goods_weight.setText(task.getGoodsWeight() / 1000 + "吨");

        TextView tv_publish_date = ViewHolder.get(view, R.id.order_list_item_tv_publish_date);
        String timestamp = Utils.formatDateWithCurrent(task.getCreateAt());
        tv_publish_date.setText(timestamp);

        TextView tvCompleteDate = ViewHolder.get(view, R.id.order_list_item_tv_complete_date);
        // The completion date is taken from the task's last update time and formatted as
        // year-month-day.
        tvCompleteDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(task.getUpdateAt()));

        TextView tv_price = ViewHolder.get(view, R.id.order_list_item_tv_price);

        TextView tvPlaceOrderAmount = ViewHolder.get(view, R.id.order_history_item_place_order_amount);


        ImageView imgCategory = ViewHolder.get(view, R.id.order_list_item_category);

        ImageView imgMap = ViewHolder.get(view, R.id.order_history_item_map);
        ImageView imgCall = ViewHolder.get(view, R.id.order_history_item_call);

        // Both the call and map buttons look up the trucker only when clicked; both are hidden
        // below for the notconfirmed category.
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.call(mContext, task.getTrucker().getMobilePhoneNumber());
            }
        });

        imgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TruckPositionActivity.class);
                Bundle bundle = new Bundle();
                // TruckPositionActivity receives the trucker's phone number under the key "single
                // truck".
                bundle.putString("single truck", task.getTrucker().getMobilePhoneNumber());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // All three panels are hidden first so that exactly one is shown per row. The amount text
        // and the map and call buttons are only hidden here, never made visible again; this holds
        // together because the category is fixed, so a recycled row always gets the same choices.
        llNotCofirmed.setVisibility(View.GONE);
        llProcessing.setVisibility(View.GONE);
        llCompleted.setVisibility(View.GONE);
        switch (category){
            case notconfirmed:
                // Rows that are not yet confirmed show how many truckers have accepted and hide
                // both the map and call buttons.
                tvPlaceOrderAmount.setText("已有"+task.getAcceptCount()+"人抢单");
                llNotCofirmed.setVisibility(View.VISIBLE);
                imgCategory.setImageResource(R.drawable.order_status_notconfirmed);

                imgMap.setVisibility(View.GONE);
                imgCall.setVisibility(View.GONE);
                break;
            case processing:
                tvPlaceOrderAmount.setVisibility(View.GONE);
                llProcessing.setVisibility(View.VISIBLE);
                imgCategory.setImageResource(R.drawable.order_status_processing);
                // Rows in processing name the assigned trucker and keep both buttons.
                TextView tvConveyer = ViewHolder.get(view, R.id.order_history_item_tv_conveyer);
                tvConveyer.setText(task.getTrucker().getName());
                break;
            case completed:
                // Completed rows keep the call button but hide the map.
                tvPlaceOrderAmount.setVisibility(View.GONE);
                llCompleted.setVisibility(View.VISIBLE);
                imgMap.setVisibility(View.GONE);
                imgCategory.setImageResource(R.drawable.order_status_completed);


                break;
        }
    }


    /**
     * A null list is ignored and the current items stay. Otherwise mItems is emptied, the given
     * list is sorted in place by descending accept count (counts 1, 5, 3 become 5, 3, 1), copied
     * into mItems, and the view is notified.
     */
    public void updateTasks(List<TKTask> tasks){
        if(null != tasks) {
            mItems.clear();

            Collections.sort(tasks, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Comparing o2 to o1 reverses the natural order, so the highest count comes
                    // first; Collections.sort is stable, so equal counts keep their incoming
                    // order.
                    return new Integer(((TKTask) o2).getAcceptCount()).compareTo(new Integer(((TKTask) o1).getAcceptCount()));
                }
            });

            mItems.addAll(tasks);
            notifyDataSetChanged();
        }
    }

}
