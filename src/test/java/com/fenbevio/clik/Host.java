/*
 * Gives tests one way to drive the app. A test calls server first to prepare the process and start
 * the local server, then builds an activity and alternates until, which steps the main looper
 * until a condition holds, with next, which builds the activity a screen started. texts reads what
 * a screen and its open dialogs show.
 */
package com.fenbevio.clik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenbevio.clik.stubs.StandInServer;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/**
 * The host's part that Android does for a real device, shared by the tests and the start: the
 * server replacement, the main looper, and starting the activities that the app asks for.
 */
public class Host {
    /** Starts the server replacement on 127.0.0.1 and points the app's settings at it. */
    public static StandInServer server() throws Exception {
        // Retrofit delivers callbacks on the main thread only on an Android VM, as the app expects.
        System.setProperty("java.vm.name", "Dalvik");
        // Snackbars queue in one static manager: one that an earlier test left showing would hold back this test's.
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        // Clearing the static field drops the earlier manager together with anything it still had
        // queued.
        snackbars.set(null, null);
        StandInServer server = new StandInServer(0);
        server.setSystemProperties();
        return server;
    }

    /** Runs the main looper (and its clock, 100 ms a step) until done holds or 10 s have passed. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        // Each of the 500 rounds moves the looper clock 100 ms and sleeps 20 ms, so a false result
        // comes after 50 s of looper time and about 10 s of real time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            // Work on other threads runs in real time rather than on the looper clock, and the
            // sleep gives it time to post to the main looper.
            Thread.sleep(20);
        }
        return false;
    }

    /** The activity that from asked for last, created and resumed, or null when none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // An activity started from the application context is recorded on the application
            // rather than on the activity.
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        // An intent with no component, such as one carrying only a URI, names no class to build,
        // so it counts as none.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts shown by the activity and its dialogs, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // A dialog has its own window outside the activity's decor view, so it is walked
            // separately; a fragment whose dialog is not created yet is skipped.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                collect(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returning here also skips every child of a hidden group, even a visible one.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
