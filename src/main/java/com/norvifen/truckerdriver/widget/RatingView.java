/*
 * Draws five stars for an integer level from 0 to 10, where each step is half a star. The star
 * drawables are loaded when the view is attached and dropped when it is detached. draw splits the
 * view's width into five equal stars separated by mHorizontalSpace and picks a full, half or empty
 * drawable for each.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norvifen.truckerdriver.R;

public class RatingView extends View {

    private final int STAR_COUNT = 5;
    private final int STAR_FULL_ID = R.drawable.icon_star_full;
    private final int STAR_HALF_ID = R.drawable.icon_star_half;
    private final int STAR_EMPTY_ID = R.drawable.icon_star_none;
    private final int MIN_LEVEL = 0;
    /**
     * Ten half-star steps, two per star.
     */
    private final int MAX_LEVEL = STAR_COUNT * 2;

    private int mHorizontalSpace;
    /**
     * Level in half stars, always within MIN_LEVEL to MAX_LEVEL.
     */
    private int mLevel;
    private int mWidth;
    private int mHeight;
    private Drawable mStarFullDrawable;
    private Drawable mStarHalfDrawable;
    private Drawable mStarNoneDrawable;

    public RatingView(Context context) {
        super(context);
        init();
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHorizontalSpace = getResources().getDimensionPixelOffset(R.dimen.rating_star_margin);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stars are drawn only while these are non-null, so nothing shows before the view is
        // attached or after it is detached.
        mStarFullDrawable = getResources().getDrawable(STAR_FULL_ID);
        mStarHalfDrawable = getResources().getDrawable(STAR_HALF_ID);
        mStarNoneDrawable = getResources().getDrawable(STAR_EMPTY_ID);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mStarFullDrawable = null;
        mStarHalfDrawable = null;
        mStarNoneDrawable = null;
    }

    public void setLevel(int level) {
        // Clamps the level, so 13 becomes 10 and -2 becomes 0.
        mLevel = Math.min(MAX_LEVEL, Math.max(MIN_LEVEL, level));
        invalidate();
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * Does not invalidate; the new spacing shows on the next draw.
     */
    public void setHorizontalSpace(int px) {
        this.mHorizontalSpace = px;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // For a 220px width and a 5px gap: (220 - 4*5) / 5 = 40px per star.
        float starWidth = (mWidth - mHorizontalSpace * (STAR_COUNT - 1)) * 1.0f / STAR_COUNT;
        float starHeight = mHeight;

        for (int i = 1; i <= STAR_COUNT; i++) {
            Drawable dr;
            // For level 7, stars 1 to 3 are full (2, 4, 6 <= 7), star 4 is half (4*2 - 1 == 7) and
            // star 5 is empty.
            if (i * 2 <= mLevel) {
                dr = mStarFullDrawable;
            } else if (i * 2 - 1 == mLevel) {
                dr = mStarHalfDrawable;
            } else {
                dr = mStarNoneDrawable;
            }
            if (dr != null) {
                // With 40px stars and 5px gaps, star 2 starts at 45.
                int left = (int) ((i - 1) * (mHorizontalSpace + starWidth));
                dr.setBounds(left, 0, (int) starWidth + left, (int) starHeight);
                dr.draw(canvas);
            }
        }
    }
}
