/*
 * Robolectric tests for the wallet screen, opened from the driver's user centre: withdrawing to a
 * bank card, charging a phone, the details list and the saved card list. Each test starts with a
 * trucker whose wallet the admin sets to 20000, shown as ￥200, and with the card cache cleared.
 * The helpers idle the main looper around reads and clicks so posted UI updates land, and
 * Cloud.await waits for changes that depend on the server, such as the balance or a dialog.
 * Withdrawal and phone charge both need an SMS code, which enterSmsCode requests and reads back
 * from the test backend.
 */
package com.norvifen.truckerdriver.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.DriverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    private static final String PHONE = "13800000061";
    private WalletActivity activity;

    @Before
    public void logInWithWallet() throws Exception {
        // A new process has no cached cards.
        WalletManager.clearBankCard();
        TKUser user = Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        // The wallet is stored in hundredths of a yuan, so 20000 shows as ￥200.
        Cloud.adminUpdateUser(user, "wallet", 20000);
        Cloud.Done refreshed = new Cloud.Done();
        // Reloads the current user so the admin-side wallet change is seen by the app.
        TKUser.refresh(refreshed);
        assertTrue(refreshed.ok());
    }

    /** Opened from the user centre's wallet row. */
    private void startWallet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverActivity.class);
        // Tab 2 of the driver home is the user centre, which holds the wallet row.
        intent.putExtra(DriverActivity.KEY_JUMP_TAB, 2);
        DriverActivity driver = Robolectric.buildActivity(DriverActivity.class, intent).setup().get();
        driver.findViewById(R.id.fragment_user_center_mywallet).performClick();
        Intent wallet = shadowOf(driver).getNextStartedActivity();
        activity = Robolectric.buildActivity(WalletActivity.class, wallet).setup().get();
    }

    private String text(int id) {
        // Idles first so text changed by posted work is read, not its old value.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Idles before the click so pending updates reach the view, and after it so the click's
        // posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void input(int inputId, String value) {
        ((EditText) activity.findViewById(inputId).findViewById(R.id.et_input_area)).setText(value);
    }

    private void addBankCard() {
        click(R.id.b_withdraw);
        // The add-card entry is a menu item; clickMenuItem returns false if it is missing, which
        // fails the test.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_add_bank_card));
        shadowOf(Looper.getMainLooper()).idle();
        input(R.id.input_user_name, "张三");
        input(R.id.input_card_num, "6222000011112222");
        input(R.id.input_bank_name, "工商银行");
        click(R.id.b_next);
        // Next returns to withdrawal with the new card selected, shown by its bank name.
        assertEquals("工商银行", text(R.id.tv_bank_name));
    }

    /** Requests the code for the user's phone and enters the logged code into the code field. */
    private void enterSmsCode() {
        final View request = activity.findViewById(R.id.b_request_verify_code);
        request.performClick();
        // The button is disabled once the request is sent, the signal that a code exists to read.
        Cloud.await(() -> !request.isEnabled());
        input(R.id.input_withdraw_verify_code, Cloud.smsCode(PHONE));
    }

    /** Withdraws the amount to the added card and closes the success dialog. */
    private void withdraw(String amount) {
        input(R.id.input_withdraw_num, amount);
        enterSmsCode();
        click(R.id.b_next);
        // The first positive button confirms the withdrawal; the success dialog comes only after
        // the server answers, so the test waits for its message before closing it.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Cloud.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
                .toString().equals(activity.getString(R.string.withdraw_dlg_withdraw_success)));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private void clickDialogButton(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
    }

    @Test
    public void withdrawToNewCardThenChargePhone() {
        startWallet();
        assertEquals("￥200", text(R.id.tv_blance));

        addBankCard();
        withdraw("100");
        // 200 less 100 leaves ￥100; the balance updates asynchronously, hence the wait.
        Cloud.await(() -> text(R.id.tv_blance).equals("￥100"));

        click(R.id.b_phone_charge);
        // The 50 option charges 50 yuan, which later takes the balance from 100 to 50.
        click(R.id.rb_charge_50);
        enterSmsCode();
        click(R.id.b_phone_charge);
        Cloud.await(() -> activity.findViewById(R.id.rl_charge_success).getVisibility() == View.VISIBLE);
        activity.onBackPressed();
        Cloud.await(() -> text(R.id.tv_blance).equals("￥50"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_details));
        shadowOf(Looper.getMainLooper()).idle();
        final ListView details = (ListView) activity.findViewById(R.id.ll_wallet_details);
        // The details list gets one row per wallet change; order is not checked, only that -100
        // and -50 both appear.
        Cloud.await(() -> details.getAdapter().getCount() == 2);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            View row = details.getAdapter().getView(i, null, details);
            shown.append(((TextView) row.findViewById(R.id.tv_change)).getText()).append(' ');
        }
        assertTrue(shown.toString(), shown.toString().contains("-100 ") && shown.toString().contains("-50 "));
    }

    @Test
    public void withdrawsADecimalAmount() {
        startWallet();
        addBankCard();
        withdraw("50.5");
        // 200 less 50.5 gives ￥149.5, so the decimal part of the amount is kept.
        Cloud.await(() -> text(R.id.tv_blance).equals("￥149.5"));
    }

    @Test
    public void savedCardIsPickedFromTheCardList() {
        startWallet();
        addBankCard();
        click(R.id.bcv_bankcard);
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.rv_bankcard_list);
        // Only the card just added is listed.
        assertEquals(1, cards.getChildCount());
        cards.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a card removes the list from the screen and shows the card's last four digits,
        // 2222 of 6222000011112222.
        assertNull(activity.findViewById(R.id.rv_bankcard_list));
        assertEquals("2222", text(R.id.tv_bank_num));
    }

    @Test
    public void savedCardComesBackAfterRestart() {
        startWallet();
        addBankCard();
        activity.finish();
        // Clearing the cache as a new process would means the card shown next must be loaded again
        // rather than taken from memory.
        WalletManager.clearBankCard();

        startWallet();
        click(R.id.b_withdraw);
        assertEquals("工商银行", text(R.id.tv_bank_name));
        assertEquals("2222", text(R.id.tv_bank_num));
    }
}
