/*
 * Adapts a list of items to rows of one layout for list views. getView inflates a row only when no
 * view is given to reuse, keeps its CommonViewHolder in the row, and calls the subclass's convert
 * to fill it.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for one row layout: each row is inflated from itemLayoutId once, reused, and filled by
 * convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it, because the list attaches rows itself.
            holder = new CommonViewHolder(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
            // The holder is stored under the layout id as the key, which leaves the plain tag free
            // for ViewHolder's view cache.
            holder.getConvertView().setTag(mItemLayoutId, holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag(mItemLayoutId);
        }
        holder.setPosition(position);
        // convert runs for reused rows too, so it must set every view it uses.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder helper, T item);
}
