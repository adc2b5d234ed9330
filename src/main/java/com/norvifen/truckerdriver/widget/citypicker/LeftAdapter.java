/*
 * Adapter for the left list of the cascade picker. It shows one text row per array entry and
 * paints the row whose position equals selectedIndex with a light grey background and red01 text.
 * The owner sets selectedIndex directly and then calls notifyDataSetChanged so that getView
 * repaints every visible row. Rows are recycled through an ItemContent holder kept in each view's
 * tag.
 */
package com.norvifen.truckerdriver.widget.citypicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class LeftAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    String[] list;
    /*选中的第一行索引*/
    int selectedIndex;

    public LeftAdapter(Context context, String[] list) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {

        // A null array yields an empty list instead of an exception.
        return list != null ? list.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Lookups with a null array or an out-of-range position return null, and getView then
        // leaves that row's text and colors unchanged.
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
            convertView = inflater.inflate(R.layout.first_list_item, null);
            itemContent = new ItemContent(this);
            itemContent.textView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(itemContent);
        }
        // The holder is read back from the tag in both branches, so fresh and recycled views go
        // through the same binding code.
        itemContent = (ItemContent) convertView.getTag();
        Object obj = getItem(position);
        if (obj != null) {
            itemContent.textView.setText((String) obj);
            /*当前列表项为选中项时高亮显示，否则恢复默认样式*/
            if (position == selectedIndex) {
                itemContent.textView.setBackgroundColor(Color.parseColor("#f6f6f6"));
                itemContent.textView.setTextColor(context.getResources().getColor(R.color.red01));
            } else {
                // The reset is needed because a recycled view may still carry the highlight from
                // the row it showed before.
                itemContent.textView.setBackgroundColor(Color.TRANSPARENT);
                itemContent.textView.setTextColor(context.getResources().getColor(R.color.second_list_item_text_color_selector));
            }
        }
        return convertView;
    }

    /**
     * Holds the row's TextView so getView can skip findViewById on recycled views.
     */
    public final class ItemContent {
        public TextView textView;
        public LeftAdapter adapter;

        public ItemContent(LeftAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
