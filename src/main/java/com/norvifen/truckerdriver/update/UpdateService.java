/*
 * Downloads the update APK through the system DownloadManager, broadcasts progress, and launches
 * the installer when the file matches the installed app. UpdateManager binds to it and calls
 * startUpdate through the IUpdateService binder, which enqueues a Wi-Fi-only download to a fixed
 * path and records mDownloadId. A ContentObserver on the downloads provider runs a progress query
 * on each change; the completion receiver checks the id, broadcasts completion, clears the id and
 * installs. Screens subclass UpdateReceiver to get those broadcasts, and mUpdateModel is static so
 * that receiver can read forceUpgrade.
 */
package com.norvifen.truckerdriver.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.norvifen.truckerdriver.IUpdateService;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {
    /**
     * Intent extra that carries the progress value, 0 to MAX_PROGRESS.
     */
    private static final String KEY_PROGRESS = "key_progress";
    /**
     * Watched with notifyForDescendants set to true, so a change to any download row triggers a
     * progress query.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    public static final String RECEIVER_ACTION_PROGRESS = "TruckerUpdateAction_progress";
    public static final String RECEIVER_ACTION_COMPLETE = "TruckerUpdateAction_Complete";

    /**
     * -1 equals UpdateManager.UPDATE_ID_NONE, meaning no download is tracked.
     */
    private long mDownloadId = -1L;
    /**
     * Static so UpdateReceiver can read it; it is set only when startUpdate gets a model with a
     * URL.
     */
    private static UpdateModel mUpdateModel;
    public static final int MAX_PROGRESS = 100;

    private DownloadChangeObserver mDownloadChangeObserver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched here because queryDownloadProgress and queryDownloadComplete use the field
        // directly, not getDownloadManager().
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        registerReceiver(mUpdateReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mDownloadChangeObserver = new DownloadChangeObserver(null);
        getContentResolver().registerContentObserver(CONTENT_URI, true, mDownloadChangeObserver);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Unregisters the receiver and observer registered in onCreate, keeping the pair balanced.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUpdateReceiver);
        getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
    }

    /**
     * Does nothing for a null model or blank URL. The target is, for example, trucker_12_1.2.apk
     * under the storage root plus DOWNLOAD_DIR for versionCode 12 and versionName "1.2", and an
     * old file there is deleted so the download writes a fresh copy.
     */
    private void startUpdate(UpdateModel model) {

        if (isUpdateInfoAvailable(model)) {
            mUpdateModel = model;
            String fileName = getFilename(mUpdateModel);
            String filePath = getDownloadPath(fileName);
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }

            // Path segments after the host are percent-encoded in GB2312 before the URI is
            // parsed; the host, port and query string are kept as given.
            String url=encodeGB(mUpdateModel.url);
            Uri resource=Uri.parse(url);

            DownloadManager.Request request=new DownloadManager.Request(resource);
            // Only Wi-Fi is allowed, so on mobile data the download waits queued.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);

            // The MIME type comes from the URL's extension and is null when the extension is
            // unknown.
            MimeTypeMap mimeTypeMap=MimeTypeMap.getSingleton();
            String mimeString=mimeTypeMap.getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeString);

            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            // Must agree with getDownloadPath: external storage root, then DOWNLOAD_DIR, then
            // fileName. A public dir call takes only the standard folders, so the file is named.
            request.setDestinationUri(Uri.fromFile(f));
            request.setTitle(TApplication.getInstance().getString(R.string.app_name));
            // The id is what the progress and completion queries filter on; a second startUpdate
            // overwrites it, so the earlier download's completion is then ignored.
            mDownloadId = getDownloadManager().enqueue(request);
            Dlog.e("mDownloadId == " + mDownloadId);
        }
    }


    public String encodeGB(String string)
    {
        //转换中文编码
        String query = "";
        int queryStart = string.indexOf('?');
        if (queryStart >= 0) {
            query = string.substring(queryStart);
            string = string.substring(0, queryStart);
        }
        String[] split = string.split("/");

        // Index 0 is the scheme, 1 is the empty string between the slashes, and 2 is host and
        // port; from index 1 on, each part is appended back onto index 0, and only index 3 onward
        // is encoded.
        for (int i = 1; i < split.length; i++) {
            if (i > 2) {
                try {
                    split[i]= URLEncoder.encode(split[i],"GB2312");
                } catch (UnsupportedEncodingException e) {
                    // If GB2312 is not supported, that segment is kept unencoded.
                    e.printStackTrace();
                }
            }
            split[0]=split[0]+"/"+split[i];
        }
        // URLEncoder turns spaces into "+", which is changed to "%20" for a path; a literal "+"
        // was already encoded as "%2B", so it is left alone.
        split[0]=split[0].replaceAll("\\+","%20");
        return split[0] + query;
    }

    public DownloadManager mDownloadManager;
    /**
     * Falls back to the application context when the field is still null.
     */
    private DownloadManager getDownloadManager() {
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) TApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return mDownloadManager;
    }

    private boolean isUpdateInfoAvailable(UpdateModel info) {
        return info != null && !StringUtils.isBlank(info.url);
    }

    /**
     * 更新包是否已经存在
     *
     * @return true：存在；false：不存在。
     */
    private boolean isNewApkExist() {
        if (isUpdateInfoAvailable(mUpdateModel)) {
            File f = new File(getDownloadPath(getFilename(mUpdateModel)));
            return f.exists() && !f.isDirectory();
        }
        return false;
    }

    /**
     * Must give the same path as the destination in startUpdate, or isNewApkExist and
     * installUpdate would miss the file.
     */
    private String getDownloadPath(String fileName) {
        return Environment.getExternalStorageDirectory() + UpdateManager.DOWNLOAD_DIR + fileName;
    }

    /**
     * installUpdate returns true whenever the file exists, even if installApk then refuses it on
     * the signature check.
     */
    private final IUpdateService.Stub mBinder = new IUpdateService.Stub() {
        @Override
        public void startUpdate(UpdateModel model) throws RemoteException {
            UpdateService.this.startUpdate(model);
        }

        @Override
        public boolean installUpdate() throws RemoteException {
            if(isNewApkExist()){
                installApk(getDownloadPath(getFilename(mUpdateModel)));
                return true;
            }
            return false;
        }
    };

    /**
     * 更新包文件名称
     */
    private String getFilename(UpdateModel info) {
        StringBuilder sb = new StringBuilder();
        sb.append("trucker_").append(info.versionCode).append("_").
                append(info.versionName).append(".apk");
        return sb.toString();
    }

    /**
     * Sends progress only while the status is RUNNING. Example: 2,500,000 of 10,000,000 bytes
     * gives 25. A total of 0 or less is skipped, and the float multiply avoids int overflow of
     * bytesDL times 100.
     */
    private void queryDownloadProgress() {
        long id = mDownloadId;
        DownloadManager.Query query = new DownloadManager.Query();
        Dlog.e("tag", "queryDownloadStatus id == " + id);
        // Nothing is queried when no download is tracked.
        if (UpdateManager.UPDATE_ID_NONE != id) {
            query.setFilterById(id);
            Cursor c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (DownloadManager.STATUS_RUNNING == status) {
                    int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int fileSize = c.getInt(fileSizeIdx);
                    int bytesDL = c.getInt(bytesDLIdx);

                    StringBuilder sb = new StringBuilder();
                    sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);
                    Dlog.e("tag", sb.toString());

                    if (fileSize > 0) {
                        sendProgressBroadcast((int) (bytesDL * 100.0f / fileSize), false);
                    }
                }
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Receives every system download completion; queryDownloadComplete filters out other ids.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Dlog.e("tag", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            // 检查下载是否完成
            queryDownloadComplete(intent);

        }
    };

    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadProgress();
        }
    }

    /**
     * Returns early for a null intent, when no download is tracked, or when the intent's id is a
     * different download.
     */
    private void queryDownloadComplete(Intent intent) {
        // 检查是否下载完毕
        if (intent == null || UpdateManager.UPDATE_ID_NONE == mDownloadId
                || mDownloadId != intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, UpdateManager.UPDATE_ID_NONE)) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor c = mDownloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            // Only a successful download is handled; any other status leaves mDownloadId set.
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                // 在这里设置下载完成状态
                String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                Dlog.e("tag", "path == " + path);
                sendProgressBroadcast(MAX_PROGRESS, true);
                // The id is cleared before installing, so a repeated completion broadcast for it
                // returns early.
                mDownloadId = UpdateManager.UPDATE_ID_NONE;
                installApk(path);
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Progress goes out on RECEIVER_ACTION_PROGRESS; completion goes out on
     * RECEIVER_ACTION_COMPLETE with MAX_PROGRESS.
     */
    private void sendProgressBroadcast(int progress, boolean complete) {
        Intent i = new Intent(complete ? RECEIVER_ACTION_COMPLETE : RECEIVER_ACTION_PROGRESS);
        i.putExtra(KEY_PROGRESS, progress);
        sendBroadcast(i);
    }

    /**
     * 安装一个apk文件
     *
     * @param path 文件路径
     */
    private void installApk(String path) {
        // Same guard as UpdateManager.installApk: a non-blank path and a matching package name and
        // signature set, otherwise nothing happens.
        if (!StringUtils.isBlank(path) && isSignedAsInstalledApp(path)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * 校验apk包名与签名是否与当前应用一致
     */
    private boolean isSignedAsInstalledApp(String path) {
        // Package name must match first; signatures are then compared as sets, an empty archive
        // signature list fails, and any exception returns false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 软件更新广播接收器
     */
    public static abstract class UpdateReceiver extends BroadcastReceiver {

        /**
         * Listens for both the progress and complete actions; unregister must get the same Context
         * that registered.
         */
        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UpdateService.RECEIVER_ACTION_PROGRESS);
            filter.addAction(UpdateService.RECEIVER_ACTION_COMPLETE);
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing progress extra reads as 0. Completion reads the static mUpdateModel, so it
            // depends on startUpdate having run in this process.
            if (RECEIVER_ACTION_PROGRESS.equals(intent.getAction())) {
                onUpdate(intent.getIntExtra(KEY_PROGRESS, 0));
            } else if (RECEIVER_ACTION_COMPLETE.equals(intent.getAction())) {
                onComplete(mUpdateModel.forceUpgrade);
            }
        }

        /**
         * 更新事件
         *
         * @param progress 进度
         */
        public abstract void onUpdate(int progress);

        /**
         * 下载完成事件
         */
        public abstract void onComplete(boolean forceUpgrade);
    }
}
