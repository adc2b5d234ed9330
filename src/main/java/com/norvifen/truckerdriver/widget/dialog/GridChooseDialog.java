/*
 * Shows a cancelable dialog with a title and a grid of string items; callers fill it with setDatas
 * and react to taps through setOnItemClickListener. The constructor inflates the layout and finds
 * the grid and title views before setContentView, then initView attaches the inner adapter. The
 * adapter reads the shared mDataList array on every call, so swapping that array and notifying the
 * adapter is what redraws the grid.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.adapter.ViewHolder;

public class GridChooseDialog extends Dialog implements DialogInterface {

    private GridView mGridView;
    private TextView mTitleTextView;
    /**
     * Starts as an empty array so the adapter reports zero items if the dialog is shown before
     * setDatas is called.
     */
    private String[] mDataList = new String[0];
    private BaseAdapter mGridAdapter;

    public GridChooseDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_grid_choose, null);
        mGridView = (GridView) layout.findViewById(R.id.gd_choose);
        mTitleTextView = (TextView) layout.findViewById(R.id.tv_grid_choose_title);
        setContentView(layout);
        setCancelable(true);
        initView(layout);
    }

    public void initView(View view) {
        mGridAdapter = new GridChooseAdapter();
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    public void setDatas(String[] datas) {
        // A null argument becomes an empty array and gives an empty grid; a non-null array is kept
        // as the same reference, not copied.
        if(datas == null) {
            mDataList = new String[0];
        } else {
            mDataList = datas;
        }
        // Makes the GridView ask the adapter again for its count and item views, so the new array
        // shows at once.
        mGridAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    private class GridChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.length;
        }

        @Override
        public Object getItem(int position) {
            return mDataList == null ? null : mDataList[position];
        }

        @Override
        public long getItemId(int id) {
            // Every item reports id 0, so click listeners should use the position argument rather
            // than the id.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a fresh item layout through the application's inflater only when the
            // GridView has no recycled view to pass in.
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) TApplication.getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.layout_grid_choose_item, null);
            }
            final String text = mDataList[position];
            TextView textView = ViewHolder.get(view, R.id.tv_item_title);
            // If the title lookup yields null, the row view is returned without any text set.
            if (textView != null) {
                textView.setText(text);
            }
            return view;
        }
    }
}
