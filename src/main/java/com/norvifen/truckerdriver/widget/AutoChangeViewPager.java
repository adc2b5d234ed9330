/*
 * A ViewPager that advances pages on a timer, slows page scrolls through a Scroller injected by
 * reflection, and decides how its ancestors may intercept touches. init registers an internal
 * page-change listener with the base class. That listener records the scroll state, cancels the
 * timer while a scroll is in progress and re-arms it on idle, then forwards each callback to the
 * listener passed to setOnPageChangeListener. Ticks start with startAutoChange, and each tick
 * reposts itself until stopAutoChange removes it.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoChangeViewPager extends ViewPager {

    /**
     * This mirrors the latest state reported to the internal listener, and the change task only
     * moves the page while it is idle.
     */
    private int mPageScrollState = ViewPager.SCROLL_STATE_IDLE;

    private boolean mIsAutoChange = false;
    /**
     * The delay between automatic page changes, in milliseconds; setChangeInterval only accepts
     * positive values.
     */
    private int mChangeInterval = 4000;

    private Runnable mChangeTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && mPageScrollState == ViewPager.SCROLL_STATE_IDLE) {
                int currentPage = getCurrentItem();
                // The modulo wraps the last page back to the first; with 5 pages, page 4 advances
                // to 0.
                setCurrentItem((currentPage + 1) % getAdapter().getCount(), true);
            }
            // The task reposts itself even when it skipped the change because a scroll was in
            // progress.
            postDelayed(mChangeTask, getRealChangeInterval());
        }
    };

    private OnPageChangeListener mOnPageChangeListenerInstead;
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mOnPageChangeListenerInstead != null) {
                mOnPageChangeListenerInstead.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListenerInstead != null) {
                mOnPageChangeListenerInstead.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is stored before the timer logic runs, so a later tick sees the current
            // state.
            mPageScrollState = state;
            if (mIsAutoChange) {
                if (state == SCROLL_STATE_IDLE) {
                    postDelayed(mChangeTask, getRealChangeInterval());
                } else {
                    // Dragging or settling cancels the pending tick so the automatic change does
                    // not compete with the user's scroll.
                    removeCallbacks(mChangeTask);
                }
            }
            if (mOnPageChangeListenerInstead != null) {
                mOnPageChangeListenerInstead.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Quintic ease-out f(t) = (t-1)^5 + 1: f(0) = 0 and f(1) = 1, and f(0.5) is already 0.96875,
     * so the scroll starts fast and settles slowly.
     */
    private final Interpolator mInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    private FixedSpeedScroller mScroller;

    public AutoChangeViewPager(Context context) {
        super(context);
        init();
    }

    public AutoChangeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // This calls super because this class's own override only stores the delegate listener.
        super.setOnPageChangeListener(mOnPageChangeListener);
        //  通过反射设置scroller对ViewPager的滚动速度进行放慢处理
        try {
            // This replaces ViewPager's private scroller. If reflection fails, mScroller stays
            // null and setDuration returns false.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(getContext(), mInterpolator);
            mField.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写此方法是为了防止部分RecyclerView与ViewPager
     * 水平向方向滑动冲突
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        boolean setDis = true;
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // 通过反射读取ViewPager当前活动手指的id
                int ACTIVE_POINTER_ID = getInt("mActivePointerId");
                // A value of -1 means there is no active pointer; getInt also returns -1 when the
                // reflective read fails.
                if (ACTIVE_POINTER_ID == -1) {
                    setDis = false;
                    break;
                }

                int pointerIndex = MotionEventCompat.findPointerIndex(ev, ACTIVE_POINTER_ID);
                float y = MotionEventCompat.getY(ev, pointerIndex);
                float yDiff = Math.abs(y - getFloat("mLastMotionY"));
                // When vertical travel since the last move exceeds the touch slop, ancestors are
                // allowed to intercept, so a vertically scrolling parent can take over.
                if (yDiff > getInt("mTouchSlop")) {
                    setDis = false;
                    break;
                }
        }
        // The walk up the tree applies the same allow or disallow request to each ancestor, up to
        // and including the first enclosing ViewPager.
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(setDis);
            // 遇到外层ViewPager时跳出循环
            if (parent instanceof ViewPager) {
                break;
            }
            parent = parent.getParent();
        }

        // The base class still makes its own interception decision for this pager.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Reads a private int field declared on ViewPager from this instance, returning -1 if the
     * field is missing, inaccessible or of the wrong type.
     */
    private int getInt(String fieldName) {
        int ret = -1;
        Class<?> cls = ViewPager.class;
        Field field;
        try {
            field = cls.getDeclaredField(fieldName);
            if (field != null) {
                field.setAccessible(true);
                ret = field.getInt(this);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private float getFloat(String fieldName) {
        // As with getInt, a failed read yields -1, which the vertical-distance check then uses as
        // the last Y position.
        float ret = -1;
        Class<?> cls = ViewPager.class;
        Field field;
        try {
            field = cls.getDeclaredField(fieldName);
            if (field != null) {
                field.setAccessible(true);
                ret = field.getFloat(this);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void startAutoChange() {
        mIsAutoChange = true;
        // Removing the task first keeps repeated start calls from queuing duplicate ticks.
        removeCallbacks(mChangeTask);
        postDelayed(mChangeTask, getRealChangeInterval());

    }

    public void stopAutoChange() {
        mIsAutoChange = false;
        removeCallbacks(mChangeTask);
    }

    private int getRealChangeInterval() {
        return mChangeInterval;
    }

    /**
     * Non-positive intervals are ignored; while auto change is running, the countdown restarts
     * with the new interval.
     */
    public void setChangeInterval(int interval) {
        if (interval > 0) {
            mChangeInterval = interval;
            if (mIsAutoChange) {
                removeCallbacks(mChangeTask);
                postDelayed(mChangeTask, getRealChangeInterval());
            }
        }
    }


    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is only stored here, and the internal listener forwards every page callback
        // to it.
        mOnPageChangeListenerInstead = listener;
    }


    /**
     * Returns false when the scroller injection in init failed, in which case the new duration has
     * no effect.
     */
    public boolean setDuration(int duration) {
        if (mScroller == null) {
            return false;
        }
        mScroller.setmDuration(duration);
        return true;
    }

    /**
     * Both startScroll overloads ignore the duration ViewPager requests and use mDuration, so
     * every smooth page change takes 1500 ms unless setDuration changes it.
     */
    private class FixedSpeedScroller extends Scroller {

        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }

    }
}
