/*
 * Shows a step-by-step full-screen guide: a screen-sized dark overlay with a clear window over one
 * target rectangle, a frame image stretched onto that rectangle, and a hint image above it. The
 * caller supplies the rectangles and hint drawable ids; the number of steps is the smaller of the
 * two counts. showNextGuide moves to the next step and redraws. Once no step remains, each draw
 * calls the finish listener instead of drawing.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 引导页面
 */
public class HomeGuideView extends View {

    private List<RectF> mRectArray;
    private int mMaxStep;
    private int mCurrentStep;
    private int[] mDesPicArray;
    private Bitmap mFrameBitmap;
    private Bitmap mDesBitmap;
    private Paint mPaint;
    private Matrix mDrawMatrix;

    public OnGuideFinishListener mOnGuideFinishListener;

    private static final int FRAME_RES_ID = R.drawable.guide_frame;

    public HomeGuideView(Context context, List<RectF> viewRects, int[] desPicArray) {
        super(context);
        if (viewRects == null) {
            mRectArray = new ArrayList<>();
        } else {
            mRectArray = viewRects;
        }

        if (desPicArray == null) {
            mDesPicArray = new int[]{};
        } else {
            mDesPicArray = desPicArray;
        }
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mCurrentStep = 0;

        // Limiting the steps to both sizes keeps mRectArray.get and mDesPicArray indexing in
        // range.
        mMaxStep = Math.min(mRectArray.size(), mDesPicArray.length);

        mFrameBitmap = BitmapFactory.decodeResource(getResources(), FRAME_RES_ID);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view ignores its measure specs and always takes the full screen size, so the overlay
        // covers everything.
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGuide(canvas);
    }

    private void drawGuide(Canvas canvas) {
        Dlog.e("mMaxStep == " + mMaxStep + ", mCurrentStep == " + mCurrentStep + ", mMaxStep == " + mMaxStep);
        // Also reached with empty inputs, so a guide with no steps finishes on its first draw.
        if (mMaxStep < 1 || mCurrentStep >= mMaxStep || canvas == null) {
            if (mOnGuideFinishListener != null) {
                mOnGuideFinishListener.onFinish();
            }
            return;
        }
        //框图
        Bitmap frameBmp = getFrameBitmap();
        //指向的提示图片
        Bitmap desBmp = getDesBitmap();
        RectF viewRect = mRectArray.get(mCurrentStep);
        // Built once per step and cleared by showNextGuide; it stretches the whole frame bitmap
        // onto the target rectangle.
        if (mDrawMatrix == null) {
            mDrawMatrix = new Matrix();
            RectF r = new RectF(0, 0, frameBmp.getWidth(), frameBmp.getHeight());
            mDrawMatrix.setRectToRect(r, viewRect, Matrix.ScaleToFit.FILL);
        }

        //保存画布状态
        canvas.save();
        //设置显示透明区域的范围
        canvas.clipRect(viewRect, Region.Op.DIFFERENCE);
        //设置透明度非透明区域
        canvas.drawColor(Color.argb(191, 0, 0, 0));
        //恢复画布状态
        canvas.restore();

        //绘制框图
        mPaint.setXfermode(null);
        canvas.drawBitmap(frameBmp, mDrawMatrix, mPaint);

        //指向的提示图片
        float y = viewRect.top - desBmp.getHeight();
        float centerX = (viewRect.left + viewRect.right) / 2f;
        float x;
        // The hint starts at the target's centre, or ends there if it would pass the screen's
        // right edge; for example, with centre 900, width 300 and screen 1080, 1200 > 1080 gives x
        // = 600.
        if (centerX + desBmp.getWidth() > ScreenUtils.getScreenWidth()) {
            x = centerX - desBmp.getWidth();
        } else {
            x = centerX;
        }

        // DST_OUT keeps existing pixels only where the hint is transparent; DST_OVER then draws
        // the hint only beneath what remains.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(desBmp, x, y, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(desBmp, x, y, mPaint);
    }

    private Bitmap getFrameBitmap() {
        if (mFrameBitmap == null || mFrameBitmap.isRecycled()) {
            mFrameBitmap = BitmapFactory.decodeResource(getResources(), FRAME_RES_ID);
        }
        return mFrameBitmap;
    }

    private Bitmap getDesBitmap() {
        if (mDesBitmap == null || mDesBitmap.isRecycled()) {
            // Decoded for the current step; drawGuide calls this only after checking mCurrentStep
            // < mMaxStep.
            mDesBitmap = BitmapFactory.decodeResource(getResources(), mDesPicArray[mCurrentStep]);
        }
        return mDesBitmap;
    }

    public void showNextGuide() {
        Dlog.e("显示下个引导页 mCurrentStep == " + mCurrentStep);
        // The step may reach mMaxStep, which makes the next draw report finish; calls after that
        // change nothing.
        if (mCurrentStep < mMaxStep) {
            mCurrentStep++;
            if (mDesBitmap != null) {
                // Recycling and nulling make getDesBitmap decode the next step's image, and
                // clearing the matrix makes it refit to the next rectangle.
                mDesBitmap.recycle();
                mDesBitmap = null;
            }
            mDrawMatrix = null;
            invalidate();
        }
    }

    public void setOnGuideFinishListener(OnGuideFinishListener listener) {
        mOnGuideFinishListener = listener;
    }

    public interface OnGuideFinishListener {
        void onFinish();
    }
}
