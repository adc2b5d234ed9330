// Stand-in for BlurDialogFragment's blur engine (fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine), which no
// registry serves. It draws the activity's window downscaled, box-blurs it in Java, darkens it when dimming is on
// and lays it over the window; RenderScript is never used here, the switch is only reported in the debug log.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BlurDialogEngine {
    private static final String TAG = "BlurDialogEngine";
    private static final int DIM_COLOR = 0x66000000;
    private final Activity mActivity;
    private ImageView mBlurredView;
    private int mBlurRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
    private boolean mBlurActionBar;
    private boolean mUseRenderScript;

    public BlurDialogEngine(Activity activity) {
        mActivity = activity;
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
    }

    public void setDownScaleFactor(float factor) {
        mDownScaleFactor = factor;
    }

    public void setDimming(boolean dimming) {
        mDimming = dimming;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setBlurActionBar(boolean blurActionBar) {
        mBlurActionBar = blurActionBar;
    }

    public void setUseRenderScript(boolean useRenderScript) {
        mUseRenderScript = useRenderScript;
    }

    /** Lays the blurred copy over the window once; a window not laid out yet is left as it is. */
    public void blur() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        ActionBar actionBar = mActivity.getActionBar();
        int top = !mBlurActionBar && actionBar != null && actionBar.isShowing() ? actionBar.getHeight() : 0;
        int width = (int) (decor.getWidth() / mDownScaleFactor);
        int height = (int) ((decor.getHeight() - top) / mDownScaleFactor);
        if (mBlurredView != null || width <= 0 || height <= 0) {
            return;
        }
        // This stub blurs at once on the calling thread, where the library does this work in a
        // background AsyncTask.
        long start = System.currentTimeMillis();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / mDownScaleFactor, 1 / mDownScaleFactor);
        canvas.translate(0, -top);
        decor.draw(canvas);
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The blur here is two box passes, along rows and then along columns. The library itself
        // runs a Java stack blur when RenderScript is off, so the look of the result differs.
        boxBlur(pixels, rows, height, width, width, 1);
        boxBlur(rows, pixels, width, height, 1, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (mDimming) {
            canvas.drawColor(DIM_COLOR);
        }
        mBlurredView = new ImageView(mActivity);
        mBlurredView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = top;
        decor.addView(mBlurredView, params);
        if (mDebug) {
            Log.d(TAG, width + "x" + height + " radius " + mBlurRadius + " in " + (System.currentTimeMillis() - start)
                    + " ms, RenderScript " + (mUseRenderScript ? "asked, not used" : "off"));
        }
    }

    public void remove() {
        if (mBlurredView != null) {
            ((ViewGroup) mBlurredView.getParent()).removeView(mBlurredView);
            mBlurredView = null;
        }
    }

    /** Each pixel of each line becomes the mean of the pixels up to mBlurRadius away on that line. */
    private void boxBlur(int[] in, int[] out, int lines, int length, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, i - mBlurRadius); j <= Math.min(length - 1, i + mBlurRadius); j++, n++) {
                    int c = in[line * lineStep + j * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
