/*
 * About screen built on BaseFragment: it hides the top bar, shows the installed version name, and
 * opens the Weibo page or the website in SingleWebViewActivity when those rows are tapped.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    private TextView mGetVersion;
    private TextView mJumpToWechat;
    private TextView mJumpToWeibo;
    private TextView mJumpToWebsite;

    @Override
    public void initContentView() {
        // BaseFragment.setContentView calls findView and then initView, so the view fields below
        // are set before initView uses them.
        setContentView(R.layout.fragment_about_us);
        getTopBar().hide();
    }

    @Override
    protected void findView(View view) {
        mGetVersion = (TextView) view.findViewById(R.id.id_app_version);
        mJumpToWechat = (TextView) view.findViewById(R.id.id_jump_to_wechat);
        mJumpToWeibo = (TextView) view.findViewById(R.id.id_jump_to_weibo);
        mJumpToWebsite = (TextView) view.findViewById(R.id.id_jump_to_official_website);
    }

    @Override
    protected void initView(View view) {
        // A null result leaves the label with whatever text the layout gives it.
        String version = setVersionName(getActivity());
        if (version != null) {
            mGetVersion.setText("版本："+ version);
        }
        mJumpToWeibo.setClickable(true);
        mJumpToWechat.setClickable(true);
        mJumpToWebsite.setClickable(true);
        mJumpToWeibo.setOnClickListener(this);
        mJumpToWechat.setOnClickListener(this);
        mJumpToWebsite.setOnClickListener(this);
    }

    /**
     * Reads versionName for this app's own package from PackageManager; any exception is printed
     * and null is returned.
     */
    private String setVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_jump_to_weibo:
                jumpToWebView("http://weibo.com/u/1000000000?topnav=1&wvr=6&topsug=1", "新浪微博");
                break;
            case R.id.id_jump_to_official_website:
                jumpToWebView("http://www.company.example", "示例物流");
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if either argument is null; otherwise the title and address go to the web view
     * activity as string extras under these two keys.
     */
    private void jumpToWebView(String uri, String title) {
        if (uri == null || title == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("intent_title", title);
        intent.putExtra("intent_webview_url", uri);
        intent.setClass(getActivity(), SingleWebViewActivity.class);
        startActivity(intent);
    }

    private void jumpToWechat() {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
    }

}
