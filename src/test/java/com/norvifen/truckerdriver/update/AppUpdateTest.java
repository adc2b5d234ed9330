/*
 * Checks the app's update prompt under Robolectric. Each test stores a Release row through
 * Cloud.adminSave, builds HomeActivity for a trucker and runs the main looper. It then inspects
 * the dialogs and DownloadManager requests that result. A forced release must give a
 * non-cancelable dialog whose positive button starts one Wi-Fi-only download. An optional release
 * gives a cancelable dialog, and versionCode 1 gives none.
 */
package com.norvifen.truckerdriver.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.activity.HomeActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Runs once before any test, so every activity built in this class starts with real service
     * binding.
     */
    @BeforeClass
    public static void bindRealServices() {
        // The app binds its own UpdateService at start, as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * Clears the property so that test classes run later in the same JVM are not affected.
     */
    @AfterClass
    public static void stopBindingRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** A release row as the administrator writes it; the apk is a file on the download server. */
    private static void release(int versionCode, String versionName, boolean force, String description) throws Exception {
        // The apk is stored as a map typed File with a name and a URL, and the URL ends with the
        // version name, so release(2, "1.1", ...) points at a file named with 1.1.
        Map<String, Object> apk = new HashMap<>();
        apk.put("__type", "File");
        apk.put("name", "trucker.apk");
        apk.put("url", "https://download.company.example/apk/卡车司机 " + versionName + ".apk");
        Cloud.adminSave(new AVObject("Release"), "versionCode", versionCode, "versionName", versionName,
                "forceUpgrade", force, "description", description, "apk", apk);
    }

    private static HomeActivity home() {
        // The role is set before the activity is built, so HomeActivity starts as a trucker.
        LoginManager.getInstance().setClientRole(TKUser.TKRole.TRUCKER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs all main-looper work queued during start-up, such as results that AVCallback posts
        // there, so any update dialog exists before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void forcedUpdateShowsFixedDialogAndConfirmDownloadsTheApk() throws Exception {
        release(2, "1.1", true, "修复了若干问题");
        home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了若干问题", shadowOf(dialog).getMessage().toString());
        // A forced release must leave the dialog non-cancelable, so the update cannot be backed
        // out of.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posts, so the progress dialog and the download request exist
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog must be the ProgressDialog, since any other kind fails this cast.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertFalse(shadowOf(progress).isCancelable());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://download.company.example/apk/%BF%A8%B3%B5%CB%BE%BB%FA%201.1.apk", request.getUri().toString());
        // The file name joins versionCode and versionName, so 2 and "1.1" give trucker_2_1.1.apk
        // under trucker/ in external storage.
        assertEquals(Environment.getExternalStorageDirectory() + "/trucker/trucker_2_1.1.apk", request.getDestination().getPath());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
    }

    @Test
    public void onlyANewerReleaseIsOfferedAndAnOptionalOneCanBeDismissed() throws Exception {
        release(1, "1.0", false, "当前版本");
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second HomeActivity is built after a newer release is added, so the update check runs
        // again with versionCode 3 present.
        release(3, "1.2", false, "新增功能");
        home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新增功能", shadowOf(dialog).getMessage().toString());
        // Unlike the forced case, an optional release leaves the dialog cancelable.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so that the dismissal the negative button triggers is processed before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
