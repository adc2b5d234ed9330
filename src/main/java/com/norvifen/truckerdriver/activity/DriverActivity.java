/*
 * Trucker main screen: a ViewPager with three fragments (goods, forum, user centre) kept in step
 * with a TabSwitchLayout. initViews builds the fragments and tabs. Tab clicks move the pager, and
 * pager scrolling drives the tab indicator. KEY_JUMP_TAB can ask for a starting tab, applied
 * shortly afterwards through mHandler. Activity results go to the fragment on the current page. If
 * a user event shows the user as a goods owner, the activity opens HomeActivity and finishes.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.common.umeng.UmengConstant;
import com.norvifen.truckerdriver.fragment.BaseFragment;
import com.norvifen.truckerdriver.fragment.BusinessFragment;
import com.norvifen.truckerdriver.fragment.ForumFragment;
import com.norvifen.truckerdriver.fragment.UserCenterFragment;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.norvifen.truckerdriver.widget.TabItemView;
import com.norvifen.truckerdriver.widget.TabSwitchLayout;
import com.jalvalor.sdk.TKUser;

import java.util.ArrayList;
import java.util.List;

public class DriverActivity extends BaseFragmentActivity {

    /**
     * With three pages, a limit of 3 keeps every fragment alive once created.
     */
    private static final int CACHE_PAGE_LIMIT = 3;
    private final int WHAT_SET_TAB = 0x3f9;

    /**
     * Int extra for the starting tab. A missing extra, -1 or an out-of-range index leaves tab 0.
     */
    public static final String KEY_JUMP_TAB = "key_jump_tab";

    private TabSwitchLayout mTabSwitchLayout;

    /**
     * Hides BaseActivity.mHandler. BaseActivity.onDestroy clears its own handler, and this one is
     * cleared in this class's onDestroy.
     */
    private Handler mHandler;

    private List<BaseFragment> mFragments;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_driver);
        getTopBar().hide();
    }

    @Override
    public void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.order_list_pager);
        mTabSwitchLayout = (TabSwitchLayout) findViewById(R.id.tsl_tab_layout);
    }

    @Override
    public void initViews() {
        initTabs();

        mTabSwitchLayout.addTab(new TabItemView(this, getString(R.string.tab_find_goods), R.drawable.icon_tab_goods_pressed, R.drawable.icon_tab_goods_normal));
        mTabSwitchLayout.addTab(new TabItemView(this, getString(R.string.tab_forum), R.drawable.icon_tab_forum_pressed, R.drawable.icon_tab_forum_normal));
        mTabSwitchLayout.addTab(new TabItemView(this, getString(R.string.tab_user_center), R.drawable.icon_tab_user_pressed, R.drawable.icon_tab_user_normal));

        mTabSwitchLayout.setOnTabClickListener(mOnTabClickListener);
        mTabSwitchLayout.setOnTabChangeListener(mOnTabChangeListener);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        mViewPager.setOffscreenPageLimit(CACHE_PAGE_LIMIT);

        int tabPosition = getIntent().getIntExtra(KEY_JUMP_TAB, -1);
        if (-1 == tabPosition) {
            return;
        }

        if (tabPosition > -1 && tabPosition < mTabSwitchLayout.getCount()) {
            // arg1 carries the tab index. The 50 ms delay applies the jump after onCreate has
            // returned rather than during initViews.
            Message msg = mHandler.obtainMessage(WHAT_SET_TAB, tabPosition, 0);
            mHandler.sendMessageDelayed(msg, 50);
        }
    }

    private void initTabs() {
        mFragments = new ArrayList<>();
        mFragments.add(new BusinessFragment());
        mFragments.add(new ForumFragment());
        mFragments.add(new UserCenterFragment());

        mTabSwitchLayout.switchToPos(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // FragmentPagerAdapter tags attached fragments "android:switcher:<pager id>:<item id>",
        // and getItemId defaults to the position. After re-creation the attached instance can
        // differ from the new objects in mFragments, so the list entry is only the fallback.
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":"
                + mSectionsPagerAdapter.getItemId(mViewPager.getCurrentItem()));
        if (f == null) {
            f = mFragments.get(mViewPager.getCurrentItem());
        }
        f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(TKUser tkUser) {
        super.onEventMainThread(tkUser);

        // Leaves for HomeActivity when the current role is goods owner, or when there is no
        // trucker or goods-owner role but the client role is goods owner. CLEAR_TOP reuses an
        // existing HomeActivity in the task.
        if (TKUser.getCurrentUser().getRole() != TKUser.TKRole.TRUCKER) {
            if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                DriverActivity.this.finish();
            } else if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                DriverActivity.this.finish();
            }
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Only mIsSettling starts true, and mIsDrag starts false. Both are reset by
        // onPageScrollStateChanged.
        boolean mIsDrag, mIsSettling = true;
        boolean isSlidRight = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPager == null) {
                return;
            }
            if (mViewPager.getAdapter() == null) {
                return;
            }

            int count = mFragments.size();
            if (mIsDrag) {
                // position is the left page of the two visible. While dragging from item 1 to 0,
                // position is 0 < 1, so isSlidRight is true. When not dragging, the current item
                // has already moved to the target, so the test is >=.
                isSlidRight = position < (mViewPager.getCurrentItem() % count);
            } else {
                isSlidRight = position >= (mViewPager.getCurrentItem() % count);
            }

            // Example: position 0, offset 0.7 and isSlidRight true give oldPos 1, target 0 and
            // progress 0.3, so the indicator is 30% of the way from tab 1 to tab 0.
            positionOffset = (isSlidRight ? (1 - positionOffset) : positionOffset);
            int oldPos = isSlidRight ? position + 1 : position;
            int i = isSlidRight ? position : position + 1;

            mTabSwitchLayout.onTabSwitch(oldPos, i, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Only while settling, this snaps the indicator fully onto the selected page from the
            // neighbour on the side given by isSlidRight. Example: position 0 with isSlidRight
            // true moves it from tab 1 to tab 0.
            if (mIsSettling) {
                float positionOffset = 1.0f;
                int i = isSlidRight ? position + 1 : position - 1;

                mTabSwitchLayout.onTabSwitch(i, position, positionOffset);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1 and 2 are ViewPager's dragging and settling scroll states.
            mIsDrag = 1 == state;
            mIsSettling = 2 == state;
        }
    };

    private TabSwitchLayout.OnTabClickListener mOnTabClickListener = new TabSwitchLayout.OnTabClickListener() {
        @Override
        public void onTabClick(TabItemView view, int position) {
            // Jumps without animation and logs the tab index as an analytics event.
            mViewPager.setCurrentItem(position, false);
            UmengUtils.onEvent(DriverActivity.this, UmengConstant.EVENT_TRUCKER_TAB_CLICK, new String[]{"index", "" + position});
        }
    };

    private TabSwitchLayout.OnTabChangeListener mOnTabChangeListener = new TabSwitchLayout.OnTabChangeListener() {
        @Override
        public void onTabChange(int position) {
        }
    };

    /**
     * Serves pages straight from mFragments. Titles are null because TabSwitchLayout draws the
     * tabs.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    {
        // Runs in the instance initializer, before onCreate, because initViews posts to this
        // handler during super.onCreate. A no-argument Handler binds to the main looper, where
        // activities are constructed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_SET_TAB:
                        int tab = msg.arg1;
                        // Sets the tab highlight directly and moves the pager without animation.
                        mTabSwitchLayout.setSelect(tab);
                        mViewPager.setCurrentItem(tab, false);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Drops a pending tab jump before the views go away, then detaches the adapter before
        // BaseActivity's teardown.
        mHandler.removeCallbacksAndMessages(null);
        mViewPager.setAdapter(null);
        mSectionsPagerAdapter = null;
        super.onDestroy();
    }
}
