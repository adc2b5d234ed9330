/*
 * Feeds a list of city names and section labels to a list view with three row layouts. The caller
 * constructs the adapter with the data and then calls init to supply the selected index, a map
 * from position to row type, and a set of highlighted positions. getView reads these on every
 * bind, so init must run before the list draws. getView inflates a layout per row type, caches its
 * child views in an ItemContent tag, and formatView fills in text, text color and the selection
 * icon.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Dlog;

import java.util.List;

public class SelectCityListAdapter extends BaseAdapter {

    /**
     * These ids are the values stored in sparseIntArray; they must stay between 0 and
     * getViewTypeCount minus one, as the list view requires.
     */
    public static int typeLabel = 0;
    public static int typeItem1 = 1;
    public static int typeItem2 = 2;

    public Context context;
    public List dataList;
    public LayoutInflater layoutInflater;
    int selectedIndex ;
    /**
     * Positions mapped to true get fixed blue text, and all others use the color selector.
     */
    SparseBooleanArray sparseBooleanArray;
    /**
     * Maps each position to a row type; positions not in the map default to typeItem1.
     */
    SparseIntArray sparseIntArray;

    public final void init(List dataList, int selectedIndex, SparseBooleanArray sparseBooleanArray,SparseIntArray sparseIntArray) {
        this.dataList = dataList;
        this.selectedIndex = selectedIndex;
        this.sparseBooleanArray = sparseBooleanArray;
        this.sparseIntArray = sparseIntArray;
    }

    public final String getItemText(int position) {
        // Returns null for a null list or an index outside it, instead of throwing.
        return (dataList == null || position < 0 || position >= dataList.size()) ? null : (String)dataList.get(position);
    }

    public SelectCityListAdapter(Context context, List dataList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (position < 0 || position >= getCount()) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // This dereferences sparseIntArray, so it throws a NullPointerException until init has
        // supplied the map, because the constructor leaves it null.
        return sparseIntArray.get(position,typeItem1);
    }
    @Override
    public int getViewTypeCount() {
        return 3;
    }


    /**
     * Inflates against the parent without attaching to it, so the parent's layout params apply; an
     * unknown type returns null.
     */
    public View getConvertView(int viewType, ViewGroup viewGroup) {
        View v = null;
        if (viewType == typeLabel) {
            v = layoutInflater.inflate(R.layout.item_label, viewGroup, false);
        } else 	if (viewType == typeItem1) {
            v = layoutInflater.inflate(R.layout.item_content_1, viewGroup, false);
        } else if (viewType == typeItem2) {
            v = layoutInflater.inflate(R.layout.item_content_2, viewGroup, false);
        }
        return v;
    }

    /**
     * Label and typeItem2 holders only have textView; icon and checkMark stay null and are only
     * touched for typeItem1 rows.
     */
    public SelectCityListAdapter.ItemContent getItemContent(View v, int viewType) {
        SelectCityListAdapter.ItemContent ret = new SelectCityListAdapter.ItemContent();
        if (viewType == typeLabel) {
            ret.textView = (TextView)(v.findViewById(R.id.text));
        } else 	if (viewType == typeItem1) {
            ret.textView = (TextView)(v.findViewById(R.id.text));
            ret.icon = (ImageView)(v.findViewById(R.id.icon));
            ret.checkMark = (ImageView)(v.findViewById(R.id.check_mark));
        } else if (viewType == typeItem2) {
            ret.textView = (TextView)(v.findViewById(R.id.text));
        }
        return ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        SelectCityListAdapter.ItemContent viewHolder = null;
        View rootView = convertView;
        if (rootView == null) {
            // The holder is built once per inflated view and stored as its tag, so recycled views
            // skip findViewById.
            rootView = getConvertView(viewType, parent);
            viewHolder = getItemContent(rootView, viewType);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (SelectCityListAdapter.ItemContent)rootView.getTag();
            if (viewHolder == null) {
                Dlog.v("LM", "holder null");
            }
        }
        if (viewHolder != null) {
            viewHolder.postion = position;
        }
        rootView = formatView(position, rootView, viewHolder);
        return rootView;
    }

    protected final View formatView(int position, View convertView, SelectCityListAdapter.ItemContent viewHolder) {
        // viewHolder 的关联的 postion 已经对应 mData 的 position
        Object obj = getItem(position);
        // A null item, which getItem returns for out-of-range positions, leaves the view unbound.
        if (obj != null) {
            if (getItemViewType(position) == typeLabel) {
                viewHolder.textView.setText((CharSequence)obj);
            } else if (getItemViewType(position) == typeItem1) {
                viewHolder.textView.setText((CharSequence)obj);
                // Both branches keep the check mark invisible; they differ only in text color.
                if (sparseBooleanArray.get(position,false)){
                    viewHolder.checkMark.setVisibility(View.INVISIBLE);
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.trucker_blue));
                }
                else{
                    viewHolder.checkMark.setVisibility(View.INVISIBLE);
                    viewHolder.textView.setTextColor(context.getResources().getColorStateList(R.color.second_list_item_text_color_selector));
                }
                // Only the row at selectedIndex shows its icon, so an index of -1 or one past the
                // list shows none.
                if(selectedIndex == position) {
                    viewHolder.icon.setVisibility(View.VISIBLE);

                }else{
                    viewHolder.icon.setVisibility(View.INVISIBLE);
                }
            } else if (getItemViewType(position) == typeItem2) {
                viewHolder.textView.setText((CharSequence)obj);
            }
        }
        return convertView;
    }

    /**
     * Tagged onto each inflated row; postion records the row it was last bound to.
     */
    public class ItemContent {
        public int postion;
        public TextView textView;
        public ImageView icon;
        public ImageView checkMark;
    }


}
