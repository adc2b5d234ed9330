/*
 * A view that cross-fades two icons, a selected one and an unselected one, by splitting a 0 to 255
 * alpha between them. Icons come from styled attributes or from the two setters, and the view size
 * is captured in onSizeChanged. setSwitchProgress turns a 0 to 1 float into the selected icon's
 * alpha and posts a redraw. dispatchDraw then fits each icon into the view, keeping its aspect
 * ratio and centring it, and paints both icons.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norvifen.truckerdriver.R;

public class TabSwitchImageView extends View {

    private Drawable mSelectIcon;
    private Drawable mUnselectIcon;
    private int mWidth;
    private int mHeight;
    /**
     * Alpha of the selected icon, from MIN_PROGRESS to MAX_PROGRESS; the unselected icon gets the
     * rest. It starts at 0, so at first only the unselected icon is visible.
     */
    private int mSelectProgress;
    private final int MIN_PROGRESS = 0;
    private final int MAX_PROGRESS = 255;

    public TabSwitchImageView(Context context) {
        super(context);
        init(context,null);
    }

    public TabSwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TabSwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        if(attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabSwitchImageView);
            // Read by index, so this depends on the order of the attributes in
            // R.styleable.TabSwitchImageView.
            mSelectIcon = ta.getDrawable(0);

            mUnselectIcon = ta.getDrawable(1);
            ta.recycle();
        }
    }

    /**
     * Nothing is redrawn here; the new icon appears on the next draw, for example after
     * setSwitchProgress.
     */
    public void setSelectDrawable(int resID) {
        mSelectIcon = getContext().getResources().getDrawable(resID);
    }

    public void setUnselectDrawable(int resID) {
        mUnselectIcon = getContext().getResources().getDrawable(resID);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both stay 0 until the first layout; until then findDrawRect returns an empty rect.
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawSwitchImage(canvas);
    }

    /**
     * set switch progress,range from 0 to 1.
     * 0:unselect 1.select
     * @param progress
     */
    public void setSwitchProgress(float progress)
    {
        if(progress < 0 ){
            mSelectProgress = MIN_PROGRESS;
        }else if(progress > 1){
            mSelectProgress = MAX_PROGRESS;
        }else{
            // Example: 0.5 gives (int) 127.5 = 127, so the selected icon draws at 127 and the
            // unselected one at 128.
            mSelectProgress = (int) (MAX_PROGRESS * progress);
        }

        // postInvalidate schedules the redraw, so this may also be called off the UI thread.
        postInvalidate();
    }

    private void drawSwitchImage(Canvas canvas)
    {
        if(mSelectIcon!=null) {
            mSelectIcon.setBounds(findDrawRect(mSelectIcon));
            mSelectIcon.setAlpha(mSelectProgress);
            mSelectIcon.draw(canvas);
        }

        // Drawn after the selected icon, so it sits on top; the two alphas always add up to 255.
        if(mUnselectIcon !=null) {
            mUnselectIcon.setBounds(findDrawRect(mUnselectIcon));
            mUnselectIcon.setAlpha(MAX_PROGRESS - mSelectProgress);
            mUnselectIcon.draw(canvas);
        }
    }

    private Rect findDrawRect(Drawable drawable)
    {
        Rect rect = new Rect();
        int iconWidth = drawable.getIntrinsicWidth();
        int iconHeight = drawable.getIntrinsicHeight();
        // If the view or the icon has a zero size, the rect stays (0,0,0,0) and the icon draws
        // nothing.
        if(mWidth != 0 && mHeight != 0 && iconWidth != 0 && iconHeight != 0){
            //宽大于drawable，按照高来缩放
            int desWidth,desHeight;
            float po = mWidth / (float)mHeight;
            float pd = iconWidth / (float)iconHeight;
            // Example: a 200x100 view (ratio 2.0) and a 50x50 icon (ratio 1.0) take the
            // height-limited branch, giving 100x100 at left 50, top 0.
            if(po > pd){
                desHeight = mHeight;
                desWidth = (int) (desHeight * pd);
            }else{
                desWidth = mWidth;
                desHeight = (int) (desWidth / pd);
            }

            int left = (mWidth - desWidth)/2;
            int top = (mHeight - desHeight)/2;
            rect.set(left,top,left + desWidth ,top + desHeight);
        }
        return rect;
    }

}
