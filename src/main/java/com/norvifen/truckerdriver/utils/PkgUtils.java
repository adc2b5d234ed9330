/*
 * Looks up installed package info through the application's PackageManager and exposes its version
 * code and name. When the package is not installed, it substitutes -1 or an empty string.
 */
package com.norvifen.truckerdriver.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvifen.truckerdriver.TApplication;

public class PkgUtils {

    public static final int NONE_VERSION_CODE = -1;

    public static PackageInfo getPkgInfo(String pkg) {
        PackageManager manager = TApplication.getInstance().getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 requests only the basic info. A package that is not installed throws
            // NameNotFoundException, which is printed and turned into a null result.
            info = manager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取应用的版本号
     */
    public static int getVersionCode(String pkg) {

        PackageInfo info = getPkgInfo(pkg);

        return info == null ? NONE_VERSION_CODE : info.versionCode;
    }

    /**
     * 获取应用的版本名
     */
    public static String getVersionName(String pkg) {

        PackageInfo info = getPkgInfo(pkg);

        return info == null ? "" : info.versionName;
    }
}
