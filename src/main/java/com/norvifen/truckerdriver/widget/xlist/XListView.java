/*
 * Adds pull-down refresh and pull-up load-more gestures to a ListView by inflating a header row
 * and a footer row, then resizing or relabelling them from onTouchEvent. Move events grow the
 * header container's height while the list is at its top, or build up a footer pull while the
 * footer is visible. The release, meaning any action other than down or move, decides whether
 * startRefresh or startLoadMore runs. Both report to the IXListViewListener. The state they set
 * lasts until the host calls stopRefresh or stopLoadMore, which clear the flags that otherwise
 * block new pulls.
 */
package com.norvifen.truckerdriver.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * ListView with pull-to-refresh and load-more. Its own header row takes position 0, so adapter
 * index = position - 1. The load-more footer shows only while setPullLoadEnable(true); a tap on it
 * or a pull up past the last row loads more.
 */
public class XListView extends ListView {
    // Finger travel is divided by this, so the header follows the finger at a slower pace.
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * Scaled footer pull that must be exceeded on release to load more: 90 px of upward finger
     * travel gives 90 / 1.8 = 50, which is not enough, so about 91 px are needed.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * Raw y of the previous touch event; -1 means no gesture is tracked, so the next move counts
     * as zero travel.
     */
    private float mLastY = -1;
    /**
     * Scaled upward pull built up past the last row; never negative, and reset to 0 on every
     * release.
     */
    private float mFooterPull;
    private IXListViewListener mListViewListener;

    private View mHeaderContainer;
    private View mHeaderContent;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;

    private boolean mEnablePullRefresh = true;
    /**
     * Set while a refresh is shown; blocks further header pulls until stopRefresh is called.
     */
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    /**
     * Set while a load is running; blocks both the pull and the tap path to startLoadMore.
     */
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progress);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // Added with no data and not selectable; onTouchEvent reads its container's layout height
        // and setHeaderHeight changes it.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progress);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Only the inner content is hidden; the footer view itself stays in the list, so
        // getCount() includes it.
        mFooterContent.setVisibility(GONE);
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            // Turning load-more off also ends a running load, so the footer drops its spinner.
            stopLoadMore();
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterProgress.setVisibility(GONE);
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        // Snaps the header to the content's full height so the spinner stays in view while the
        // listener works.
        setHeaderHeight(mHeaderContent.getHeight());
        // With no listener the header still shows loading until stopRefresh is called.
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Covers both taps and pulls: a second trigger while loading, or any trigger while
        // disabled, does not call onLoadMore again.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterHint.setText(R.string.xlistview_header_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Negative heights clamp to 0, e.g. a 20 px header pushed up by 54 px of travel gives 20 -
        // 30 = -10 and so 0.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Height is read once before the event is handled, and the hint below compares this old
        // value, so the hint lags the resize by one move.
        int headerHeight = mHeaderContainer.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a reset counts as no travel, so a missed ACTION_DOWN cannot
                // make the header jump.
                float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header grows only while the first row is visible and it is either already
                // open or the finger moves down; e.g. 36 px down from height 0 gives 0 + 36 / 1.8
                // = 20.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RATIO));
                    mHeaderHint.setText(headerHeight > mHeaderContent.getHeight()
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned to its top while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || deltaY < 0)) {
                    // getCount() counts header and footer, so the footer must be the last visible
                    // row. Upward travel is a negative deltaY, so subtracting it grows the pull,
                    // and it is clamped at 0 when the finger goes back down.
                    mFooterPull = Math.max(mFooterPull - deltaY / OFFSET_RATIO, 0);
                    // E.g. 90 px up gives 50, which still shows the normal hint; one more pixel
                    // tips it to ready.
                    mFooterHint.setText(mFooterPull > PULL_LOAD_MORE_DELTA
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                }
                break;
            default:
                // Release, cancel and every other action end the gesture tracking.
                mLastY = -1;
                // An open header that is not refreshing either commits to a refresh, if pulled
                // past its content height, or collapses to 0; with pull refresh disabled it always
                // collapses.
                if (!mPullRefreshing && headerHeight > 0) {
                    if (mEnablePullRefresh && headerHeight > mHeaderContent.getHeight()) {
                        startRefresh();
                    } else {
                        stopRefresh();
                    }
                }
                if (mFooterPull > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                } else if (!mPullLoading) {
                    stopLoadMore();
                }
                mFooterPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
