/*
 * Static pass-throughs to PushService for the notification icon, channel subscription and the
 * default push activity, so callers can use the TK name.
 */
package com.jalvalor.sdk;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.PushService;

public class TKPushService extends PushService {
	public static void setNotificationIcon(int iconId) {
		PushService.setNotificationIcon(iconId);
	}
	/**
	 * subscribe and unsubscribe are synchronized on the TKPushService class, so callers going
	 * through this class never run the two at the same time.
	 */
	public static synchronized void	subscribe(Context context, String channel, Class<? extends Activity> clazz) {
		PushService.subscribe(context, channel, clazz);
	}
	public static synchronized void	unsubscribe(Context context, String channel) {
		PushService.unsubscribe(context, channel);
	}
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> clazz) {
		PushService.setDefaultPushCallback(context, clazz);
	}
}
