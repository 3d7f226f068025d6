package quavivik.herzberg.com.quavivik;
import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity_QuitDrinking extends FragmentActivity
        implements View.OnClickListener, MaxAdViewAdListener {
    private static final Handler mainHandler =
            new Handler();
    private static final Handler mainHandler2 =
            new Handler(Looper.getMainLooper());
    private static long startTime;
    private static long lastSaveTime;
    private static int adDisplayCount;
    private static int adAttempts = 0;
    private static boolean adPending = true;
    private static boolean isPremium;
    private static boolean tutorialShownOnce;
    public static boolean checkForGDPR;
    public static boolean userHasConsented;
    public static boolean consentRequired;

    public static float hourlyRate;
    protected static float elapsedHours;
    protected static float elapsedHours2;
    protected static float lastDailyWeight;
    protected static float beforeLastDailyWeightValue;
    protected static ArrayList<String> cravingsList;
    protected static int fewestFlips;
    protected static int motivationReminderFreq;
    protected static ArrayList<String> diaryEntriesList = new ArrayList<>();
    protected static int[] cardColors = new int[7];
    private ViewPagerCusomSwipe firstPager;
    private ViewPagerCusomSwipe diaryPager;
    protected static boolean discreteModeEnabled;
    public static float longestStreakHours;
    public static int totalRelapses;
    protected static boolean darkThemeEnabled;
    public static String lastRelapseDate;
    public static String currentDateText;

    protected static String quitDate;
    protected static String quittingHour;
    public static String motivationForReminder;
    protected static boolean adsEnabled;
    protected static long lastDrankTimeStamp;
    protected static String congratulationsDateWeightLoss;
    protected static int currentDrinks;
    protected static String currentLanguageName;
    public static String custom1Name;
    public static String custom2Name;
    public static String custom4Name;
    public static String custom6Name;
    public static String custom9Name;
    public static String custom10Name;
    private RelativeLayout adLayout;
    private RelativeLayout healthStatusCard;
    protected RelativeLayout goalsAchievedCard;
    protected RelativeLayout beatenUrgesCard;
    private TextView countView;
    private TextView percentView;
    private SingleFragmentPagerAdapter pagerAdapter;
    private InterstitialAd interstitialAd;
    private MaxInterstitialAd interstitialAd2;
    protected ISBannerSize bannerSize;
    protected IronSourceBannerLayout ironSourceBanner;
    private AdView adView;
    protected RelativeLayout adViewContainer;
    private RelativeLayout fallbackLayout;
    private long fullScreenShownTime;
    protected RelativeLayout quitSlowlyCard;
    protected int currentPosition = -1;

    protected void showFragment(Fragment fragmentID) {
        try {
            // Each call replaces the adapter with a single-fragment one; swiping is turned off
            // because there is only one page.
            pagerAdapter = new SingleFragmentPagerAdapter(getSupportFragmentManager(),
                    fragmentID);
            firstPager.setAdapter(pagerAdapter);
            firstPager.setSwipingPages(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected boolean checkNotificationPermission() {
        try {
            // On API 33 and higher, notifications need a runtime grant. The request is started and
            // false is returned, because the answer arrives later through the permission callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            1234);
                    return false;
                } else {
                    return true;
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2) {
                return requestExactAlarmPermission();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public void pushDateToPage(int dayOfMonth, int month, int year) {
        // Built as year.month.day with the values as passed, with no padding.
        String calcedDate = year + "." + month + "." + dayOfMonth;
        if (firstPager.getVisibility() == View.VISIBLE) {
            if (pagerAdapter != null) {
                // Only pushed when the visible pager currently holds a DateInputFragment.
                if (pagerAdapter.getItem(0) instanceof DateInputFragment) {
                    ((DateInputFragment) pagerAdapter.getItem(0)).updateDate(calcedDate);
                }
            }
        }
    }

    protected boolean hasNotificationPermission() {
        try {
            // Below API 33 there is no runtime notification permission, so true is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    protected void showGdprPolicyDialog() {
        try {
            // The dialog appears only when GDPR checking is on, consent is required and not yet
            // given; it cannot be cancelled, so the user must answer it.
            if (MainActivity_QuitDrinking.checkForGDPR) {
                if (MainActivity_QuitDrinking.consentRequired) {
                    if (!MainActivity_QuitDrinking.userHasConsented) {
                        DialogFragment adFragment = new PrivacyPolicyUpdateDialog();
                        adFragment.setCancelable(false);
                        adFragment.show(getSupportFragmentManager(), "PrivacyPolicyUpdate_GDPR");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void dismissDialogAndResume(PremiumVersionDialog dialogFragment) {
        try {
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            // -1 means no click is pending, so nothing is opened.
            if (currentPosition != -1) {
                openSelectedScreen(currentPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        // The zero delay still goes through the main queue, so the ad views are hidden before the
        // reload one second later.
        Handler handler1 = mainHandler2;
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideAdViews();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 0);
        handler1.postDelayed(new Runnable() {
            public void run() {
                try {
                    reloadBanner(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 1000);
    }

    protected void goBackAndCheckPermission() {
        try {
            onBackPressed();
            checkNotificationPermission();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void requestExactAlarmPermission2() {
        try {
            // The exact-alarm settings screen exists from API 32 on; older versions do nothing
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                Intent intent = new Intent(
                        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:" + getPackageName()));
                startActivitySafely(this, intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void openAppSettings() {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivitySafely(this, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showBadgeDialog(int imageID, String badgeNameText, String badgeDescText) {
        try {
            Bundle args = new Bundle();
            args.putString("badgeName", badgeNameText);
            args.putString("badgeDesc", badgeDescText);
            args.putInt("imageID", imageID);
            BadgeInfoDialog newFragment = new BadgeInfoDialog();
            newFragment.setArguments(args);
            newFragment.show(getSupportFragmentManager(),
                    "Dialog_BadgeInfo");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showDelayedMessage(String Message) {
        try {
            // Today's date is taken when this is called, not when the runnable runs 500 ms later.
            String todayDate = getTodayDate();
            mainHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A weight drop shows the congratulation page instead of the toast, at most
                    // once per day; congratulationsDateWeightLoss must be non-null on this path.
                    if (lastDailyWeight < beforeLastDailyWeightValue) {
                        if (!congratulationsDateWeightLoss.equalsIgnoreCase(todayDate)) {
                            congratulationsDateWeightLoss = todayDate;
                            CongratulationsFragment fragment = new CongratulationsFragment();
                            showFragmentInPager(fragment);
                            return;
                        }
                    }
                    Toast.makeText(MainActivity_QuitDrinking.this, Message, Toast.LENGTH_SHORT).show();
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showCravingAddedToast() {
        Toast.makeText(this, getString(R.string.craving) + " " +
                getString(R.string.added), Toast.LENGTH_SHORT).show();
        CravingsFragment statsFragment = new CravingsFragment();
        showFragment(statsFragment);
    }

    // Whole months between the quit date and now
    public int calculateMonthsQuit() {
        // This estimate is returned unchanged whenever any parse below throws.
        int diffMonth = (int) (elapsedHours2 / 30);
        try {
            // Day and month from getTodayDate carry no leading zero; SimpleDateFormat still parses
            // them because numeric fields accept fewer digits when parsing.
            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
            Date date;
            date = dateFormat.parse(quitDate + "." + quittingHour);
            Date todayDate;
            todayDate = dateFormat.parse(getTodayDate() + "." + getCurrentHourText());
            Date dateHourToday;
            dateHourToday = dateFormat.parse(quitDate + "." + getCurrentHourText());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            Calendar rightHour = Calendar.getInstance();
            rightHour.setTime(dateHourToday);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(todayDate);
            boolean before = c2.
                    before(c);
            // A quit date still in the future counts as zero months.
            if (before) {
                diffMonth = 0;
            } else {
                // When the quit hour is later in the day than the current hour, today is not yet a
                // full day since quitting, so the end date steps back one day before months are
                // counted.
                if (c.after(rightHour)) {
                    c2.add(Calendar.DAY_OF_MONTH, -1);
                }
                int i = 0;
                // If the quit day of month is past today's day, the current month is not complete,
                // so one month is borrowed (j = 1); i serves only as a flag here.
                if (c.get(Calendar.DAY_OF_MONTH) >
                        c2.get(Calendar.DAY_OF_MONTH)) {
                    i = c.
                            getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                int j = 0;
                if (i != 0) {
                    int k = c2.get(Calendar.DAY_OF_MONTH);
                    int l = c.get(Calendar.DAY_OF_MONTH);
                    j = 1;
                } else {
                    int i1 = c2.get(Calendar.DAY_OF_MONTH);
                    int j1 = c.get(Calendar.DAY_OF_MONTH);
                }
                // When the borrowed quit month passes the current month, the count wraps over the
                // year end: 12 months are added and i is reused to take one year off below.
                if (c.get(Calendar.MONTH) + j > c2.get(Calendar.MONTH)) {
                    diffMonth = c2.get(Calendar.MONTH) + 12 - (c.get(Calendar.MONTH) + j);
                    i = 1;
                } else {
                    diffMonth = c2.get(Calendar.MONTH) - (c.get(Calendar.MONTH) + j);
                    i = 0;
                }
                int diffYear = c2.get(Calendar.YEAR) - (c.get(Calendar.YEAR) + i);
                // Never report a negative year count.
                if (diffYear < 0) {
                    diffYear = 0;
                }
                // Example: quit on day 15 of month 0 at hour 20, now day 14 of month 2 at hour 10
                // in the same year; the end steps back to day 13, one month is borrowed, giving 2
                // - 1 = 1 month.
                diffMonth = diffYear * 12 + diffMonth;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return diffMonth;
    }

    protected String getCurrentHourText() {
        return "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    protected void sortMotivationsByDate() {
        if (diaryEntriesList != null) {
            if (diaryEntriesList.size() < 1) {
                return;
            }
            // Entries are expected as four "_"-separated parts with the date (dd.MM.yyyy) third;
            // the newest date sorts first.
            Collections.sort(diaryEntriesList, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    String[] splitTextFirst = o1.split("_");
                    String[] splitTextSecond = o2.split("_");
                    // Malformed or unparsable entries compare as equal, and Collections.sort is
                    // stable, so they keep their relative order.
                    if (splitTextFirst.length != 4 ||
                            splitTextSecond.length != 4) {
                        return 0;
                    } else {
                        String dateStringFirst = splitTextFirst[2];
                        String dateStringSecond = splitTextSecond[2];
                        DateFormat dateFrm = new SimpleDateFormat("dd.MM.yyyy");
                        try {
                            Date date1 = dateFrm.parse(dateStringFirst);
                            Date date2 = dateFrm.parse(dateStringSecond);
                            if (date1.after(date2)) {
                                return -1;
                            } else if (date1.before(date2)) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } catch (Exception ex) {
                            return 0;
                        }
                    }
                }
            });
        }
    }

    protected float calculateHoursSince(String startDate) {
        float hourTimeFrame = 0;
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
            Date date1;
            // The start hour is always quittingHour, whatever date is passed in.
            date1 = dateFormat.parse(startDate + "." + quittingHour);
            Date date2;
            date2 = dateFormat.parse(getTodayDate() + "." + getCurrentHourText());
            // Raw milliseconds give real elapsed time; the daylight-saving check below turns this
            // into wall-clock hours. Example: start at hour 20 in standard time, now hour 20 the
            // next day in summer time: 23 real hours, plus 1 gives 24.
            hourTimeFrame = (date2.getTime() - date1.getTime()) / 3600000.0F;
            TimeZone timeZone = dateFormat.getTimeZone();
            boolean oldTime = timeZone.inDaylightTime(date1);
            boolean newTime = timeZone.inDaylightTime(date2);
            if (oldTime && !newTime) {
                hourTimeFrame = hourTimeFrame - 1F;
            } else if (!oldTime && newTime) {
                hourTimeFrame = hourTimeFrame + 1F;
            }
            // Rounded to a whole hour; the result stays 0 if either date fails to parse.
            hourTimeFrame = Math.round(hourTimeFrame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hourTimeFrame;
    }

    protected void scheduleMotivationUpdates() {
        // Motivation updates are scheduled only while adsEnabled is true.
        if (!MainActivity_QuitDrinking.adsEnabled) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), CheckMotivations_Receiver.class);
        intent.setAction("quavivik.herzberg.com.quavivik.action.motivationUpdater");
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 126 together with the action identifies this alarm; FLAG_UPDATE_CURRENT
            // reuses the same PendingIntent, so cancel removes any earlier schedule before the new
            // one is set.
            pendingIntent = PendingIntent.getBroadcast(this, 126,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 126,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // First firing is 10 seconds from now. Any frequency other than 1 to 3 leaves an existing
        // alarm untouched.
        if (MainActivity_QuitDrinking.motivationReminderFreq == 3) {
            // All 5 hours
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 10000,
                    5 * 60 * 60 * 1000, pendingIntent);
        } else if (MainActivity_QuitDrinking.motivationReminderFreq == 2) {
            // All 9 hours
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 10000,
                    9 * 60 * 60 * 1000, pendingIntent);
        } else if (MainActivity_QuitDrinking.motivationReminderFreq == 1) {
            // All 17 hours
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 10000,
                    17 * 60 * 60 * 1000, pendingIntent);
        }
    }

    /**
     * Each step highlights one card and passes the next step number on; step 6 marks the tutorial
     * as seen.
     */
    protected void showTutorialStep(int tutorialStep) throws Exception {
        switch (tutorialStep) {
            case 0:
                scrollToView(healthStatusCard);
                showTutorialHint(healthStatusCard, 50,
                        getString(R.string.tutorialTxT_healthCard), ++tutorialStep);
                break;
            case 1:
                scrollToView(beatenUrgesCard);
                showTutorialHint(beatenUrgesCard, 50,
                        getString(R.string.tutorialTxT_urgeCard), ++tutorialStep);
                break;
            case 2:
                scrollToView(adLayout);
                showTutorialHint(adLayout, 50,
                        getString(R.string.tutorialTxT_MoneyCard), ++tutorialStep);
                break;
            case 3:
                scrollToView(goalsAchievedCard);
                showTutorialHint(goalsAchievedCard, 50,
                        getString(R.string.tutorialTxT_GoalsCard), ++tutorialStep);
                break;
            case 4:
                scrollToView(quitSlowlyCard);
                showTutorialHint(quitSlowlyCard, 50,
                        getString(R.string.tutorialTxT_quitSlowlyCard), ++tutorialStep);
                break;
            case 5:
                final int tempNum = tutorialStep + 1;
                toggleViewPager();
                SettingsFragment settingsFragment = new SettingsFragment();
                showFragment(settingsFragment);
                // The 500 ms delay gives the settings fragment time to attach before it continues
                // the tutorial.
                mainHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                settingsFragment.continueTutorial(tempNum);
                            }
                        }, 500);
                break;
            case 6:
                tutorialShownOnce = true;
                break;
        }
    }

    protected int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    protected String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence + 1; day and month are not zero-padded.
        return calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
    }

    protected void showInterstitialAd() {
        try {
            // adPending starts true so that onClick opens the chosen screen itself unless an ad or
            // the premium dialog takes over; any exception below resets it to true for the same
            // reason.
            adPending = true;
            if (!shouldShowFullScreenAd()) {
                return;
            }

            // Providers are tried in a fixed order and only the first one ready is shown.
            if (interstitialAd != null) {
                adPending = false;
                showHiddenLayout();
                interstitialAd.show(this);
            } else if (interstitialAd2.isReady()) {
                adPending = false;
                showHiddenLayout();
                interstitialAd2.showAd();
            } else if (IronSource.isInterstitialReady()) {
                adPending = false;
                showHiddenLayout();
                IronSource.showInterstitial("interstitial_is_QuitDrinking");
            } else {
                // After two calls with no ad ready, the third shows the premium dialog instead and
                // resets the counter.
                if (MainActivity_QuitDrinking.adAttempts >= 2) {
                    adPending = false;
                    // show premium version dialog
                    MainActivity_QuitDrinking.adAttempts = 0;
                    DialogFragment adFragment = new PremiumVersionDialog();
                    adFragment.setCancelable(false);
                    adFragment.show(getSupportFragmentManager(), "PremiumVersion");

                    // The dialog time is kept in preferences so it survives a restart of the app.
                    fullScreenShownTime = System.currentTimeMillis();

                    SharedPreferences preferences = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("fullScreenShownTime", fullScreenShownTime);
                    editor.apply();
                } else {
                    MainActivity_QuitDrinking.adAttempts++;
                }
                reloadAds();
            }
        } catch (Exception ex) {
            adPending = true;
            ex.printStackTrace();
        }
    }

    protected void cancelMotivationReminder() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), Alert_Receiver_MR.class);
        intent.setAction("quavivik.herzberg.com.quavivik.action.motivationReminder");
        intent.putExtra("motivationForReminder", MainActivity_QuitDrinking.motivationForReminder);
        PendingIntent pendingIntent;
        // Cancelling matches on receiver class, action and request code 123; extras play no part
        // in matching, so the current motivation text need not equal the one that was scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(this, 123,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 123,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open pager instead of leaving the activity.
        if (diaryPager.getVisibility() == View.VISIBLE) {
            diaryPager.setVisibility(View.GONE);
            return;
        }
        if (firstPager.getVisibility() == View.VISIBLE) {
            firstPager.setVisibility(View.GONE);
            return;
        }
        // The first back press before the tutorial is marked seen restarts this activity with
        // FLAG_ACTIVITY_CLEAR_TOP and sets the flag, so this happens only once per process.
        if (!tutorialShownOnce) {
            tutorialShownOnce = true;
            try {
                Intent intent = new Intent(getApplicationContext(), MainActivity_QuitDrinking.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivitySafely(this, intent);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Stored so that dismissDialogAndResume can open this screen once the ad or dialog has
        // closed.
        currentPosition = view.getId();
        showInterstitialAd();
        // A false adPending means an ad or dialog is covering the screen; navigation waits for it.
        if (!adPending) {
            return;
        }
        openSelectedScreen(view.getId());
    }

}
