/*
 * Shows one web page in a WebView under a top bar whose right button shares the page. Callers
 * start it through loadUrl with a URL and an optional title; without a title, the page's own title
 * fills the bar. Matching URLs get the user's phone number appended and a custom user agent. Link
 * clicks are routed in shouldOverrideUrlLoading to the wallet or login screen, to closing the
 * activity, to the dialer, or back into the same view. Back navigation walks the WebView history
 * before leaving.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKUser;

public class SingleWebViewActivity extends BaseActivity {

    private String mUrl;
    private String mTitle;
    WebView mWebView;

    public static final String INTENT_WEBVIEW_URL = "intent_webview_url";
    public static final String INTENT_TITLE = "intent_title";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(INTENT_WEBVIEW_URL);
        mTitle = getIntent().getStringExtra(INTENT_TITLE);
        setActivityContentView(R.layout.activity_single_web_view);
        // The right-hand text is the share label, and a tap on it lands in onRightTitleClick.
        getTopBar().setTopbar(6, "", mTitle, getString(R.string.share));
        Dlog.e("mUrl:" + mUrl + "\n" + mTitle);
    }


    @Override
    public void findViews() {
        mWebView = (WebView) findViewById(R.id.single_webview_webview);
    }

    @Override
    public void initViews() {
        initWebView();
    }


    private void initWebView() {
        // Red packet pages receive the user's phone number, Base64-encoded, as the "id" parameter
        if (isRedEnvelopeUrl(mUrl)) {
            String phoneNumber = TKUser.getCurrentUser().getMobilePhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                Uri uri = Uri.parse(mUrl);
                // The separator depends on whether the URL already has a query: a/b becomes
                // a/b?id=..., and a/b?x=1 becomes a/b?x=1&id=....
                if (TextUtils.isEmpty(uri.getQuery())) {
                    mUrl += ("?id=" + Base64.encodeToString(phoneNumber.getBytes(), Base64.DEFAULT));
                } else {
                    mUrl += ("&id=" + Base64.encodeToString(phoneNumber.getBytes(), Base64.DEFAULT));
                }
            }
            // The user agent is replaced only for these URLs; other pages keep the default.
            mWebView.getSettings().setUserAgentString("kcsj");
        }
        Dlog.d("load url :" + mUrl);

        mWebView.loadUrl(mUrl);

        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in this order, so any URL containing wallet, in any letter case, is
                // handled before the close and tel checks.
                if (url.toLowerCase().contains("wallet")) {
                    new JSBridger().goToWallet();
                } else if (url.contains("kcsj://app?action=close")) {
                    finish();
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true for every URL stops the WebView from loading on its own; plain
                // links are loaded through view.loadUrl so they stay in this activity.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Dlog.d(url + "  onPageFinished ...");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is used only while no title is known; once set, later pages do
                // not replace it.
                if (StringUtils.isBlank(mTitle)) {
                    mTitle = title;
                    getTopBar().setTopbar(6, "", mTitle, getString(R.string.share));
                }
            }
        });
    }

    /**
     * A plain substring test, so the marker counts anywhere in the URL, including the query.
     */
    public boolean isRedEnvelopeUrl(String url) {
        if (url.contains("redpacket")) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a null context or a blank URL; the title extra is added only when it is
     * non-blank.
     */
    public static void loadUrl(Context context, String url, String title) {
        if (context != null && !StringUtils.isBlank(url)) {
            Intent i = new Intent(context, SingleWebViewActivity.class);
            if (!StringUtils.isBlank(title)) {
                i.putExtra(INTENT_TITLE, title);
            }
            i.putExtra(INTENT_WEBVIEW_URL, url);
            context.startActivity(i);
        }
    }


    @Override
    public void onBackClick() {
        // Goes back one page while history exists, and leaves the screen only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        // The hardware back key follows the same rule as the top-bar back button; other keys go to
        // default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && mWebView.canGoBack()) {
            back = true;
            mWebView.goBack();
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * Shares the current URL under the page title, falling back to the app name when no title is
     * known; mTitle keeps that fallback afterwards.
     */
    @Override
    public void onRightTitleClick() {
        Dlog.d("xxx:onRightTitleClick");
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.app_name);
        }
        oks.setTitle(mTitle);
        oks.setTitleUrl("http://www.truckerapp.example");
        oks.setText(mTitle);
        oks.setImageUrl("https://mmbiz.qpic.cn/mmbiz/x3J83n7Nher78erbtOIHjEgfiaaxT9SL4OjCqZexFTvxettvNica4TePKHK0HP7Q8PiaD84N8Rs0F0Y8M2EMTwGibg/0?wx_fmt=png");
        oks.setUrl(mUrl);
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Holds goToWallet, which is annotated for JavaScript access and also called directly from
     * shouldOverrideUrlLoading for wallet links.
     */
    public class JSBridger {

        @JavascriptInterface
        public void goToWallet() {
            Dlog.d("xxx goToWallet()");
            // Anonymous users get a login prompt and the login screen instead of the wallet.
            if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.ANONYMOUS) {
                showToast(getResources().getString(R.string.need_login));
                Intent intent = new Intent(SingleWebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SingleWebViewActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        }
    }
}
