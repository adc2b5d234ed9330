package com.norvifen.truckerdriver.activity.coaltrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.config.Config;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.time.Duration;

import payserver.PayServer;

/** Steps shared by the shop tests: following the started screens and the pay server setting. */
public class Shop {
    private static HttpServer sPayServer;

    /** Runs the main looper past the screens' 1.5 s loading minimum. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** Checks that from started the screen of the given type, and opens it from the started intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return next;
    }

    /** Submits the pay screen's order to the pay server and answers the started payment screen's intent. */
    public static Intent submitPayment(PayOrderActivity pay) {
        pay.findViewById(R.id.btn_submit).performClick();
        Intent[] started = new Intent[1];
        Cloud.await(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(pay.getPackageName() + ".wxapi.WXPayEntryActivity", started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Starts the pay server once and points the "pay" setting at it, as the administrator would
     * (a TKCommonUrl row). PayOrderActivity reads the setting when its class loads, so every test
     * that reaches it calls this first.
     */
    public static void payServer() throws Exception {
        if (sPayServer == null) {
            sPayServer = PayServer.start(0);
        }
        Cloud.adminSave(new AVObject("TKCommonUrl"), "key", "pay",
                "url", "http://127.0.0.1:" + sPayServer.getAddress().getPort() + "/pay");
        Config.init(TApplication.getInstance());
        Cloud.await(() -> Config.getPayUrl() != null && Config.getPayUrl().contains(":" + sPayServer.getAddress().getPort()));
        assertEquals(Config.getPayUrl(), PayOrderActivity.URL);
    }
}
