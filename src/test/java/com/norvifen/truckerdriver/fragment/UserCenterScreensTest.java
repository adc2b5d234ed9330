/*
 * Robolectric tests for the user centre rows and for the settings and about screens reached from
 * it, for drivers and goods owners. tap clicks a row of the user centre fragment and returns the
 * intent it started, so most checks look only at the target class and extras without building the
 * next screen. Users are set up with Cloud.signUp and admin updates before the screen opens. The
 * tests cover which screen each row opens, how calling depends on the call permission, logging
 * out, the version shown, saving a head icon and a verified goods owner.
 */
package com.norvifen.truckerdriver.fragment;

import static com.norvifen.truckerdriver.Screens.click;
import static com.norvifen.truckerdriver.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.Screens;
import com.norvifen.truckerdriver.activity.AboutUsActivity;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.DriverInfoCompleteActivity;
import com.norvifen.truckerdriver.activity.GoodsOwnerActivity;
import com.norvifen.truckerdriver.activity.HomeActivity;
import com.norvifen.truckerdriver.activity.SettingsActivity;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.activity.groupbuy.GroupBuyHistoryActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.order.DriverOrderHistoryActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {
    private static final String PHONE = "13800000051";

    private static Intent tap(DriverActivity driver, int rowId) {
        // The row is clicked on the user centre fragment's own view, and the intent it started is
        // taken from the driver activity.
        Screens.userCenter(driver).getView().findViewById(rowId).performClick();
        return shadowOf(driver).getNextStartedActivity();
    }

    private static void opens(DriverActivity driver, int rowId, Class<?> target) {
        assertEquals(target.getName(), tap(driver, rowId).getComponent().getClassName());
    }

    private static SettingsActivity openSettings(DriverActivity driver) {
        // Settings opens from the top bar's right icon, not from a row.
        Screens.userCenter(driver).getTopBar().getIvRight().performClick();
        return follow(driver, SettingsActivity.class);
    }

    @Test
    public void rowsOpenTheirScreensForALoggedInDriver() throws Exception {
        // The server names the traffic-violation page; the app reads it at start.
        Cloud.adminSave(new AVObject("TKCommonUrl"), "key", "weizhang", "url", "https://www.company.example/weizhang.html");
        // Config is set up after the URL is saved, so it reads the new value.
        Config.init(RuntimeEnvironment.getApplication());
        Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        DriverActivity driver = Screens.driverUserCenter().get();
        // The go-auth link and the my-auth row both open the driver info screen, but only my-auth
        // is checked for edit enabled.
        opens(driver, R.id.fragment_user_center_tv_go_auth, DriverInfoCompleteActivity.class);
        Intent myAuth = tap(driver, R.id.fragment_user_center_myauth);
        assertEquals(DriverInfoCompleteActivity.class.getName(), myAuth.getComponent().getClassName());
        assertTrue(myAuth.getBooleanExtra(DriverInfoCompleteActivity.KEY_EDIT_ENABLE, false));
        opens(driver, R.id.fragment_user_center_mygroupbuy, GroupBuyHistoryActivity.class);
        opens(driver, R.id.fragment_user_center_mywallet, WalletActivity.class);
        opens(driver, R.id.fragment_user_center_myorder, DriverOrderHistoryActivity.class);
        // Web rows pass their address in the intent_webview_url extra; the violation row's address
        // comes from the saved TKCommonUrl row, the others from Config.
        assertEquals("https://www.company.example/weizhang.html", tap(driver, R.id.fragment_user_center_weizhang).getStringExtra("intent_webview_url"));
        assertEquals(Config.getUserGuideUrl(), tap(driver, R.id.fragment_user_center_instruction).getStringExtra("intent_webview_url"));
        Intent aid = tap(driver, R.id.fragment_user_center_assistance);
        assertEquals(SingleWebViewActivity.class.getName(), aid.getComponent().getClassName());
        assertEquals(Config.getLegalAidUrl(), aid.getStringExtra("intent_webview_url"));
        // Until the user grants the call permission, the number opens in the dialer.
        assertEquals(Intent.ACTION_DIAL, tap(driver, R.id.fragment_user_center_contactus).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = tap(driver, R.id.fragment_user_center_contactus);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call targets Config's call centre number as a tel: URI.
        assertEquals("tel:" + Config.getCallCenterNum(), call.getDataString());
        openSettings(driver);
    }

    @Test
    public void logOutInSettingsClearsUserAndRoleAndGoesHome() {
        Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        SettingsActivity settings = openSettings(Screens.driverUserCenter().get());
        // Logging out resets both the current user's role and the login manager's role to
        // ANONYMOUS, starts the home screen and finishes settings.
        click(settings, R.id.activity_settings_logout);
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(TKUser.TKRole.ANONYMOUS, TKUser.getCurrentUser().getRole());
        assertEquals(TKUser.TKRole.ANONYMOUS, LoginManager.getInstance().getClientRole());
    }

    @Test
    public void aboutUsShowsTheVersion() {
        // No user signs up here, and in that state the logout row is hidden.
        SettingsActivity settings = openSettings(Screens.driverUserCenter().get());
        assertEquals(View.GONE, settings.findViewById(R.id.activity_settings_logout).getVisibility());
        click(settings, R.id.activity_settings_about);
        AboutUsActivity about = follow(settings, AboutUsActivity.class);
        // The about screen shows the app version after a label.
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.id_app_version)).getText().toString());
    }

    @Test
    public void selectedPictureIsSavedAsHeadIcon() throws Exception {
        TKUser user = Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        DriverActivity driver = Screens.driverUserCenter().get();
        // Saving the picked picture runs in the background, so the test waits for the toast.
        Screens.pickPicture(driver, Screens.userCenter(driver).getView().findViewById(R.id.fragment_user_center_edit_portrait));
        Cloud.await(() -> Screens.toast() != null);
        assertEquals("保存头像成功", Screens.toast());
        // A fresh fetch of the _User row shows the head icon reached the server, not only the
        // local user.
        AVObject row = AVObject.createWithoutData("_User", user.getObjectId());
        row.fetch();
        assertNotNull(row.get("headIcon"));
    }

    @Test
    public void goodsOwnerApprovedByAdministratorIsShownVerified() throws Exception {
        TKUser user = Cloud.signUp(PHONE, TKUser.TKRole.GOODSOWNER);
        // Verification is set by the admin after sign-up and before the screen opens.
        Cloud.adminUpdateUser(user, "verifyStatus", "VERIFY_SUCCESS", "isVerified", true);
        View center = Screens.userCenter(Screens.userCenterIn(GoodsOwnerActivity.class).get()).getView();
        TextView auth = (TextView) center.findViewById(R.id.fragment_user_center_tv_myauth);
        // The auth label changes asynchronously, so the test waits for the verified text.
        Cloud.await(() -> "已认证".equals(auth.getText().toString()));
        // A verified goods owner is shown as an enterprise owner, and the go-auth link is hidden.
        assertEquals("企业货主", ((TextView) center.findViewById(R.id.fragment_user_center_tv_license)).getText().toString());
        assertEquals(View.GONE, center.findViewById(R.id.fragment_user_center_tv_go_auth).getVisibility());
    }
}
