/*
 * Builds one tab cell, with an icon and a name inflated from a layout. setSwitchProgress drives
 * the TabSwitchImageView and blends the name color between mFromColor and mToColor by the same
 * progress. setSelected maps the selected state to progress 1 and the unselected state to progress
 * 0. The tab position is only stored, for callers to read back.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class TabItemView extends RelativeLayout {

    private TabSwitchImageView mTabsSwitchImageView;
    private TextView mNameTextView;
    private int mTabPosition;

    private int mFromColor;
    private int mToColor;

    public TabItemView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * init must run first, because the setters below use the inflated child views.
     */
    public TabItemView(Context context, String name, int selectResId, int unselectResId) {
        super(context);
        init(context, null);

        setName(name);
        setSelectDrawable(selectResId);
        setUnselectDrawable(unselectResId);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_item, this);

        // Colors for the unselected (progress 0) and fully selected (progress 1) text.
        mFromColor = getResources().getColor(R.color.trucker_tab_title);
        mToColor = getResources().getColor(R.color.trucker_blue);

        mTabsSwitchImageView = (TabSwitchImageView) findViewById(R.id.tsiv_tab_icon);
        mNameTextView = (TextView) findViewById(R.id.tv_tab_name);
        mNameTextView.setTextColor(mFromColor);
    }

    /**
     * Returns this for chaining. The name's current color only changes at the next
     * setSwitchProgress or setSelected.
     */
    public TabItemView setHighlightColor(int color) {
        mToColor = color;
        return this;
    }

    private void setName(String name) {
        mNameTextView.setText(name);
    }

    /**
     * Fractional progress blends the colors; 0.5 gives the midpoint of each channel.
     */
    public void setSwitchProgress(float progress) {
        mTabsSwitchImageView.setSwitchProgress(progress);
        mNameTextView.setTextColor(gradientColor(mFromColor, mToColor, progress));
    }

    public void setSelectDrawable(int resId) {
        mTabsSwitchImageView.setSelectDrawable(resId);
    }

    public void setUnselectDrawable(int resId) {
        mTabsSwitchImageView.setUnselectDrawable(resId);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setSwitchProgress(selected ? 1f : 0f);
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    public void setTabPosition(int mTabPosition) {
        this.mTabPosition = mTabPosition;
    }

    /**
     * Interpolates each channel linearly and truncates to an int; Color.rgb returns an opaque
     * color, so any alpha is dropped. Black to (0,128,255) at 0.5 gives (0,64,127).
     */
    private int gradientColor(int fromColor, int toColor, float progress) {
        int r = (int) (Color.red(fromColor) + ((Color.red(toColor) - Color.red(fromColor)) * progress));
        int g = (int) (Color.green(fromColor) + ((Color.green(toColor) - Color.green(fromColor)) * progress));
        int b = (int) (Color.blue(fromColor) + ((Color.blue(toColor) - Color.blue(fromColor)) * progress));
        return Color.rgb(r, g, b);
    }
}
