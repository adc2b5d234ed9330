/*
 * Runs the home screen, which shows four role-dependent tiles, a self-advancing pager filled by an
 * asynchronous query, an app-update flow and a one-off location report. genHomeItems picks the
 * tiles, initHomeItem tags the views with them, and buttonClick turns a tapped tile's tag into a
 * tab code that showActivityByTab routes to a role screen, an order history, navigation or the
 * news page. If nobody is logged in and no client role is stored, the code waits in mTargetTabId
 * until the role dialog's listener sets a role and replays it. The update listener and the update
 * receiver share one lazily built progress dialog.
 */
package com.norvifen.truckerdriver.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.navi.NaviActivity;
import com.norvifen.truckerdriver.activity.order.DriverOrderHistoryActivity;
import com.norvifen.truckerdriver.activity.order.OwnerOrderHistoryActivity;
import com.norvifen.truckerdriver.adapter.NavigationAdapter;
import com.norvifen.truckerdriver.common.map.MapManager;
import com.norvifen.truckerdriver.common.umeng.UmengConstant;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.fragment.RoleChooseDlgFragment;
import com.norvifen.truckerdriver.update.UpdateManager;
import com.norvifen.truckerdriver.update.UpdateService;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.norvifen.truckerdriver.widget.AutoChangeViewPager;
import com.norvifen.truckerdriver.widget.HomeGuideView;
import com.norvifen.truckerdriver.widget.HomeMetroView;
import com.norvifen.truckerdriver.widget.HomeMetroView.HomeItemType;
import com.norvifen.truckerdriver.widget.IndicatorView;
import com.jalvalor.sdk.TKNavigation;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.TKUser.TKRole;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：首页界面
 */
public class HomeActivity extends BaseActivity{

    /**
     * Tab code meaning no destination; buttonClick only acts when a tile maps to something else.
     */
    public static final int NONE_TAB_ID = -1; // 无目标Tab
    /**
     * The codes 10 to 12 sit outside the range 0 to 2, which showActivityByTab passes through as
     * tab indices to the role screens, so the two kinds of code never collide.
     */
    private final int TAB_ORDER = 10; // 订单
    private final int TAB_NAVIGATION = 11; // 导航
    private final int TAB_NEWS = 12; // 资讯

    /**
     * Message code for the delayed first-launch guide, handled only by mHandler.
     */
    private static final int WHAT_SHOW_GUIDE = 1017;
    /** 是否首次打开主页 */
    private final String KEY_SHOW_HOME_FIRST = "key_show_home_first";

    /**
     * Filled in the navigation query's success callback, so it stays null until that callback
     * runs.
     */
    private List<TKNavigation> mTKNavigationList; //头条信息
    private AutoChangeViewPager mAutoChangeViewPager;
    private IndicatorView mIndicatorView;

    /**
     * Built on first use by getDownloadingProgressDialog and shared by the update listener and the
     * update receiver.
     */
    private ProgressDialog mDownloadingProgressDialog;
    private HomeGuideView mHomeGuideView;
    private RoleChooseDlgFragment mRoleChooseDlgFragment;

    /** 缓存目标Tab ID */
    private int mTargetTabId = NONE_TAB_ID;

    /**
     * The map manager is initialised before super.onCreate, so it is ready before any base-class
     * setup runs, and location tracking starts at the end once the view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MapManager.instance().init(getApplicationContext());

        super.onCreate(savedInstanceState);

        setActivityContentView(R.layout.activity_home);
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setTopBarByDefault(R.string.app_name);
        getTopBar().setTopbar(View.GONE, "", getString(R.string.app_name), getString(R.string.title_activity_navi));
        // The flag defaults to true, so the guide is queued on a first launch. showGuide writes
        // false, so it appears once. The 500 ms delay gives the tiles time to be laid out, because
        // showGuide measures their on-screen size and position.
        if(SPUtils.instance().getBoolean(KEY_SHOW_HOME_FIRST, true)) {
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_GUIDE, 500);
        }
        MapManager.instance().startLocation(mLocationListener);
    }

    @Override
    protected int getCustomTheme(TKUser.TKRole currentRole) {
        // Only GOODSOWNER gets the goods-owner style. Every other role falls back to the trucker
        // style.
        return TKRole.GOODSOWNER == currentRole ? R.style.HomeGoodsOwner : R.style.HomeTrucker;
    }

    @Override
    public void findViews() {
        mAutoChangeViewPager = (AutoChangeViewPager) findViewById(R.id.acvp_pager);
        mIndicatorView = (IndicatorView) findViewById(R.id.iv_indicator);
    }

    @Override
    public void initViews() {
        // Page changes keep the indicator dot in step with the pager.
        mAutoChangeViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // The listener is set before checkUpdate is called, so the result of this check has
        // somewhere to go.
        UpdateManager.instance().setOnUpdateListener(mOnUpdateListener);
        UpdateManager.instance().checkUpdate();
        // Unregistered again in onDestroy.
        mUpdateReceiver.register(this);

        // Results arrive asynchronously. Until onSuccess runs, the pager has no adapter and the
        // indicator has no page count.
        TKNavigation.getNavigation(0, new TKQueryCallback<TKNavigation>() {
            @Override
            public void onSuccess(List<TKNavigation> tkNavigations) {
                mTKNavigationList = tkNavigations;
                final NavigationAdapter adapter = new NavigationAdapter(HomeActivity.this, mTKNavigationList);
                mAutoChangeViewPager.setAdapter(adapter);
                // The indicator is sized with the adapter's real item count, not its page count,
                // which is why onPageSelected maps positions through getRealPos.
                mIndicatorView.setPageNumber(adapter.getRealCount());
            }

            @Override
            public void onFail(String msg) {
                Dlog.e(msg);
            }
        });


        // 初始化四个item
        initHomeItem();
    }

    /**
     * 更新各个主页模块的样式
     */
    private void initHomeItem() {
        // genHomeItems always returns four items, and index 0 to 3 pairs with the four tile ids in
        // the same order that showGuide uses.
        List<HomeItemType> items = genHomeItems();
        HomeMetroView view;

        view = ((HomeMetroView) findViewById(R.id.hmv_lt));
        if(view != null) {
            HomeItemType item = items.get(0);
            // The tag is the only link between a tile and its action, because buttonClick reads it
            // back to choose a tab.
            view.setTag(item);
            view.setHomeItem(item);
        }

        view = ((HomeMetroView) findViewById(R.id.hmv_rt));
        if(view != null) {
            HomeItemType item = items.get(1);
            view.setTag(item);
            view.setHomeItem(item);
        }

        view = ((HomeMetroView) findViewById(R.id.hmv_lb));
        if(view != null) {
            HomeItemType item = items.get(2);
            view.setTag(item);
            view.setHomeItem(item);
        }

        view = ((HomeMetroView) findViewById(R.id.hmv_rb));
        if(view != null) {
            HomeItemType item = items.get(3);
            view.setTag(item);
            view.setHomeItem(item);
        }
    }

    @Override
    protected void onUpdateTheme(TKRole role) {
        // Rebuilding the tiles after a role change swaps, for example, the trucker tiles for the
        // goods-owner ones without recreating the activity.
        super.onUpdateTheme(role);

        initHomeItem();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 开始自动切换
        mAutoChangeViewPager.startAutoChange();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 停止自动切换
        mAutoChangeViewPager.stopAutoChange();
    }

    @Override
    protected void onDestroy() {
        // Auto-change is stopped and the adapter detached before the activity goes, so the pager
        // holds no page references to it.
        mAutoChangeViewPager.stopAutoChange();
        mAutoChangeViewPager.setAdapter(null);
        mUpdateReceiver.unregister(this);
        // A home screen replaced through CLEAR_TOP is destroyed after its successor registered.
        UpdateManager.instance().removeOnUpdateListener(mOnUpdateListener);

        // 清空所有消息
        mHandler.removeCallbacksAndMessages(null);
        // Stopping location here covers the case where no usable fix arrived; the listener
        // otherwise stops itself after the first one.
        MapManager.instance().stopLocation(mLocationListener);

        super.onDestroy();
    }

    /** 下载更新进度对话框 */
    private synchronized ProgressDialog getDownloadingProgressDialog(){
        // Lazy creation under the method's lock yields a single dialog instance. The max of 100
        // matches the progress values passed to setProgress in the update receiver.
        if (mDownloadingProgressDialog == null){
            mDownloadingProgressDialog = new ProgressDialog(this);
            mDownloadingProgressDialog.setCancelable(false);
            mDownloadingProgressDialog.setMax(100);
            mDownloadingProgressDialog.setTitle("下载更新...");
            mDownloadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        return mDownloadingProgressDialog;
    }

    // 显示版本更新进度对话框，强制更新时不可取消
    private void showUpdateProgress(boolean force) {
        ProgressDialog dialog = getDownloadingProgressDialog();
        // This overrides the non-cancelable default set at creation. For example, a normal update
        // (force false) makes the dialog cancelable, and a forced one keeps it locked.
        dialog.setCancelable(!force);
        dialog.show();
    }

    /**
     * 除导航切换的广告页以外的事件处理:
     * 主页各个按钮事件处理
     *
     * @param view view
     */
    public void buttonClick(View view) {
        // The instanceof test already rejects null, so untagged views are ignored.
        Object tag = view.getTag();
        if(tag != null && tag instanceof HomeItemType){
            HomeItemType homeItemType = (HomeItemType) tag;
            int tab = NONE_TAB_ID;
            switch (homeItemType) {
                case OrderTrucker:
                case OrderGoodsOwner:
                    tab = TAB_ORDER;
                    break;
                case Navigation:
                    tab = TAB_NAVIGATION;
                    break;
                case BusinessTrucker:
                case BusinessGoodsOwner:
                    // The codes 0, 1 and 2 are tab indices forwarded unchanged to the role screen
                    // as "key_jump_tab". Business, forum and "my" tiles map to them whatever the
                    // role.
                    tab = 0;
                    break;
                case ForumTrucker:
                case ForumGoodsOwner:
                    tab = 1;
                    break;
                case MyTrucker:
                case MyGoodsOwner:
                    tab = 2;
                    break;
                case News:
                    tab = TAB_NEWS;
                    break;

                default:
                    break;
            }

            // Example: a goods owner with news disabled taps the second tile, which is tagged
            // OrderGoodsOwner, so tab becomes 10. With no login and no stored role, 10 is cached
            // and the role dialog opens. Otherwise it is routed straight away.
            if(NONE_TAB_ID != tab) {
                mTargetTabId = tab;

                // 是否需要选择角色
                if(!LoginManager.getInstance().isLogin() && !LoginManager.getInstance().isClientRoleExist()){
                    showRoleChooseDlg();
                }else{
                    showActivityByTab(tab);    
                }
            }
        }
    }

    /** 跳转界面到对应的 TAB 页 . */
    private void showActivityByTab(int tab) {
        // The tab-index branch uses the role from LoginManager, while the order branch below
        // checks the current user's role instead.
        TKRole role = LoginManager.getInstance().getCurrentRole();
        // The codes 0 to 2 go to the role screen. Any role other than GOODSOWNER, including none,
        // opens the driver screen.
        if (tab >= 0 && tab < 3) {
            if(TKRole.GOODSOWNER == role) {
                UmengUtils.onEvent(this, UmengConstant.EVENT_ENTER_ROLE,
                        new String[]{"role", "goodsowner", "tab", tab + ""});
                Intent intent = new Intent(HomeActivity.this, GoodsOwnerActivity.class);
                intent.putExtra("key_jump_tab", tab);
                startActivity(intent);
            }else {
                UmengUtils.onEvent(this, UmengConstant.EVENT_ENTER_ROLE,
                        new String[]{"role", "trucker", "tab", tab + ""});
                Intent intent = new Intent(HomeActivity.this, DriverActivity.class);
                intent.putExtra("key_jump_tab", tab);
                startActivity(intent);
            }
        } else if (TAB_ORDER == tab) {
            // Order history needs a trucker or a goods owner. Any other role gets a login prompt.
            if(TKRole.TRUCKER == TKUser.getCurrentUser().getRole()){
                Intent intent = new Intent(HomeActivity.this, DriverOrderHistoryActivity.class);
                startActivity(intent);
            }else if (TKRole.GOODSOWNER == TKUser.getCurrentUser().getRole()){
                Intent intent = new Intent(HomeActivity.this, OwnerOrderHistoryActivity.class);
                startActivity(intent);
            }else {
                //当前用户不是司机也不是货主，跳转登录页面
                showToast(R.string.please_login);
                Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                // CLEAR_TOP removes activities above an existing login screen instead of stacking
                // another one.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
            }
        }  else if (TAB_NAVIGATION == tab) {
            UmengUtils.onEvent(this, UmengConstant.EVENT_HOME_NAVI_CLICK);
            Intent intent = new Intent(HomeActivity.this, NaviActivity.class);
            startActivity(intent);
        } else if (TAB_NEWS == tab) {
            UmengUtils.onEvent(this, UmengConstant.EVENT_HOME_NEWS_CLICK);
            // The news address comes from Config at call time and is opened in a single web view
            // titled "资讯".
            String mNewsURL = Config.getNewsUrl();
            SingleWebViewActivity.loadUrl(this, mNewsURL, "资讯");
        }
    }

    @Override
    public void onRightTitleClick() {
        // The top bar's right title leads to the same navigation screen as the navigation tile,
        // with the same event logged.
        UmengUtils.onEvent(this, UmengConstant.EVENT_HOME_NAVI_CLICK);
        Intent intent = new Intent(HomeActivity.this, NaviActivity.class);
        startActivity(intent);
    }

    /*************************************************************
     ***************************登录相关**************************
     *************************************************************/

    private synchronized void showRoleChooseDlg() {
        // The event is logged on every request, even when the dialog is already on screen.
        UmengUtils.onEvent(this, UmengConstant.EVENT_CHOOSE_ROLE_SHOW);
        // A single fragment is kept and reused. The isAdded check stops repeated taps from showing
        // it twice.
        if (mRoleChooseDlgFragment == null) {
            mRoleChooseDlgFragment = RoleChooseDlgFragment.newInstance(4, 8.0F, false, false, false, true);
            mRoleChooseDlgFragment.setOnRoleChooseListener(mOnRoleChooseListener);
        }
        if (!mRoleChooseDlgFragment.isAdded()) {
            mRoleChooseDlgFragment.show(getSupportFragmentManager(), "role_choose");
        }
    }

    /***************************************************************
     ***************************新手引导相关**************************
     ***************************************************************/


    private void showGuide() {
        Dlog.e("显示引导页");
        // The flag is cleared before the guide is built, so it will not be offered on the next
        // launch even if this one is cut short.
        SPUtils.instance().putBoolean(KEY_SHOW_HOME_FIRST, false);
        List<RectF> frameRects = new ArrayList<RectF>();
        // The rects are added in the same tile order as genHomeItems, so each guide image lines up
        // with the tile it describes. getViewRect returns null for a missing view.
        frameRects.add(getViewRect(findViewById(R.id.hmv_lt)));

        frameRects.add(getViewRect(findViewById(R.id.hmv_rt)));
        frameRects.add(getViewRect(findViewById(R.id.hmv_lb)));
        frameRects.add(getViewRect(findViewById(R.id.hmv_rb)));
        List<HomeItemType> items = genHomeItems();
        int[] desPicIds = new int[]{
                items.get(0).guide,
                items.get(1).guide,
                items.get(2).guide,
                items.get(3).guide
        };
        // The guide view is added to the decor view at full size, so it covers the whole window,
        // top bar included. Each tap on it moves to the next guide.
        mHomeGuideView = new HomeGuideView(this, frameRects, desPicIds);
        mHomeGuideView.setVisibility(View.VISIBLE);
        mHomeGuideView.bringToFront();
        mHomeGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeGuideView.showNextGuide();
            }
        });
        mHomeGuideView.setOnGuideFinishListener(new HomeGuideView.OnGuideFinishListener() {
            @Override
            public void onFinish() {
                // Finishing hides the overlay and drops the reference.
                if (mHomeGuideView != null) {
                    try {
                        mHomeGuideView.setVisibility(View.GONE);
                        mHomeGuideView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ((ViewGroup) getWindow().getDecorView()).addView(mHomeGuideView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a screen-space rectangle from the view's on-screen origin plus its current width and
     * height. For example, a 300×200 view at (40, 500) gives left 40, top 500, right 340, bottom
     * 700. Before layout, width and height are zero.
     */
    private RectF getViewRect(View v) {
        RectF r;
        if (v == null) {
            r = null;
        } else {
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            r = new RectF(location[0], location[1], location[0]
                    + v.getWidth(), location[1] + v.getHeight());
            Dlog.e("left == " + r.left + ", top == " + r.top + ", right == " + r.right + ", bottom == " + r.bottom);
        }
        return r;
    }

    /**
     * 根据当前角色创建不同类型的Item.
     */
    private List<HomeItemType> genHomeItems() {
        // The list always has exactly four items. The second slot is News when Config.newsEnable
        // is set, and otherwise the role's order tile. GOODSOWNER gets goods-owner items, and
        // every other role gets trucker items.
        List<HomeItemType> items = new ArrayList<HomeItemType>();
        TKRole role = LoginManager.getInstance().getCurrentRole();

        if (TKRole.GOODSOWNER == role) {
            items.add(HomeItemType.BusinessGoodsOwner);
            if (Config.newsEnable) {
                items.add(HomeItemType.News);
            } else {
                items.add(HomeItemType.OrderGoodsOwner);
            }
            items.add(HomeItemType.ForumGoodsOwner);
            items.add(HomeItemType.MyGoodsOwner);
        } else {
            items.add(HomeItemType.BusinessTrucker);
            if (Config.newsEnable) {
                items.add(HomeItemType.News);
            } else {
                items.add(HomeItemType.OrderTrucker);
            }
            items.add(HomeItemType.ForumTrucker);
            items.add(HomeItemType.MyTrucker);
        }

        return items;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The adapter may expose more pager positions than it has items, so the position is
            // converted to a real index before the indicator is moved.
            int realPos = ((NavigationAdapter) (mAutoChangeViewPager.getAdapter())).getRealPos(position);
            mIndicatorView.setSelectPos(realPos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // 定位成功后上报当前位置
    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes count. Any other result leaves the listener
            // registered so that a later fix can still be reported.
            if(bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) { //GPS、网络、离线定位
                TKUser user = TKUser.getCurrentUser();
                // The location is pushed to the user only when a user exists and is not anonymous.
                if(user != null && TKUser.TKRole.ANONYMOUS != user.getRole()) {
                    Dlog.e("上报位置 (" + bdLocation.getLatitude() + ", " + bdLocation.getLongitude() + ")");
                    user.setLocation(new TKPoint(bdLocation.getLatitude(), bdLocation.getLongitude()));
                }
                // Listening stops after the first usable fix, whether or not it was reported.
                MapManager.instance().stopLocation(this);
            }
        }
    };

    private UpdateManager.OnUpdateListener mOnUpdateListener = new UpdateManager.OnUpdateListener() {
        @Override
        public void onCheckUpdate(boolean bNeedUpdate, final boolean bForce, String info) {
            // A forced update gets a dialog that cannot be dismissed and has no cancel button, so
            // OK is the only way out. OK opens the progress dialog first and then starts the
            // download.
            if(bNeedUpdate) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setMessage(info)
                        .setTitle("版本更新")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //  开始进行更新
                                showUpdateProgress(bForce);
                                UpdateManager.instance().update();
                            }
                        });
                if(bForce) {
                    builder.setCancelable(false);
                } else {
                    builder.setNegativeButton(android.R.string.cancel, null);
                }
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    };

    private UpdateService.UpdateReceiver mUpdateReceiver = new UpdateService.UpdateReceiver() {

        // Set by onComplete so that progress events arriving afterwards are ignored and cannot
        // touch the dismissed dialog.
        boolean isComplete = false;

        @Override
        public void onUpdate(int process) {
            if(!isComplete) {
                ProgressDialog dlg = getDownloadingProgressDialog();
                // Progress is applied only while the dialog is showing. Events that arrive after a
                // user cancels a non-forced download are dropped.
                if(dlg.isShowing()) {
                    dlg.setProgress(process);
                }
            }
        }

        @Override
        public void onComplete(final boolean force) {
            isComplete = true;
            ProgressDialog dlg = getDownloadingProgressDialog();
            if(dlg.isShowing()) {
                dlg.dismiss();
            }
            // 提示安装新版本
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this).setTitle("安装更新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If installUpdate reports success on a forced update, the process exits, so
                    // the old version cannot keep running. A non-forced update leaves the app
                    // running.
                    boolean ret = UpdateManager.instance().installUpdate();
                    if(ret && force) {
                        System.exit(0);
                    }
                }
            });
            if(force) {
                builder.setCancelable(false);
            } else {
                builder.setNegativeButton("取消", null);
            }
            builder.create().show();
        }
    };

    private RoleChooseDlgFragment.OnRoleChooseListener mOnRoleChooseListener = new RoleChooseDlgFragment.OnRoleChooseListener() {
        @Override
        public void onChooseDriver() {
            UmengUtils.onEvent(HomeActivity.this, UmengConstant.EVENT_CHOOSE_ROLE, new String[] {
                    "role", "trucker"
            }); // 选择司机角色
            // Both role callbacks follow the same order: store the role, restyle the screen,
            // replay the cached tab, then clear it. Routing after updateTheme means
            // showActivityByTab reads the newly stored role.
            LoginManager.getInstance().setClientRole(TKRole.TRUCKER);

            updateTheme();
            showActivityByTab(mTargetTabId);
            mTargetTabId = NONE_TAB_ID;
        }

        @Override
        public void onChooseGoodsOwner() {
            UmengUtils.onEvent(HomeActivity.this, UmengConstant.EVENT_CHOOSE_ROLE, new String[] {
                    "role", "goodsowner"
            }); // 选择货主角色
            LoginManager.getInstance().setClientRole(TKRole.GOODSOWNER);

            updateTheme();
            showActivityByTab(mTargetTabId);
            mTargetTabId = NONE_TAB_ID;
        }
    };

    /**
     * Handles only the guide message. onDestroy clears it, so the guide cannot appear on a
     * destroyed activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_GUIDE:
                    showGuide();
                    break;
                default:
                    break;
            }
        }
    };

}
