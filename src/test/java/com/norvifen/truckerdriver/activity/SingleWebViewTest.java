/*
 * Robolectric tests of SingleWebViewActivity, driven from the screens that open it. follow()
 * checks that a launch targets the page and builds it. tapLink() hands a URL to the WebViewClient
 * the page installed and returns whatever activity the page then starts. The first test runs the
 * guide page through an ordinary link, a wallet link before and after sign-up, a tel: link and a
 * close link. The second opens an untitled banner page from home and checks the loaded URL, the
 * user agent, the title taken from the page and the share intent.
 */
package com.norvifen.truckerdriver.activity;

import static com.norvifen.truckerdriver.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.Screens;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleWebViewTest {

    private static SingleWebViewActivity follow(Intent intent) {
        // Checking the target first makes a wrong launch fail with a clear message rather than as
        // an odd error inside the built page.
        assertEquals(SingleWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the page through create, start and resume. Idling the main looper then
        // runs work the page posted during setup, before the caller reads its state.
        SingleWebViewActivity page = Robolectric.buildActivity(SingleWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static WebView webView(SingleWebViewActivity page) {
        return (WebView) page.findViewById(R.id.single_webview_webview);
    }

    /** The page navigates to the link, as a tap on it in the page would. */
    private static Intent tapLink(SingleWebViewActivity page, String url) {
        WebView view = webView(page);
        // The boolean that shouldOverrideUrlLoading returns is ignored. Each test judges the
        // outcome by the last loaded URL, by the intent that was started, or by whether the page
        // is finishing.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // Pops the oldest launch that has not been read yet. It is null when the link only
        // navigated or closed the page, so a caller expecting an activity must not leave an
        // earlier launch unread.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void pageLinksOpenWalletOrLoginDialAndClose() {
        // The user centre's instructions row opens the guide page.
        DriverActivity driver = Screens.driverUserCenter().get();
        Screens.userCenter(driver).getView().findViewById(R.id.fragment_user_center_instruction).performClick();
        SingleWebViewActivity page = follow(shadowOf(driver).getNextStartedActivity());
        // The expected URL comes from Config, so the test follows whatever guide address Config
        // returns.
        assertEquals(Config.getUserGuideUrl(), shadowOf(webView(page)).getLastLoadedUrl());
        tapLink(page, "https://www.company.example/faq.html");
        assertEquals("https://www.company.example/faq.html", shadowOf(webView(page)).getLastLoadedUrl());

        // This link has a capital W and the next one a lower-case w. Both are treated as wallet
        // links. Without a signed-in user the page sends the reader to login and shows the
        // need_login toast.
        assertEquals(LoginActivity.class.getName(), tapLink(page, "https://www.company.example/Wallet").getComponent().getClassName());
        assertEquals(page.getString(R.string.need_login), toast());
        Cloud.signUp("13800000061", TKUser.TKRole.TRUCKER);
        // After sign-up, the same link opens the wallet instead of login.
        assertEquals(WalletActivity.class.getName(), tapLink(page, "https://www.company.example/wallet").getComponent().getClassName());

        Intent dial = tapLink(page, "tel:4008001234");
        // A tel: link leaves the WebView and becomes an ACTION_VIEW intent whose data is the link
        // unchanged.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // Nothing is started here, so the returned intent is ignored and only the page's finishing
        // state is checked.
        tapLink(page, "kcsj://app?action=close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void redPacketPageGetsThePhoneAndSharesUnderThePageTitle() throws Exception {
        Cloud.signUp("13800000062", TKUser.TKRole.GOODSOWNER);
        // An untitled banner page, as the administrator sets one up.
        Cloud.adminSave(new AVObject("TKStartPage"), "position", 0, "action", "WEB",
                "targetValue", "https://www.company.example/redpacket?from=home");
        // The role is set before home is built, because home's layout depends on it.
        LoginManager.getInstance().setClientRole(TKUser.TKRole.GOODSOWNER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) home.findViewById(R.id.acvp_pager)).getChildAt(0).performClick();
        SingleWebViewActivity page = follow(shadowOf(home).getNextStartedActivity());
        WebView view = webView(page);
        // The loaded URL is parsed so each query parameter can be checked on its own, whatever
        // order the page writes them in.
        Uri loaded = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("home", loaded.getQueryParameter("from"));
        // The page appends an id parameter. Decoding it with Base64.DEFAULT gives back the number
        // this test signed up with.
        assertEquals("13800000062", new String(Base64.decode(loaded.getQueryParameter("id"), Base64.DEFAULT)));
        // assertEquals on the whole string shows that the page replaces the default user agent
        // rather than appending to it.
        assertEquals("kcsj", view.getSettings().getUserAgentString());

        // The page's own title names it when the caller gave none; the share carries that title and the link.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "抢红包");
        // The banner row had no title, so the title reported through the WebChromeClient becomes
        // the top bar's centre title.
        assertEquals("抢红包", page.getTopBar().getTvCenterTitle().getText().toString());
        page.getTopBar().getTvRight().performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes out wrapped in a chooser. The actual send intent travels inside it under
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("抢红包", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text holds the full loaded URL, including the id parameter the page added,
        // not just the admin's target.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(loaded.toString()));
    }
}
