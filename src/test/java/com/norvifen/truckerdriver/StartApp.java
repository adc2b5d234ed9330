/*
 * Drives the app from its launch intent through each screen it hands off to without input, then
 * prints the visible text of the last one. Each pass builds the activity named by the pending
 * intent and advances the main looper three seconds. It then answers a role dialog or a visible
 * guide pager if either is present and takes the next started activity. The loop stops at the
 * first screen that starts nothing.
 */
package com.norvifen.truckerdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android does (the manifest's application, then its launcher activity), lets the
 * splash run its course and prints the texts the screen it reaches shows. On a first start the role
 * dialog takes the role named by -Drole (driver or owner, default driver).
 * Run: mvn -q -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // A device has its shared storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launch intent is resolved from the manifest the way a home screen would resolve it,
        // so the run begins at whatever activity the app declares.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity screen = null;
        while (next != null) {
            System.out.println("== " + next.getComponent().getShortClassName());
            screen = start(next);
            // The splash waits 3 s before it decides; each step of it gets that long.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            chooseRole(screen);
            enterFromGuide(screen);
            // Each call consumes the intent recorded for this screen; a screen that started none
            // yields null, ending the loop with screen holding the last activity built.
            next = shadowOf(screen).getNextStartedActivity();
        }
        printTexts(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The unchecked cast holds only when the named class extends Activity; a class that
            // cannot be found becomes an AssertionError, so the run fails with that cause.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void chooseRole(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // A fragment counts as the role dialog when its dialog's window holds a commit button;
            // all other fragments are passed over.
            View dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : null;
            if (dialog != null && dialog.findViewById(R.id.btn_commit) != null) {
                // Any value of the role property other than owner, including no property at all,
                // picks the driver button.
                boolean owner = "owner".equals(System.getProperty("role"));
                System.out.println("role dialog: choosing " + (owner ? "owner" : "driver"));
                dialog.findViewById(owner ? R.id.btn_goods_owner : R.id.btn_driver).performClick();
                dialog.findViewById(R.id.btn_commit).performClick();
                // Runs the work the commit posted, so the intent it starts is recorded before the
                // caller asks for the next activity.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static void enterFromGuide(Activity screen) {
        View guide = screen.findViewById(R.id.rl_guide);
        if (guide != null && guide.getVisibility() == View.VISIBLE) {
            ViewPager pages = (ViewPager) screen.findViewById(R.id.order_list_pager);
            System.out.println("guide: " + pages.getAdapter().getCount() + " pages");
            // The last index is the count minus one (with 4 pages, item 3); it is set without
            // smooth scrolling, so no page animation is pending when enter is clicked.
            pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
            screen.findViewById(R.id.b_enter).performClick();
        }
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk returns here; TextViews with empty
        // text are skipped, keeping the dump to shown text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
