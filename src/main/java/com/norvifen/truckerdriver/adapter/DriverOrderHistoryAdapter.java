/*
 * Lists a driver's orders (TKTask) in a ListView, one row each. Rows show the route, goods type,
 * weight, load time, price and a status icon. Tapping a row opens OrderDetailsActivity, the phone
 * icon calls the order owner, and the map icon opens NaviActivity with the pickup and drop-off
 * coordinates. The driver's own position is set through setLatitude and setLongitutde and read
 * only when a row is tapped.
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
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.navi.NaviActivity;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKTask;

import java.util.ArrayList;
import java.util.List;

public class DriverOrderHistoryAdapter extends BaseAdapter {

    /**
     * Stored by the constructor; nothing shown here reads it back.
     */
    public enum OrderItemCategory {notconfirmed, processing, completed};

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TKTask> mItems;

    /**
     * Driver location forwarded to the details screen. It defaults to 0.0 until the setters run.
     */
    private double latitude;
    private double longitutde;

    private OrderItemCategory category = OrderItemCategory.notconfirmed;

    public DriverOrderHistoryAdapter(Context context, List<TKTask> tkTask, OrderItemCategory category) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one so getCount never dereferences null. A non-null list is
        // kept as the same object, so updateTasks later clears and refills the caller's list.
        if (tkTask == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = tkTask;
        }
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

    /**
     * Inflation happens only when there is no view to recycle. buildVIew re-binds every field and
     * listener each time, so a recycled row never keeps the previous task.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_driver_order_history_item, null);
        }

        buildVIew(convertView, position);

        return convertView;
    }

    private void buildVIew(View v, int position) {

        final TKTask task = mItems.get(position);

        // The listener captures this row's task and reads latitude and longitutde when clicked, so
        // setter calls made after binding still reach the details screen.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("task", task);
                bundle.putBoolean("key_order_taked", true);
                bundle.putDouble("localLatitude", latitude);
                bundle.putDouble("localLongitude", longitutde);
                intent.putExtras(bundle);

                mContext.startActivity(intent);
            }
        });

        //-----------------------地址----------------------------
        TextView tvFrom = (TextView) ViewHolder.get(v, R.id.driver_order_history_item_tv_from);

        TKAddress address = task.getFromAddress();
        // When the city is null, the province is shown in both halves of the label.
        if (address.getCity() != null) {
            tvFrom.setText(address.getProvince() + " " + address.getCity());
        } else {
            tvFrom.setText(address.getProvince() + " " + address.getProvince());
        }

        TextView tvTo = (TextView) ViewHolder.get(v, R.id.driver_order_history_item_tv_to);

        address = task.getToAddress();
        if (address.getCity() != null) {
            tvTo.setText(address.getProvince() + " " + address.getCity());
        } else {
            tvTo.setText(address.getProvince() + " " + address.getProvince());
        }

        //-----------------------货物类别----------------------------
        TextView tvGoodsStyle = (TextView) ViewHolder.get(v, R.id.driver_order_history_item_tv_goods_style);
        tvGoodsStyle.setText(task.getGoodsType().getDes());

        //-----------------------货物重量----------------------------
        TextView tvGoodsWeight = (TextView) ViewHolder.get(v, R.id.driver_order_history_item_tv_goods_weight);
        // Weight is divided by 1000 before the tonne suffix is appended.
        tvGoodsWeight.setText(task.getGoodsWeight()/1000 + "吨");

        //-----------------------时间----------------------------
        TextView tvTime = (TextView) ViewHolder.get(v, R.id.driver_order_history_item_tv_time);
        tvTime.setText(Utils.formatDateWithCurrent(task.getLoadDate()));


        //-----------------------价格----------------------------
        TextView tvPrice = (TextView) ViewHolder.get(v, R.id.driver_order_history_item_tv_price);
        // intValue()/100 is integer division, so the fraction is cut off: a price of 12345 shows
        // as "￥123".
        tvPrice.setText("￥" + task.getPrice().intValue()/100);

        //----------------------订单栏-----------------------------
        ImageView img = (ImageView) ViewHolder.get(v, R.id.driver_order_history_item_iv_category);

        //----------------------电话栏-----------------------------
        ImageView call = (ImageView) ViewHolder.get(v, R.id.driver_order_history_item_iv_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.call(mContext, task.getOwner().getMobilePhoneNumber());
            }
        });

        // 跳转到地图栏
        ImageView map = (ImageView) ViewHolder.get(v, R.id.driver_order_history_item_map);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPositions returns null after showing its own toast, so nothing opens when
                // either end has no location.
                ArrayList<MapPosition> pos = getPositions(task);
                if (pos != null) {
                    Intent intent = new Intent(mContext, NaviActivity.class);


                    Bundle bundle = new Bundle();
                    // Index 0 is always the pickup point and index 1 the drop-off, as getPositions
                    // builds them.
                    bundle.putSerializable("nodeFrom", pos.get(0));
                    bundle.putSerializable("nodeTo", pos.get(1));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        TKTask.TKTaskStatus status = task.getStatus();
        if (TKTask.TKTaskStatus.NEW == status) {
            img.setImageResource(R.drawable.order_status_notconfirmed);
        } else if (TKTask.TKTaskStatus.PROCESS == status) {
            img.setImageResource(R.drawable.order_status_processing);
        } else if (TKTask.TKTaskStatus.DONE == status) {
            img.setImageResource(R.drawable.order_status_completed);
        }
    }

    /**
     * Builds a two-element list only when both addresses carry a location. Otherwise it shows an
     * address-error toast and returns null.
     */
    private ArrayList<MapPosition> getPositions(TKTask task) {
        ArrayList<MapPosition> mpos;
        if (task.getFromAddress().getLocation() != null && task.getToAddress().getLocation() != null) {

            mpos = new ArrayList<>();
            mpos.add(new MapPosition(task.getFromAddress().getLocation().getLatitude(),
                    task.getFromAddress().getLocation().getLongitude()));

            mpos.add(new MapPosition(task.getToAddress().getLocation().getLatitude(),
                    task.getToAddress().getLocation().getLongitude()));

        } else {
            Toast.makeText(mContext, "订单地址错误", Toast.LENGTH_LONG).show();
            mpos = null;
        }

        return mpos;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitutde(double longitude) {
        this.longitutde = longitude;
    }

    /**
     * Null is ignored and the current rows stay. Otherwise contents are replaced in place and the
     * list view is refreshed.
     */
    public void updateTasks(List<TKTask> tasks) {
        if(tasks != null) {
            mItems.clear();
            mItems.addAll(tasks);
            notifyDataSetChanged();
        }
    }
}
