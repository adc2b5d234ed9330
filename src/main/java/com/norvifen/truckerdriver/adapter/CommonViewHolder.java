/*
 * Wraps one list row for CommonAdapter. The adapter creates it with the inflated row and updates
 * its position on each getView. convert uses it to find and fill the row's views, which ViewHolder
 * caches in the row's plain tag.
 */
package com.norvifen.truckerdriver.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row helper handed to CommonAdapter.convert: the row's views (cached through ViewHolder) and
 * the position it shows now.
 */
public class CommonViewHolder {
    private final View mConvertView;
    private int mPosition;

    /**
     * Package-private, so only classes in the adapter package can create holders.
     */
    CommonViewHolder(View convertView) {
        mConvertView = convertView;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public <T extends View> T getView(int viewId) {
        return ViewHolder.get(mConvertView, viewId);
    }

    public void setText(int viewId, CharSequence text) {
        // The view must be a TextView, or the cast fails.
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
    }
}
