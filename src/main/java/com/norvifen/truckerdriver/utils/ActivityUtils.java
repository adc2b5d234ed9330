package com.norvifen.truckerdriver.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

public class ActivityUtils {

    /**
     * Places a call to the number, like the contact-us entry of the user center (ACTION_CALL,
     * CALL_PHONE permission). Without the permission granted at run time, the number opens in the
     * dialer instead.
     */
    public static void call(Context context, String phone) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isEditTextEmpty(EditText editText) {
        return lengthOfEditText(editText) == 0;
    }

    /**
     * Length of the text with the spaces around it trimmed off.
     */
    public static int lengthOfEditText(EditText editText) {
        return editText.getText().toString().trim().length();
    }
}
