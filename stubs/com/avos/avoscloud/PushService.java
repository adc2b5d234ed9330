// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
// Subscriptions are recorded on the current installation; no push is sent or received here.
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Ignores the icon, where the SDK uses it for the notifications it shows.
     */
    public static void setNotificationIcon(int iconId) {
    }

    @SuppressWarnings("unchecked")
    private static synchronized void record(String key, String channel, Class<? extends Activity> clazz) {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        Object v = installation.get(key);
        Map<String, Object> map = v instanceof Map ? new HashMap<>((Map<String, Object>) v) : new HashMap<>();
        if (clazz == null) {
            map.remove(channel);
        } else {
            map.put(channel, clazz.getName());
        }
        installation.put(key, map);
        try {
            installation.save();
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    public static void subscribe(Context context, String channel, Class<? extends Activity> clazz) {
        record("channels", channel, clazz);
    }

    public static void unsubscribe(Context context, String channel) {
        record("channels", channel, null);
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> clazz) {
        record("pushCallback", "default", clazz);
    }
}
