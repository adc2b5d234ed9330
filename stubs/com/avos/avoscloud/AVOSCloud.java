// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
// No SMS leaves this machine: each code issued is written to the log.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AVOSCloud {
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /** Opens the store in the app's own storage and forgets all state of an earlier app. The keys are not used here. */
    public static void initialize(Context context, String appId, String appKey) {
        Store.open(new File(context.getFilesDir(), "avoscloud"));
        AVUser.reset();
        AVInstallation.reset();
        synchronized (smsCodes) {
            smsCodes.clear();
        }
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }

    public static void requestSMSCodeInBackground(String phone, RequestMobileCodeCallback callback) {
        try {
            issueSMSCode(phone);
            callback.internalDone(null);
        } catch (AVException e) {
            callback.internalDone(e);
        }
    }

    static void issueSMSCode(String phone) throws AVException {
        Store.dir();
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new AVException(AVException.INVALID_PHONE_NUMBER, "Invalid mobile phone number.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (smsCodes) {
            smsCodes.put(phone, code);
        }
        Log.i("AVOSCloud", "SMS code for " + phone + ": " + code);
    }

    /** Checks the code last sent to the phone and uses it up. */
    static void verifySMSCode(String phone, String code) throws AVException {
        synchronized (smsCodes) {
            if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
                throw new AVException(AVException.OTHER_CAUSE, "验证码错误");
            }
            smsCodes.remove(phone);
        }
    }

    static String phoneOfSMSCode(String code) {
        synchronized (smsCodes) {
            for (Map.Entry<String, String> e : smsCodes.entrySet()) {
                if (e.getValue().equals(code)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }
}
