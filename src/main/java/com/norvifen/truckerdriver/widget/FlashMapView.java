/*
 * Draws a map bitmap centred in the view, with 26 soft coloured dots at fixed map positions that
 * fade in and out over it. Each dot is a radial-gradient drawable that gets a random size, colour
 * and blink period when the view is built. start() runs an endlessly reversing ValueAnimator, and
 * each new progress value triggers a redraw. Every redraw moves each dot's brightness one step.
 * The dots are drawn through the same matrix as the map, so they stay over the same map pixels
 * when the map is shrunk.
 */
package com.norvifen.truckerdriver.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.norvifen.truckerdriver.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * description: 运动中的地图
 */
public class FlashMapView extends View {

    public static final int TYPE_MANUAL = 1;
    public static final int TYPE_AUTO = 2;

    private int mType = TYPE_AUTO;
    private Bitmap mMapDrawable;
    //绘制图形的画笔
    private Paint mPaint;
    private ValueAnimator mValueAnimator;
    /**
     * Last progress value seen from the animator; it is only compared so that a repeated value
     * does not cause another redraw.
     */
    private int mCurrentAnimProgress;

    private final int MIN_PROGRESS = 0;
    private final int MAX_PROGRESS = 100;
    private final int DEFAULT_ANIMATOR_DURATION = 1000;

    private int mWidth;
    private int mHeight;
    //星光所在的坐标
    private List<Point> mStarPoints;
    //圆圈的最大值和最小值
    private int mMaxStarSize = 50;
    private int mMinStarSize = 10;
    //随机数
    private Random mRandom;
    //圆圈的颜色
    private int mStarColor1;
    private int mStarColor2;
    //圆圈数组
    private List<FlashPointDrawable> mPointsArray;

    public FlashMapView(Context context) {
        super(context);
        init(context);
    }

    public FlashMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlashMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mMapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.splash_map);
        //获取圈圈的半径
        Resources resources = getResources();
        // Both sizes are diameters in pixels and replace the defaults above; getRandomRadius needs
        // max >= min, or Random.nextInt gets a bound below 1 and throws.
        mMaxStarSize = resources.getDimensionPixelSize(R.dimen.px40_2_dp);
        mMinStarSize = resources.getDimensionPixelSize(R.dimen.px20_2_dp);
        //获取圈圈的颜色
        mStarColor1 = getResources().getColor(R.color.splash_star_1);
        mStarColor2 = getResources().getColor(R.color.splash_star_2);

        // Must come after the sizes and colours are read, because each dot takes its radius and
        // colour from them.
        initFlashPointDrawables();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);

        //初始化动画
        mValueAnimator = ValueAnimator.ofInt(MIN_PROGRESS, MAX_PROGRESS);
        // Counts 0 to 100 in 1000 ms, then back down, forever; the value itself is not drawn and
        // only paces redraws.
        mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mValueAnimator.setDuration(DEFAULT_ANIMATOR_DURATION);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
    }

    private void initFlashPointDrawables() {
        initFlashPoints();

        mPointsArray = new ArrayList<>();
        // One dot per point, in list order; each dot's random radius and colour are fixed here for
        // the life of the view.
        for (Point point : mStarPoints) {
            FlashPointDrawable flashPointDrawable
                    = new FlashPointDrawable(point.x, point.y,
                    getRandomRadius(), getRandomColor());
            mPointsArray.add(flashPointDrawable);
        }
    }

    /**
     * Coordinates are in the map bitmap's own pixel space, because drawMap draws the dots after
     * applying the bitmap-to-view matrix.
     */
    private void initFlashPoints() {
        mStarPoints = new ArrayList<>();
        Resources resources = getResources();
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px172_2_dp),
                resources.getDimensionPixelSize(R.dimen.px197_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px342_2_dp),
                resources.getDimensionPixelSize(R.dimen.px479_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px357_2_dp),
                resources.getDimensionPixelSize(R.dimen.px400_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px424_2_dp),
                resources.getDimensionPixelSize(R.dimen.px250_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px480_2_dp),
                resources.getDimensionPixelSize(R.dimen.px243_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px611_2_dp),
                resources.getDimensionPixelSize(R.dimen.px169_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px497_2_dp),
                resources.getDimensionPixelSize(R.dimen.px254_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px576_2_dp),
                resources.getDimensionPixelSize(R.dimen.px226_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px598_2_dp),
                resources.getDimensionPixelSize(R.dimen.px197_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px588_2_dp),
                resources.getDimensionPixelSize(R.dimen.px255_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px480_2_dp),
                resources.getDimensionPixelSize(R.dimen.px280_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px410_2_dp),
                resources.getDimensionPixelSize(R.dimen.px342_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px552_2_dp),
                resources.getDimensionPixelSize(R.dimen.px293_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px506_2_dp),
                resources.getDimensionPixelSize(R.dimen.px306_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px361_2_dp),
                resources.getDimensionPixelSize(R.dimen.px333_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px488_2_dp),
                resources.getDimensionPixelSize(R.dimen.px337_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px487_2_dp),
                resources.getDimensionPixelSize(R.dimen.px357_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px541_2_dp),
                resources.getDimensionPixelSize(R.dimen.px380_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px539_2_dp),
                resources.getDimensionPixelSize(R.dimen.px411_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px498_2_dp),
                resources.getDimensionPixelSize(R.dimen.px436_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px426_2_dp),
                resources.getDimensionPixelSize(R.dimen.px443_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px480_2_dp),
                resources.getDimensionPixelSize(R.dimen.px467_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px460_2_dp),
                resources.getDimensionPixelSize(R.dimen.px509_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px530_2_dp),
                resources.getDimensionPixelSize(R.dimen.px466_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px554_2_dp),
                resources.getDimensionPixelSize(R.dimen.px481_2_dp)));
        mStarPoints.add(new Point(resources.getDimensionPixelSize(R.dimen.px436_2_dp),
                resources.getDimensionPixelSize(R.dimen.px564_2_dp)));
    }

    /**
     * 获取随机半径
     */
    private int getRandomRadius() {
        if (mRandom == null) {
            mRandom = new Random(System.nanoTime());
        }
        // The random draw is a diameter in [min, max], halved to a radius; with min 20 and max 40,
        // nextInt(21) gives 0..20, plus 20 gives 20..40, so the radius is 10..20.
        return (mRandom.nextInt(mMaxStarSize - mMinStarSize + 1) + mMinStarSize) / 2;
    }

    /**
     * 获取随机的颜色
     */
    private int getRandomColor() {
        if (mRandom == null) {
            mRandom = new Random(System.nanoTime());
        }

        // nextInt() can be negative, and a negative odd value gives -1 here, so every odd value
        // picks the second colour and every even value the first.
        return mRandom.nextInt() % 2 == 0 ? mStarColor1 : mStarColor2;
    }

    /**
     * 设置动画类型
     */
    public void setType(int type) {
        // Any value other than the two constants leaves the type as it was.
        if (TYPE_AUTO == type) {
            mType = type;
        } else if (TYPE_MANUAL == type) {
            mType = type;
        }
    }

    /**
     * 开启动画
     */
    public void start() {
        mValueAnimator.start();
    }

    /**
     * 停止动画
     */
    public void stop() {
        // end() jumps the animator to its end value and stops repeating, so redraws from the
        // animator stop.
        mValueAnimator.end();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for drawMap, which centres the bitmap in these dimensions.
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec in every mode; height falls back to the bitmap height. For
        // example, AT_MOST 800 with a 600-pixel-high map gives 600, and EXACTLY uses the spec size
        // as is.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (MeasureSpec.AT_MOST == heightMode) {
            heightSize = Math.min(heightSize, mMapDrawable.getHeight());
            heightMode = MeasureSpec.EXACTLY;
        } else if (MeasureSpec.UNSPECIFIED == heightMode) {
            heightSize = mMapDrawable.getHeight();
            heightMode = MeasureSpec.EXACTLY;
        }

        super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                heightSize);
    }

    /**
     * 绘制地图
     */
    private void drawMap(Canvas canvas) {
        if (null == mMapDrawable) {
            return;
        }
        //图片的宽度和高度
        int drawableWidth = mMapDrawable.getWidth();
        int drawableHeight = mMapDrawable.getHeight();
        //图片的源区域
        RectF srcRectF = new RectF(0, 0, drawableWidth, drawableHeight);
        //绘制的开始位置
        float startX = Math.max(0, (mWidth - drawableWidth) / 2.0f);
        // Centring offset, clamped at 0 when the bitmap is larger than the view; a 720-pixel-wide
        // map in a 1080-pixel-wide view starts at x = 180.
        float startY = Math.max(0, (mHeight - drawableHeight) / 2.0f);

        // The target is never larger than the view, so a 720-pixel map in a 600-pixel view maps to
        // 0..600, and FILL squeezes it by 600/720 on that axis only.
        RectF desRectF=new RectF(startX, startY,
                startX+Math.min(drawableWidth, mWidth),
                startY+Math.min(drawableHeight, mHeight));

        Matrix matrix = new Matrix(getMatrix());
        // setRectToRect replaces the matrix's whole contents, so the result depends only on the
        // two rectangles.
        matrix.setRectToRect(srcRectF,desRectF,Matrix.ScaleToFit.FILL);


        // The matrix must affect only this drawing; restoreToCount below undoes it along with
        // anything a dot leaves on the canvas.
        int restoreCount=canvas.save();

        canvas.concat(matrix);

        // The map is always drawn fully opaque.
        mPaint.setAlpha(255);
        canvas.drawBitmap(mMapDrawable, 0,0, mPaint);

        //绘制圈圈
        if(mPointsArray != null && mPointsArray.size() >0){
            // Drawn after concat, so each dot's bounds (map-pixel coordinates) are scaled and
            // moved together with the map.
            for (FlashPointDrawable flashPointDrawable : mPointsArray) {
                if (flashPointDrawable != null) {
                    flashPointDrawable.draw(canvas);
                }
            }
        }

        canvas.restoreToCount(restoreCount);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the infinite animator would keep invalidating a view that is no longer
        // shown.
        stop();
    }

    private ValueAnimator.AnimatorUpdateListener
            mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int animVal = (Integer) animation.getAnimatedValue();
            // Redraws only when the integer value changes; each redraw advances every dot's blink
            // by one step.
            if (mCurrentAnimProgress != animVal) {
                mCurrentAnimProgress = animVal;
                invalidate();
            }
        }
    };

    /**
     * 闪烁点
     */
    private class FlashPointDrawable extends GradientDrawable {
        /**
         * Blink period in draw calls per fade-in, replaced in the constructor by a value from 40
         * to 100; count and offset hold the current step and its direction.
         */
        int mFlashFrame = 100;
        long count = 0;
        int offset = 1;

        int mRandomStart;
        int mX, mY;


        public FlashPointDrawable(int x, int y, int radius, int startColor) {
            // Colour stops run from the dot colour at the centre to 0 (fully transparent) at the
            // edge, giving a soft round glow.
            super(Orientation.TOP_BOTTOM, new int[]{startColor, 0});
            mX = x;
            mY = y;
            setGradientType(RADIAL_GRADIENT);
            setGradientCenter(0.5f, 0.5f);
            setGradientRadius(radius);

            // Square bounds of side 2 * radius centred on (x, y), so the gradient radius reaches
            // exactly the edges.
            setBounds(x - radius, y - radius, x + radius, y + radius);
            //获取闪烁周期
            mFlashFrame = genStartFrame();
        }

        private int genStartFrame() {
            double random = Math.random();
            // Math.random() is in [0, 1), so 100 * (0.4 + r) is in [40, 140) and the min caps it
            // at 100; every draw from 0.6 upward gives exactly 100.
            return (int) Math.min(100 * (0.4f + Math.abs(random)), 100);
        }

        @Override
        public void draw(Canvas canvas) {
            // With periods from genStartFrame this always passes; the range check keeps the alpha
            // division meaningful.
            if (canvas == null || mFlashFrame <= 0 || mFlashFrame > 100)
                return;

            // The counter climbs by one per draw until it reaches the period, then falls to 0 and
            // climbs again; with a period of 50, draws 1 to 50 give 1..50, then 49 down to 0, so
            // one full blink takes 100 draws.
            count += offset;
            if ((count + mRandomStart) >= mFlashFrame) {
                offset = -1;
            } else if ((count + mRandomStart) <= 0) {
                offset = 1;
            }
            // Brightness scales linearly from 0 at count 0 to 255 at the period; count 25 of 50
            // gives alpha 127.
            int alpha = (int) ((count + mRandomStart) * 1.0f / mFlashFrame * 255);
            setAlpha(alpha);
            super.draw(canvas);
        }
    }
}
