package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import serialization.JsonConverter;

/**
 * Main screen of the app. Most state lives in static fields, so it is shared by every instance and
 * outlives activity recreation while the process runs. It reaches disk only through
 * savePreferences and saveConsentPreferences.
 */
public class MainActivity_QuitDrinking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener {

    private ScrollView scrollView;
    protected static boolean motivationRemindersEnabled;
    private MaxInterstitialAd interstitialAd2;
    private AdView adView;
    //variables for the current language
    protected static String currentLanguageCode, currentLanguageName;
    private RelativeLayout loadingLayout;
    private TextView infoText;
    private TextView detailText;
    private TextView hintText;
    private TextView footerText;
    private TextView captionText;
    /**
     * Written by savePreferences under the key "reminderStartTime".
     */
    private static long reminderStartTime;
    private static boolean tutorialShownOnce;
    private static int appOpenedCounter;
    protected static boolean ratingDone;
    //vars for UMP Consent
    public static boolean checkForGDPR, consentRequired;
    //vars for UMP Consent
    public static boolean userHasConsented;

    //counters for the different drink types
    protected static int beerCount, wineCount, cocktailCount, hardLiquorCount, shotCount;

    //custom names shown in the widgets
    public static String custom1Name, custom2Name, custom3Name, custom4Name, custom5Name, custom6Name, custom7Name, custom8Name, custom9Name, custom10Name;

    protected static float moneySaved;
    public static float moneySpentOnTreats;
    protected static float goalWeight, lastDailyWeight, firstDailyWeight, beforeLastDailyWeightValue;
    protected static float progressValue, goalValue, displayValue;
    protected static String quitDate, quittingHour, totalTimeToReachTreat, treatName, currentCurrency, globalSystem;
    public static String drinksPerWeek, moneySpentWeekly, motivationForReminder;


    /**
     * Written under "startTime". This is separate from the local of the same name in
     * scheduleSlowModeNotifications.
     */
    private static long startTime;
    protected static long lastDrankTimeStamp;

    //consent message and choices shown to the user
    private static String consentMessage;
    /**
     * Set to the wall-clock time in milliseconds when consent was accepted.
     */
    private static long consentTimeStamp;

    private static int adDisplayCount;
    private static boolean remindedLast24Hrs;

    private ViewPagerCusomSwipe diaryPager;
    private SingleFragmentPagerAdapter pagerAdapter;

    /**
     * The alarm frequencies are counted in hours; scheduleSlowModeNotifications multiplies its
     * argument by 3600000 ms.
     */
    protected static int motivationReminderFreq, reminderFreq, daysToAchieve, goalDrinks, fewestFlips, currentDrinks, caloriesAvoided, drinksAllowedThisWeek, treatValue, spinnerPositionUnits;

    //list with all cravings
    protected static ArrayList<String> cravingsList;

    protected static List<String> allTreats = new ArrayList<>();

    public static String lastRelapseDate;
    public static float longestStreakHours;
    public static int totalRelapses;
    public static int urgeDefeatedCounter;
    public static boolean planActivated;

    protected static boolean darkThemeEnabled, discreteModeEnabled;

    protected static String congratulationsDateWeightLoss;

    protected static String themeName;

    /**
     * Fixed at seven entries; indexes 0 to 6 are the only valid ones.
     */
    protected static int[] cardColors = new int[7];

    protected IronSourceBannerLayout ironSourceBanner;

    //method to update the language
    private Context applyStoredLocale(Context context) {

        //default is the device language
        currentLanguageCode = Locale.getDefault().getLanguage();
        // These device defaults apply when there are no saved preferences.
        currentLanguageName = Locale.getDefault().getDisplayLanguage();

        //checking if shared preferences is not null
        SharedPreferences sp = context.getSharedPreferences("mainActivityQuitSmokingPreffs", 0);
        // The preferences file name is shared with savePreferences and saveConsentPreferences;
        // renaming it in one place orphans the saved values.
        if (sp != null) {
            //if the settings were saved
            currentLanguageCode = sp.getString("currentLanguageCode", Locale.getDefault().getLanguage());
            currentLanguageName = sp.getString("currentLanguageName", Locale.getDefault().getDisplayLanguage());
        }

        //if language was saved null
        if (currentLanguageCode == null || currentLanguageCode.equals("")) {
            // A stored empty or null code would otherwise build a locale with no language.
            currentLanguageCode = Locale.getDefault().getLanguage(); //set it to default
            currentLanguageName = Locale.getDefault().getDisplayLanguage(); //set it to default
        }

        //creating the locale based on the iso code
        Locale locale = new Locale(currentLanguageCode, Locale.getDefault().getCountry());

        // This changes the default for the whole process, so later Locale.getDefault() calls and
        // date formatting use the chosen language.
        Locale.setDefault(locale); //setting the locale

        //setting the new language name
        currentLanguageName = locale.getDisplayLanguage();

        //on version Nougat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Nougat a new configuration context is returned and should be used in place of
            // the original one. Older versions change the existing resources in place.
            return createLocaleContext(context, locale);
        }
        return updateLocaleResources(context, locale);
    }

    //method to hide the loading layout
    private void hideOverlay() {
        try {
            //if it exists and is still visible
            if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //method for checking if consent has been given for ironsource
    private void setIronSourceConsent() {
        try {
            //if consent is required (user is in EU)
            if (consentRequired) {
                //if the user has consented
                if (userHasConsented == true) {
                    IronSource.setConsent(true);
                }
            } else { //if user is not EU, he has implicitly accepted
                IronSource.setConsent(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The longest streak only ever grows; a shorter current streak leaves the stored maximum
     * unchanged.
     */
    private void updateLongestStreak() {
        try {
            float currentStreakHours = calculateHoursSince(lastRelapseDate);
            if (currentStreakHours > longestStreakHours) {
                longestStreakHours = currentStreakHours;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //method for checking if consent has been given for AppLovin
    private void setAppLovinConsent() {
        try {
            //if consent is required (user is in EU)
            if (consentRequired) {
                //if the user has consented
                if (userHasConsented == true) {
                    AppLovinPrivacySettings.setHasUserConsent(true, this);
                }
            } else { //if user is not EU, he has implicitly accepted
                AppLovinPrivacySettings.setHasUserConsent(true, this);
            }
            //user is not a minor
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //method to load an ad with consent
    private void loadAdWithConsent() {
        try {
            AdRequest adRequest;
            //if consent is required from user, but he has not consented
            if (consentRequired && !userHasConsented) {
                adRequest = new AdRequest.Builder().build();
                loadAdWithRequest(adRequest);
            } else {
                adRequest = new AdRequest.Builder().build();
                loadAdWithRequest(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //method to load an ad with personalisation if consented
    private void loadAdWithPersonalization(boolean consented) {
        try {
            AdRequest adRequest;
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            //if user has not consented, request non-personalized ads
            if (!consented) {
                Bundle bundle = new Bundle();
                // The "npa" extra set to "1" asks AdMob for non-personalized ads.
                bundle.putString("npa", "1");
                adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            }
            adRequest = adBuilder.build();
            //load an ad
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context createLocaleContext(Context context, Locale locale) {
        //getting app configuration into another configuration object called config
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale); //setting locale to the new config
        return context.createConfigurationContext(config); //return context
    }


    //method to update resources
    private Context updateLocaleResources(Context context, Locale locale) {
        //getting resources from the context
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale; //setting the new locale
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    ///method to update the widgets on homescreen
    private void updateWidgets() {
        try {
            //send broadcast to widget to update it
            Intent moneyWidgetIntent = new Intent(this, Widget_Money.class);
            moneyWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), Widget_Money.class));
            //set the widget Ids
            moneyWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(moneyWidgetIntent);

            //send broadcast to widget to update it
            Intent timeWidgetIntent = new Intent(this, Widget_Time.class);
            timeWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), Widget_Time.class));
            //set the widget Ids
            timeWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(timeWidgetIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to re-load the ads
    protected void reloadAds() {
        try {
            loadAdWithConsent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //callback method called when consent is given
    public void onConsentAccepted(PrivacyPolicyDialogFragment dialog) {
        //dismiss the dialog
        if (dialog != null) {
            dialog.dismiss();
        }
        //set variables
        userHasConsented = true;
        checkForGDPR = false;

        try {
            //set the respective consent flags
            setAppLovinConsent();
            setIronSourceConsent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //save consent information for further use
        consentTimeStamp = System.currentTimeMillis();
        // The shown policy text is stored with the timestamp as the record of what was accepted.
        consentMessage = getString(R.string.privacyPolicy);

        showFallbackBanner();
        //set the preferences to save it immediately
        saveConsentPreferences(this);
    }

    //method to load IronSource interstitial ad
    protected void loadIronSourceInterstitial() {
        try {
            IronSource.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //loadInterstitial ad
    protected void loadInterstitialAd() {
        try {
            interstitialAd2.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to show the start fragment
    public void showStartFragment() {
        try {
            showFragment(new WeightProgressFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to save consent information
    protected void saveConsentPreferences(MainActivity_QuitDrinking activity) {
        try {
            //saving variables that have been changed in Shared preferences
            SharedPreferences.Editor editor = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit();
            editor.putBoolean("checkForGDPR_NEW", checkForGDPR);
            editor.putBoolean("useIsInEU_NEW", consentRequired);
            editor.putBoolean("userHasConsented", userHasConsented);
            editor.putLong("consentTimeStamp", consentTimeStamp);
            editor.putString("consentMessageAndChoices", consentMessage);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //method to save all the preferences used in the app
    protected void savePreferences(MainActivity_QuitDrinking activity) {
        try {
            //saving variables that have been changed in Shared preferences
            SharedPreferences.Editor editor = getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit();
            editor.putString("THEME_NAME_THIRD", themeName);
            editor.putInt("interstitialADCounter", adDisplayCount);
            editor.putLong("startTime", startTime);

            editor.putFloat("moneySaved", moneySaved);
            editor.putInt("treatvalue", treatValue);
            editor.putString("treatName", treatName);
            editor.putString("quittingDate", quitDate);
            editor.putString("quittingHour", quittingHour);
            editor.putString("drinksPerWeek", drinksPerWeek);
            editor.putString("moneySpentWeekly", moneySpentWeekly);
            editor.putString("totalTimeToReachTREAT", totalTimeToReachTreat);
            editor.putInt("drinksAllowedThisWeek", drinksAllowedThisWeek);
            editor.putFloat("moneySpentOnTreats", moneySpentOnTreats);
            editor.putInt("reminder_Freq", reminderFreq);
            editor.putInt("daysTo_Achieve", daysToAchieve);
            editor.putInt("goal_drinks", goalDrinks);
            editor.putInt("current_drinks", currentDrinks);
            editor.putBoolean("motivationReminders_2", motivationRemindersEnabled);
            editor.putString("motivationForReminder", motivationForReminder);
            editor.putBoolean("isRemindedLast24Hrs", remindedLast24Hrs);
            editor.putLong("reminderStartTime", reminderStartTime);
            editor.putInt("urgeDefeatedCounter", urgeDefeatedCounter);
            editor.putBoolean("planHasBeenActivated", planActivated);
            editor.putLong("lastDrank_TimeStamp", lastDrankTimeStamp);
            editor.putBoolean("istutorialShownOnce", tutorialShownOnce);
            editor.putInt("appOpenedCounter", appOpenedCounter);
            editor.putBoolean("ratingDone_final_2", ratingDone);
            editor.putString("currentCurrency", currentCurrency);

            //for motivation frequency
            editor.putInt("motivationReminder_Freq", motivationReminderFreq);

            //for UMP Consent
            editor.putBoolean("checkForGDPR", checkForGDPR);
            editor.putBoolean("useIsInEU", consentRequired);
            //for UMP Consent
            editor.putBoolean("userHasConsented", userHasConsented);
            editor.putLong("consentTimeStamp", consentTimeStamp);
            editor.putString("consentMessageAndChoices", consentMessage);

            editor.putString("lastRelapseDate", lastRelapseDate);
            editor.putFloat("longestStreak_Hours", longestStreakHours);
            editor.putInt("totalRelapses", totalRelapses);
            editor.putInt("fewestFlips_2", fewestFlips);

            editor.putString("custom1Name", custom1Name);
            editor.putString("custom2Name", custom2Name);
            editor.putString("custom3Name", custom3Name);
            editor.putString("custom4Name", custom4Name);
            editor.putString("custom5Name", custom5Name);
            editor.putString("custom6Name", custom6Name);
            editor.putString("custom7Name", custom7Name);
            editor.putString("custom8Name", custom8Name);
            editor.putString("custom9Name", custom9Name);
            editor.putString("custom10Name", custom10Name);

            editor.putBoolean("useDarkTheme", darkThemeEnabled);
            editor.putBoolean("useDiscreteMode", discreteModeEnabled);

            editor.putString("currentLanguageCode", currentLanguageCode);
            editor.putString("currentLanguageName", currentLanguageName);

            editor.putString("chosenGlobalSystem", globalSystem);
            editor.putFloat("chosenGoalWeight", goalWeight);
            editor.putFloat("lastDailyWeightValue", lastDailyWeight);
            editor.putFloat("firstDailyWeightValue", firstDailyWeight);
            editor.putInt("drinkTypes_I_beer", beerCount);
            editor.putInt("drinkTypes_II_wines", wineCount);
            editor.putInt("drinkTypes_III_cocktails", cocktailCount);
            editor.putInt("drinkTypes_IV_hardLiquor", hardLiquorCount);
            editor.putInt("drinkTypes_V_shots", shotCount);
            editor.putInt("calories_avoided", caloriesAvoided);

            // The theme is stored as a resource ID, so it is only meaningful for the same build's
            // resources.
            editor.putInt("themeResourceID", getThemeBackground());
            //putting the weight that was inserted one day before
            editor.putFloat("beforeLastDailyWeightValue", beforeLastDailyWeightValue);

            //putting the date of congratulations message
            editor.putString("congratulationsDate_weightLoss", congratulationsDateWeightLoss);

            //save spinner position that applies to the units of measurement
            editor.putInt("spnr_position_units", spinnerPositionUnits);

            //saving all cravings too as a string
            if (cravingsList != null) {
                String json = new JsonConverter().toJson(cravingsList);
                editor.putString("listOfAllCravingsAsString", json);
            }


            if (allTreats != null) {
                String json = new JsonConverter().toJson(allTreats);
                editor.putString("allTreats", json);
            }

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ///asynctask to store the motivationsList in a file
    @SuppressLint("StaticFieldLeak")
    private class SaveMotivationsTask extends AsyncTask<Void, Void, Void> {
        MainActivity_QuitDrinking activity;

        //constructor
        SaveMotivationsTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Nothing is written while the list is unset, so an existing file keeps its old
                // contents.
                if (motivationsList != null) { //if the motivationsList has been set
                    //saving motivationsList into the file
                    AdviceFileStorage fileStorage = new AdviceFileStorage(activity);
                    fileStorage.writeListToFile("fileName_listOfMotivations", motivationsList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    ////method to scroll scrollView to the edge
    protected void scrollToEdge(final boolean scrollToTop) {
        //scrolling to bottom if scrollToTop is false
        if (scrollToTop) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        } else {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }


    //method to scroll to a view in the scroll view
    protected void scrollToView(final View view) {
        try {
            // Posted so the scroll runs after the pending layout pass, when view.getTop() holds
            // its laid-out position inside the scroll content.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, view.getTop());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to schedule the repeating slow mode notification check
    protected void scheduleSlowModeNotifications(int freq) {
        //getting the alarm manager for notifications
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        //creating an intent to run in background
        Intent intent = new Intent(this, CheckSlowModeNotifications_Receiver.class);
        // The action, target class and request code 164 together identify this PendingIntent.
        // cancel() only matches an alarm set with the same three, so they must stay in sync.
        intent.setAction("quavivik.sampledev.com.quavivik.action.slowmodenotificationUpdater");
        PendingIntent pendingIntent;
        //if SDK version >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //creating pendingIntent to be broadcasted
            pendingIntent = PendingIntent.getBroadcast(this, 164, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            //creating pendingIntent to be broadcasted
            pendingIntent = PendingIntent.getBroadcast(this, 164, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // A zero or negative frequency turns the repeating check off entirely.
        if (freq <= 0) {
            //delete intent if the frequency is not set or is negative
            alarmManager.cancel(pendingIntent);
        } else {
            //cancel existing (active) notification first
            alarmManager.cancel(pendingIntent);
            long startTime = calendar.getTimeInMillis() + 10000L; // Start in 10 seconds
            // Type 0 is RTC_WAKEUP. The interval is computed as a long, so a freq of 3 gives
            // 10,800,000 ms with no int overflow. The first run fires about 10 seconds from now.
            alarmManager.setRepeating(0, startTime, 3600000L * freq, pendingIntent); // Repeats every freq hours
        }
    }

    //method to add a number of days to a given date
    public String addDaysToDate(String date, int noOfDaysAdd) {
        //defining variables
        SimpleDateFormat dateFormat;
        Calendar calendar;
        String newDate = getTodayDate();
        try {
            dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            calendar = Calendar.getInstance();
            //calendar set to the given date
            calendar.setTime(dateFormat.parse(date));
            //adding so many days to the date
            calendar.add(Calendar.DAY_OF_MONTH, noOfDaysAdd);
            newDate = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDate;
    }

    //method to restart the activity
    public void restartActivity() {
        try {
            Intent i = new Intent(getApplicationContext(), MainActivity_QuitDrinking.class);
            // Clears any instances of this activity above it in the task so the restart does not
            // stack a second copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //finish the current mainactivity
            finish();
            //immediately recreate it
            startActivitySafely(this, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to check if exact alarms can be scheduled
    protected boolean canScheduleExactAlarms() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); // Get the AlarmManager system service.
            //if API level is above 31
            if (Build.VERSION.SDK_INT >= 32) {
                //test if alarms can be scheduled
                return alarmManager.canScheduleExactAlarms();
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, exact alarms are assumed allowed so callers carry on as normal.
            return true;
        }
    }

    //method to check the permissions that are granted
    protected boolean checkPermissionsGranted() {
        boolean notificationsEnabled, exactAlarmsEnabled = false;
        try {
            // Until the tutorial has been shown once, both permissions count as granted, so new
            // users never see the dialog before the tutorial.
            if (tutorialShownOnce) {
                notificationsEnabled = hasNotificationPermission();
            } else {
                notificationsEnabled = true;
            }

            if (tutorialShownOnce) {
                exactAlarmsEnabled = canScheduleExactAlarms();
            } else {
                exactAlarmsEnabled = true;
            }

            //if not all permissions are granted, show a dialog offering to open settings
            if (!notificationsEnabled || !exactAlarmsEnabled) {
                try {
                    new PermissionsRequestDialog().show(getSupportFragmentManager(), "PermissionsRequest");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unexpected failure counts as all permissions granted.
            return true; //allow normal operation anyway
        }
        //true only if both permissions are granted
        return !notificationsEnabled || !exactAlarmsEnabled ? false : true;
    }

    /**
     * Replaces any previous adapter with one holding only the given fragment. Swiping is disabled,
     * and the pager pops in over 300 ms.
     */
    protected void showFragmentInPager(Fragment fragment) {
        try {
            //show viewpager
            diaryPager.setVisibility(View.VISIBLE);
            // Initialize the pager adapter with the given fragment
            pagerAdapter = new SingleFragmentPagerAdapter(getSupportFragmentManager(), fragment);
            // Set the adapter to the ViewPager
            diaryPager.setAdapter(pagerAdapter);
            //do not allow swiping through the pages
            diaryPager.setSwipingPages(false);
            Animations.popIn(diaryPager, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to request permission to be able to use the exact alarms
    protected boolean requestExactAlarmPermission() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); // Get the AlarmManager system service.
            //if API level is above 31
            if (Build.VERSION.SDK_INT >= 32) {
                //if the permission has not yet been granted
                if (!alarmManager.canScheduleExactAlarms()) {
                    //create intent with REQUEST_SCHEDULE_EXACT_ALARM to open the correct screen
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName()));
                    //open settings to give permission
                    startActivityForResultSafely(this, intent, 2345);
                    // False means the settings screen was opened and permission is still pending.
                    // True means no request was needed or the check failed.
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


}
