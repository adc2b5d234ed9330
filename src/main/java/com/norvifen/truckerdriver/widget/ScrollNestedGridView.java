package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that shows all its rows at full height, so it can sit inside scrolling parents.
 */
public class ScrollNestedGridView extends GridView {

    public ScrollNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public static class GridViewUtils {

        /**
         * Lays the grid out in numColumns columns and sets its height to hold all rows of its
         * adapter, measured from the first item.
         */
        public static void updateGridViewLayoutParams(GridView grid, int numColumns) {
            grid.setNumColumns(numColumns);
            ListAdapter adapter = grid.getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
            View item = adapter.getView(0, null, grid);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int rows = (adapter.getCount() + numColumns - 1) / numColumns;
            ViewGroup.LayoutParams lp = grid.getLayoutParams();
            lp.height = rows * item.getMeasuredHeight() + (rows - 1) * grid.getVerticalSpacing();
            grid.setLayoutParams(lp);
        }
    }
}
