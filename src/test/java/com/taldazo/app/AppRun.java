package com.taldazo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.taldazo.app.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Does the host's part of a run: starts activities as Android would hand them on, and lets the main
 * looper run until the app's replies have arrived.
 */
public final class AppRun {

    /** Starts the manifest's launcher activity and lets its timed hand-over run; returns the next screen. */
    public static Activity launch() throws Exception {
        // The launcher intent is resolved from the installed package, so this starts whichever
        // activity the manifest marks as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = start(launcher);
        // The hand-over is posted with a delay; advancing the paused looper's clock two seconds
        // runs it without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(welcome);
    }

    /** Starts the activity an intent names, through its whole start-up. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so the intent must name one explicitly;
        // an implicit intent fails here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and becoming visible, as a
        // real start would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    public static Activity next(Activity from) throws Exception {
        // This takes the intent off the queue, so a second call for the same start gets the next
        // one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when the activity started nothing, so callers' instanceof checks fail rather than
        // throw.
        return intent == null ? null : start(intent);
    }

    /** Hands the intent that an activity started last to the running singleTask screen, as Android does. */
    public static void backTo(Activity running, Activity from) {
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(running, shadowOf(from).getNextStartedActivity());
    }

    /** Logs in through the login screen, as a user does, and waits until it has closed. */
    public static void login(String phone, String pwd) throws Exception {
        final Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edittext_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_login_password)).setText(pwd);
        login.findViewById(R.id.button_login).performClick();
        // A finishing login screen is the sign that the server accepted the login.
        if (!waitFor(login::isFinishing)) {
            throw new AssertionError("login did not finish");
        }
    }

    /** The text a screen's view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time because the server's replies come in on other threads,
        // not on the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        do {
            // idle() runs only what is queued now; the sleep below gives background threads time
            // to post their replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
