// Stand-in for the Baidu map SDK's map view: a plain FrameLayout that draws no tiles. Its first child is
// an ImageView in the logo's place; taps reach the BaiduMap's listeners, and its first size is "map loaded".
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);
    private boolean mLoaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ImageView(context));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showScaleControl(boolean show) {
        // No scale bar is drawn.
    }

    public void showZoomControls(boolean show) {
        // No zoom buttons are drawn.
    }

    public void onResume() {
        // Nothing renders, so there is nothing to resume or pause.
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mLoaded && w > 0 && h > 0) {
            mLoaded = true;
            mMap.onLoaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMap.onTouch(event);
        return true;
    }
}
