/*
 * Robolectric tests of the start path: SplashActivity with its guide pager and role dialog, then
 * HomeActivity with its tiles, banner, top-bar button and first-run overlay, plus the loading mask
 * of a list screen. home() repeats a normal start: splash, a 3000 ms wait, passing the guide if it
 * shows, then building home from the intent splash started. started() pops each launch and checks
 * its class. Before building screens, tests set the role through the LoginManager singleton or
 * sign up with Cloud, because what splash and home show depends on both. Several tests run a start
 * twice to check what persists between starts, such as the guide and the overlay appearing once.
 */
package com.norvifen.truckerdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;

import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.groupbuy.GroupBuyHistoryActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.navi.NaviActivity;
import com.norvifen.truckerdriver.activity.order.DriverOrderHistoryActivity;
import com.norvifen.truckerdriver.adapter.NavigationAdapter;
import com.norvifen.truckerdriver.widget.HomeGuideView;
import com.norvifen.truckerdriver.widget.dialog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Before
    public void mountStorage() {
        // A device has its shared storage mounted; the splash makes its folder there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Home as the start reaches it once a role is known: the splash, the guide on a version's first start. */
    private static HomeActivity home() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advancing the looper clock by three seconds runs the delayed work that splash posted.
        // Every splash test here waits the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The guide shows only on a version's first start. This branch lets home() serve both
        // first and later starts: it taps enter when the guide is up, and otherwise relies on
        // splash having launched home on its own.
        if (splash.findViewById(R.id.rl_guide).getVisibility() == View.VISIBLE) {
            splash.findViewById(R.id.b_enter).performClick();
        }
        // Home is built from the intent splash really started, so any extras splash put on it
        // reach home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(splash, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Intent started(Activity activity, Class<?> expected) {
        // The launch is consumed, so each intent can be checked only once. If nothing was started,
        // getComponent on the null intent fails the test with a NullPointerException rather than
        // an assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void homeTilesOpenTheRoleContainerAtTheirTab() {
        LoginManager.getInstance().setClientRole(TKUser.TKRole.GOODSOWNER);
        HomeActivity home = home();
        // The tiles map in order to tabs 0, 1 and 2. For example hmv_rb, the third tile, should
        // carry key_jump_tab 2. The default of -1 tells a missing extra apart from tab 0.
        int[] tiles = {R.id.hmv_lt, R.id.hmv_lb, R.id.hmv_rb};
        for (int tab = 0; tab < 3; tab++) {
            home.findViewById(tiles[tab]).performClick();
            assertEquals(tab, started(home, GoodsOwnerActivity.class).getIntExtra("key_jump_tab", -1));
        }
        Intent my = new Intent(home, GoodsOwnerActivity.class).putExtra("key_jump_tab", 2);
        // The container is built directly with tab 2 to check the receiving side: its pager must
        // open on that page.
        GoodsOwnerActivity owner = Robolectric.buildActivity(GoodsOwnerActivity.class, my).setup().get();
        // The 100 ms wait lets a page change that the container posted to the looper take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((ViewPager) owner.findViewById(R.id.order_list_pager)).getCurrentItem());
    }

    @Test
    public void homeTileWithNoRoleAsksTheRoleFirst() {
        // A push notification opens home directly, before any role is known.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.hmv_lt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no role known, the tap starts nothing and shows the role dialog instead.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // Home shows the role dialog under the tag role_choose. Splash uses RoleChooseDlgFragment
        // in the tests below.
        DialogFragment dlg = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("role_choose");
        dlg.getDialog().findViewById(R.id.btn_goods_owner).performClick();
        dlg.getDialog().findViewById(R.id.btn_commit).performClick();
        // The tapped tile opens as soon as the role is chosen.
        assertEquals(0, started(home, GoodsOwnerActivity.class).getIntExtra("key_jump_tab", -1));
        // The tiles follow the chosen role at once.
        TextView title = (TextView) home.findViewById(R.id.hmv_lt).findViewById(R.id.tv_metro_item_title);
        // The tile's title switches to the goods-owner text as soon as the role is committed.
        assertEquals(home.getString(R.string.home_item_business_goodsowner), title.getText().toString());
        // The second tap goes straight to the container with no dialog, because the role is now
        // known.
        home.findViewById(R.id.hmv_lt).performClick();
        assertEquals(0, started(home, GoodsOwnerActivity.class).getIntExtra("key_jump_tab", -1));
    }

    @Test
    public void homeRightTitleOpensNavigation() {
        LoginManager.getInstance().setClientRole(TKUser.TKRole.TRUCKER);
        HomeActivity home = home();
        // The top bar's right text is the entry to navigation.
        home.getTopBar().getTvRight().performClick();
        started(home, NaviActivity.class);
    }

    @Test
    public void homeBannerShowsAdminRowsAndWebRowOpensPage() throws Exception {
        LoginManager.getInstance().setClientRole(TKUser.TKRole.TRUCKER);
        // There are two rows at position 0 (a WEB row with a picture and a PAGE row without one)
        // and one row at position 1. The assertions below expect only the two position-0 rows, so
        // the position-1 row must be left out.
        Cloud.adminSave(new AVObject("TKStartPage"), "position", 0, "action", "WEB",
                "targetValue", "http://127.0.0.1/news", "picture", new AVFile("a.png", new byte[] {1}));
        Cloud.adminSave(new AVObject("TKStartPage"), "position", 0, "action", "PAGE",
                "targetValue", "trucker://coaltrade");
        Cloud.adminSave(new AVObject("TKStartPage"), "position", 1, "action", "WEB",
                "targetValue", "http://127.0.0.1/other");
        HomeActivity home = home();
        ViewPager banner = (ViewPager) home.findViewById(R.id.acvp_pager);
        NavigationAdapter adapter = (NavigationAdapter) banner.getAdapter();
        // getRealCount gives the number of rows, kept apart from the pager's child count, which
        // the loop below walks.
        assertEquals(2, adapter.getRealCount());
        // The pages beside the current one show both rows; a tap opens each row's target.
        Set<String> opened = new HashSet<>();
        // The loop walks the pages the pager has laid out, which include pages beside the current
        // one. Collecting into a set means a row laid out twice counts once, and order does not
        // matter.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // A WEB row starts SingleWebViewActivity with its URL as an extra. A PAGE row starts
            // an implicit intent with no component, so its action and data are recorded instead.
            opened.add(next.getComponent() != null
                    ? next.getComponent().getShortClassName() + " " + next.getStringExtra(SingleWebViewActivity.INTENT_WEBVIEW_URL)
                    : next.getAction() + " " + next.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList(".activity.SingleWebViewActivity http://127.0.0.1/news",
                Intent.ACTION_VIEW + " trucker://coaltrade")), opened);
    }

    @Test
    public void loadingMaskShowsWhileAScreenLoads() {
        // The screen is opened with a signed-up user.
        Cloud.signUp("13800000041", TKUser.TKRole.TRUCKER);
        // The screen asks for its rows while it is created; the mask shows until they arrive.
        ActivityController<GroupBuyHistoryActivity> screen = Robolectric.buildActivity(GroupBuyHistoryActivity.class).create();
        Dialog mask = ShadowDialog.getLatestDialog();
        assertTrue(mask instanceof LoadingDialog && mask.isShowing());
        // The tip shows the default loading text.
        assertEquals("正在加载...", ((TextView) mask.findViewById(R.id.loading_tv_tip)).getText().toString());
        screen.start().resume();
        // Advancing by BaseActivity.LOADING_AT_LEAST is enough for the mask to close. Using the
        // constant keeps the test in step with any change to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.LOADING_AT_LEAST));
        assertFalse(mask.isShowing());
    }

    @Test
    public void firstStartAsksRoleThenGuideThenHome() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // With no user and no role on first start, splash shows the role dialog after its delay.
        DialogFragment dlg = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("RoleChooseDlgFragment");
        dlg.getDialog().findViewById(R.id.btn_goods_owner).performClick();
        dlg.getDialog().findViewById(R.id.btn_commit).performClick();
        // Idling runs any work posted by the commit before the role and the guide are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TKUser.TKRole.GOODSOWNER, LoginManager.getInstance().getClientRole());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_guide).getVisibility());
        ((ViewPager) splash.findViewById(R.id.order_list_pager)).setCurrentItem(2, false);
        Button enter = (Button) splash.findViewById(R.id.b_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // The enter button's text follows the chosen role.
        assertEquals(splash.getString(R.string.splash_goodsowner_enter), enter.getText().toString());
        enter.performClick();
        started(splash, HomeActivity.class);

        // The next start of the same version goes straight home.
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        started(again, HomeActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void signedUpUserSkipsTheRoleDialog() {
        Cloud.signUp("13800000042", TKUser.TKRole.TRUCKER);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // A signed-up user already has a role, so splash asks for none. The guide still shows
        // because this is the version's first start.
        assertEquals(null, splash.getSupportFragmentManager().findFragmentByTag("RoleChooseDlgFragment"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_guide).getVisibility());
    }

    @Test
    public void orderTileSendsVisitorToLoginAndTruckerToOrders() {
        LoginManager.getInstance().setClientRole(TKUser.TKRole.TRUCKER);
        HomeActivity home = home();
        home.findViewById(R.id.hmv_rt).performClick();
        // assertEquals on the whole flag set shows that the login launch carries
        // FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(home, LoginActivity.class).getFlags());
        assertEquals(home.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());

        // After sign-up, the same tile opens the trucker's order history instead of login.
        Cloud.signUp("13800000043", TKUser.TKRole.TRUCKER);
        home.findViewById(R.id.hmv_rt).performClick();
        started(home, DriverOrderHistoryActivity.class);
    }

    @Test
    public void homeShowsFirstRunOverlayOnceAndReportsTheUsersLocation() throws Exception {
        TKUser user = Cloud.signUp("13800000044", TKUser.TKRole.TRUCKER);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS fix is set on the shadow LocationManager before home is built, so
        // home can read it.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        HomeActivity home = home();
        // The wait gives home time to add its overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The overlay is the decor view's last child, so it sits above the window content.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof HomeGuideView);
        // The location is saved in the background. The test refetches the user's row until its
        // location field is set.
        Cloud.await(() -> {
            AVObject row = AVObject.createWithoutData("_User", user.getObjectId());
            row.fetch();
            return row.getAVGeoPoint("location") != null;
        });
        AVObject row = AVObject.createWithoutData("_User", user.getObjectId());
        row.fetch();
        // Stored as Baidu coordinates, a few hundred metres off the device's fix.
        assertEquals(39.9, row.getAVGeoPoint("location").getLatitude(), 0.02);

        // The second start in the same test leaves the top of the window to other views, so the
        // overlay appears only once.
        HomeActivity again = home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup decorAgain = (ViewGroup) again.getWindow().getDecorView();
        assertFalse(decorAgain.getChildAt(decorAgain.getChildCount() - 1) instanceof HomeGuideView);
    }
}
