package com.norvifen.truckerdriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.fragment.UserCenterFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Steps the account screen tests share: opening the user centre, following intents, typing. */
public class Screens {

    /** The driver container opened on its user-centre tab. */
    public static ActivityController<DriverActivity> driverUserCenter() {
        return userCenterIn(DriverActivity.class);
    }

    /** A role container (driver or goods owner) opened on its user-centre tab. */
    public static <T extends FragmentActivity> ActivityController<T> userCenterIn(Class<T> container) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), container);
        intent.putExtra(DriverActivity.KEY_JUMP_TAB, 2);
        ActivityController<T> controller = Robolectric.buildActivity(container, intent).setup();
        // The container switches to the asked tab 50 ms after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        return controller;
    }

    public static UserCenterFragment userCenter(FragmentActivity driver) {
        for (Object f : driver.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                return (UserCenterFragment) f;
            }
        }
        throw new AssertionError("no user centre tab");
    }

    /** Takes the intent the activity started, checks its target and starts that activity from it. */
    public static <T extends Activity> T follow(Activity from, Class<T> target) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(target, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A picture file as the image selector hands it back. */
    public static Intent selectedPicture() throws Exception {
        File file = File.createTempFile("picture", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    /** Taps a view that opens the image selector and answers it with a picture. */
    public static void pickPicture(Activity activity, android.view.View opener) throws Exception {
        opener.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, selectedPicture());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
