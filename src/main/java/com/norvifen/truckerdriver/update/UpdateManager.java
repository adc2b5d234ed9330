/*
 * Runs app updates as a process-wide singleton: it checks the server for a newer build and hands
 * the download and install to UpdateService. init() starts and binds the service, and the binder
 * reaches mService only later, when the connection callback runs. checkUpdate() reads the
 * installed versionCode, asks TKQuery for update info, caches it in mUpdateModel and tells the
 * single registered listener. update() and installUpdate() forward to the bound service, so they
 * need init() and a finished connection first; update() also needs an earlier check that stored a
 * model.
 */
package com.norvifen.truckerdriver.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.norvifen.truckerdriver.IUpdateService;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {
    /**
     * Sentinel for "no download tracked"; UpdateService compares its download id against it.
     */
    public static final long UPDATE_ID_NONE = -1L;
    /**
     * Directory under the external storage root; UpdateService builds its download path from it.
     */
    public static final String DOWNLOAD_DIR = "/trucker/";
    private static UpdateManager mInstance = null;

    private UpdateManager() {}

    public void init() {
        startUpdateService();
    }

    /**
     * Lazy creation under the class lock; the constructor does nothing, so callers must also call
     * init() to start the service.
     */
    public static synchronized UpdateManager instance() {
        if (mInstance == null) {
            mInstance = new UpdateManager();
        }
        return mInstance;
    }

    private OnUpdateListener mOnUpdateListener;

    private UpdateModel mUpdateModel;

    /**
     * If the package info can't be read, or the query reaches onFail, the method ends quietly and
     * no listener is called.
     */
    public void checkUpdate() {
        // 获取当前包信息
        PackageManager pm = TApplication.getInstance().getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(TApplication.getInstance().getPackageName(), 0);
            if (info == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        TKQuery.getUpdateInfo(info.versionCode, new TKGetCallback<TKQuery.UpdateInfo>() {
            @Override
            public void onSuccess(TKQuery.UpdateInfo updateInfo) {
                // A null reply clears any model cached by an earlier check, so a later update()
                // then sends null.
                mUpdateModel = updateInfo == null ? null : new UpdateModel(updateInfo);
                // 通知更新监听器
                if (mOnUpdateListener != null) {
                    // An update counts only with a non-null model and a non-blank URL;
                    // forceUpgrade and description then come from the raw reply.
                    if (isUpdateInfoAvailable(mUpdateModel)) {
                        mOnUpdateListener.onCheckUpdate(true, updateInfo.forceUpgrade, updateInfo.description);
                    } else {
                        mOnUpdateListener.onCheckUpdate(false, false, "");
                    }
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    private boolean isUpdateInfoAvailable(UpdateModel info) {
        return info != null && !StringUtils.isBlank(info.url);
    }

    /**
     * Stays null until onServiceConnected runs; update() and installUpdate() dereference it
     * directly.
     */
    private IUpdateService mService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = IUpdateService.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * startService keeps the service running on its own, and bindService with BIND_AUTO_CREATE
     * gives the binder that update() and installUpdate() use.
     */
    private void startUpdateService() {
        Intent intent = new Intent(TApplication.getInstance(), UpdateService.class);
        TApplication.getInstance().startService(intent);
        TApplication.getInstance().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void update() {
        try {
            mService.startUpdate(mUpdateModel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's answer, or false if the remote call throws RemoteException.
     */
    public boolean installUpdate() {
        try {
            return mService.installUpdate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds only one listener, so setting a new one replaces the last.
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    /** Clears the listener only if it is still the given one, which a later screen may have replaced. */
    public void removeOnUpdateListener(OnUpdateListener listener) {
        if (mOnUpdateListener == listener) {
            mOnUpdateListener = null;
        }
    }

    /**
     * 安装一个apk文件
     *
     * @param path 文件路径
     */
    private void installApk(String path) {
        // Opens the system installer only for a non-blank path whose package passes the signature
        // check; otherwise it does nothing.
        if (!StringUtils.isBlank(path) && isSignedAsInstalledApp(path)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TApplication.getInstance().startActivity(i);
        }
    }

    /**
     * 校验apk包名与签名是否与当前应用一致
     */
    private boolean isSignedAsInstalledApp(String path) {
        try {
            PackageManager pm = TApplication.getInstance().getPackageManager();
            String packageName = TApplication.getInstance().getPackageName();
            // The archive must carry this app's package name before its signatures are compared;
            // an unreadable file gives null and fails.
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so their order doesn't matter; an archive with no
            // signatures is rejected, and any exception counts as a mismatch.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查更新监听器
     */
    public interface OnUpdateListener {
        /**
         * updateAvailable is false with forceUpgrade false and an empty description when no usable
         * update was found.
         */
        void onCheckUpdate(boolean updateAvailable, boolean forceUpgrade, String description);
    }
}
