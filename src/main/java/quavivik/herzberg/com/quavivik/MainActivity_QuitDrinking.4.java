package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdView;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.ISBannerSize;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class MainActivity_QuitDrinking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener {

    /**
     * These literals are the stored keys and file names. Changing one stops the app from finding
     * data already saved under it.
     */
    protected final static String FILE_NAME_DAILY_WEIGHTS_LIST = "dailyWightprogressList";
    protected static final String CHOSEN_GLOBAL_SYSTEM = "chosenGlobalSystem";
    protected static final String CHOSEN_GOAL_WEIGHT = "chosenGoalWeight";
    protected static final String LAST_DAILY_WEIGHT_VALUE = "lastDailyWeightValue";
    protected static final String FIRST_DAILY_WEIGHT_VALUE = "firstDailyWeightValue";
    protected static final String CURRENT_LANGUAGE_CODE = "currentLanguageCode";
    protected static final String CURRENT_LANGUAGE_NAME = "currentLanguageName";
    protected static final String THEME_NAME_THIRD = "THEME_NAME_THIRD";
    protected static final String USE_DARK_THEME = "useDarkTheme";
    protected static final String BEFORE_LAST_DAILY_WEIGHT_VALUE = "beforeLastDailyWeightValue";
    protected static final String CONGRATULATIONS_DATE_WEIGHT_LOSS = "congratulationsDate_weightLoss";
    protected static float moneySaved;
    protected static int treatValue;
    protected static float lastDailyWeight;
    protected static float firstDailyWeight;
    private static int adDisplayCount;
    private static boolean adRecentlyShown;
    private static long lastSaveTime;
    private static long startTime, consentTimeStamp;
    protected static boolean adsEnabled;
    protected ISBannerSize bannerSize;
    /**
     * These static lists are shared by every instance and by the background save tasks.
     * restoreState replaces them wholesale rather than editing them in place.
     */
    protected static ArrayList<String> motivationsList= new ArrayList<String>();
    protected static String themeName, globalSystem, congratulationsDateWeightLoss;
    protected static String contactEmail, currentLanguageName;
    protected static ArrayList<String> diaryEntriesList = new ArrayList<String>();
    protected static float beforeLastDailyWeightValue;
    protected static boolean discreteModeEnabled, darkThemeEnabled;
    protected RelativeLayout rootLayout;
    protected static int spinnerPositionUnits;
    public static String drinksPerWeek;
    public static String currentCurrency;
    protected static int beerCount;
    protected static int wineCount;
    protected static int cocktailCount;
    protected static int hardLiquorCount;
    protected static int shotCount;
    protected static long lastDrankTimeStamp;
    protected static int currentDrinks;
    protected static String  quitDate;
    protected static float goalWeight;
    private ViewPagerCusomSwipe firstPager;
    private AdView adView;
    private MaxInterstitialAd interstitialAd2;
    private TextView daysValue;
    private long fullScreenShownTime;

    /**
     * Writes the static diary list to its file on a worker thread. The activity is held only as
     * the storage context. Failures are printed and never reported back to the caller.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveDiariesTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitDrinking activity;

        SaveDiariesTask(MainActivity_QuitDrinking activity){

            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... cc) {
            // runs in background
            try {
                if (diaryEntriesList != null) {
                    AdviceFileStorage storeDiaries = new AdviceFileStorage(activity);
                    storeDiaries.writeListToFile("fileName_listOfDiaryEntries", diaryEntriesList);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Same pattern as SaveDiariesTask, for the static motivations list and its own file name.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveMotivationsTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitDrinking activity;

        SaveMotivationsTask(MainActivity_QuitDrinking activity){

            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... cc) {
            // runs in background
            try {
                if (motivationsList != null) {
                    AdviceFileStorage storeEntries = new AdviceFileStorage(activity);
                    storeEntries.writeListToFile("fileName_listOfMotivations", motivationsList);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


    /**
     * Resets two level counters in the shared preferences file on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ResetLevelsTask extends AsyncTask<Void, Void, Void> {

        private final MainActivity_QuitDrinking activity;

        ResetLevelsTask(MainActivity_QuitDrinking activity){

            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... cc) {
            // runs in background
            try {
                // Zeroes both stored levels. apply() is asynchronous, so running this off the main
                // thread adds no ordering guarantee.
                SharedPreferences settings = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("cigNoti_level_2", 0);
                editor.putInt("timeNoti_level_2", 0);
                editor.apply();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Maps a clicked view id to its screen. Ids with no matching branch do nothing. Most branches
     * hide the pager before showing a fragment.
     */
    private void openSelectedScreen(int id) {



        if (id == R.id.rl_proVersionBanner) {

            try {

                // The market: scheme needs a store app to handle it. A missing handler or a failed
                // start is caught here and only printed.
                Uri uri = Uri.parse("market://details?id=com.herzberg.easyquitsdrinkingPro");

                startActivitySafely(this, new Intent(Intent.ACTION_VIEW, uri));

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (id == R.id.rl_loading) {

            // Only hides the overlay. The pager is not toggled, so its visibility stays unchanged.
            hideOverlay();

        } else if (id == R.id.rl_moneySaved) {

            toggleViewPager();

            Fragment f4 = new  MoneySavedFragment();
            showFragment(f4);

        } else if (id == R.id.rl_goalsAchievedCard) {


            toggleViewPager();
                    Fragment f88 = new BadgesTimeFragment();
                    showFragment(f88);


                    checkPermissionsGranted();

        } else if (id == R.id.rl_timeSoberCard) {


            toggleViewPager();
                    Fragment f8 = new BadgesTimeFragment();
                    showFragment(f8);


                    checkPermissionsGranted();

        } else if (id == R.id.rl_drinksPassedCard) {


            toggleViewPager();
                    Fragment f9 = new BadgesDrinksFragment();
                    showFragment(f9);


                    checkPermissionsGranted();


        } else if (id == R.id.rl_HealthStatus) {

            toggleViewPager();

            Fragment f13 = new  TotalHealthFragment();
            showFragment(f13);

        } else if (id == R.id.rl_lifeTimeRegained) {

            toggleViewPager();

            Fragment f14 = new  TotalHealthFragment();
            showFragment(f14);

        } else if (id == R.id.rl_beanUrges) {

            toggleViewPager();

            Fragment f18 = new BeanUrgesScreen();
            showFragment(f18);


        } else if (id == R.id.rl_motivationsCard) {

            toggleViewPager();

            Fragment f9 = new MotivationActionListener();
            showFragment(f9);

            // On this card the permission check runs only while ads are enabled. The badge cards
            // above run it every time.
            if (adsEnabled) {

                checkPermissionsGranted();
            }


        } else if (id == R.id.rl_helpAndAdvice) {

            toggleViewPager();

            Fragment f10 = new HelpAdviceFragment();
            showFragment(f10);



        } else if (id == R.id.rl_QuitSlowly) {
            toggleViewPager();

            QuitSlowlyFragment quitFrag = new QuitSlowlyFragment();
            showFragment( quitFrag);

        } else if (id == R.id.rl_Settings) {
            toggleViewPager();

            Fragment f11 = new SettingsFragment();
            showFragment(f11);


        } else if (id == R.id.rl_DiaryCard) {
            toggleViewPager();

            DiaryFragment frag = new DiaryFragment();
            showFragment(frag);

        } else if (id == R.id.rl_relapseAssistant) {
            toggleViewPager();
            RelapseAssistantFragment frag80 = new RelapseAssistantFragment();
            showFragment(frag80);

        } else if (id == R.id.rl_cravingsAndTriggers ) {
            toggleViewPager();

            Fragment diaryFragment8 = new CravingsPieFragment();
            showFragment(diaryFragment8);



        } else if (id == R.id.rl_weightLoss ) {
            toggleViewPager();

            Fragment weightFrag = new WeightProgressFragment();
            showFragment(weightFrag);

        } else if (id == R.id.rl_caloriesAvoided) {
            toggleViewPager();

            Fragment weightFrag = new CaloriesAvoidedFragment();
            showFragment(weightFrag);

        } else if (id == R.id.fab_shareScreenshot) {
            // Shares a screenshot without changing the pager or opening a fragment.
            saveSobrietyImage(this);

        }


    }

    /**
     * Flips the pager between VISIBLE and GONE rather than forcing it hidden. Calling it twice
     * shows it again, so each branch must call it exactly once.
     */
    private void toggleViewPager() {

        if (firstPager.getVisibility() == View.VISIBLE) {
            firstPager.setVisibility(View.GONE);
        } else {
            firstPager.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Copies a backup bundle into the static lists, their files, the preferences and the static
     * fields, then restarts the activity. Each missing key falls back to the same default used for
     * a first run.
     */
    private void restoreState(Bundle myDataPack) throws Exception {



        // lets restore lists
        @SuppressWarnings("unchecked") ArrayList<String> list2 = myDataPack.getStringArrayList("QUAVIVIK_LISTOFDIARIES");
        // A list is restored only when the bundle holds a non-empty one. An absent or empty list
        // leaves the current in-memory list and its saved file untouched.
        if(list2 != null && list2.size() > 0) {
            diaryEntriesList = list2;
            // The static field is replaced before the task starts because the task reads
            // diaryEntriesList when it runs, not a copy taken here.
            MainActivity_QuitDrinking.SaveDiariesTask saveDiariesTask = new MainActivity_QuitDrinking.SaveDiariesTask(this);
            saveDiariesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        @SuppressWarnings("unchecked") ArrayList<String> list = myDataPack.getStringArrayList("QUAVIVIK_LISTOFMOTIVATIONS");
        if(list != null && list.size() > 0) {
            motivationsList = list;
            MainActivity_QuitDrinking.SaveMotivationsTask saveMotivationsTask = new MainActivity_QuitDrinking.SaveMotivationsTask(this);
            saveMotivationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        @SuppressWarnings("unchecked") ArrayList<String> list3 = myDataPack.getStringArrayList("QUAVIVIK_QUITSLOWLYLIST");
        // Unlike diaries and motivations, this list is written on the calling thread, so
        // restoreState blocks until the file write returns.
        if(list3 != null && list3.size() > 0) {
            QuitSlowlyFragment.slowPlanEntries = list3;

            AdviceFileStorage restoreQuitlyQuit = new AdviceFileStorage(this);
            restoreQuitlyQuit.writeListToFile("quitSlowlyList_FileName", list3);

        }


        // This preferences file name must match the one used by ResetLevelsTask and
        // shouldShowFullScreenAd, or the values are written where they are never read.
        SharedPreferences settings = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
        if(settings != null) {

            SharedPreferences.Editor editor = settings.edit();


            editor.putFloat("moneySaved", myDataPack.getFloat("moneySaved", (float) 0.0));
            editor.putInt("treatvalue", myDataPack.getInt("treatvalue", 1));
            editor.putString("treatName", myDataPack.getString("treatName", getString(R.string.mytreat)));
            editor.putString("quittingDate", myDataPack.getString("quittingDate", getTodayDate()));
            quitDate = myDataPack.getString("quittingDate", getTodayDate());

            editor.putString("quittingHour", myDataPack.getString("quittingHour", getCurrentHourText()));
            editor.putString("drinksPerWeek", myDataPack.getString("drinksPerWeek", "20"));
            editor.putString("moneySpentWeekly", myDataPack.getString("moneySpentWeekly", "30"));
            editor.putString("totalTimeToReachTREAT", myDataPack.getString("totalTimeToReachTREAT", ""));
            editor.putInt("drinksAllowedThisWeek", myDataPack.getInt("drinksAllowedThisWeek", 0));
            editor.putFloat("moneySpentOnTreats", myDataPack.getFloat("moneySpentOnTreats", (float) 0.0));
            editor.putInt("urgeDefeatedCounter", myDataPack.getInt("urgeDefeatedCounter", 0));
            editor.putInt("reminder_Freq", myDataPack.getInt("reminder_Freq", 0));
            editor.putInt("daysTo_Achieve", myDataPack.getInt("daysTo_Achieve", 10));
            editor.putInt("goal_drinks", myDataPack.getInt("goal_drinks", 20));
            editor.putInt("current_drinks", myDataPack.getInt("current_drinks", 20));
            editor.putBoolean("motivationReminders_2", myDataPack.getBoolean("motivationReminders_2", false));
            editor.putString("motivationForReminder", myDataPack.getString("motivationForReminder", ""));
            editor.putBoolean("planHasBeenActivated", myDataPack.getBoolean("planHasBeenActivated", false));
            editor.putBoolean("useDarkTheme", myDataPack.getBoolean("useDarkTheme", false));
            editor.putBoolean("useDiscreteMode", myDataPack.getBoolean("useDiscreteMode", false));
            editor.putString("lastRelapseDate", myDataPack.getString("lastRelapseDate", getTodayDate()));
            editor.putFloat("longestStreak_Hours", myDataPack.getFloat("longestStreak_Hours", (float) 0.0));
            editor.putInt("totalRelapses", myDataPack.getInt("totalRelapses", 0));
            editor.putInt("fewestFlips_2", myDataPack.getInt("fewestFlips_2", 999));

            editor.putInt("motivationReminder_Freq", myDataPack.getInt("motivationReminder_Freq", 1));

            editor.putLong("lastDrank_TimeStamp", myDataPack.getLong("lastDrank_TimeStamp", System.currentTimeMillis()));
            editor.putInt("drinkTypes_I_beer", myDataPack.getInt("drinkTypes_I_beer", 0));
            // When the bundle has no wine count, the weekly drinks string is used instead. With
            // the default "20", all 20 weekly drinks land in the wine category.
            editor.putInt("drinkTypes_II_wines", myDataPack.getInt("drinkTypes_II_wines", parseIntOrZero(myDataPack.getString("drinksPerWeek", "20"))));
            editor.putInt("drinkTypes_III_cocktails", myDataPack.getInt("drinkTypes_III_cocktails", 0));
            editor.putInt("drinkTypes_IV_hardLiquor", myDataPack.getInt("drinkTypes_IV_hardLiquor", 0));
            editor.putInt("drinkTypes_V_shots", myDataPack.getInt("drinkTypes_V_shots", 0));

            editor.putInt("calories_avoided", myDataPack.getInt("calories_avoided", 0));

            editor.putString(CHOSEN_GLOBAL_SYSTEM, myDataPack.getString(CHOSEN_GLOBAL_SYSTEM, getString(R.string.metric)));
            editor.putFloat(CHOSEN_GOAL_WEIGHT, myDataPack.getFloat(CHOSEN_GOAL_WEIGHT, 0.0f));
            editor.putFloat(LAST_DAILY_WEIGHT_VALUE, myDataPack.getFloat(LAST_DAILY_WEIGHT_VALUE, 0.0f));
            editor.putFloat(FIRST_DAILY_WEIGHT_VALUE, myDataPack.getFloat(FIRST_DAILY_WEIGHT_VALUE, 0.0f));
            editor.putString(CURRENT_LANGUAGE_CODE, myDataPack.getString(CURRENT_LANGUAGE_CODE, Locale.getDefault().getLanguage()));
            editor.putString(CURRENT_LANGUAGE_NAME, myDataPack.getString(CURRENT_LANGUAGE_NAME, Locale.getDefault().getDisplayLanguage()));
            editor.putBoolean(USE_DARK_THEME, myDataPack.getBoolean(USE_DARK_THEME, false));
            editor.putBoolean("useDiscreteMode", myDataPack.getBoolean("useDiscreteMode", false));
            editor.putFloat(BEFORE_LAST_DAILY_WEIGHT_VALUE, myDataPack.getFloat(BEFORE_LAST_DAILY_WEIGHT_VALUE, 0f));
            editor.putString(CONGRATULATIONS_DATE_WEIGHT_LOSS, myDataPack.getString(CONGRATULATIONS_DATE_WEIGHT_LOSS, ""));
            editor.putInt("spnr_position_units", myDataPack.getInt("spnr_position_units", 0));

            String thirdSettingsCustomText = getString(R.string.personal);

            editor.putString("custom1Name", myDataPack.getString("custom1Name", thirdSettingsCustomText + " 1"));
            editor.putString("custom2Name", myDataPack.getString("custom2Name", thirdSettingsCustomText + " 2"));
            editor.putString("custom3Name", myDataPack.getString("custom3Name", thirdSettingsCustomText + " 3"));
            editor.putString("custom4Name", myDataPack.getString("custom4Name", thirdSettingsCustomText + " 4"));
            editor.putString("custom5Name", myDataPack.getString("custom5Name", thirdSettingsCustomText + " 5"));
            editor.putString("custom6Name", myDataPack.getString("custom6Name", thirdSettingsCustomText + " 6"));
            editor.putString("custom7Name", myDataPack.getString("custom7Name", thirdSettingsCustomText + " 7"));
            editor.putString("custom8Name", myDataPack.getString("custom8Name", thirdSettingsCustomText + " 8"));
            editor.putString("custom9Name", myDataPack.getString("custom9Name", thirdSettingsCustomText + " 9"));
            editor.putString("custom10Name", myDataPack.getString("custom10Name", thirdSettingsCustomText + " 10"));




            editor.putString("listOfAllCravingsAsString", myDataPack.getString("listOfAllCravingsAsString", ""));
            editor.putString("allTreats", myDataPack.getString("allTreats", ""));


            String defaultCurrencyName;
            try {
                // Currency.getInstance throws when the default locale has no supported country. In
                // that case "$" is used as the default symbol.
                Currency currency = Currency.getInstance(Locale.getDefault());
                defaultCurrencyName = currency.getSymbol();
            } catch (Exception e) {
                e.printStackTrace();
                defaultCurrencyName = "$";
            }
            editor.putString("currentCurrency", myDataPack.getString("currentCurrency", defaultCurrencyName));
            // The assignment inside the call also sets the static themeName to the same value that
            // is stored.
            editor.putString(THEME_NAME_THIRD, themeName = myDataPack.getString(THEME_NAME_THIRD, "AppTheme_BlueLightPink_gradient"));

            // The static fields below mirror values just queued for storage. They repeat the same
            // keys and defaults so memory and preferences agree without a second read.
            globalSystem = myDataPack.getString(CHOSEN_GLOBAL_SYSTEM, getString(R.string.metric));
            goalWeight = myDataPack.getFloat(CHOSEN_GOAL_WEIGHT, 0.0f);
            lastDailyWeight = myDataPack.getFloat(LAST_DAILY_WEIGHT_VALUE, 0.0f);
            firstDailyWeight = myDataPack.getFloat(FIRST_DAILY_WEIGHT_VALUE, 0.0f);
            drinksPerWeek = myDataPack.getString("drinksPerWeek", "20");
            beerCount = myDataPack.getInt("drinkTypes_I_beer", 0);
            wineCount = myDataPack.getInt("drinkTypes_II_wines", parseIntOrZero(myDataPack.getString("drinksPerWeek", "20")));
            cocktailCount = myDataPack.getInt("drinkTypes_III_cocktails", 0);
            hardLiquorCount = myDataPack.getInt("drinkTypes_IV_hardLiquor", 0);
            shotCount = myDataPack.getInt("drinkTypes_V_shots", 0);

            contactEmail = myDataPack.getString("calories_avoided", Locale.getDefault().getLanguage());
            currentLanguageName = myDataPack.getString(CURRENT_LANGUAGE_NAME, Locale.getDefault().getDisplayLanguage()); // get language name
            darkThemeEnabled = myDataPack.getBoolean(USE_DARK_THEME, false);
            discreteModeEnabled = myDataPack.getBoolean("useDiscreteMode", false);
            beforeLastDailyWeightValue = myDataPack.getFloat(BEFORE_LAST_DAILY_WEIGHT_VALUE, 0f);
            congratulationsDateWeightLoss = myDataPack.getString(CONGRATULATIONS_DATE_WEIGHT_LOSS, "");
            spinnerPositionUnits = myDataPack.getInt("spnr_position_units", 0);

            // lets restore weight tracking
            AdviceFileStorage restoreDailyRecords = new AdviceFileStorage(this);
            ArrayList<String> list4 = myDataPack.getStringArrayList("daily_weightsList_fileName");
            if(list4 != null && list4.size() > 0) {
                // The weights list is read from the bundle under one key and saved under
                // FILE_NAME_DAILY_WEIGHTS_LIST.
                restoreDailyRecords.saveList(FILE_NAME_DAILY_WEIGHTS_LIST, list4);

            }

            // apply() updates the in-memory preferences at once and writes to disk later. The
            // relaunched activity in this process therefore already sees the restored values.
            editor.apply();
        }


        try {
            // refresh app after restoring data
            Intent intent = new Intent(getApplicationContext(), MainActivity_QuitDrinking.class);
            // CLEAR_TOP together with finish() leaves one fresh instance that reloads everything
            // from the restored preferences and files.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();

            startActivitySafely(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns true when no full-screen ad time has been recorded, or when more than one minute has
     * passed since the recorded time.
     */
    private boolean shouldShowFullScreenAd() {

        try {
            SharedPreferences settings = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
            if (settings != null) {
                // -1 marks that no show time has been stored yet. Any exception or a null
                // preferences object falls through to false, so when in doubt no full-screen ad is
                // shown.
                fullScreenShownTime = settings.getLong("fullScreenShownTime", -1);

                    if (fullScreenShownTime == -1) {
                        // not set yet, so the ad may be shown
                        return true;
                    } else {
                        // check to see if more than one minute has passed since our last ad show
                        long currentTime = System.currentTimeMillis();

                        // The elapsed time goes from milliseconds to minutes in float. For
                        // example, 90,000 ms becomes 1.5 minutes and the ad is allowed. Exactly
                        // 60,000 ms gives 1.0, which is not greater than 1, so the ad is refused.
                        float t = currentTime - fullScreenShownTime;
                        t = t / 1000; // convert to seconds now
                        t = t / 60; // convert into minutes now

                        if (t > 1) {
                            return true;
                        }
                    }
                }

        } catch (Exception e ) {
            e.printStackTrace();
        }
        return false;
    }

}//EOF MainActivity
