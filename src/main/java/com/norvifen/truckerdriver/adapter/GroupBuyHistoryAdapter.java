/*
 * Lists group-buy orders with the product name, quantity and total price, a colour-coded status
 * label and a remotely loaded icon. The host must call setData before the list view queries the
 * adapter, because getCount and getView read data directly. Rows are recycled, so every visual
 * property is reset or overwritten each time getView binds.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.TKGroupBuyDetail;
import com.jalvalor.sdk.TKGroupBuyOrder;

import java.util.ArrayList;

public class GroupBuyHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TKGroupBuyOrder> data;

    /**
     * Leaves data null; setData supplies the list. setData does not call notifyDataSetChanged, so
     * the caller must trigger a refresh.
     */
    public GroupBuyHistoryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_group_buy_code_item, null);
        }

        final TKGroupBuyOrder item = data.get(position);
        TKGroupBuyDetail detail = item.getDetail();

        TextView mNameView = (TextView) ViewHolder.get(convertView, R.id.tv_group_buy_code_item_name);
        mNameView.setText(detail.getName());
        int num = item.getCount();
        final TextView mPriceView = (TextView) ViewHolder.get(convertView, R.id.tv_group_buy_code_item_price);
        // The total is unit price times quantity divided by 100, as a float: a unit price of 1500
        // with a quantity of 2 gives 30.0.
        mPriceView.setText(mContext.getString(R.string.groupbuy_code_price, num, ((detail.getPrice().floatValue()*num))/100.0f));
        TextView mStatusView = (TextView) ViewHolder.get(convertView, R.id.tv_group_buy_code_item_status);
        // Clears the strike-through first, because a recycled view may still carry it from a
        // FINISHED row. Only FINISHED sets it again below.
        mPriceView.setPaintFlags(mPriceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        switch (item.getStatus()) {
            case FINISHED:
                mStatusView.setText("已消费");
                mStatusView.setTextColor(Color.parseColor("#acb0b6"));
                mPriceView.setPaintFlags(mPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;

            case UNPAY:
                mStatusView.setText("待付款");
                mStatusView.setTextColor(Color.parseColor("#ffc322"));
                break;

            case PAYED:
                mStatusView.setText("可使用");
                mStatusView.setTextColor(Color.parseColor("#35cd9a"));
                break;
        }

        //团购图标
        final ImageView mIconView = (ImageView) ViewHolder.get(convertView, R.id.iv_group_buy_code_item_icon);
        // The default group-buy icon is shown while loading and when loading fails, so a recycled
        // row never shows the previous item's image in the meantime.
        ImageLoaderUtils.getImageLoader().displayImage(detail.getIcon().getUrl(), mIconView, ImageLoaderUtils.getOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mIconView.setImageResource(R.drawable.icon_home_group_buy_normal);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mIconView.setImageResource(R.drawable.icon_home_group_buy_normal);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        return convertView;
    }

    public ArrayList<TKGroupBuyOrder> getData() {
        return data;
    }

    public void setData(ArrayList<TKGroupBuyOrder> data) {
        this.data = data;
    }

}
