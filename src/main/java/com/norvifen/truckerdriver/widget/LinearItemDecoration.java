/*
 * Reserves a strip mSize pixels high under every row and paints it across the list's width, inside
 * its left and right padding.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin divider line between the rows of a vertical list; the size is given in dp.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;

    public LinearItemDecoration(Context context, int sizeDp) {
        // Rounds dp to pixels and never goes below 1: e.g. 1 dp at density 2.75 gives 2.75 + 0.5 =
        // 3.25, so 3, and 0 dp gives 1.
        mSize = Math.max(1, (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f));
        mPaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space goes below each item, the last one included.
        outRect.set(0, 0, 0, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Paints into the gap that getItemOffsets left under each child on screen.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + mSize, mPaint);
        }
    }
}
