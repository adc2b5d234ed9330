/*
 * Exercises the SDK's account calls against the cloud through the Cloud helpers: existence checks,
 * sign-up by SMS code, log-in and log-out, profile saves and password reset. Each asynchronous
 * call is awaited through a Cloud callback holder before its result is asserted, so the steps run
 * strictly in order.
 */
package com.jalvalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvalor.sdk.test.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AccountTest {
    private static final String PHONE = "13800000001";

    @Test
    public void signUpWithSmsCodeThenLogIn() {
        Cloud.Done unknown = new Cloud.Done();
        TKUser.ifExists(PHONE, unknown);
        // ifExists reports an unknown phone through onFail; failure() waits and returns the
        // message, which must match exactly.
        assertEquals("用户不存在", unknown.failure());

        TKUser user = Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        // The role passed at sign-up picks the user subclass that comes back.
        assertTrue(user instanceof TKTrucker);
        assertEquals(PHONE, user.getMobilePhoneNumber());

        TKUser.logOut();
        // After logOut the current user is not null but carries the ANONYMOUS role.
        assertEquals(TKUser.TKRole.ANONYMOUS, TKUser.getCurrentUser().getRole());
        TKUser loggedIn = Cloud.logIn(PHONE);
        // Logging in again yields the same stored user, compared by object id.
        assertEquals(user.getObjectId(), loggedIn.getObjectId());
        assertEquals(TKUser.TKRole.TRUCKER, TKUser.getCurrentUser().getRole());
        Cloud.Done exists = new Cloud.Done();
        TKUser.ifExists(PHONE, exists);
        assertTrue(exists.ok());
    }

    @Test
    public void merchantKeepsRoleWhenSavingProfile() throws Exception {
        TKUser user = Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        // The role is changed on the server by an administrator write; only a fresh log-in picks
        // it up.
        Cloud.adminUpdateUser(user, "role", "MERCHANT");
        TKUser merchant = Cloud.logIn(PHONE);
        assertEquals(TKUser.TKRole.MERCHANT, merchant.getRole());

        merchant.setName("老李建材");
        Cloud.Done saved = new Cloud.Done();
        // Saving a merchant's profile must succeed and, as the later log-in shows, must not reset
        // the role.
        merchant.saveInBackground(saved);
        assertTrue(saved.ok());
        TKUser.logOut();
        TKUser again = Cloud.logIn(PHONE);
        assertEquals("老李建材", again.getName());
        assertEquals(TKUser.TKRole.MERCHANT, again.getRole());
    }

    @Test
    public void wrongCodeAndWrongPasswordFailWithTranslatedMessage() {
        Cloud.Done sent = new Cloud.Done();
        TKCloud.requestSMSCodeInBackground(PHONE, sent);
        assertTrue(sent.ok());
        // Chooses whichever of two codes differs from the logged one, so the code sent is always
        // wrong.
        String wrong = Cloud.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        Cloud.Got<TKUser> signUp = new Cloud.Got<>();
        TKUser.signUpOrLoginByMobilePhoneInBackground(PHONE, Cloud.PASSWORD, "", TKUser.TKRole.GOODSOWNER,
                wrong, signUp);
        assertEquals("验证码错误", signUp.failure());

        // A sign-up with the right code then succeeds for the same phone and gives a password to
        // test against.
        Cloud.signUp(PHONE, TKUser.TKRole.GOODSOWNER);
        TKUser.logOut();
        Cloud.Got<TKUser> logIn = new Cloud.Got<>();
        TKUser.logInInBackground(PHONE, "wrong-password", logIn);
        assertEquals("用户名或密码错误", logIn.failure());
    }

    @Test
    public void resetPasswordBySmsCode() {
        Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        TKUser.logOut();

        Cloud.Done sent = new Cloud.Done();
        TKUser.requestPasswordResetBySmsCodeInBackground(PHONE, sent);
        assertTrue(sent.ok());
        Cloud.Done reset = new Cloud.Done();
        // The reset passes only the code and the new password; the code is the newest one logged
        // for the phone.
        TKUser.resetPasswordBySmsCodeInBackground(Cloud.smsCode(PHONE), "newpass1", reset);
        assertTrue(reset.ok());

        Cloud.Got<TKUser> oldPassword = new Cloud.Got<>();
        // The password set at sign-up must no longer work.
        TKUser.logInInBackground(PHONE, Cloud.PASSWORD, oldPassword);
        assertEquals("用户名或密码错误", oldPassword.failure());
        Cloud.Got<TKUser> newPassword = new Cloud.Got<>();
        TKUser.logInInBackground(PHONE, "newpass1", newPassword);
        assertEquals(PHONE, newPassword.get().getMobilePhoneNumber());
    }
}
