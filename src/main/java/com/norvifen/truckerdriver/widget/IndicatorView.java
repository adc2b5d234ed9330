/*
 * Shows a horizontal row of page dots, one plain child View per page. setPageNumber rebuilds the
 * children and resizes the row's width. setSelectPos moves the selected state from one dot to
 * another. mSelected is shared by both paths and is kept inside the child range, or -1 when there
 * are no children. changeSelect ignores positions outside the children, which lets callers pass
 * NONE_POSITION.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvifen.truckerdriver.R;

public class IndicatorView extends LinearLayout {
    /**
     * Passed as the old position when there is no earlier dot to clear.
     */
    private static final int NONE_POSITION = -1;

    /**
     * Left and right margin of each dot, in pixels.
     */
    private int mIndicatorMargin;
    private int mPerItemWidth;
    /**
     * Background given to each new dot; the selection shows only through the dot's selected state.
     */
    private int mDrawableResId;

    private int mSelected;
    private int mPageNumber;

    public IndicatorView(Context context) {
        super(context);

        init(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);

        // Attribute index 1 is the margin, 0 the item width and 2 the drawable; each falls back to
        // a resource when the attribute is absent.
        mIndicatorMargin = ta.getDimensionPixelSize(1,
                (int) getResources().getDimension(R.dimen.indicator_margin));
        mPerItemWidth = ta.getDimensionPixelSize(0,
                (int) getResources().getDimension(R.dimen.indicator_item_width));
        mDrawableResId = ta.getResourceId(2,
                R.drawable.viewpager_selector_indicator);

        ta.recycle();

        mIndicatorMargin = (int) getResources().getDimension(R.dimen.indicator_margin);
        mPerItemWidth = (int) getResources().getDimension(R.dimen.indicator_item_width);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * getLayoutParams must already be non-null, so the view needs to be inflated or added to a
     * parent first.
     */
    public synchronized void setPageNumber(int num) {
        mPageNumber = num;

        updateView();

        ViewGroup.LayoutParams params = getLayoutParams();
        // For 3 pages, 10px width and a 4px margin: 3*10 + 4*4*2 = 62px.
        params.width = mPageNumber * mPerItemWidth + (mPageNumber + 1) * mIndicatorMargin * 2;
        setLayoutParams(params);
    }

    /**
     * Rebuilt children start unselected. mSelected is pulled back into range and reapplied; with 0
     * pages it becomes -1, and changeSelect then ignores it.
     */
    private void updateView() {
        removeAllViews();

        for (int i = 0; i < mPageNumber; i++) {
            addView(genIndicatorItemView());
        }

        if (mSelected >= mPageNumber) {
            mSelected = mPageNumber - 1;
        }
        changeSelect(NONE_POSITION, mSelected);
    }

    private View getViewAtPos(int pos) {
        return getChildAt(pos);
    }

    private View genIndicatorItemView() {
        View ret = new View(getContext());
        // With weight 1 the dots share the row's width equally after their margins.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.setMargins(mIndicatorMargin, 0, mIndicatorMargin, 0);
        ret.setLayoutParams(params);

        ret.setBackgroundResource(mDrawableResId);
        return ret;
    }

    /**
     * Out-of-range positions are clamped: with 4 dots, 7 becomes 3 and -2 becomes 0. changeSelect
     * needs the old index, so mSelected is updated only after it.
     */
    public synchronized void setSelectPos(int pos) {
        if (pos == mSelected) return;

        int count = getChildCount();
        if (pos >= count) {
            // With no children this gives -1, which changeSelect ignores.
            pos = count - 1;
        } else if (pos < 0) {
            pos = 0;
        }

        changeSelect(mSelected, pos);
        mSelected = pos;
    }

    private void changeSelect(int oldPos, int newPos) {
        if (isPosRight(oldPos)) {
            View selectView = getViewAtPos(oldPos);
            if (selectView != null) selectView.setSelected(false);
        }
        if (isPosRight(newPos)) {
            View selectView = getViewAtPos(newPos);
            if (selectView != null) selectView.setSelected(true);
        }
    }

    private boolean isPosRight(int pos) {
        return pos >= 0 && pos < getChildCount();
    }


    /**
     * Resets the selection to the first dot. The new drawable only reaches dots created by a later
     * setPageNumber.
     */
    public void setmDrawableResId(int mDrawableResId) {
        changeSelect(mSelected, 0);
        mSelected = 0;
        this.mDrawableResId = mDrawableResId;
    }

    /**
     * Needs non-null layout params, like setPageNumber.
     */
    public void setmHeight(int height) {
        changeSelect(mSelected, 0);
        mSelected = 0;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
    
    public int getmPerItemWidth() {
        return mPerItemWidth;
    }
}
