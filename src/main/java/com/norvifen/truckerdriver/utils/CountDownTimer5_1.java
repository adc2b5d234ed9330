package com.norvifen.truckerdriver.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down by posting Handler messages. new Handler() binds to the Looper of the thread that
 * builds this object, so onTick and onFinish run on that thread.
 */
public abstract class CountDownTimer5_1 {

    /**
     * Total countdown duration in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    // 是否已取消倒计时，false=没取消
    private boolean mCancelled = false;

    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public CountDownTimer5_1(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
    	Dlog.e("devuser", "cancel mCancelled == "+mCancelled);
        mCancelled = true;
        Dlog.e("devuser", "cancel mCancelled == "+mCancelled);
        // This drops queued ticks. The mCancelled flag covers a message that is already being
        // handled.
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer5_1 start() {
    	Dlog.e("devuser", "start mCancelled == "+mCancelled);
        mCancelled = false;
        Dlog.e("devuser", "start mCancelled == "+mCancelled);
        // A duration of zero or less calls onFinish right away inside start(), with no onTick.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime is used, so changes to the wall clock do not move the end time.
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {

    	@Override
        public void handleMessage(Message msg) {
    		// Locks the same monitor as start() and cancel(), so a tick never interleaves with
    		// them.
    		synchronized (CountDownTimer5_1.this) {
    	    	Dlog.e("devuser", "handleMessage mCancelled == "+mCancelled);
    			// Returning without posting again ends the message chain for good.
    			if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // Not an else-if with the next branch: when under one interval is left, the timer
                // waits the rest and then finishes without a tick. For example, with a 1000 ms
                // interval and 300 ms left, it waits 300 ms.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    // With a 1000 ms interval, an onTick of 150 ms gives a delay of 850. An onTick
                    // of 2300 ms gives -1300, which the loop raises to 700, so missed ticks are
                    // skipped and not replayed.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
    		}
        }
    };
}
