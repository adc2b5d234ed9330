/*
 * Lists the truckers who accepted a task and lets the owner call or confirm one. Whether the task
 * is paid is read once in the constructor and picks the row layout for all rows: an unpaid task
 * uses the bid layout, which adds the offered price, and a paid one uses the plain layout. getView
 * inflates the matching layout when no view is recycled and binds it through buildView, with
 * bindViewBid adding the price on top.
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
import com.norvifen.truckerdriver.activity.order.OrderCandidateActivity;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKAccept;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.TKUser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderCandidateAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TKAccept> mItems;
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
    private TKTask mTask;
    /**
     * Fixed at construction, so the adapter keeps its first layout even if the task's paid state
     * changes later.
     */
    private Boolean mShowBid;

    public OrderCandidateAdapter(Context context, List<TKAccept> mItems, TKTask task) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mTask = task;
        if(mItems == null) {
            this.mItems = new ArrayList<>();
        }
        else {
            this.mItems = mItems;
        }

        if(!task.isPayed()) {
            mShowBid = true;
        }
        else {
            mShowBid = false;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns the same type: 0 for bid rows and 1 for plain rows.
        return mShowBid?0:1;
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
        int type = getItemViewType(position);
        if(null == convertView) {
            if(type == 0)
                convertView = mLayoutInflater.inflate(R.layout.layout_order_candidate_item_bid, null);
            else
                convertView = mLayoutInflater.inflate(R.layout.layout_order_candidate_item, null);
        }
        if(type == 0)
            bindViewBid(convertView, position);
        else
            buildView(convertView, position);
        return convertView;
    }

    private void buildView(View view, final int position) {

        TKAccept accept = mItems.get(position);
        // The user is captured final so that the call and confirm listeners below act on this
        // row's user.
        final TKUser user = mItems.get(position).getUser();

        TextView tv_name = ViewHolder.get(view, R.id.tv_trucker_name);;
        tv_name.setText(String.format(mContext.getString(R.string.candidate_order_trucker_name), user.getName()));
        // Truck fields are only filled for TKTrucker users. For other users they are cleared.
        if(accept.getUser() instanceof TKTrucker) {
            final TKTrucker trucker = (TKTrucker) accept.getUser();
            TextView tv_truckType = ViewHolder.get(view, R.id.tv_info_truck_type);
            tv_truckType.setText(trucker.getTruckType());

            TextView tv_truckLen = ViewHolder. get(view, R.id.tv_info_truck_length);
            tv_truckLen.setText(Utils.formatCmToM(trucker.getTruckLength()));

            TextView tv_truckLoad = ViewHolder.get(view, R.id.tv_info_truck_load);
            tv_truckLoad.setText(Utils.formatKgToTon(trucker.getTruckLoad()));
        }
        else {
            ((TextView) ViewHolder.get(view, R.id.tv_info_truck_type)).setText("");
            ((TextView) ViewHolder.get(view, R.id.tv_info_truck_length)).setText("");
            ((TextView) ViewHolder.get(view, R.id.tv_info_truck_load)).setText("");
        }
        ImageView imgCall = ViewHolder.get(view, R.id.order_candidate_item_call);
        // Listeners are replaced on each bind, so a recycled row dials and confirms the user at
        // its current position.
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.call(mContext, user.getMobilePhoneNumber());
            }
        });

        ImageView imgConfirm = ViewHolder.get(view, R.id.order_candidate_item_confirm);
        // Confirming casts mContext to OrderCandidateActivity, so the adapter must be built with
        // that activity as its context; it passes the user's object id, not the accept's.
        imgConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderCandidateActivity)mContext).confirmTrucker(user.getObjectId());
            }
        });
    }

    private void bindViewBid(View view, final int position) {
        // The bid layout carries all the fields of the plain one, so the shared binding runs first
        // and only the price is added here.
        buildView(view, position);

        TKAccept accept = mItems.get(position);


        TextView tv_price = ViewHolder.get(view, R.id.order_candidate_item_tv_price);
        // The price is taken with intValue and divided by 100 using integer division, so a stored
        // 12345 shows as 123 and the remainder is dropped.
        tv_price.setText(String.format(mContext.getString(R.string.candidate_order_price), accept.getPrice().intValue() / 100));
    }
}
