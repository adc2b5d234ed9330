/*
 * Shows a loading mask with a tip text and a GIF indicator, and can keep itself on screen for a
 * minimum time. Views are looked up only in onCreate, which runs on the first show, so setMessage
 * affects the text only if it is called before that. The show and dismiss listeners toggle the
 * indicator, and the show listener records the time in lastShowTime. getShowingTime and
 * hideUntilShowTimeEnd use that time to decide whether to wait on a background thread before
 * running the callback and dismissing.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("unused")
public class LoadingDialog extends Dialog{

    private TextView mTvTips;
    private GifDrawable mLoadingDrawable;
    /**
     * Left empty, the built-in loading text is shown instead.
     */
    private String tip = "";
    private GifImageView mIndicatorView;

    /**
     * Written by the show listener; it stays 0 until the dialog has been shown once.
     */
    private long lastShowTime = 0;
    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_mask);
        findViews();
        initViews();
    }

    private void findViews() {
        mTvTips = (TextView) findViewById(R.id.loading_tv_tip);
        mIndicatorView = (GifImageView) findViewById(R.id.loading_iv_Indicator);
    }

    private void initViews() {
        // A null or empty tip falls back to the built-in loading text.
        if (tip != null && !"".equals(tip)) {
            mTvTips.setText(tip);
        } else {
            mTvTips.setText("正在加载...");
        }

        // These listeners replace any show or dismiss listener a caller set before the first show.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                mIndicatorView.setVisibility(View.VISIBLE);
                lastShowTime = System.currentTimeMillis();
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mIndicatorView.setVisibility(View.GONE);
            }
        });

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.loading_ll);
        // Alpha is on a 0–255 scale, so 210 makes the mask background slightly see-through.
        linearLayout.getBackground().setAlpha(210);
    }

    public void setMessage(String tip) {
        this.tip = tip;
    }

    public long getShowingTime() {
        // While shown, this is the number of milliseconds since the last show; when hidden, it is
        // 0.
        return isShowing() ? System.currentTimeMillis() - lastShowTime : 0;
    }

    /**
     * @param showTime 显示最短时间。单位：毫秒
     * @param countDownInterface 完成倒计时之后的动作。
     */
    public void hideUntilShowTimeEnd(final int showTime, final CountDownDialogInterface countDownInterface) {
        // Uses the waiting mode.
        hideUntilShowTimeEnd(true, showTime, countDownInterface);
    }

    /**
     * @param showTime 显示最短时间。单位：毫秒
     * @param willWait 是否采取等待方式。
     * @param countDownInterface 完成倒计时之后的动作。
     */
    public void hideUntilShowTimeEnd(final boolean willWait, final int showTime,
                                     final CountDownDialogInterface countDownInterface) {
        // Example: with showTime 1500 and 400 ms already shown, restTime is 1100. With willWait, a
        // new thread calls beforeCountDown(1100), sleeps 1100 ms, then calls afterCountDown and
        // dismiss, all on that thread. Without willWait, afterCountDown runs at once and the
        // dialog is left showing.
        final long alreadyShowTime = getShowingTime();
        if (alreadyShowTime < showTime) {
            final long restTime = showTime - alreadyShowTime;
            if (willWait) {
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            countDownInterface.beforeCountDown(restTime);
                            Thread.sleep(restTime);
                            countDownInterface.afterCountDown();
                            dismiss();
                        } catch (InterruptedException e) {
                            // If the thread is interrupted, it restores the interrupt flag and
                            // skips afterCountDown and dismiss, so the dialog stays up.
                            Thread.currentThread().interrupt();
                        }
                    }
                };
                thread.start();
            } else {
                countDownInterface.afterCountDown();
            }
        } else {
            // The minimum time has already passed, so the callback and dismiss run at once on the
            // caller's thread.
            countDownInterface.afterCountDown();
            dismiss();
        }
    }

    public interface CountDownDialogInterface {
        abstract void beforeCountDown(long restTime);
        abstract void afterCountDown();
    }

}
