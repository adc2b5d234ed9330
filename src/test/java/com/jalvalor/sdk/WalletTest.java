/*
 * Checks wallet spending against balances set directly on the server. A phone charge and a bank
 * withdrawal each need a fresh SMS code and reduce the stored balance, while a wrong code or too
 * small a balance is refused. The balance is read back with a fresh user query.
 */
package com.jalvalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvalor.sdk.test.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WalletTest {
    private static final String PHONE = "13800000041";

    /**
     * Requests a new code each time and returns the newest one logged.
     */
    private static String smsCode() {
        Cloud.Done sent = new Cloud.Done();
        TKCloud.requestSMSCodeInBackground(PHONE, sent);
        assertTrue(sent.ok());
        return Cloud.smsCode(PHONE);
    }

    private static int storedWallet(TKUser user) {
        Cloud.Got<TKUser> stored = new Cloud.Got<>();
        TKQuery.getUserById(user.getObjectId(), stored);
        return stored.get().getWallet().intValue();
    }

    @Test
    public void chargePhoneAndWithdrawFromWallet() throws Exception {
        TKUser user = Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        Cloud.adminUpdateUser(user, "wallet", 20000);

        Cloud.Done charge = new Cloud.Done();
        user.chargePhone(5000, smsCode(), charge);
        assertTrue(charge.ok());
        Cloud.Done withdraw = new Cloud.Done();
        user.withdraw("张三", "工商银行", "6222000011112222", 10000f, smsCode(), withdraw);
        assertTrue(withdraw.ok());
        // 20000 minus 5000 charged minus 10000 withdrawn leaves 5000.
        assertEquals(5000, storedWallet(user));

        Cloud.Found<TKWalletDetail> found = new Cloud.Found<>();
        TKQuery.queryWalletDetail(user.getObjectId(), 0, Integer.MAX_VALUE, found);
        List<TKWalletDetail> details = found.get();
        assertEquals(2, details.size());
        // The two details may come back in either order, so the withdrawal is picked by type and
        // the charge sits at the other index.
        TKWalletDetail withdrawal = details.get(0).getType() == TKWalletDetail.TKWalletDetailType.WITHDRAWAL
                ? details.get(0) : details.get(1);
        assertEquals(10000, withdrawal.getAmount().intValue());
        assertEquals("6222000011112222", withdrawal.getUsage().getBankCardNumber());
        assertEquals(TKWalletDetail.TKWalletDetailType.PHONE_CHARGE, details.get(1 - details.indexOf(withdrawal)).getType());
    }

    @Test
    public void wrongCodeOrShortBalanceIsRefused() throws Exception {
        TKUser user = Cloud.signUp(PHONE, TKUser.TKRole.TRUCKER);
        Cloud.adminUpdateUser(user, "wallet", 3000);

        String code = smsCode();
        Cloud.Done wrongCode = new Cloud.Done();
        user.chargePhone(3000, code.equals("000000") ? "111111" : "000000", wrongCode);
        // Only the failure itself is asserted; its message is not checked.
        wrongCode.failure();
        Cloud.Done shortBalance = new Cloud.Done();
        // 5000 is more than the 3000 balance.
        user.withdraw("张三", "工商银行", "6222000011112222", 5000f, smsCode(), shortBalance);
        shortBalance.failure();
        // Neither refused call changed the balance.
        assertEquals(3000, storedWallet(user));
    }
}
