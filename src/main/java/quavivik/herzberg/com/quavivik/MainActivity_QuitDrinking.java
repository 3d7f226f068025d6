package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MainActivity_QuitDrinking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener {

    // Saves the motivations list in the background.
    @SuppressLint("StaticFieldLeak")
    private class SaveMotivationsTask extends AsyncTask<Void, Void, Void> {
        MainActivity_QuitDrinking activity;

        SaveMotivationsTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // This reads the shared static list when the task runs, not a copy taken at
                // construction. A null list skips the save, and any failure is only logged.
                if (MainActivity_QuitDrinking.motivations != null) {
                    new ListFileStorage(activity)
                            .saveList("fileName_listOfMotivations", MainActivity_QuitDrinking.motivations);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    protected static float dailyAverage;
    protected static String lastEntryDate;
    protected static int entryCount;
    protected static String quitTimeText;
    protected static String quitDate;
    protected static String quitHour;
    protected static float soberDays;
    public static boolean gdprApplies;
    protected static float soberHours;
    public static boolean consentFormShown;
    protected static float regainedDays;
    public static boolean personalizedAdsDeclined;
    protected static float regainedHours;
    protected static String currencySymbol;
    private static boolean adShownRecently;
    private static long lastAdTime;
    private static boolean ratingAsked;
    private static int launchCount;
    protected static boolean darkTheme;
    private static long lastSaveTime;
    private static String pendingAction;
    public static String reminderText;
    protected static String languageCode;
    public static float weeklyCost;
    public static String drinksPerWeek;
    public static int reminderInterval;
    public static String costPerWeek;
    protected static int selectedPage;
    protected static int beerCount;
    protected static ArrayList<String> cravingsList;
    protected static int wineCount;
    public static String customName1;
    protected static int cocktailCount;
    public static String customName2;
    protected static int shotCount;
    public static String customName3;
    protected static int liquorCount;
    public static String customName4;
    protected static int otherDrinkCount;
    public static String customValue1;
    protected static boolean discreteMode;
    public static String customValue2;
    public static String badgeStatus;
    public static String customValue3;
    public static float hourlyCost;
    public static String customValue4;
    public static int dayCount;
    public static String lastRelapseDate;
    public static boolean appVisible;
    public static String moodText;
    protected static String shareMessage;
    protected static String accessCode;
    private static int adCounter;
    protected static long lastDrinkTime;
    private static boolean tutorialShown;
    protected static boolean premiumUser;
    private static long consentTime;
    protected static boolean notificationsEnabled;
    protected static int treatPrice;
    protected static String selectedDrink;
    protected static float moneySaved;
    protected static float goalWeight;
    protected static double drinksAvoided;
    protected static float lastWeight;
    protected static String treatName;
    protected static float firstWeight;
    protected static int quitSlowlyType;
    protected static int goalDrinks;
    protected static int currentDrinks;
    protected static int waterIntake;
    protected static int reminderFrequency;
    protected static int motivationFrequency;
    private static final Handler handler = new Handler();
    /**
     * This handler is bound to the main looper explicitly, so runnables posted from ad callbacks
     * always touch views on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected static ArrayList<String> motivations = new ArrayList<>();
    protected static ArrayList<String> diaryEntries = new ArrayList<>();
    protected static int[] weekdayCounts = new int[7];
    protected static List<String> treatEntries = new ArrayList<>();
    private static int shareCounter = 0;
    private static boolean showAdsOnStart = true;
    private static boolean showTutorialOnStart = true;
    protected RelativeLayout goalsAchievedCard;
    protected RelativeLayout caloriesAvoidedCard;
    protected RelativeLayout expertsAdviceCard;
    protected RelativeLayout memoriesOfTodayCard;
    private ScrollView scrollView;
    private RelativeLayout counterLayout;
    private RelativeLayout healthCard;
    private RelativeLayout motivationsCard;
    private RelativeLayout shareCard;
    private FloatingActionButton fabButton;
    private RelativeLayout tipLayout;
    private TextView headerText;
    private TextView subtitleText;
    private TextView daysText;
    private TextView hoursText;
    private TextView minutesText;
    protected IronSourceBannerLayout ironSourceBanner;
    protected ISBannerSize bannerSize;
    protected RelativeLayout adViewContainer;
    private RelativeLayout adPlaceholderLayout;
    private ViewPagerCusomSwipe firstPager;
    private ViewPagerCusomSwipe diaryPager;
    private SingleFragmentPagerAdapter pagerAdapter;
    private InterstitialAd interstitialAd;
    private long lastInterstitialTime;
    private AdView adView;
    private MaxAdView appLovinAdView;
    private MaxInterstitialAd interstitialAd2;
    private TextView moneySavedText;
    private TextView drinksAvoidedText;
    private TextView soberTimeText;
    private TextView regainedTimeText;
    private TextView motivationText;
    private TextView quoteText;
    private TextView progressText;
    private TextView goalText;
    protected RelativeLayout rootLayout;
    protected RelativeLayout quoteLayout;
    protected RelativeLayout drinksPassedCard;
    protected RelativeLayout lifeTimeRegainedCard;
    protected RelativeLayout beatenUrgesCard;
    protected RelativeLayout quitSlowlyCard;
    protected RelativeLayout helpAndAdviceCard;
    protected RelativeLayout relapseAssistantCard;
    protected RelativeLayout diaryCard;
    protected int currentPosition = -1;

    private void applyThemeBackground() {
        try {
            // Exceptions from a missing drawable or an unset counterLayout are caught, and the
            // background is left as it was.
            int backgroundId = getThemeDrawable();
            // -666 means no themed background
            if (backgroundId != -666) {
                Drawable drawable = ContextCompat.getDrawable(this, backgroundId);
                counterLayout.setBackground(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDrinksAvoidedText(boolean animate) {
        // String precision on %s cuts the text of the double to 6 characters rather than rounding
        // it, so 1234.5678 shows as "1234.5". Below 1000 the cut is 3 characters, so 7.25 shows as
        // "7.2".
        String text = String.format("%.6s", Double.valueOf(MainActivity_QuitDrinking.drinksAvoided));
        double avoided = MainActivity_QuitDrinking.drinksAvoided;
        if (avoided < 1000.0) {
            text = String.format("%.3s", Double.valueOf(avoided));
        }
        TextView textView = drinksAvoidedText;
        if (textView != null) {
            textView.setText(text);
            if (animate) {
                TextAnimations.animate(drinksAvoidedText);
            }
        }
    }

    private void updateMoneySavedText(boolean animate) {
        // The amount is truncated toward zero, not rounded, so 12.9 shows as 12. US and GB locales
        // put the symbol before the number. Every other locale puts it after.
        String text = (int) moneySaved + " " + currencySymbol;
        if (isLocaleCountry("US") || isLocaleCountry("GB")) {
            text = currencySymbol + " " + (int) moneySaved;
        }
        TextView textView = moneySavedText;
        if (textView != null) {
            textView.setText(text);
            if (animate) {
                TextAnimations.animate(moneySavedText);
            }
        }
    }

    private void scheduleOpenAppReminder() {
        try {
            TimeUnit millis = TimeUnit.MILLISECONDS;
            TimeUnit hours = TimeUnit.HOURS;
            // The first reminder fires 72 h from now (259200000 ms), then every 48 h (172800000
            // ms) after that.
            long firstDelay = millis.convert(72L, hours);
            long interval = millis.convert(48L, hours);
            Calendar now = Calendar.getInstance();
            AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            Intent intent = new Intent(this, Alert_Rcvr_openAppReminder.class);
            intent.setAction("quavivik.herzberg.com.quavivik.action.openAppReminder");
            // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on API 23+, otherwise FLAG_UPDATE_CURRENT
            PendingIntent pendingIntent = Build.VERSION.SDK_INT >= 23
                    ? PendingIntent.getBroadcast(this, 111, intent, 201326592)
                    : PendingIntent.getBroadcast(this, 111, intent, 134217728);
            // Type 0 is wall-clock time that wakes the device. Repeating alarms may be delivered
            // inexactly by the system.
            alarmManager.setRepeating(0, now.getTimeInMillis() + firstDelay, interval, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateRegainedTimeText(boolean animate) {
        if (regainedTimeText != null) {
            SpannableString daysCount = new SpannableString(String.valueOf((int) regainedDays));
            // Counts use 16dp text and labels use 11dp in the muted color. The true flag makes the
            // size density-independent.
            daysCount.setSpan(new AbsoluteSizeSpan(16, true), 0, daysCount.length(), 18);
            SpannableString hoursCount = new SpannableString(String.valueOf((int) regainedHours));
            hoursCount.setSpan(new AbsoluteSizeSpan(16, true), 0, hoursCount.length(), 18);
            SpannableString daysLabel = new SpannableString(getString(com.herzberg.easyquitsdrinking.R.string.days));
            daysLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                    com.herzberg.easyquitsdrinking.R.color.textColor_Op160)), 0, daysLabel.length(), 0);
            daysLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, daysLabel.length(), 18);
            SpannableString hoursLabel = new SpannableString(getString(com.herzberg.easyquitsdrinking.R.string.hours));
            hoursLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                    com.herzberg.easyquitsdrinking.R.color.textColor_Op160)), 0, hoursLabel.length(), 0);
            hoursLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, hoursLabel.length(), 18);
            // The day part appears only from one full regained day upward. Below that, only hours
            // are shown.
            CharSequence sequence = regainedDays >= 1.0F ? TextUtils.concat(daysCount, " ", daysLabel, " ", hoursCount, " ", hoursLabel)
                    : TextUtils.concat(hoursCount, " ", hoursLabel);
            regainedTimeText.setText(sequence);
            if (animate) {
                TextAnimations.animate(regainedTimeText);
            }
        }
    }

    private void updateSoberTimeText(boolean animate) {
        if (soberTimeText != null) {
            // The day count is an integer shown as text capped at 4 characters. The hours are the
            // float text capped at 4 characters, so 5.75 stays "5.75" and 12.345 becomes "12.3".
            SpannableString daysCount = new SpannableString(String.format("%.4s", Integer.valueOf((int) soberDays)));
            daysCount.setSpan(new AbsoluteSizeSpan(16, true), 0, daysCount.length(), 18);
            SpannableString hoursCount = new SpannableString(String.format("%.4s", Float.valueOf(soberHours)));
            hoursCount.setSpan(new AbsoluteSizeSpan(16, true), 0, hoursCount.length(), 18);
            SpannableString daysLabel = new SpannableString(getString(com.herzberg.easyquitsdrinking.R.string.days));
            daysLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                    com.herzberg.easyquitsdrinking.R.color.textColor_Op160)), 0, daysLabel.length(), 0);
            daysLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, daysLabel.length(), 18);
            SpannableString hoursLabel = new SpannableString(getString(com.herzberg.easyquitsdrinking.R.string.hours));
            hoursLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                    com.herzberg.easyquitsdrinking.R.color.textColor_Op160)), 0, hoursLabel.length(), 0);
            hoursLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, hoursLabel.length(), 18);
            // With under one full day, only the hour part is shown. So 0.5 days with 12 hours
            // displays just "12 hours".
            CharSequence sequence = soberDays >= 1.0F ? TextUtils.concat(daysCount, " ", daysLabel, " ", hoursCount, " ", hoursLabel)
                    : TextUtils.concat(hoursCount, " ", hoursLabel);
            soberTimeText.setText(sequence);
            if (animate) {
                TextAnimations.animate(soberTimeText);
            }
        }
    }

    // Hides the share button, captures the counter layout as an image, then shows the button again.
    private void shareCounterScreenshot(MainActivity_QuitDrinking activity) {
        try {
            FloatingActionButton button = fabButton;
            if (button != null) {
                button.setVisibility(8);
            }
            // The 300 ms delay lets the hidden button drop out of the layout before the capture,
            // so it does not appear in the image. The file name carries the hours since the quit
            // date, so each share gets its own name.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ScreenshotSharer(activity)
                                .shareViewAsImage(MainActivity_QuitDrinking.this.counterLayout,
                                "EasyQuit_SobrietyCounterMain"
                                + MainActivity_QuitDrinking.this.calculateHoursSince(MainActivity_QuitDrinking.quitDate) + ".png");
                        if (MainActivity_QuitDrinking.this.fabButton != null) {
                            MainActivity_QuitDrinking.this.fabButton.setVisibility(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdMobBanner() {
        try {
            // AppLovin refresh is stopped and IronSource is hidden before AdMob is shown, so only
            // one banner is visible.
            appLovinAdView.setVisibility(8);
            appLovinAdView.stopAutoRefresh();
            ironSourceBanner.setVisibility(8);
            adView.setVisibility(0);
            if (gdprApplies && !personalizedAdsDeclined) {
                loadAdWithPersonalization(true);
            } else {
                loadAdWithPersonalization(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(float dp) {
        // Scales by densityDpi/160 and truncates toward zero. For example, 16 dp at 480 dpi gives
        // 48 px. It uses system display metrics, not this activity's resources.
        return (int) (dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F));
    }

    private int parseDrinksPerWeek() {
        try {
            // A null, empty or non-numeric value returns 0 instead of throwing.
            return Integer.valueOf(drinksPerWeek);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private int parseIntSafely(String value) {
        try {
            // Returns 0 for null or non-numeric input, so 0 cannot be told apart from a parse
            // failure.
            return Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // Builds a default treat entry in the form id:name:price:false:true:id:0:date.
    private void createDefaultTreat() {
        try {
            // This replaces the whole list, so after the call it holds only the default entry. If
            // treatName is null, the exception is caught and the list stays empty.
            treatEntries = new ArrayList<>();
            if (treatName.equalsIgnoreCase("")) {
                treatName = getString(com.herzberg.easyquitsdrinking.R.string.goingOnVaccation);
            }
            // Prices below 1, including 0 and negatives, are replaced by 1000.
            if (treatPrice < 1) {
                treatPrice = 1000;
            }
            String treatId = "PT_" + UUID.randomUUID().toString();
            String idPart = treatId + ":";
            String namePart = idPart + treatName + ":";
            String pricePart = namePart + treatPrice + ":";
            String firstFlagPart = pricePart + "false:";
            String secondFlagPart = firstFlagPart + "true:";
            // The same id is written into two fields of the entry.
            String repeatedIdPart = secondFlagPart + treatId + ":";
            String countPart = repeatedIdPart + "0:";
            String entry = countPart + getTodayDate();
            if (!treatEntries.contains(entry)) {
                treatEntries.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupIronSourceBanner(boolean load) {
        try {
            // The previous banner is destroyed and detached before a new one is created, so the
            // container never holds two IronSource banners.
            IronSource.destroyBanner(ironSourceBanner);
            adViewContainer.removeView(ironSourceBanner);
            (bannerSize = ISBannerSize.BANNER).setAdaptive(true);
            ironSourceBanner = IronSource.createBanner(this, bannerSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            // Rules 14 and 15 center the wrap-content banner horizontally and vertically in the
            // container.
            params.addRule(14);
            params.addRule(15);
            adViewContainer.addView(ironSourceBanner, params);
            ironSourceBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoadFailed(IronSourceError error) {
                    // The ad views are hidden at once. After 10 s the AdMob banner is tried in
                    // their place.
                    MainActivity_QuitDrinking.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MainActivity_QuitDrinking.this.hideAdViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0L);
                    // Falls back to the AdMob banner after ten seconds
                    MainActivity_QuitDrinking.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MainActivity_QuitDrinking.this.showAdMobBanner();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 10000L);
                }

                @Override
                public void onAdClicked(AdInfo info) {}

                @Override
                public void onAdLeftApplication(AdInfo info) {}

                @Override
                public void onAdLoaded(AdInfo info) {
                    // View changes from this callback go through the main-thread handler.
                    MainActivity_QuitDrinking.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity_QuitDrinking.this.adPlaceholderLayout.getVisibility() == 0) {
                                MainActivity_QuitDrinking.this.adPlaceholderLayout.setVisibility(8);
                            }
                        }
                    });
                }

                @Override
                public void onAdScreenDismissed(AdInfo info) {}

                @Override
                public void onAdScreenPresented(AdInfo info) {}
            });
            // With load false, the banner is only created and attached. Its visibility is left as
            // is and nothing is requested.
            if (load) {
                adView.setVisibility(8);
                appLovinAdView.setVisibility(8);
                // Only one provider's view is visible at a time. AppLovin auto-refresh is stopped
                // while it is hidden so it does not keep loading.
                appLovinAdView.stopAutoRefresh();
                ironSourceBanner.setVisibility(0);
                IronSource.loadBanner(ironSourceBanner, "banner_isDirect_QuitDrinking");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTipLayout() {
        try {
            View view = tipLayout;
            // The tip is shown only when it is gone. An invisible tip is left unchanged.
            if (view != null && view.getVisibility() == 8) {
                tipLayout.setVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdaptiveAdSize() {
        try {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            // The width is converted from pixels to dp for the adaptive size, for example 1080 px
            // at density 3.0 gives 360 dp. If measuring fails, the standard fixed banner is used
            // instead.
            return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
        } catch (Exception e) {
            e.printStackTrace();
            return AdSize.BANNER;
        }
    }

    private void showAppLovinBanner() {
        try {
            adView.setVisibility(8);
            ironSourceBanner.setVisibility(8);
            // Auto-refresh is restarted here because the other banner paths stop it.
            appLovinAdView.setVisibility(0);
            appLovinAdView.startAutoRefresh();
            appLovinAdView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
