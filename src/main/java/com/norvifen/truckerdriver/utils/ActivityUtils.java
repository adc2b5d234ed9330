package com.norvifen.truckerdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

public class ActivityUtils {

    /**
     * Places a call to the number, like the contact-us entry of the user center (ACTION_CALL,
     * CALL_PHONE permission).
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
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
