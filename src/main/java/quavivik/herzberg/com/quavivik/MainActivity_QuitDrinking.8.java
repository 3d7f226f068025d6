package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import com.applovin.mediation.MaxAdViewAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * State lives in static fields, so it is shared by every instance and outlives activity recreation
 * within the process until loadPreferences overwrites it.
 */
public class MainActivity_QuitDrinking extends FragmentActivity implements
        View.OnClickListener,
        MaxAdViewAdListener {

    protected static String quittingHour;

    private static boolean tutorialShownOnce;
    private static int appOpenedCounter;
    protected static int fewestFlips;
    protected static int reminderFreq;
    protected static int daysToAchieve;
    protected static int goalDrinks;
    private static final Handler mainHandler = new Handler();
    private static final Handler mainHandler2 = new Handler(Looper.getMainLooper());

    protected static ArrayList<String> diaryEntriesList = new ArrayList<>();

    /**
     * Holds the activity until the write finishes. It writes whatever diaryEntriesList holds when
     * the background thread reaches it, not a snapshot taken in onPause.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveDiariesTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitDrinking activity;

        SaveDiariesTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        // Save diary entries list data.
        @SuppressWarnings("WeakerAccess")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // A null list skips the write, so the file keeps its previous contents.
                if (diaryEntriesList != null) {
                    new AdviceFileStorage(activity).writeListToFile("fileName_listOfDiaryEntries", diaryEntriesList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveMotivationsTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitDrinking activity;

        SaveMotivationsTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        // Save motivations list data.
        @SuppressWarnings("WeakerAccess")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                if (motivationsList != null) {
                    new AdviceFileStorage(activity).writeListToFile("fileName_listOfMotivations", motivationsList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    protected static List<String> allTreats = new ArrayList<>();

    private static int pauseCount = 0;

    @Override
    public void onPause() {

        pauseCount = 0;

        savePreferences(this);

        // save motivations data.
        new SaveMotivationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Both save tasks use the thread pool, so the motivations and diary files are written in
        // parallel with no order between them.
        new SaveDiariesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        updateWidgets();

        // prevent mem leaks by handler.
        try {
            if (mainHandler != null) {
                // Passing null clears every pending runnable, including the 300 ms and 3000 ms
                // ones posted in onResume, so they do not fire while paused. onResume posts them
                // again.
                mainHandler.removeCallbacksAndMessages(null);
            }

            if (mainHandler2 != null) {
                mainHandler2.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Failures are only logged, so super.onPause below is always reached; Android throws
            // if it is skipped.
            IronSource.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            // Whatever the answer, the notification request chains to the exact-alarm request, so
            // the two prompts come one after the other. An empty grantResults, as when the dialog
            // is dismissed, shows no toast but still chains.
            if (requestCode == 1234) {

                // if user rejected permission, show info toast
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this,

                            getString(R.string.error_grantNotificationPermission),

                            Toast.LENGTH_LONG).show();
                }

                // next permission request
                requestExactAlarmPermission();

            } else if (requestCode == 2345) {

                // if user rejected permission, show info toast
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // With an empty grantResults neither toast is shown.
                    Toast.makeText(this,

                            getString(R.string.error_grantRemindersPermission),

                            Toast.LENGTH_LONG).show();

                } else

                    // else permission was granted, show toast
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        Toast.makeText(this,

                                getString(R.string.permissionGranted),

                                Toast.LENGTH_LONG).show();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so it runs even if a toast fails.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uses the application context, so this task keeps no reference to the activity.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMotivationsTask2 extends AsyncTask<Void, Void, Void> {

        @SuppressWarnings("WeakerAccess")
        @Override
        protected Void doInBackground(Void... params) {
            // Replaces the static list with a new object instead of filling the old one.
            motivationsList = new AdviceFileStorage(getApplicationContext()).loadList("fileName_listOfMotivations");
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadDiaryTask2 extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitDrinking activity;

        LoadDiaryTask2(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @SuppressWarnings("WeakerAccess")
        @Override
        protected Void doInBackground(Void... params) {
            diaryEntriesList = new AdviceFileStorage(activity).loadList("fileName_listOfDiaryEntries");
            // Sorted on the background thread before the task ends, so the new list is already
            // ordered by the time the task completes.
            sortDiaryEntries();
            return null;
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        loadPreferences(this);

        // Load motivations data.
        new LoadMotivationsTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Load diary data.
        new LoadDiaryTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The two load tasks above are not awaited, so this and the scheduling calls below may run
        // before the lists are loaded.
        refreshState();

        // Runs on the main looper after 300 ms. It is dropped if onPause comes first.
        mainHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showFallbackBanner();
                    reloadAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);

        // Hides the overlay 3 seconds after resuming. It is also dropped by onPause.
        mainHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);

        scheduleReminders();

        scheduleBadgeChecker();

        scheduleWidgetUpdates();

        try {
            IronSource.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // show the tutorial only once.
        if (!tutorialShownOnce) {
            try {
                // Set before the call so that an exception inside the tutorial still counts as
                // shown. loadPreferences, earlier in this method, reloads the stored flag on each
                // resume.
                tutorialShownOnce = true;
                showTutorialStep(0);
            } catch (Exception e) {
                tutorialShownOnce = true;
                e.printStackTrace();
            }
        }
    }

    // a method that updates all counters and progress views at once.
    protected void refreshAllData(boolean animateSavingsView) {

        // update money saved view.
        new ComputeSavingsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Only startComputeMoneySavedTask receives animateSavingsView; every task here gets false.
        // The tasks run in parallel with no order between them.
        new ComputeCostTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ElapsedHoursTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ElapsedDaysTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ProgressCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new WeightDifferenceTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        startComputeMoneySavedTask(animateSavingsView);
    }

    /**
     * Exact, case-sensitive match against the default locale's country code. Any exception yields
     * false.
     */
    protected boolean isLocaleCountry(String countryName) {

        try {
            return Locale.getDefault().getCountry().equals(countryName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * All statics are assigned before any task starts, because the tasks read them on background
     * threads.
     */
    protected void setPlanValues(String quitTime, String quitDateValue, String drinksPerWeekValue, String moneyPerWeek, String currency) {
        quittingHour = quitTime;
        quitDate = quitDateValue;
        drinksPerWeek = drinksPerWeekValue;
        moneySpentWeekly = moneyPerWeek;
        currentCurrency = currency;

        // A new plan restarts the relapse date at the quit date, so the streak is updated from
        // this value.
        lastRelapseDate = quitDateValue;

        updateLongestStreak();

        // update money saved view.
        new ComputeSavingsTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // reset = true is passed on to the views in onPostExecute.
        new ComputeCostTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ElapsedHoursTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ElapsedDaysTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ProgressCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new WeightDifferenceTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        startComputeMoneySavedTask(false);

        new AverageProgressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new TimeLeftTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ResetLevelsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new WeightDifferenceTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        scheduleBadgeChecker();
    }

    public static String moneySpentWeekly;

    public static String drinksPerWeek;

    protected static String currentCurrency;

    protected static int treatValue;

    protected static String totalTimeToReachTreat;

    protected static String additionalText;

    @SuppressLint("StaticFieldLeak")
    private class ComputeCostTask extends AsyncTask<Void, Void, Void> {

        boolean reset;

        ComputeCostTask(boolean reset) {
            this.reset = reset;
        }

        @SuppressWarnings("WeakerAccess")
        @Override
        protected Void doInBackground(Void... params) {

            double costPerHour;

            // weekly value spread over the 168 hours of a week.
            try {
                // Example: "14" gives 14 / 168 ≈ 0.083 per hour, so 48 hours since quitDate yields
                // 4. A null or non-numeric string throws and leaves the rate at 0.
                costPerHour = Double.valueOf(drinksPerWeek) / 168;
            } catch (Exception e) {
                e.printStackTrace();
                costPerHour = 0;
            }

            // multiply by hours since the quit date.
            amountSaved = costPerHour * calculateHoursSince(quitDate);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, where views may be updated.
            updateAmountView(reset);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ComputeSavingsTask extends AsyncTask<Void, Void, Void> {

        boolean reset;

        ComputeSavingsTask(boolean reset) {
            this.reset = reset;
        }

        @SuppressWarnings("WeakerAccess")
        @Override
        protected Void doInBackground(Void... params) {

            double costPerHour;

            // weekly money spent spread over the 168 hours of a week.
            try {
                // Example: the default "30" gives 30 / 168 ≈ 0.179 per hour, so one full week (168
                // hours) gives 30. The product is cast to float. Unparsable input gives 0.
                costPerHour = Double.valueOf(moneySpentWeekly) / 168;
            } catch (Exception e) {
                e.printStackTrace();
                costPerHour = 0;
            }

            // money saved since the quit date.
            moneySaved = (float) (costPerHour * calculateHoursSince(quitDate));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // start count up to money saved already.
            updateSavingsView(reset);
        }
    }

    protected static float moneySaved;
    protected static float progressFraction;
    protected static float targetProgressFraction;
    protected static int counterValue;

    private static long consentTimeStamp;

    private static String consentMessageAndChoices;

    public static String lastRelapseDate;

    public static float longestStreakHours;
    public static int totalRelapses;

    protected static int motivationReminderFreq;

    private static boolean reminderDayPassed;

    private static long reminderStartTime;

    protected static boolean ratingDone;

    protected static String quitDate;

    protected static ArrayList<String> cravingsList;

    protected static int drinksAllowedThisWeek;

    public static String custom1Name;
    public static String custom2Name;
    public static String custom3Name;
    public static String custom4Name;
    public static String custom6Name;
    public static String custom10Name;

    private TextView countView;

    protected ISBannerSize bannerSize;

    /**
     * Copies every stored value into the statics. Missing keys get the defaults shown. If an
     * exception is thrown midway, the later fields keep their previous in-memory values.
     */
    protected void loadPreferences(MainActivity_QuitDrinking drinking) {
        try {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = drinking.getSharedPreferences("mainActivityQuitSmokingPreffs", 0);
            if (sharedPreferences != null) {
                adDisplayCount = sharedPreferences.getInt("interstitialADCounter", 0);
                moneySaved = sharedPreferences.getFloat("moneySaved", 0.0F);
                treatValue = sharedPreferences.getInt("treatvalue", 1);
                treatName = sharedPreferences.getString("treatName", getString(R.string.mytreat));
                quittingHour = sharedPreferences.getString("quittingHour", getCurrentHourText());
                moneySpentWeekly = sharedPreferences.getString("moneySpentWeekly", "30");
                totalTimeToReachTreat = sharedPreferences.getString("totalTimeToReachTREAT", " ");
                drinksAllowedThisWeek = sharedPreferences.getInt("drinksAllowedThisWeek", 0);
                moneySpentOnTreats = sharedPreferences.getFloat("moneySpentOnTreats", 0.0F);
                urgeDefeatedCounter = sharedPreferences.getInt("urgeDefeatedCounter", 0);
                reminderFreq = sharedPreferences.getInt("reminder_Freq", 0);
                daysToAchieve = sharedPreferences.getInt("daysTo_Achieve", 10);
                goalDrinks = sharedPreferences.getInt("goal_drinks", 20);
                currentDrinks = sharedPreferences.getInt("current_drinks", 20);
                motivationRemindersEnabled = sharedPreferences.getBoolean("motivationReminders_2", false);
                motivationForReminder = sharedPreferences.getString("motivationForReminder", "");
                // Defaults to now, so on first run reminderDayPassed below is false.
                reminderStartTime = sharedPreferences.getLong("reminderStartTime", SystemClock.elapsedRealtime());
                planActivated = sharedPreferences.getBoolean("planHasBeenActivated", false);
                // Defaults to the current wall-clock time when nothing is stored.
                lastDrankTimeStamp = sharedPreferences.getLong("lastDrank_TimeStamp", System.currentTimeMillis());
                tutorialShownOnce = sharedPreferences.getBoolean("istutorialShownOnce", false);
                appOpenedCounter = sharedPreferences.getInt("appOpenedCounter", 0);
                ratingDone = sharedPreferences.getBoolean("ratingDone_final_2", false);
                // The fallback is whatever quitDate holds in memory at this point; this method
                // does not load quitDate itself.
                lastRelapseDate = sharedPreferences.getString("lastRelapseDate", quitDate);
                longestStreakHours = sharedPreferences.getFloat("longestStreak_Hours", 0.0F);
                totalRelapses = sharedPreferences.getInt("totalRelapses", 0);
                fewestFlips = sharedPreferences.getInt("fewestFlips_2", 999);
                motivationReminderFreq = sharedPreferences.getInt("motivationReminder_Freq", 1);
                consentTimeStamp = sharedPreferences.getLong("consentTimeStamp", 0L);
                consentMessageAndChoices = sharedPreferences.getString("consentMessageAndChoices",
                        getString(R.string.privacyPolicy));
                darkThemeEnabled = sharedPreferences.getBoolean("useDarkTheme", false);
                discreteModeEnabled = sharedPreferences.getBoolean("useDiscreteMode", false);

                // default currency is the one of the device locale.
                String currencySymbol = "$";
                try {
                    // Currency.getInstance throws for locales without a supported country, which
                    // leaves "$" as the default.
                    currencySymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentCurrency = sharedPreferences.getString("currentCurrency", currencySymbol);

                String personal = getString(R.string.personal);
                custom1Name = sharedPreferences.getString("custom1Name", personal + " 1");
                custom1Name = sharedPreferences.getString("custom1Name", personal + " 1");
                custom2Name = sharedPreferences.getString("custom2Name", personal + " 2");
                custom3Name = sharedPreferences.getString("custom3Name", personal + " 3");
                custom4Name = sharedPreferences.getString("custom4Name", personal + " 4");
                custom5Name = sharedPreferences.getString("custom5Name", personal + " 5");
                custom6Name = sharedPreferences.getString("custom6Name", personal + " 6");
                custom7Name = sharedPreferences.getString("custom7Name", personal + " 7");
                custom8Name = sharedPreferences.getString("custom8Name", personal + " 8");
                custom9Name = sharedPreferences.getString("custom9Name", personal + " 9");
                custom10Name = sharedPreferences.getString("custom10Name", personal + " 10");

                // cravings are stored as a JSON string.
                try {
                    cravingsList = new ArrayList<>();
                    Gson gson = new Gson();
                    String cravingsJson = sharedPreferences.getString("listOfAllCravingsAsString", "");
                    // An empty string leaves the empty list. JSON that parses to null also gives
                    // an empty list. Malformed JSON throws and is caught below with an empty list.
                    if (!cravingsJson.equals("")
                            && (cravingsList = gson.fromJson(cravingsJson, new TypeToken<ArrayList<String>>() {}.getType())) == null) {
                        cravingsList = new ArrayList<>();
                    }
                } catch (Exception e) {
                    cravingsList = new ArrayList<>();
                    e.printStackTrace();
                }

                // treats are stored as a JSON string, defaults are used when none are stored.
                try {
                    allTreats = new ArrayList<>();
                    Gson gson = new Gson();
                    String treatsJson = sharedPreferences.getString("allTreats", "");
                    if (!treatsJson.equals("")) {
                        // Stored JSON that parses to null falls back to the default treats, just
                        // like an empty string or a parse error.
                        if ((allTreats = gson.fromJson(treatsJson, new TypeToken<ArrayList<String>>() {}.getType())) == null) {
                            setDefaultTreats();
                        }
                    } else {
                        setDefaultTreats();
                    }
                } catch (Exception e) {
                    setDefaultTreats();
                    e.printStackTrace();
                }
            }
            // 3 hours and 24 hours in milliseconds.
            adRecentlyShown = SystemClock.elapsedRealtime() - startTime < 10800000L;
            reminderDayPassed = SystemClock.elapsedRealtime() - reminderStartTime > 86400000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs even if reading preferences failed, using whatever values the statics hold.
            new ComputeSavingsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new ComputeCostTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new ElapsedHoursTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new ElapsedDaysTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new ProgressCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new AverageProgressTask(drinking).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new TimeLeftTask(drinking).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new WeightDifferenceTask(drinking, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            updateLongestStreak();
            startComputeMoneySavedTask(false);
            refreshCounterView();

            // ask for a rating after the app was opened more than 12 times.
            try {
                // The counter grows on every call, and onResume calls this method, so it counts
                // resumes rather than cold starts.
                int openCount = ++appOpenedCounter;
                if (!ratingDone && openCount > 12) {
                    // The reset brings the dialog back every 13 loads until ratingDone becomes
                    // true.
                    appOpenedCounter = 0;
                    new RatingDialog().show(getSupportFragmentManager(), "MyDialog_Rating");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
