/*
 * Adapter for the right list of the cascade picker, bound to one province's entries at a time. It
 * uses the same holder-in-tag recycling as the left adapter, but a selected row differs only by
 * its red01 text color, with no background change. SelectCityDialog builds a new instance whenever
 * the province changes, so selectedIndex starts at the int default 0 for each new array unless it
 * is set.
 */
package com.norvifen.truckerdriver.widget.citypicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class RightAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    String[] list;
    /*选中的第二行索引*/
    int selectedIndex;

    public RightAdapter(Context context, String[] list) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {

        // A null array gives zero rows.
        return list != null ? list.length : 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null && position >= 0 && position < list.length)
            return list[position];
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemContent itemContent;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.second_list_item, null);
            itemContent = new ItemContent(this);
            itemContent.textView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(itemContent);
        }
        // The same holder lookup serves new and recycled rows.
        itemContent = (ItemContent) convertView.getTag();
        Object obj = getItem(position);
        if (obj != null) {
            itemContent.textView.setText((String) obj);
/*当前列表项为选中项时高亮显示，否则恢复默认文字颜色*/
            if (position == selectedIndex) {
                itemContent.textView.setTextColor(context.getResources().getColor(R.color.red01));
            } else {
                // Restores the default color on rows that are not selected, since a recycled row
                // may still be red.
                itemContent.textView.setTextColor(context.getResources().getColor(R.color.second_list_item_text_color_selector));
            }
        }
        return convertView;
    }

    public final class ItemContent {
        public TextView textView;
        public RightAdapter adapter;

        public ItemContent(RightAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
