/*
 * Helpers shared by the app-level tests. They seed the preference store, launch the activity
 * through Robolectric the way the launcher would, and wait for background work. Each start()
 * replaces the static controller, and close() acts on the last activity started. Every tap and
 * lifecycle step ends with idle(), so the asserts that follow see the screen after background
 * tasks and the main-thread work they posted have run.
 */
package quavivik.herzberg.com.quavivik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts the app as its launcher does and drives it as a user would, for the job tests. */
final class AppDriver {

    /**
     * This holds the activity from the latest start(), so close() must follow a start().
     */
    static ActivityController<MainActivity_QuitDrinking> controller;

    private AppDriver() {
    }

    /** The store every screen of the app reads and writes. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
    }

    /**
     * A returning user: the tutorial, consent and rating prompts are behind them, and a full-screen ad (or the
     * premium dialog in its place) was just shown, so no other comes between the card taps.
     */
    static void returningUser() {
        prefs().edit().putBoolean("istutorialShownOnce", true).putBoolean("checkForGDPR", false)
                .putBoolean("ratingDone_final_2", true).putLong("fullScreenShownTime", System.currentTimeMillis())
                .commit();
    }

    /** Stores a quit moment `days` days and `hours` hours before now, as the quitting-data screen saves it. */
    static void quitAgo(int days, int hours) {
        // Hours are taken off before days, so the hour step alone can move the date back. At
        // 03:00, quitAgo(0, 5) stores the previous day with hour "22".
        Calendar quit = Calendar.getInstance();
        quit.add(Calendar.HOUR_OF_DAY, -hours);
        quit.add(Calendar.DAY_OF_MONTH, -days);
        // The date is stored unpadded as day.month.year, with 1 added because Calendar months
        // count from 0. The hour is stored as an unpadded string.
        prefs().edit()
                .putString("quittingDate", quit.get(Calendar.DAY_OF_MONTH) + "." + (quit.get(Calendar.MONTH) + 1)
                        + "." + quit.get(Calendar.YEAR))
                .putString("quittingHour", "" + quit.get(Calendar.HOUR_OF_DAY)).commit();
    }

    /** Opens the app from the launcher: created, started, resumed and visible. */
    static MainActivity_QuitDrinking start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity_QuitDrinking.class, launch).setup();
        idle();
        return controller.get();
    }

    /** Closes the app (paused, stopped, destroyed), as a user leaving it; what it saves stays. */
    static void close() {
        controller.pause().stop().destroy();
        idle();
    }

    /** Lets the background tasks finish and runs what they posted to the main thread. */
    static void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop ends only after three rounds in a row find the AsyncTask pool and the main
        // looper quiet. Any busy round resets the count to 0, because work posted to the main
        // thread may start another task. Each round waits at least 20 ms, so idle() takes 60 ms or
        // more.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A task that is running, a task still queued and a main-looper message not yet run
            // each count as busy.
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Taps the view with this id in the activity's window, as a user would. */
    static void tap(MainActivity_QuitDrinking activity, int id) {
        // This throws if the id is not in the activity's current layout.
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(MainActivity_QuitDrinking activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
