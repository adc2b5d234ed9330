/*
 * Shows a fullscreen splash with an animated map view and a pulsing light background, then decides
 * after a delay whether to ask the user for a role, show a three-page guide, or go straight to
 * HomeActivity. initViews builds the pulse animation and calls showSplash, which posts a delayed
 * message to mHandler. The handler re-runs the same decision each time a message arrives, so
 * picking a role in the dialog, or a failed dialog show, simply posts another message. The guide
 * pages, enter button and indicator are styled by the current role from LoginManager. isFirst
 * consumes a per-version preference flag, so the guide appears once per version name.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.fragment.RoleChooseDlgFragment;
import com.norvifen.truckerdriver.utils.FileUtil;
import com.norvifen.truckerdriver.utils.PkgUtils;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.FlashMapView;
import com.norvifen.truckerdriver.widget.IndicatorView;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.TKUser.TKRole;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    /* function view */
    private ViewPager mViewPager;

    private FlashMapView mFlashMapView;
    private View mLightBg;
    private AlphaAnimation mAlphaAnimation;

    private View mGuideView;
    private IndicatorView mIndicatorView;
    private Button mEnterView;

    // splash for trucker
    private int[] mSplashTruckerGuideImage = new int[] {
            R.drawable.splash_guide_trucker_1, R.drawable.splash_guide_trucker_2, R.drawable.splash_guide_trucker_3,
    };

    // splash for goodsowner
    private int[] mSplashGoodsOwnerGuideImage = new int[] {
            R.drawable.splash_guide_goodsowner_1, R.drawable.splash_guide_goodsowner_2, R.drawable.splash_guide_goodsowner_3
    };

    private View mSplashContainer;

    /**
     * Delay in milliseconds before the first role/guide/home decision, and before retrying when
     * the role dialog cannot be shown.
     */
    private final int SPLASH_DELAY_TIME = 3 * 1000;

    /********************************************************
     ------------------- life cycle ----------------------
     ********************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_splash);
        getTopBar().hide();
        initData();
        FileUtil.makeDefaultFolder();
    }

    @Override
    protected void onWindowFeature() {
        super.onWindowFeature();
        // Hides the status bar so the splash covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initData() {
    }

    @Override
    public void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.order_list_pager);
        mSplashContainer = findViewById(R.id.rl_splash_container);
        mLightBg = findViewById(R.id.v_bg_light);
        mFlashMapView = (FlashMapView) findViewById(R.id.fmv_map);
        mGuideView = findViewById(R.id.rl_guide);
        mIndicatorView = (IndicatorView) findViewById(R.id.iv_indicator);
        mEnterView = (Button) findViewById(R.id.b_enter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both views must already be set by findViews and initViews; the map animation and the
        // light pulse restart on every resume, while onPause stops only the map view, so the pulse
        // runs until showGuide or onDestroy cancels it.
        mFlashMapView.start();
        mLightBg.startAnimation(mAlphaAnimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFlashMapView.stop();
    }

    @Override
    public void initViews() {
        // Fades from transparent to opaque over 1500 ms, then reverses forever, so one full pulse
        // takes 3000 ms, the same length as SPLASH_DELAY_TIME.
        mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        mAlphaAnimation.setRepeatMode(Animation.REVERSE);
        mAlphaAnimation.setDuration(1500);

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterHome();
            }
        });
        // Starts the delayed decision; mHandler is a field initializer, so it already exists when
        // this runs.
        showSplash();
    }


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mIndicatorView.setSelectPos(position);
            // Page 2 is the last of the VIEW_COUNT (3) pages, where the enter button replaces the
            // indicator; this literal must stay in step with VIEW_COUNT.
            if (position == 2) {
                mEnterView.setVisibility(View.VISIBLE);
                mIndicatorView.setVisibility(View.GONE);
            } else {
                mEnterView.setVisibility(View.GONE);
                mIndicatorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Opens HomeActivity and finishes the splash, so Back does not return to the guide.
     */
    private void enterHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds all VIEW_COUNT page views up front and hands the same instances to the pager, filling
     * in the image only while a page is attached.
     */
    private class SplashPageAdapter extends PagerAdapter {
        public final static int VIEW_COUNT = 3;

        private List<View> mViewList;
        private Context mContext;
        private LayoutInflater mInflater;
        private int[] mImageResArray;

        /**
         * Creating the adapter restyles mEnterView and mIndicatorView through initImageRes, so it
         * needs the views from findViews and belongs only in showGuide.
         */
        public SplashPageAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            initImageRes();
            mViewList = new ArrayList<View>();
            for (int i = 0; i < VIEW_COUNT; i++) {
                View v = mInflater.inflate(R.layout.layout_splash_item, null);
                int topMargin = 0;
                // Goods owners get a transparent page so the background that showGuide sets on
                // mGuideView shows through, plus a smaller image top margin; truckers get a solid
                // blue page and a larger margin.
                if (TKRole.GOODSOWNER == LoginManager.getInstance().getCurrentRole()) {
                    v.setBackgroundColor(Color.TRANSPARENT);
                    topMargin = getResources().getDimensionPixelSize(R.dimen.px124_2_sp);
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.trucker_blue));
                    topMargin = getResources().getDimensionPixelSize(R.dimen.px188_2_sp);
                }
                ImageView iv = (ImageView) v.findViewById(R.id.iv_splash);
                //修改图片摆放位置
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
                // The margin is applied only when the image already has margin layout params;
                // otherwise the image keeps its layout position.
                if (params != null) {
                    params.topMargin = topMargin;
                }

                mViewList.add(v);
            }
        }

        private void initImageRes() {
            int[] ret;
            TKUser.getCurrentUser();
            if (TKRole.GOODSOWNER == LoginManager.getInstance().getCurrentRole()) {
                ret = mSplashGoodsOwnerGuideImage;
                mEnterView.setBackgroundResource(R.drawable.bg_splash_goodsowner_enter);
                mEnterView.setText(R.string.splash_goodsowner_enter);
                mEnterView.setTextColor(getResources().getColor(R.color.splash_enter_bg_stroke));
                mIndicatorView.setmDrawableResId(R.drawable.bg_splash_indicator);
            } else {
                ret = mSplashTruckerGuideImage;
                mEnterView.setBackgroundResource(R.drawable.bg_splash_driver_enter);
                mEnterView.setText(R.string.splash_driver_enter);
                mEnterView.setTextColor(getResources().getColor(R.color.white));
                mIndicatorView.setmDrawableResId(R.drawable.viewpager_selector_driver_indicator);
                // The trucker indicator uses a height equal to its per-item width.
                mIndicatorView.setmHeight(mIndicatorView.getmPerItemWidth());
            }
            mImageResArray = ret;
        }

        @Override
        public int getCount() {
            return VIEW_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the view itself, because instantiateItem returns the view as its
            // key object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Indexes the prebuilt list directly, so position must stay below VIEW_COUNT and below
            // the length of the chosen image array (3 each).
            View ret = mViewList.get(position);
            container.addView(ret);

            ImageView image = (ImageView) ret.findViewById(R.id.iv_splash);
            image.setImageResource(mImageResArray[position]);
            return ret;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = mViewList.get(position);
            ImageView image = (ImageView) view.findViewById(R.id.iv_splash);
            // Clearing the drawable when a page leaves the pager releases the image;
            // instantiateItem sets it again if the page comes back.
            image.setImageDrawable(null);
            container.removeView(view);
        }
    }

    /*********************************************************
     ------------------ splash logical -------------------
     *********************************************************/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Order matters: the role check runs first, and isFirst is reached only when no role
            // choice is needed, because isFirst writes its flag as a side effect. The message code
            // is ignored, since every sender uses 0.
            if (needChooseRole()) {
                showRoleChooseDle();
            } else if (isFirst()) {
                showGuide();
            } else {
                showHome();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending delayed decision so it cannot fire after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mViewPager.setAdapter(null);
        // Stops the infinite pulse, which onPause does not stop.
        mAlphaAnimation.cancel();
        super.onDestroy();
    }

    private void showSplash() {
        mSplashContainer.setVisibility(View.VISIBLE);
        mGuideView.setVisibility(View.GONE);

        // Message 0 triggers the decision in mHandler after 3000 ms.
        mHandler.sendEmptyMessageDelayed(0, SPLASH_DELAY_TIME);
    }

    private void showGuide() {
        mViewPager.setAdapter(new SplashPageAdapter(this));
        mIndicatorView.setPageNumber(SplashPageAdapter.VIEW_COUNT);
        mSplashContainer.setVisibility(View.GONE);
        mGuideView.setVisibility(View.VISIBLE);
        // Only goods owners get a guide background here; truckers rely on each page's own blue
        // background.
        if (TKRole.GOODSOWNER == LoginManager.getInstance().getCurrentRole()) {
            mGuideView.setBackgroundResource(R.drawable.splash_guide_goodsowner_bg);
        }

        // The splash container is hidden now, so its map animation and pulse are stopped.
        mFlashMapView.stop();
        mAlphaAnimation.cancel();
    }


    private void showHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the version name as the preference key with a default of true: on the first call for a
     * version it returns true and stores false, so later calls return false. For example, after an
     * update to a new version name the key is unseen, so the guide shows once. A blank version
     * name always gives false.
     */
    private boolean isFirst() {
        boolean ret = false;
        String versionName = PkgUtils.getVersionName(getPackageName());
        if (!StringUtils.isBlank(versionName)) {
            ret = SPUtils.instance().getBoolean(versionName, true);
            if (ret) {
                SPUtils.instance().putBoolean(versionName, false);
            }
        }
        return ret;
    }

    /**
     * 判断用户是否需要重新选择用户身份
     * 需要重新选择用户身份的条件：当前用户不是司机或者货主，且尚未保存客户端角色
     */
    private boolean needChooseRole() {
        // Returns true only when no client role is saved and either there is no current user or
        // the user's role is neither GOODSOWNER nor TRUCKER; a trucker or goods owner user never
        // needs to choose.
        boolean ret = false;
        TKUser user = TKUser.getCurrentUser();
        if (user != null) {
            if (TKRole.GOODSOWNER != user.getRole() && TKRole.TRUCKER != user.getRole()) {
                if (!LoginManager.getInstance().isClientRoleExist()) {
                    ret = true;
                }
            }
        } else {
            if (!LoginManager.getInstance().isClientRoleExist()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Each choice saves the client role, then sends an immediate message so the handler runs the
     * decision again.
     */
    private RoleChooseDlgFragment.OnRoleChooseListener mOnRoleChooseListener = new RoleChooseDlgFragment.OnRoleChooseListener() {
        @Override
        public void onChooseDriver() {
            LoginManager.getInstance().setClientRole(TKRole.TRUCKER);
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onChooseGoodsOwner() {
            LoginManager.getInstance().setClientRole(TKRole.GOODSOWNER);
            mHandler.sendEmptyMessage(0);
        }
    };

    private void showRoleChooseDle() {
        FragmentManager fm = getSupportFragmentManager();

        // Reuses a dialog already registered under the tag, so a retry does not create a second
        // instance; the listener and non-cancelable flag are set again either way.
        RoleChooseDlgFragment dlg = (RoleChooseDlgFragment) fm.findFragmentByTag("RoleChooseDlgFragment");
        if (dlg == null) {
            dlg = RoleChooseDlgFragment.newInstance(4, 8, false, false, false, true);
        }
        dlg.setOnRoleChooseListener(mOnRoleChooseListener);
        // Not cancelable, so the user must pick a role before the flow continues.
        dlg.setCancelable(false);

        try {
            // show commits a fragment transaction, which can throw, for example once the activity
            // state has been saved; the catch then retries the whole decision after
            // SPLASH_DELAY_TIME.
            dlg.show(getSupportFragmentManager(), "RoleChooseDlgFragment");
        } catch (Exception e) {
            // 显示失败时稍后重试
            mHandler.sendEmptyMessageDelayed(0, SPLASH_DELAY_TIME);
            e.printStackTrace();
        }
    }
}
