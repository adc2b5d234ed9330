/*
 * Hosts the goods owner's home screen: a ViewPager over three fragments (send goods, forum, user
 * center), linked both ways to a TabSwitchLayout strip. A tab click moves the pager without
 * animation, while the pager's scroll callbacks drive the strip's highlight through
 * onTabSwitch(source, target, progress). initViews must build the fragment list before attaching
 * the adapter, because the adapter reads mFragments. An optional KEY_JUMP_TAB extra picks a
 * starting page through a delayed handler message. When a user event reports a trucker role, the
 * screen hands over to HomeActivity and finishes.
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
import com.norvifen.truckerdriver.fragment.BaseFragment;
import com.norvifen.truckerdriver.fragment.ForumFragment;
import com.norvifen.truckerdriver.fragment.SendGoodsFragment;
import com.norvifen.truckerdriver.fragment.UserCenterFragment;
import com.norvifen.truckerdriver.widget.TabItemView;
import com.norvifen.truckerdriver.widget.TabSwitchLayout;
import com.jalvalor.sdk.TKUser;

import java.util.ArrayList;
import java.util.List;

public class GoodsOwnerActivity extends BaseFragmentActivity {
    /**
     * With three pages, a limit of 3 keeps every page created, so switching pages never rebuilds a
     * fragment.
     */
    private static final int CACHE_PAGE_LIMIT = 3;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    private List<BaseFragment> mFragments;
    private TabSwitchLayout mTabSwitchLayout;
    /**
     * Message code that mHandler handles by applying the requested starting tab.
     */
    private final int WHAT_SET_TAB = 0x03f9;
    /**
     * Intent extra holding a 0-based tab index; values outside 0 to count-1 are ignored.
     */
    public static final String KEY_JUMP_TAB = "key_jump_tab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_goods_owner);
        // The bottom tab strip serves as navigation, so the shared top bar is hidden.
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
        int highlightColor = getResources().getColor(R.color.trucker_green);
        // Tab order must match the fragment order in initTabs, since tab and pager positions are
        // used interchangeably.
        mTabSwitchLayout.addTab(new TabItemView(this, getString(R.string.tab_send_goods),R.drawable.icon_tab_owner_goods_pressed, R.drawable.icon_tab_owner_goods_normal).setHighlightColor(highlightColor));
        mTabSwitchLayout.addTab(new TabItemView(this,getString(R.string.tab_forum), R.drawable.icon_tab_owner_forum_pressed, R.drawable.icon_tab_forum_normal).setHighlightColor(highlightColor));
        mTabSwitchLayout.addTab(new TabItemView(this, getString(R.string.tab_user_center),R.drawable.icon_tab_owner_user_pressed, R.drawable.icon_tab_user_normal).setHighlightColor(highlightColor));
        mTabSwitchLayout.setOnTabClickListener(mOnTabClickListener);
        mTabSwitchLayout.setOnTabChangeListener(mOnTabChangeListener);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setOffscreenPageLimit(CACHE_PAGE_LIMIT);
        //  don't set it in oncreate , for the size of mTabSwitchLayout is 0 before tab add into it.
        final int tabPosition = getIntent().getIntExtra(KEY_JUMP_TAB, -1);
        // Checked against getCount only after the three tabs are added, so 2 is accepted and 3 is
        // dropped.
        if (-1 != tabPosition && tabPosition > -1 && tabPosition < mTabSwitchLayout.getCount()) {
            Message message = mHandler.obtainMessage(WHAT_SET_TAB, tabPosition, 0);
            // Delivered 50 ms later on the main looper, after initViews has returned, rather than
            // applied at once.
            mHandler.sendMessageDelayed(message, 50);
        }
    }

    private void initTabs() {
        mFragments = new ArrayList<>();
        mFragments.add(new SendGoodsFragment());
        mFragments.add(new ForumFragment());
        mFragments.add(new UserCenterFragment());
        mTabSwitchLayout.switchToPos(1);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        // onPageSelected reads this field, and the shown code never reassigns it, so selecting
        // page 1 calls onTabSwitch(2, 1, 1).
        boolean isSlidRight = true;// true is to right; false is to left
        boolean mIsDrag = false;
        // Starts true, so a page selection that arrives before any scroll-state callback still
        // updates the strip.
        boolean mIsSettling = true;

        @Override
        public void onPageScrolled(int i, float positionOffset, int i2) {
            if (null == mViewPager || null == mViewPager.getAdapter())
                return;
            float percent = 1.0f;
            int leftPosition = 0, rightPosition = 0;
            int size = mFragments.size();
            // local direction; the field used by onPageSelected is left untouched
            boolean isSlidRight;
            // While dragging from page 1 toward 0, the pager reports i=0, which is below the
            // current item 1, so the move is leftward; at an offset of 0.25 this calls
            // onTabSwitch(1, 0, 0.75). Dragging from 1 toward 2 reports i=1, giving onTabSwitch(1,
            // 2, offset). In both cases the first argument is the page being left, the second is
            // the target and percent is progress toward it. After release, the current item can
            // already point at the target, so the comparison is inverted to keep that same
            // assignment.
            if (mIsDrag)
                isSlidRight = i < (mViewPager.getCurrentItem() % size) ? true
                        : false;
            else
                isSlidRight = i < (mViewPager.getCurrentItem() % size) ? false
                        : true;
            percent = isSlidRight ? 1 - positionOffset : positionOffset;
            leftPosition = isSlidRight ? i + 1 : i;
            rightPosition = isSlidRight ? i : i + 1;
            mTabSwitchLayout.onTabSwitch(leftPosition, rightPosition, percent);
        }

        @Override
        public void onPageSelected(int i) {
            if (mIsSettling) {
                float percent = 1;
                int leftPosition, rightPosition;
                rightPosition = i;
                leftPosition = isSlidRight ? rightPosition + 1 : rightPosition - 1;
                mTabSwitchLayout.onTabSwitch(leftPosition, rightPosition, percent);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Mirrors the pager's scroll state; at most one of the two flags is true at a time.
            mIsDrag = ViewPager.SCROLL_STATE_DRAGGING == i;
            mIsSettling = ViewPager.SCROLL_STATE_SETTLING == i;
        }
    };

    private TabSwitchLayout.OnTabClickListener mOnTabClickListener = new TabSwitchLayout.OnTabClickListener() {
        @Override
        public void onTabClick(TabItemView tabItemView, int pos) {
            mViewPager.setCurrentItem(pos, false);
        }
    };

    private TabSwitchLayout.OnTabChangeListener mOnTabChangeListener = new TabSwitchLayout.OnTabChangeListener() {
        @Override
        public void onTabChange(int oldPos) {
        }
    };

    public void setHighlightColor(int oldPos) {

    }

    /**
     * Serves the fragments from initTabs by position, so mFragments must be filled before
     * setAdapter.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles; the tab strip supplies its own labels.
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //为了透析 onActivityResult,通过Activity直接把fragment的onActivityResult调用
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":"
                + mSectionsPagerAdapter.getItemId(mViewPager.getCurrentItem()));
        if (f == null) {
            // Falls back to the list entry when the manager has no tagged fragment for this page
            // yet.
            f = mFragments.get(mViewPager.getCurrentItem());
        }
        f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(TKUser tkUser) {
        super.onEventMainThread(tkUser);
        // A trucker is sent to HomeActivity; FLAG_ACTIVITY_CLEAR_TOP removes the activities above
        // an existing HomeActivity in the task.
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            // 如果是trucker，需要启动HomeActivity
            Intent intent = new Intent(GoodsOwnerActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (TKUser.getCurrentUser().getRole() != TKUser.TKRole.GOODSOWNER && LoginManager.getInstance().getClientRole()== TKUser.TKRole.TRUCKER){
            Intent intent = new Intent(GoodsOwnerActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case WHAT_SET_TAB:
                    final int tab = message.arg1;
                    // Both the strip and the pager are set, so the highlighted tab and the shown
                    // page agree from the start.
                    mTabSwitchLayout.setSelect(tab);
                    mViewPager.setCurrentItem(tab, false);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops a pending tab jump so the handler cannot touch views after destroy and no longer
        // holds a reference to the activity.
        mHandler.removeCallbacksAndMessages(null);
        mViewPager.setAdapter(null);
        mSectionsPagerAdapter = null;
        super.onDestroy();
    }
}
