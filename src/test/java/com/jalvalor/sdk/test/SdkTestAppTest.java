/*
 * End-to-end checks of the SDK test app's two buttons. Each test seeds rows on the server through
 * Cloud's admin helpers, launches the app's launcher activity through StartSdkTestApp, clicks one
 * button and then waits until the expected text appears in the log under tag LM. The outcome is
 * read from that log, from a server row fetched again, or from MainActivity's static login flag,
 * which the @After hook clears after every test.
 */
package com.jalvalor.sdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(SdkTestAppRunner.class)
public class SdkTestAppTest {
    private static final String TASK = "57369e6971cfe4006cea0a46";
    private static final String TRUCKER = "56da9ae05bbb50004cb9e3f0";

    /**
     * True when any entry captured under tag LM has exactly this text; ShadowLog holds everything
     * logged so far, so an earlier entry also counts.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LM")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void forgetLogin() {
        // The flag is static: it would outlive this test in the shared sandbox.
        MainActivity.logined = false;
    }

    @Test
    public void firstButtonListsBuildingMaterialInsurances() throws Exception {
        // Two insurances with different goods types, so the listing can be seen to include the
        // building-material one and leave out the other.
        Cloud.adminSave(new AVObject("TKInsurance"), "mainName", "建材运输险", "goodsTypes", Arrays.asList("BUILDING_MATERIAL"));
        Cloud.adminSave(new AVObject("TKInsurance"), "mainName", "危险品险", "goodsTypes", Arrays.asList("DANGEROUS_CHEMICAL"));
        Cloud.signUp("13800000041", TKUser.TKRole.GOODSOWNER);
        Activity main = StartSdkTestApp.launch();
        main.findViewById(R.id.btn_query_insurances).performClick();
        // The absence check only means something once the query has reported, which is why it
        // follows this wait.
        Cloud.await(() -> logged("建材运输险"));
        assertTrue(!logged("危险品险"));
    }

    @Test
    public void secondButtonLogsInAndSetsTheTrucker() throws Exception {
        // The account, task and bid that the button looks for, as the server holds them.
        Cloud.Done sent = new Cloud.Done();
        TKCloud.requestSMSCodeInBackground("13800000000", sent);
        assertTrue(sent.ok());
        Cloud.Got<TKUser> owner = new Cloud.Got<>();
        TKUser.signUpOrLoginByMobilePhoneInBackground("13800000000", "PASSWORD_PLACEHOLDER", "", TKUser.TKRole.GOODSOWNER,
                Cloud.smsCode("13800000000"), owner);
        // Gives the fixed task the new account as owner and a price of 50000; the bid row below
        // carries 42000, the price the task must hold afterwards.
        AVObject task = Cloud.adminSave(AVObject.createWithoutData("TKTask", TASK), "owner",
                Cloud.pointer("_User", owner.get().getObjectId()), "price", 50000);
        Cloud.adminSave(new AVObject("TKAcceptList"), "task", task, "user", Cloud.pointer("_User", TRUCKER), "price", 42000);
        // The session is closed so that the button has to log in on its own, which the final flag
        // assertion checks.
        TKUser.logOut();

        StartSdkTestApp.launch().findViewById(R.id.btn_login_process_task).performClick();
        Cloud.await(() -> logged("process success"));
        task.fetch();
        assertEquals(TRUCKER, task.getAVObject("trucker").getObjectId());
        assertEquals(42000, task.getNumber("price").intValue());
        assertTrue(MainActivity.logined);
    }
}
