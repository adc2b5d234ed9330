package com.jalvalor.sdk;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.jalvalor.sdk.callback.TKCallback;

/**
 * Entry point of the SDK: starts the cloud back end and sends SMS codes.
 */
public class TKCloud {

    /**
     * Must run once before any other SDK call, normally from Application.onCreate. No app key is
     * kept in the client, so the back end is named by the package of the context.
     */
    public static void initialize(Context context, boolean debug) {
        AVObject.registerSubclass(TKComments.class);
        AVOSCloud.initialize(context, context.getPackageName(), null);
        AVOSCloud.setDebugLogEnabled(debug);
    }

    /**
     * Sends a 6-digit code to the phone. The code is later checked by sign-up or by walletUse.
     */
    public static void requestSMSCodeInBackground(String mobilePhone, final TKCallback callback) {
        AVOSCloud.requestSMSCodeInBackground(mobilePhone, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                callback.internalDone(e);
            }
        });
    }
}
