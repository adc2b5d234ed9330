/*
 * Base for the app's fragments: it inflates a shared frame holding a TopBar, a content slot and a
 * loading overlay, and subclasses fill the slot from initContentView by calling setContentView,
 * which then runs the findView and initView hooks. setContentView needs mRootView, so it works
 * only from onViewCreated onward. The fragment is registered with EventBus from onCreate to
 * onDestroy so TKUser events can recolour the top bar, and each resume and pause reports a page
 * start or end to MobclickAgent under the class's simple name. The loading overlay stays up for at
 * least LOADING_AT_LEAST milliseconds.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.widget.TopBar;
import com.jalvalor.sdk.TKUser;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment implements TopBar.OnTopBarClickListener {
    protected View mLoadingView;
    /**
     * Minimum time in milliseconds the loading overlay stays visible once shown.
     */
    public static final long LOADING_AT_LEAST = 1500;
    /**
     * The tag is the runtime subclass's simple name and is computed during construction.
     */
    private final String TAG = genTag();

    /**
     * One Toast is reused, so a new message replaces the text of the visible one instead of
     * queuing behind it.
     */
    private Toast toast;

    public long mLoadStartTime = 0;
    public Handler mHandler = new Handler();
    /**
     * Token for the delayed hide, so that a later show can cancel only that pending hide.
     */
    private final Object mHideLoadingToken = new Object();

    private TopBar mTopBar;

    private RelativeLayout mRootView;
    private View mContentView;

    public abstract void initContentView();

    /**
     * Returns the host activity, which is null before attach and after detach.
     */
    public Context getContext() {
        return getActivity();
    }

    protected String genTag() {
        String tag = getClass().getSimpleName();
        return tag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_base, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRootView = (RelativeLayout) view.findViewById(R.id.ll_root_view);

        mTopBar = (TopBar) view.findViewById(R.id.tb_fragment_base);
        mTopBar.setOnTopBarClickListener(this);

        //等待框
        mLoadingView = view.findViewById(R.id.v_loading_view);
        // Consuming every touch makes the visible overlay block taps on the content beneath it.
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The colour is set before initContentView, so a subclass can still override it there.
        getTopBar().setTopBarColor(getThemeColor());
        initContentView();//内容真正初始化的地方
    }

    protected void setContentView(int resId) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // A second call swaps layouts by removing the previous content view first.
        if (mContentView != null) {
            mRootView.removeView(mContentView);
            mContentView = null;
        }
        // With a null parent, the layout's root layout params are ignored; the params built below
        // fill the area under the top bar instead.
        mContentView = inflater.inflate(resId, null);
        //填满标题栏下方的区域。
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.tb_fragment_base);
        mRootView.addView(mContentView, params);
        // addView places the new content on top, so the overlay is raised again to keep covering
        // it.
        mRootView.bringChildToFront(mLoadingView);//缓冲框最上层
        // The hooks receive the whole frame, so lookups also reach the top bar and the overlay.
        findView(mRootView);
        initView(mRootView);
    }

    //因为每个子类的实现不同，所以提供方法。
    protected void findView(View view) {
    }


    //因为每个子类的实现不同，所提供方法。
    protected void initView(View view) {
    }

    // region ******************** TopBar *******************************
    public TopBar getTopBar() {
        return mTopBar;
    }

    // TopBarClickListener implementation.. by default we don't implement.

    @Override
    public void onBackClick() {

    }

    @Override
    public void onCenterTitleClick() {

    }

    @Override
    public void onRightTitleClick() {

    }

    @Override
    public void onRightIconClick() {
    }

    public void setTopBarByDefault(String title) {
        getTopBar().setTopbar(1, "", title, "");
    }

    public void setTopBarByDefault(int titleResId) {
        getTopBar().setTopbar(1, "", getString(titleResId), "");
    }

    public void setTopBarColor(int color) {
        getTopBar().setTopBarColor(color);
    }

    // endregion ******************** TopBar *******************************

    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Cancelling the pending hide stops a hide scheduled for an earlier load from closing this one
     * early.
     */
    public void showLoadingDialog() {
        if (mLoadingView != null) {
            mLoadStartTime = System.currentTimeMillis();
            mHandler.removeCallbacksAndMessages(mHideLoadingToken);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
        }
    }

    public void showNetworkError() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            mLoadingView.findViewById(R.id.tv_network_error).setVisibility(View.VISIBLE);
        }
    }

    public void hideNetworkError() {
        if (mLoadingView != null) {
            mLoadingView.findViewById(R.id.tv_network_error).setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingView != null) {
            // For example, shown at 0 ms and hidden at 400 ms gives a delay of 1100, so the
            // overlay goes at 1500 ms; at 2000 ms the delay is 0. If no show ever ran, the start
            // time is 0, the elapsed time is huge and the hide is immediate.
            long loadingTime = System.currentTimeMillis() - mLoadStartTime;

            long delay = 0;
            if (loadingTime < LOADING_AT_LEAST) {
                delay = LOADING_AT_LEAST - loadingTime;
            }
            // Handler schedules against uptimeMillis, so the target time uses that clock rather
            // than wall time.
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            }, mHideLoadingToken, SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * greenrobot EventBus delivers to this method name on the main thread; fragments that are not
     * resumed ignore the event.
     */
    public void onEventMainThread(TKUser tkUser) {
        //在此处直接更新标题栏的颜色
        if (isResumed()) {
            Dlog.d(genTag() + "--> onEventMainThread(TKUser tkUser)");
            getTopBar().setTopBarColor(getThemeColor());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clears every pending message, including a scheduled hide, so nothing runs against
            // this fragment after it is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    protected int getThemeColor(){
        // Reads colorPrimaryDark from the activity theme, falling back to trucker_blue when the
        // attribute is unset; the TypedArray is recycled after use.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
        int colorPrimaryDark = ta.getColor(0, getResources().getColor(R.color.trucker_blue));
        ta.recycle();
        return colorPrimaryDark;
    }
}
