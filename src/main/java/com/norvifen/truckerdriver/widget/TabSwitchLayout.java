package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Describe: add tab child view into this layout,if tab in viewpager,make sure tab child
 * has the same count with pages.when viewpager switch page,you can use switchToPos(position) function to
 * make tab selected.
 *
 * NOTICE: YOU CAN ONLY USE TabItemView as tab child.You can use addTab(TabItemView);
 */
public class TabSwitchLayout extends LinearLayout {

    public TabSwitchLayout(Context context) {
        super(context);
        init(context,null);
    }

    public TabSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private OnTabChangeListener mOnTabChangeListener;
    private OnTabClickListener mOnTabClickListener;
    /**
     * Index of the selected child. switchToPos changes it only for a different, in-range position.
     */
    private int mCurrentSelect = 0;

    private void init(Context context, AttributeSet attrs)
    {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public TabSwitchLayout addTab(TabItemView item)
    {
        // Every tab gets weight 1, so all tabs split the row width equally.
        item.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
        item.setOnClickListener(mOnClickListener);
        // The position is fixed at insertion. Removing or reordering children later does not
        // update it.
        item.setTabPosition(getChildCount());//默认为child在layout中的位置
        addView(item);
        return this;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v instanceof TabItemView){
                TabItemView view = (TabItemView) v;
                int pos = view.getTabPosition();
                // The tab change listener fires before the tab click listener.
                setSelect(pos);
                if(mOnTabClickListener != null)
                    mOnTabClickListener.onTabClick((TabItemView) v,view.getTabPosition());
            }
        }
    };

    /**
     * tab switch animation called like this onTabSwitch(1, 2, 0.1f);
     * from first tab to second tab,when scroll 0.1,we need to call
     * onTabSwitch(1, 2, 0.1f) function;
     * @param oldPosition
     * @param newPosition
     * @param positionOffset
     */
    public void onTabSwitch(int oldPosition,int newPosition,float positionOffset)
    {
        // An offset of exactly 0 is ignored. Example: onTabSwitch(1, 2, 0.25f) sets tab 1 to 0.75
        // and tab 2 to 0.25.
        if(positionOffset == 0)//左右不滑动时，不会滑动偏移值
            return;

        int childCount = getChildCount();
        if(oldPosition >= 0 && oldPosition < childCount &&
                newPosition >= 0 && newPosition < childCount && childCount != 0
                ){
            TabItemView oldView = (TabItemView) getChildAt(oldPosition);
            oldView.setSwitchProgress(1-positionOffset);
            TabItemView newView = (TabItemView) getChildAt(newPosition);
            newView.setSwitchProgress(positionOffset);
            // Only an offset of exactly 1 commits the selection. It goes through switchToPos, so
            // OnTabChangeListener is not notified.
            if(Float.compare(positionOffset,1) == 0){
                switchToPos(newPosition);
            }
        }
    }

    public void setSelect(int position)
    {
        // The listener is notified even when the position is unchanged or out of range, where
        // switchToPos does nothing.
        switchToPos(position);
        if(mOnTabChangeListener != null)
            mOnTabChangeListener.onTabChange(position);
    }

    public void switchToPos(int position)
    {
        int childCount = getChildCount();
        // The old child is deselected before the new one is selected. Out-of-range positions and
        // the current position, when already selected, change nothing.
        if(position >= 0 && position < childCount && childCount != 0
                && (position != mCurrentSelect || !getChildAt(position).isSelected())){
            TabItemView item = (TabItemView) getChildAt(mCurrentSelect);
            item.setSelected(false);
            mCurrentSelect = position;
            item = (TabItemView) getChildAt(position);
            item.setSelected(true);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener l)
    {
        mOnTabChangeListener = l;
    }

    public void setOnTabClickListener(OnTabClickListener l){mOnTabClickListener = l;}

    public int getCount()
    {
        return getChildCount();
    }

    public interface OnTabChangeListener{
        void onTabChange(int position);
    }

    public interface OnTabClickListener{
        void onTabClick(TabItemView itemView,int position);
    }
}
