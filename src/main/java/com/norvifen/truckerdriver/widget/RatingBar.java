/*
 * Draws a row of stars for a fractional rating and lets the user change it by touch. Sizes,
 * drawables, the rating and the indicator flag come from attributes. onMeasure fits the view to
 * the stars. onDraw scales both star bitmaps to mStarSize and draws each star as full, empty or
 * split at the rating's fraction. Touch moves and ups convert x into a rating through
 * getRelativePosition. setRating clamps the rating, redraws and notifies the listener with
 * fromUser set to true.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Dlog;

public class RatingBar extends View {

    /**
     * Both star drawables must be BitmapDrawables, because onDraw casts them to get their bitmaps.
     */
    private Drawable mStarEmptyDrawable;
    private Drawable mStarFillDrawable;
    private int mNumStars = 5;
    private float mRating = 0.0f;
    /**
     * Edge of each square star and gap between stars, in pixels.
     */
    private float mStarSize;
    private float mStarSpace;
    private float mSlidePosition;
    private boolean mIndicator;
    private OnRatingBarChangeListener mOnRatingBarChangeListener;
    private static final String TAG = "RatingBar";

    private Context mContext;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RatingBar, defStyle, 0);
        // Positional indices into the R.styleable.RatingBar array.
        mIndicator = a.getBoolean(3, false);
        mRating = a.getFloat(4, 0.0f);
        mStarSize = a.getDimension(0, 0.0f);
        mStarSpace = a.getDimension(1, 0.0f);
        mStarEmptyDrawable = a.getDrawable(5);
        mStarFillDrawable = a.getDrawable(6);
        a.recycle();
        // mNumStars already holds 5 here, so the rating is capped at 5. No listener is set yet, so
        // no callback fires.
        setIndicator(mIndicator);
        setRating(mRating);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For rating 3.4, stars 0 to 2 are full (i + 1 <= 3.4), star 3 has fraction 0.4 and is
        // split, and star 4 has fraction -0.6 and is drawn empty.
        for (int i = 0; i < mNumStars; i++) {
            float fraction = mRating - i;
            if (i + 1 <= mRating) {
                Drawable dr = mStarFillDrawable;
                // Each star's left edge advances by size plus gap; with 40px stars and 8px gaps,
                // star 2 starts at 96.
                int left = (int) (i * (mStarSize + mStarSpace));
                //对原图进行裁剪重绘
                Bitmap croppedBmp = Bitmap.createBitmap(reSizeBitmap(((BitmapDrawable) dr).getBitmap(), (int) mStarSize, (int) mStarSize), 0, 0, (int) mStarSize, (int) mStarSize);
                canvas.drawBitmap(croppedBmp, left, 0, null);
            } else if (fraction > 0 && fraction < 1) {//占比在0到1之间
                //绘制有颜色的部分
                Drawable dr = mStarFillDrawable;
                int left = (int) (i * (mStarSize + mStarSpace));
                // With a 40px star and fraction 0.4, the filled part is 16px and the empty part is
                // 24px.
                int targetWidth = (int) (mStarSize * fraction);
                int bgWidth = (int) mStarSize - targetWidth;
                //对原图进行裁剪重绘
                if (targetWidth > 0) {
                    // Takes the left targetWidth columns of the scaled filled star and draws them
                    // at the star's left edge.
                    Bitmap croppedBmp = Bitmap.createBitmap(reSizeBitmap(((BitmapDrawable) dr).getBitmap(), (int) mStarSize, (int) mStarSize), 0, 0, targetWidth, (int) mStarSize);
                    canvas.drawBitmap(croppedBmp, left, 0, null);
                }
                if (bgWidth > 0) {
                    //绘制灰色部分
                    dr = mStarEmptyDrawable;
                    // Takes the columns from targetWidth to the star's right edge of the scaled
                    // empty star and places them just after the filled part, so the two halves
                    // join at left + targetWidth.
                    Bitmap croppedBmp = Bitmap.createBitmap(reSizeBitmap(((BitmapDrawable) dr).getBitmap(), (int) mStarSize, (int) mStarSize), targetWidth, 0, bgWidth, (int) mStarSize);
                    canvas.drawBitmap(croppedBmp, left + targetWidth, 0, null);
                }
            } else {//占比为0
                //绘制灰色部分
                Drawable dr = mStarEmptyDrawable;
                int left = (int) (i * (mStarSize + mStarSpace));
                //对原图进行裁剪重绘
                Bitmap croppedBmp = Bitmap.createBitmap(reSizeBitmap(((BitmapDrawable) dr).getBitmap(), (int) mStarSize, (int) mStarSize), 0, 0, (int) mStarSize, (int) mStarSize);
                canvas.drawBitmap(croppedBmp, left, 0, null);
            }
        }
    }

    /**
     * Scales each axis independently, so a 64x32 source sized to 40x40 is stretched by 0.625 and
     * 1.25; filtering is on, which smooths the scaled bitmap.
     */
    public static Bitmap reSizeBitmap(Bitmap bmp, int width, int height) {
        //获得图片宽高
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        //计算缩放比例
        float scaleW = width / (float) bmpWidth;
        float scaleH = height / (float) bmpHeight;
        //取得矩阵
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);

        return resizeBmp;
    }

    /**
     * 获取总条数
     */
    public int getNumStars() {
        return mNumStars;
    }

    /**
     * 设置总条数
     */
    public void setNumStars(int numStars) {
        this.mNumStars = numStars;
    }

    /**
     * 获取星数量
     */
    public float getRating() {
        return mRating;
    }

    /**
     * 设置星数量
     */
    public void setRating(float rating) {
        setRating(rating, false);
    }

    /**
     * Only the upper bound is enforced: with 5 stars, 7 becomes 5. Every call redraws and notifies
     * the listener, even if the value is unchanged.
     */
    void setRating(float rating, boolean fromUser) {
        if (rating > mNumStars) {
            rating = mNumStars;
        }
        mRating = rating;
        invalidate();
        dispatchRatingChange(fromUser);
    }

    /**
     * 是否是一个评分指示器
     */
    public boolean isIndicator() {
        return mIndicator;
    }

    /**
     * 设置星是否能点击
     */
    public void setIndicator(boolean indicator) {
        this.mIndicator = indicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Drawable d = mStarFillDrawable;
        if (d != null) {
            // For 5 stars of 40px with 8px gaps: 40*5 + 4*8 = 232 by 40. resolveSizeAndState then
            // fits these sizes to the parent's spec. Without a fill drawable, the size from super
            // is kept.
            int width = (int) mStarSize * mNumStars + (mNumStars - 1) * (int) mStarSpace;
            int height = (int) mStarSize;
            setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                    resolveSizeAndState(height, heightMeasureSpec, 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in indicator mode lets the touch pass to parents. Otherwise it returns
        // true for every action, including ACTION_DOWN, so the following move and up events keep
        // arriving.
        if (mIndicator) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    float newRating = getRelativePosition(event.getX());
                    // Ignores changes under 0.001 so tiny moves cause no redraw and no callback.
                    if (Math.abs(newRating - mRating) > 0.001) {
                        setRating(newRating, true);
                    }
                    break;
            }
            return true;
        }
    }

    private float getRelativePosition(float x) {
        // Dividing x by the star pitch gives a continuous rating: x = 100 with a 48px pitch gives
        // about 2.08. Any x at or past the measured width counts as all stars.
        float position = x / (mStarSize + mStarSpace);

        if (x >= getMeasuredWidth())
            position = mNumStars;

        Dlog.d("xxx", "sw= " + mContext.getResources().getDisplayMetrics().widthPixels + " sh : "
            + mContext.getResources().getDisplayMetrics().heightPixels + "; density= "
            + mContext.getResources().getDisplayMetrics().density);

        Dlog.d("xxx", " getMeasuredWidth : " + getMeasuredWidth() + "; x= " + x + " ; pos=" + position + "  ;starSize=" + mStarSize + " ;starSpace=" + mStarSpace);

        // Clamps the rating into 0 to mNumStars, so a drag to the left of the view gives 0.
        position = Math.max(position, 0);
        return Math.min(position, mNumStars);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.mOnRatingBarChangeListener = listener;
    }

    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return mOnRatingBarChangeListener;
    }

    /**
     * Reports the stored rating, already clamped by setRating.
     */
    void dispatchRatingChange(boolean fromUser) {
        if (mOnRatingBarChangeListener != null) {
            mOnRatingBarChangeListener.onRatingChanged(this, getRating(), fromUser);
        }
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBar ratingBar, float rating,
                             boolean fromUser);
    }

    public void onDestory() {
        mStarEmptyDrawable = null;
        mStarFillDrawable = null;
    }
}
