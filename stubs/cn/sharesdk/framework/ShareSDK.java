// Stand-in for ShareSDK's framework entry point (cn.sharesdk.framework.ShareSDK), which no registry serves.
// Sharing here goes through Android's own share chooser (see OnekeyShare), which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
