/*
 * Opens a URL by action type: WEB loads it in the in-app web view screen, and PAGE hands it to the
 * system as a view intent. The method returns true only when the launch call returns without
 * throwing.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvifen.truckerdriver.activity.SingleWebViewActivity;

public class UrlActionUtils {
    public static final String ACTION_WEB = "WEB";
    public static final String ACTION_PAGE = "PAGE";

    public static boolean openUrl(Context context, String action, String url) {
        boolean ret = false;
        // A blank action or URL, a null context, or an action other than the two constants skips
        // both branches and returns false.
        if (!StringUtils.isBlank(action)
                && !StringUtils.isBlank(url)
                && context != null) {
            if (ACTION_WEB.equals(action)) {
                try {
                    SingleWebViewActivity.loadUrl(context, url, "");
                    ret = true;
                } catch (Exception e) {
                }
            } else if (ACTION_PAGE.equals(action)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Any exception here, such as no activity handling the URI, is swallowed and
                    // leaves the result false.
                    context.startActivity(intent);
                    ret = true;
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }
}
