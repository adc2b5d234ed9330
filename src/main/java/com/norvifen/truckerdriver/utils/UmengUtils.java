/*
 * Configures the MobclickAgent analytics library and reports custom events. It turns a flat
 * varargs list of alternating keys and values into an attribute map. The overload with duration
 * reports the event through onEventValue with that int value.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;

import com.norvifen.truckerdriver.config.Config;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengUtils {

    public static void init() {
        // 关闭默认的Activity时长统计
        MobclickAgent.openActivityDurationTrack(false);
        // 日志加密
        MobclickAgent.enableEncrypt(true);

        // Analytics debug output follows the app's debug flag.
        MobclickAgent.setDebugMode(Config.debugMode);
    }

    public static void onEvent(Context context, String event, String... params) {
        if (context != null && !StringUtils.isBlank(event)) {
            // Fewer than two params means there is no key-value pair, so the plain event call is
            // used.
            if (params != null && params.length >= 2) {
                Map<String, String> map = new HashMap<String, String>();
                String key = null;
                for (int i = 0, len = params.length; i < len; i++) {
                    // Even indexes are keys and odd indexes are values. ("type", "a", "src", "")
                    // gives {type=a}, because blank keys or values are skipped. A trailing odd key
                    // is ignored, and a repeated key keeps its last value.
                    if (i % 2 == 0) {
                        key = params[i];
                    } else {
                        String value = params[i];
                        if (!StringUtils.isBlank(key) && !StringUtils.isBlank(value)) {
                            map.put(key, value);
                        }
                    }
                }
                MobclickAgent.onEvent(context, event, map);
            } else {
                MobclickAgent.onEvent(context, event);
            }
        }
    }

    public static void onEvent(Context context, String event, int duration, String... params) {
        if (context != null && !StringUtils.isBlank(event)) {
            if (params != null && params.length >= 2) {
                Map<String, String> map = new HashMap<String, String>();
                String key = null;
                for (int i = 0, len = params.length; i < len; i++) {
                    if (i % 2 == 0) {
                        key = params[i];
                    } else {
                        String value = params[i];
                        if (!StringUtils.isBlank(key) && !StringUtils.isBlank(value)) {
                            map.put(key, value);
                        }
                    }
                }
                MobclickAgent.onEventValue(context, event, map, duration);
            } else {
                // Without pairs, an empty map is passed along with the duration.
                MobclickAgent.onEventValue(context, event, new HashMap<String, String>(), duration);
            }
        }
    }
}
