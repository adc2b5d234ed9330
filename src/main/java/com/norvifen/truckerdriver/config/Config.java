/*
 * Loads app-wide settings at startup: debug and news flags from boolean resources, and a map of
 * keyed URLs. The map is first seeded from two paired string-array resources, then replaced by
 * whatever TKQuery.queryCommonUrls returns. init must run before any URL getter, since those read
 * mConfigMap, which is null until then. Other web pages and the call-centre number are fixed
 * constants, and the user-guide page depends on the current role from LoginManager.
 */
package com.norvifen.truckerdriver.config;

import android.content.Context;

import com.avoscloud.leanchatlib.utils.LogUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private static Map<String, String> mConfigMap;
    private static final String KEY_WEIZHANG = "weizhang";
    private static final String KEY_GUIDE = "guide";
    private static final String KEY_PAY = "pay";
    public static boolean debugMode = true;
    public static boolean newsEnable = false;

    public static void init(Context context) {
        debugMode = context.getResources().getBoolean(R.bool.debug);
        newsEnable = context.getResources().getBoolean(R.bool.newsEnable);
        // LogUtils logging follows the same resource flag, so one resource switches both.
        LogUtils.debugEnabled = debugMode;
        // mConfigMap starts from the bundled defaults and is reassigned inside these callbacks,
        // from the server result on success.
        mConfigMap = initDefaultConfig();
        TKQuery.queryCommonUrls(new TKGetCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> stringStringMap) {
                mConfigMap = stringStringMap;
            }

            @Override
            public void onFail(String s) {
                // Rebuilds the defaults from resources, giving a fresh map with the same entries
                // as the seed.
                mConfigMap = initDefaultConfig();
            }
        });
    }

    private static Map<String, String> initDefaultConfig() {
        Map<String, String> ret = new HashMap<>();
        String[] keyArray = TApplication.getInstance().getResources().getStringArray(R.array.config_key);
        String[] valueArray = TApplication.getInstance().getResources().getStringArray(R.array.config_value);
        // Keys and values are paired by index, and entries past the shorter array are dropped; for
        // example, 4 keys and 3 values give 3 entries, and a repeated key keeps the later value.
        int size = Math.min(keyArray.length, valueArray.length);
        for (int i = 0; i < size; i++) {
            ret.put(keyArray[i], valueArray[i]);
        }
        return ret;
    }

    public static String getWeizhangUrl() {
        // Returns null when the key is absent; after a successful query the server map replaces
        // the defaults outright, so a key it lacks is not filled from resources.
        return mConfigMap.get(KEY_WEIZHANG);
    }

    public static String getGuideUrl() {
        return mConfigMap.get(KEY_GUIDE);
    }

    public static String getPayUrl() {
        return mConfigMap.get(KEY_PAY);
    }

    public static String getNewsUrl() {
        return "http://www.company.example/message.html";
    }

    public static String getLegalAidUrl() {
        return "http://www.company.example/legal_aid.html";
    }

    public static String getUserGuideUrl() {
        TKUser.TKRole role = LoginManager.getInstance().getCurrentRole();
        // Any role other than GOODSOWNER, including a null role, falls through to the trucker
        // page.
        if (TKUser.TKRole.GOODSOWNER == role) {
            return "http://www.company.example/manager_instrctions.html";
        }
        return "http://www.company.example/trucker_instrctions.html";
    }

    public static String getUserProtocol() {
        return "http://www.company.example/license_agreement.html";
    }

    public static String getCallCenterNum() {
        return "01000000000";
    }
}
