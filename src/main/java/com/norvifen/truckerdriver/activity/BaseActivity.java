/*
 * Abstract base for the app's activities that wraps every screen in one frame: a TopBar above a
 * LinearLayout that receives the subclass layout. onCreate locks portrait, installs the frame,
 * builds the loading dialog, registers with EventBus and applies a theme chosen by the current
 * role. A later TKUser event applies the theme again. Subclasses call setActivityContentView after
 * super.onCreate, and that call runs their findViews and then initViews. The class also offers a
 * reused toast, a loading dialog kept up for a minimum time, top-bar presets and analytics hooks
 * in onResume and onPause.
 */
package com.norvifen.truckerdriver.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.widget.TopBar;
import com.norvifen.truckerdriver.widget.dialog.LoadingDialog;
import com.jalvalor.sdk.TKUser;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, TopBar.OnTopBarClickListener {

    /**
     * Computed during field initialisation, so getClass already gives the subclass name. An
     * override of genTag runs before the subclass's own fields are set.
     */
    private final String TAG = genTag();
    protected String genTag() {
        final String tag = this.getClass().getSimpleName();
        return tag;
    }

    private Toast toast;
    private LinearLayout llContent;
    private TopBar mTopBar;
    private Dialog loading;

    private View contentView;

    public static final long LOADING_AT_LEAST = 1500; // loading动画最少显示的毫秒数
    public long mLoadStartTime = 0;  // 开始转动loading时的毫秒时间.
    public Handler mHandler = new Handler();
    /**
     * Tags pending hide runnables so showLoadingDialog can cancel only those, leaving other
     * Handler messages alone.
     */
    private final Object mHideLoadingToken = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs before setContentView because window features must be requested before content is
        // set. Subclasses override it to request other features.
        onWindowFeature();

        setContentView(R.layout.activity_base);

        baseInitViews();

        // Pairs with unregister in onDestroy. onEventMainThread(TKUser) receives user changes on
        // the main thread.
        EventBus.getDefault().register(this);
        Dlog.d(TAG, "onCreate", false);

        // Runs after baseInitViews because updateTheme colours the TopBar that baseInitViews
        // looked up.
        updateTheme();
    }

    protected void onWindowFeature(){
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Dlog.d(TAG, "onStart", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
        Dlog.d(TAG, "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPagePause();
        Dlog.d(TAG, "onPause", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Dlog.d(TAG, "onStop", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Dismisses the dialog and drops every pending Handler message, including a delayed hide,
        // so nothing runs against the destroyed window.
        if(loading != null){
            loading.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        Dlog.d(TAG, "onDestroy", false);
    }


    /**
     * 通过 TKUser.getCurrentUser() 获取当前登录用户信息
     *
     * @param tkUser
     */

    public void onEventMainThread(TKUser tkUser) {
        Dlog.d(genTag() + "-->onEventMainThread(TKUser tkUser)");
        updateTheme();
    }

    /**
     * GOODSOWNER gets its own theme, and every other role, including null, gets the trucker theme.
     * colorPrimaryDark is then read from that theme to paint the TopBar and, on API 21+, the
     * status bar, and subclasses react through onUpdateTheme.
     */
    protected void updateTheme() {
        TKUser.TKRole role = LoginManager.getInstance().getCurrentRole();
        int theme = -1;
        if (TKUser.TKRole.GOODSOWNER == role) {
            theme = getCustomTheme(TKUser.TKRole.GOODSOWNER);
        } else {
            theme = getCustomTheme(TKUser.TKRole.TRUCKER);
        }
        // getThemeColor reads colorPrimaryDark from the theme set here.
        this.setTheme(theme);

        int colorPrimaryDark = getThemeColor();
        getTopBar().setTopBarColor(colorPrimaryDark);
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(colorPrimaryDark);
        }

        onUpdateTheme(role);
    }

    protected int getThemeColor() {
        TypedArray ta = this.getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
        // Falls back to trucker_blue when the current theme doesn't define colorPrimaryDark.
        int colorPrimaryDark = ta.getColor(0, getResources().getColor(R.color.trucker_blue));
        ta.recycle();
        return colorPrimaryDark;
    }

    protected void onUpdateTheme(TKUser.TKRole role) {

    }

    protected int getCustomTheme(TKUser.TKRole role) {
        return TKUser.TKRole.GOODSOWNER == role ? R.style.ActTheme_GoodsOwner : R.style.ActTheme_Trucker;
    }

    /**
     * 设置当前页面内容，请不要再重写onCreate方法调用setContentView(int res)方法了。
     *
     * @param layoutResID
     */
    public void setActivityContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are dropped and replaced on
        // the next line with MATCH_PARENT in both directions.
        contentView = inflater.inflate(layoutResID, null);
        contentView.setLayoutParams(new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llContent.addView(contentView);

        // findViews runs before initViews so view fields are set when initViews uses them. Both
        // run inside this call, so fields a subclass assigns after calling it are not yet set.
        findViews();
        initViews();
    }

    /**
     * Same as the layout variant for a ready-made view. addView throws if the view already has a
     * parent.
     */
    public void setActivityContentView(View childView) {
        contentView = childView;
        contentView.setLayoutParams(new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llContent.addView(contentView);

        findViews();
        initViews();
    }

    /**
     * One Toast is reused, so a quick run of messages replaces the text instead of queueing
     * several toasts. It always uses LENGTH_LONG.
     */
    public void showToast(final String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showDebugToast(final String msg) {
        // Debug toasts appear only when Config.debugMode is on.
        if (Config.debugMode) {
            showToast(msg);
        }
    }

    public void showDebugToast(int resId) {
        showDebugToast(getString(resId));
    }

    protected void startNextActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * Looks up the frame views and sets the TopBar's first colour from the role. A trucker gets
     * blue. A goods owner, or a user with no such role whose client role is goods owner, gets
     * green. Otherwise the layout default stays. updateTheme later overwrites this colour.
     */
    private void baseInitViews() {
        llContent = (LinearLayout) findViewById(R.id.activity_base_content);
        mTopBar = (TopBar) findViewById(R.id.activity_base_topbar);

        mTopBar.setOnTopBarClickListener(this);

        loading = new LoadingDialog(this);

        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            getTopBar().setTopBarColor(getResources().getColor(R.color.trucker_blue));
        } else if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
            getTopBar().setTopBarColor(getResources().getColor(R.color.trucker_green));
        } else if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
            getTopBar().setTopBarColor(getResources().getColor(R.color.trucker_green));
        }
    }

    public abstract void findViews();

    public abstract void initViews();

    /**
     * 显示loading
     */
    public void showLoadingDialog() {
        if (loading != null) {
            // Records when the dialog opened for hideLoadingDialog. It also cancels any pending
            // hide so an earlier hide request can't close this new showing.
            mLoadStartTime = System.currentTimeMillis();
            mHandler.removeCallbacksAndMessages(mHideLoadingToken);
            loading.setCancelable(false);
            loading.show();
        }
    }

    /**
     * 取消loading，loading至少显示LOADING_AT_LEAST毫秒
     */
    public void hideLoadingDialog() {
        if (loading != null) {
            // Example: a hide 400 ms after show waits 1100 ms more, while a hide after 2000 ms
            // waits 0.
            long loadingTime = System.currentTimeMillis() - mLoadStartTime;
            long delay = 0;
            if (loadingTime < LOADING_AT_LEAST) {
                delay = LOADING_AT_LEAST - loadingTime;
            }

            // Posted with the token so a new show can cancel it. The target time is on the uptime
            // clock Handler uses, while the elapsed time above comes from the wall clock.
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // hide, not dismiss, keeps the dialog for the next show. onDestroy dismisses
                    // it.
                    loading.hide();
                }
            }, mHideLoadingToken, SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * 显示没有网络loading
     * 需要在布局界面找到一个view控件，其id必须为tv_loading_again
     */
    public void showNetworkError() {
        // The current layout must contain tv_loading_again. Otherwise findViewById returns null
        // and this call throws.
        findViewById(R.id.tv_loading_again).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏网络失败的
     */
    public void hideNetworkError() {
        findViewById(R.id.tv_loading_again).setVisibility(View.GONE);
    }

    public void showNetworkErrorToast(String msg) {
        showToast(msg);
    }

    /**
     * 网络失败重新加载点击后的监听事件
     * 需要自己主动调用，在onClick监听事件中添加如下调用 super.onClick(v);
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 可重写该方法重置子布局view
     *
     * @param view
     */
    public void setContentLayout(View view) {
        // Appends beside any existing content. It doesn't update contentView or call findViews and
        // initViews.
        if (llContent != null) {
            llContent.addView(view);
        }
    }

    /**
     * 返回当前view
     *
     * @return
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 返回当前界面顶部的titlebar
     *
     * @return
     */
    public TopBar getTopBar() {
        return mTopBar;
    }

    @Override
    public void onBackClick() {
        // The TopBar back button closes this activity.
        finish();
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
        // Mode 1 is used for plain titles, and setTopBarWithBack uses mode 3. Both leave the side
        // texts empty.
        getTopBar().setTopbar(1, "", title, "");
    }

    public void setTopBarByDefault(int titleResId) {
        getTopBar().setTopbar(1, "", getString(titleResId), "");
    }

    public void setTopBarWithBack(String title) {
        getTopBar().setTopbar(3, "", title, "");
    }

    public void setTopBarWithBack(int titleResId) {
        getTopBar().setTopbar(3, "", getString(titleResId), "");
    }

    public void setTopBarColor(int color){
        getTopBar().setTopBarColor(color);
    }

    /**
     * Reports the session resume and a page start named by the simple class name. onPagePause ends
     * both.
     */
    protected void onPageResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    protected void onPagePause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
