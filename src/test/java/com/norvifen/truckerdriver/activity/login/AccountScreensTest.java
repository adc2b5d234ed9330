/*
 * Exercises the account screens reached from the driver's user centre: sign-up with an SMS code
 * and a role, log-in with a wrong and then the right password, password reset, and the refusals
 * for unknown and already registered numbers. openLogin, askCode and logIn chain the screens with
 * the shared Screens helpers, and the SMS code is read back from Cloud. Tests that need an
 * existing account call signUpAndLogOut first, so the screens start with no user logged in.
 */
package com.norvifen.truckerdriver.activity.login;

import static com.norvifen.truckerdriver.Screens.click;
import static com.norvifen.truckerdriver.Screens.follow;
import static com.norvifen.truckerdriver.Screens.toast;
import static com.norvifen.truckerdriver.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.Screens;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.HomeActivity;
import com.norvifen.truckerdriver.fragment.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Number that these tests sign up, log in and reset; resetForUnknownNumberSendsToSignUp uses a
     * different number that is never signed up.
     */
    private static final String PHONE = "13800000041";

    /** The login screen, reached from the user centre's login row. */
    private static LoginActivity openLogin(DriverActivity driver) {
        Screens.userCenter(driver).getView().findViewById(R.id.fragment_user_center_btn_login).performClick();
        return follow(driver, LoginActivity.class);
    }

    private static void logIn(LoginActivity login, String password) {
        type(login, R.id.login_et_username, PHONE);
        type(login, R.id.login_et_password, password);
        click(login, R.id.login_login);
        Cloud.await(() -> true);
    }

    /** Follows a link of the login screen and asks that screen to send a code to the phone. */
    private static <T extends Activity> T askCode(int link, Class<T> screen, int phoneField, int send, String phone) {
        // Each call starts a fresh driver screen on the user centre, so the caller passes no
        // screen in.
        LoginActivity login = openLogin(Screens.driverUserCenter().get());
        click(login, link);
        T activity = follow(login, screen);
        type(activity, phoneField, phone);
        click(activity, send);
        return activity;
    }

    private static void signUpAndLogOut() {
        // Afterwards the account exists but no user is current, which the login and reset tests
        // start from.
        Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        TKUser.logOut();
    }

    @Test
    public void signUpWithSmsCodeAndRoleGoesHome() {
        SignupActivity signup = askCode(R.id.login_quick_signup, SignupActivity.class, R.id.signup_et_mobile,
                R.id.signup_tv_send_vericode, PHONE);
        // The send link becomes disabled once the code request succeeds; the code is then read
        // from Cloud for this phone.
        Cloud.await(() -> !signup.findViewById(R.id.signup_tv_send_vericode).isEnabled());
        type(signup, R.id.signup_et_vericode, Cloud.smsCode(PHONE));
        type(signup, R.id.signup_et_password, Cloud.PASSWORD);
        type(signup, R.id.signup_et_password_repeat, Cloud.PASSWORD);
        click(signup, R.id.signup_et_role);
        // The role picker is a dialog fragment tagged role_choose; the root view of one of its
        // buttons gives the dialog's whole view to search.
        View dialog = ((DialogFragment) signup.getSupportFragmentManager().findFragmentByTag("role_choose")).getDialog()
                .findViewById(R.id.btn_goods_owner).getRootView();
        dialog.findViewById(R.id.btn_goods_owner).performClick();
        dialog.findViewById(R.id.btn_commit).performClick();
        // Choosing goods owner and committing fills the role field with 货主, and the new user gets
        // the GOODSOWNER role.
        assertEquals("货主", ((TextView) signup.findViewById(R.id.signup_et_role)).getText().toString());
        ((CheckBox) signup.findViewById(R.id.signup_cb_agree_protocol)).setChecked(true);
        click(signup, R.id.signup_btn_signup);

        // Sign-up completes asynchronously, so the test waits until a screen has been started
        // before taking its intent.
        Cloud.await(() -> shadowOf(signup).peekNextStartedActivity() != null);
        Intent home = shadowOf(signup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(TKUser.TKRole.GOODSOWNER, TKUser.getCurrentUser().getRole());
        assertEquals(PHONE, TKUser.getCurrentUser().getMobilePhoneNumber());
    }

    @Test
    public void logInFromUserCentreShowsTheUserAndWrongPasswordIsTold() {
        signUpAndLogOut();
        ActivityController<DriverActivity> controller = Screens.driverUserCenter();
        UserCenterFragment center = Screens.userCenter(controller.get());
        // While logged out, the user centre shows its visitor layout.
        assertEquals(View.VISIBLE, center.getView().findViewById(R.id.fragment_user_center_ll_visiter).getVisibility());
        LoginActivity login = openLogin(controller.get());

        logIn(login, "wrong-password");
        // A wrong password shows 用户名或密码错误 (wrong user name or password) and keeps the login screen
        // open.
        assertEquals("用户名或密码错误", toast());
        assertTrue(!login.isFinishing());

        logIn(login, Cloud.PASSWORD);
        assertTrue(login.isFinishing());
        // Pausing and resuming the driver screen makes the user centre show its member layout; the
        // name is the phone with its middle four digits masked, so 13800000041 becomes
        // 138****0041.
        controller.pause().resume();
        Cloud.await(() -> true);
        assertEquals(View.VISIBLE, center.getView().findViewById(R.id.fragment_user_center_ll_member).getVisibility());
        assertEquals("138****0041", ((TextView) center.getView().findViewById(R.id.fragment_user_center_tv_name)).getText().toString());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() {
        signUpAndLogOut();
        ResetPasswordActivity reset = askCode(R.id.login_forget_pw, ResetPasswordActivity.class,
                R.id.reset_password_et_mobile, R.id.reset_password_tv_send_vericode, PHONE);
        Cloud.await(() -> !reset.findViewById(R.id.reset_password_tv_send_vericode).isEnabled());
        type(reset, R.id.reset_password_et_vericode, Cloud.smsCode(PHONE));
        click(reset, R.id.reset_password_btn_reset);
        // Reset checks the password after the code: an empty password gives 请输入密码, three letters
        // give 密码不能少于6位 (at least six), and the eight-letter newpass1 passes.
        assertEquals("请输入密码", toast());
        type(reset, R.id.reset_password_et_password, "new");
        click(reset, R.id.reset_password_btn_reset);
        assertEquals("密码不能少于6位", toast());
        type(reset, R.id.reset_password_et_password, "newpass1");
        click(reset, R.id.reset_password_btn_reset);
        Cloud.await(() -> shadowOf(reset).peekNextStartedActivity() != null);

        // A successful reset opens the login screen, where the new password works.
        LoginActivity again = follow(reset, LoginActivity.class);
        logIn(again, "newpass1");
        assertTrue(again.isFinishing());
        assertEquals(PHONE, TKUser.getCurrentUser().getMobilePhoneNumber());
    }

    @Test
    public void resetForUnknownNumberSendsToSignUp() {
        ResetPasswordActivity reset = askCode(R.id.login_forget_pw, ResetPasswordActivity.class,
                R.id.reset_password_et_mobile, R.id.reset_password_tv_send_vericode, "13800000049");
        // 13800000049 was never signed up, so the reset screen finishes and opens sign-up.
        Cloud.await(reset::isFinishing);
        assertEquals(SignupActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRefusesARegisteredNumber() {
        signUpAndLogOut();
        SignupActivity signup = askCode(R.id.login_quick_signup, SignupActivity.class, R.id.signup_et_mobile,
                R.id.signup_tv_send_vericode, PHONE);
        // A registered number gets the toast 该手机号已注册, and the send link stays enabled, unlike
        // after a successful request.
        Cloud.await(() -> "该手机号已注册".equals(toast()));
        assertTrue(signup.findViewById(R.id.signup_tv_send_vericode).isEnabled());
    }
}
