package quavivik.herzberg.com.quavivik;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.github.clans.fab.FloatingActionButton;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.safedk.android.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Implements View.OnClickListener so that every card registered in onCreate reports its taps to
 * onClick, and MaxAdViewAdListener so that the activity itself receives the callbacks of the MAX
 * banner appLovinAdView, including the load failure that hands the banner slot over to ironSource.
 */
public class MainActivity_QuitDrinking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener {

    protected static float dailyAverage;
    protected static String lastEntryDate;
    protected static int entryCount;
    protected static String quitTimeText;
    public static boolean consentFormShown;
    private static boolean adShownRecently;
    private static long lastAdTime;
    private static boolean ratingAsked;
    private static int launchCount;
    private static long lastSaveTime;
    private static String pendingAction;
    public static String reminderText;
    public static float weeklyCost;
    public static int reminderInterval;
    public static String costPerWeek;
    protected static int selectedPage;
    public static String customName1;
    public static String customName2;
    public static String customName3;
    public static String customName4;
    protected static int otherDrinkCount;
    public static String customValue1;
    public static String customValue2;
    public static String customValue3;
    public static float hourlyCost;
    public static String customValue4;
    public static String lastRelapseDate;
    public static boolean appVisible;
    public static String moodText;
    protected static String shareMessage;
    protected static String accessCode;
    protected static long lastDrinkTime;
    protected static boolean premiumUser;
    protected static boolean notificationsEnabled;
    protected static String selectedDrink;
    protected static int quitSlowlyType;
    protected static int waterIntake;
    protected static int reminderFrequency;
    protected static int motivationFrequency;
    protected static int[] weekdayCounts = new int[7];
    private static int shareCounter = 0;
    private static boolean showAdsOnStart = true;
    private static boolean showTutorialOnStart = true;
    protected RelativeLayout expertsAdviceCard;
    protected RelativeLayout memoriesOfTodayCard;
    private ScrollView scrollView;
    private RelativeLayout counterLayout;
    private RelativeLayout healthCard;
    private RelativeLayout shareCard;
    private FloatingActionButton fabButton;
    private TextView headerText;
    private TextView subtitleText;
    private TextView daysText;
    private TextView hoursText;
    private TextView minutesText;
    protected ISBannerSize bannerSize;
    /**
     * Adapter of the page most recently placed by showFragment or showFragmentInPager; both assign
     * it, so it reflects whichever of the two pagers was filled last. pushDateToPage reads its
     * first item to decide whether a DiaryFragment is on screen.
     */
    private SingleFragmentPagerAdapter pagerAdapter;
    /**
     * Set by loadAdMobInterstitial when a load succeeds and set back to null as soon as the ad
     * shows, is dismissed or fails to show, so a non-null value always means a loaded ad that has
     * not yet been used; showInterstitialAd tries it before the other two networks.
     */
    private InterstitialAd interstitialAd;
    private long lastInterstitialTime;
    /**
     * AdMob banner built in code in onCreate and added to adViewContainer rather than inflated
     * from the layout; its visibility is switched by showAdMobBanner, showAppLovinBanner,
     * setupIronSourceBanner and hideAdViews so that at most one banner shows at a time.
     */
    private AdView adView;
    /**
     * MAX banner inflated from the layout with this activity as its listener, so its load failure
     * arrives in onAdLoadFailed(String, MaxError) and its success in onAdLoaded(MaxAd) further
     * down in this class.
     */
    private MaxAdView appLovinAdView;
    private TextView motivationText;
    private TextView quoteText;
    private TextView progressText;
    private TextView goalText;
    protected RelativeLayout timeSoberCard;

    private void applyThemeBackground() {
        try {
            // The id comes from the themed gradient list in getThemeDrawable, which switches on
            // themeName; themeName must therefore already be read, as onCreate does before calling
            // this. A null themeName makes the switch throw, and that exception, like a missing
            // drawable, is printed and the background is left unchanged.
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

    /**
     * The decimal string of drinksAvoided is cut to a number of characters rather than rounded:
     * values of 1000 or more keep six characters, so 1234.5678 shows as "1234.5", and smaller ones
     * keep three, so 5.25 shows as "5.2" and 42.9 shows as "42.". The view is null-checked because
     * it is only looked up near the end of onCreate, and the wobble animation runs only when the
     * caller asks for it, as setPlanValues does.
     */
    private void updateDrinksAvoidedText(boolean animate) {
        String text = String.format("%.6s", MainActivity_QuitDrinking.drinksAvoided);
        double avoided = MainActivity_QuitDrinking.drinksAvoided;
        if (avoided < 1000.0) {
            text = String.format("%.3s", avoided);
        }
        if (drinksPassedText != null) {
            drinksPassedText.setText(text);
            if (animate) {
                Animations.wobble(drinksPassedText);
            }
        }
    }

    /**
     * The saved amount is cut to a whole number, so 17.86 becomes 17, and the currency symbol
     * follows it, as in "17 $". Only when the default locale's country is exactly "US" or "GB"
     * does the symbol come first, as in "$ 17"; applyStoredLocale keeps the device country, so
     * changing the app language does not move the symbol.
     */
    private void updateMoneySavedText(boolean animate) {
        String text = (int) moneySaved + " " + currentCurrency;
        if (isLocaleCountry("US") || isLocaleCountry("GB")) {
            text = currentCurrency + " " + (int) moneySaved;
        }
        if (moneySavedText != null) {
            moneySavedText.setText(text);
            if (animate) {
                Animations.wobble(moneySavedText);
            }
        }
    }

    /**
     * Arms a repeating wake-up alarm that broadcasts to Alert_Rcvr_openAppReminder. onResume calls
     * this on every resume, and the same receiver, action and request code 111 yield the same
     * PendingIntent, so each call replaces the earlier alarm and pushes its first firing to 72
     * hours after the latest resume.
     */
    private void scheduleOpenAppReminder() {
        try {
            // 72 hours are 259,200,000 ms until the first broadcast and 48 hours are 172,800,000
            // ms between the later ones; both are longs, so the products do not overflow.
            long firstDelay = TimeUnit.MILLISECONDS.convert(72L, TimeUnit.HOURS);
            long interval = TimeUnit.MILLISECONDS.convert(48L, TimeUnit.HOURS);
            Calendar now = Calendar.getInstance();
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(this, Alert_Rcvr_openAppReminder.class);
            intent.setAction("quavivik.herzberg.com.quavivik.action.openAppReminder");
            // FLAG_IMMUTABLE is only passed from API 23 (M) upward, where the constant exists;
            // earlier versions get FLAG_UPDATE_CURRENT alone. The other alarms in this class build
            // their PendingIntents the same way.
            PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.getBroadcast(this, 111, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
                    : PendingIntent.getBroadcast(this, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP is wall-clock time that wakes the device. Repeating alarms may be
            // delivered inexactly by the system.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis() + firstDelay, interval, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a styled text from regainedDays and regainedHours, both cast to whole numbers: the
     * numbers at 16 dp and the day and hour labels at 11 dp in the dimmed textColor_Op160 colour.
     * With regainedDays 2.7 and regainedHours 16.8 it reads "2 days 16 hours" (labels from
     * R.string.days and R.string.hours); below one whole day only the hours part appears.
     * ElapsedHoursTask calls this from onPostExecute, so it always runs on the main thread.
     */
    private void updateRegainedTimeText(boolean animate) {
        if (lifetimeRegainedText != null) {
            SpannableString daysCount = new SpannableString(String.valueOf((int) regainedDays));
            daysCount.setSpan(new AbsoluteSizeSpan(16, true), 0, daysCount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString hoursCount = new SpannableString(String.valueOf((int) regainedHours));
            hoursCount.setSpan(new AbsoluteSizeSpan(16, true), 0, hoursCount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString daysLabel = new SpannableString(getString(R.string.days));
            daysLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                    R.color.textColor_Op160)), 0, daysLabel.length(), 0);
            daysLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, daysLabel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString hoursLabel = new SpannableString(getString(R.string.hours));
            hoursLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                    R.color.textColor_Op160)), 0, hoursLabel.length(), 0);
            hoursLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, hoursLabel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            CharSequence sequence = regainedDays >= 1.0F ? TextUtils.concat(daysCount, " ", daysLabel, " ", hoursCount, " ", hoursLabel)
                    : TextUtils.concat(hoursCount, " ", hoursLabel);
            lifetimeRegainedText.setText(sequence);
            if (animate) {
                Animations.wobble(lifetimeRegainedText);
            }
        }
    }

    /**
     * Same layout as the regained-time text, but for soberDays and remainderHours, each passed
     * through "%.4s". With 85 hours since quitting, soberDays is 3.54, its int 3 prints as "3",
     * and remainderHours 13.0 prints as "13.0", so the card reads "3 days 13.0 hours". A day count
     * above 9999 keeps only its first four digits.
     */
    private void updateSoberTimeText(boolean animate) {
        if (timeSoberText != null) {
            SpannableString daysCount = new SpannableString(String.format("%.4s", (int) soberDays));
            daysCount.setSpan(new AbsoluteSizeSpan(16, true), 0, daysCount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString hoursCount = new SpannableString(String.format("%.4s", remainderHours));
            hoursCount.setSpan(new AbsoluteSizeSpan(16, true), 0, hoursCount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString daysLabel = new SpannableString(getString(R.string.days));
            daysLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                    R.color.textColor_Op160)), 0, daysLabel.length(), 0);
            daysLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, daysLabel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString hoursLabel = new SpannableString(getString(R.string.hours));
            hoursLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                    R.color.textColor_Op160)), 0, hoursLabel.length(), 0);
            hoursLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, hoursLabel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            CharSequence sequence = soberDays >= 1.0F ? TextUtils.concat(daysCount, " ", daysLabel, " ", hoursCount, " ", hoursLabel)
                    : TextUtils.concat(hoursCount, " ", hoursLabel);
            timeSoberText.setText(sequence);
            if (animate) {
                Animations.wobble(timeSoberText);
            }
        }
    }

    // Hides the share button, captures the counter layout as an image, then shows the button again.
    private void shareCounterScreenshot(MainActivity_QuitDrinking activity) {
        try {
            if (fabButton != null) {
                fabButton.setVisibility(View.GONE);
            }
            // The capture is posted 300 ms later so that a layout pass runs after the share button
            // is hidden and before ScreenshotSharer draws counterLayout. The file name ends with
            // the float from calculateHoursSince, for example
            // "EasyQuit_SobrietyCounterMain412.0.png" for 412 hours. onPause removes all
            // mainHandler callbacks, so a pause inside those 300 ms drops the capture.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ScreenshotSharer(activity)
                                .captureAndShare(MainActivity_QuitDrinking.this.counterLayout,
                                "EasyQuit_SobrietyCounterMain"
                                + MainActivity_QuitDrinking.this.calculateHoursSince(MainActivity_QuitDrinking.quitDate) + ".png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block restores the button whether the capture succeeded or
                        // threw.
                        if (MainActivity_QuitDrinking.this.fabButton != null) {
                            MainActivity_QuitDrinking.this.fabButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the AdMob banner the only visible one: the MAX banner also stops auto refresh so that
     * it stops loading while hidden, and then an AdMob request is sent, non-personalised when
     * consent is required but not given and personalised otherwise. It runs 300 ms after every
     * resume and after consent is accepted, and it is also the last fallback, ten seconds after an
     * ironSource banner failure.
     */
    private void showAdMobBanner() {
        try {
            appLovinAdView.setVisibility(View.GONE);
            appLovinAdView.stopAutoRefresh();
            ironSourceBanner.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            if (consentRequired && !userHasConsented) {
                loadAdWithPersonalization(false);
            } else {
                loadAdWithPersonalization(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with the system density, where 160 dpi means one pixel per dp: 10 dp
     * at 480 dpi gives 10 × 3 = 30 px. The cast to int drops any fraction rather than rounding it.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F));
    }

    /**
     * Used in onCreate as the default wine count, so a user without a stored split by drink type
     * has every weekly drink counted as wine. Integer.valueOf throws for null, "" or "20.5", and
     * every such case gives 0.
     */
    private int parseDrinksPerWeek() {
        try {
            return Integer.valueOf(drinksPerWeek);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same parse for any string, used by restoreState for the wine default: "12" gives 12, while
     * "12.5", "" or null print the exception and give 0.
     */
    private int parseIntSafely(String value) {
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // Builds a default treat entry in the form id:name:price:false:true:id:0:date.
    private void createDefaultTreat() {
        try {
            // The list is replaced rather than appended to, so afterwards it holds just the one
            // default entry. A null treatName throws at the check below, which leaves this new
            // list empty.
            allTreats = new ArrayList<>();
            // An empty name becomes the goingOnVaccation string, and a treat value below 1 becomes
            // 1000, so the default treat always has a name and a positive price.
            if (treatName.equalsIgnoreCase("")) {
                treatName = getString(R.string.goingOnVaccation);
            }
            if (treatValue < 1) {
                treatValue = 1000;
            }
            // The same "PT_" plus random UUID id is written both first and sixth in the entry;
            // with the name "Trip" and value 1000 the entry reads
            // "PT_<uuid>:Trip:1000:false:true:PT_<uuid>:0:" followed by getTodayDate().
            String treatId = "PT_" + UUID.randomUUID().toString();
            String entry = treatId + ":" + treatName + ":" + treatValue + ":false:true:" + treatId + ":0:" + getTodayDate();
            if (!allTreats.contains(entry)) {
                allTreats.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the ironSource banner from scratch: the old view is destroyed and removed from
     * adViewContainer, a new adaptive BANNER-sized view is created, added centred and given a
     * listener. With load false, as in the first call 300 ms after onCreate, it only prepares the
     * view; with load true, as after a MAX banner failure, it also hides the other two banners and
     * requests an ad for the placement "banner_isDirect_QuitDrinking".
     */
    private void setupIronSourceBanner(boolean load) {
        try {
            IronSource.destroyBanner(ironSourceBanner);
            adViewContainer.removeView(ironSourceBanner);
            (bannerSize = ISBannerSize.BANNER).setAdaptive(true);
            ironSourceBanner = IronSource.createBanner(this, bannerSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The wrap-content banner is centered horizontally and vertically in the container.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            adViewContainer.addView(ironSourceBanner, params);
            ironSourceBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoadFailed(IronSourceError error) {
                    // On a load failure every banner is hidden at once, leaving fallbackLayout
                    // visible until some banner loads again.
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
                    // A loaded banner hides fallbackLayout; the change is posted to the
                    // main-thread handler because views may only be touched on the UI thread.
                    MainActivity_QuitDrinking.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity_QuitDrinking.this.fallbackLayout.getVisibility() == View.VISIBLE) {
                                MainActivity_QuitDrinking.this.fallbackLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onAdScreenDismissed(AdInfo info) {}

                @Override
                public void onAdScreenPresented(AdInfo info) {}
            });
            // Only the load path switches visibilities, so a prepared but unloaded banner never
            // hides an AdMob or MAX banner that is already showing.
            if (load) {
                adView.setVisibility(View.GONE);
                appLovinAdView.setVisibility(View.GONE);
                appLovinAdView.stopAutoRefresh();
                ironSourceBanner.setVisibility(View.VISIBLE);
                IronSource.loadBanner(ironSourceBanner, "banner_isDirect_QuitDrinking");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the full-screen loading layout while an interstitial opens. hideOverlay removes it
     * again after the ad closes or three seconds after a resume, and a tap on the layout itself
     * reaches openSelectedScreen, which also hides it.
     */
    private void showLoadingLayout() {
        try {
            // The loading layout is shown only when it is gone. An invisible one is left unchanged.
            if (loadingLayout != null && loadingLayout.getVisibility() == View.GONE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an anchored adaptive banner size for the screen width in dp: 1080 px at density
     * 2.625 gives 411 dp after the cast. Any exception falls back to the fixed AdSize.BANNER.
     */
    private AdSize getAdaptiveAdSize() {
        try {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
        } catch (Exception e) {
            e.printStackTrace();
            return AdSize.BANNER;
        }
    }

    /**
     * Makes the MAX banner the only visible one and starts its auto refresh before loading. This
     * is the first fallback, one second after an AdMob banner failure; a MAX failure then arrives
     * in onAdLoadFailed, which moves on to ironSource.
     */
    private void showAppLovinBanner() {
        try {
            adView.setVisibility(View.GONE);
            ironSourceBanner.setVisibility(View.GONE);
            appLovinAdView.setVisibility(View.VISIBLE);
            appLovinAdView.startAutoRefresh();
            appLovinAdView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Dates are "day.month.year"; the result depends only on the two month parts.
    protected static float getAverageMonthDays(final String firstDate, final String lastDate) {
        float averageMonthDays = 31.416f;   // returned when the dates or months are not recognised
        // Only the second dot-separated field of each date is read; the day and year fields are
        // ignored. The method is only reached from the fallback path of TimeLeftTask.
        try {
            String[] firstDateSplitted = firstDate.split("\\.");
            String[] lastDateSplitted = lastDate.split("\\.");
            // A date without exactly three parts keeps the default 31.416, and a null date throws
            // inside the try, which keeps it as well.
            if (firstDateSplitted.length ==3 && lastDateSplitted.length == 3) {
                String firstDateMonthString = firstDateSplitted[1];
                String lastDateMonthString = lastDateSplitted[1];
                // The outer branch picks the start month and the inner one the end month, "1" and
                // "01" matching alike; for instance start month 3 with end month 10 gives
                // 30.571428. An equal pair falls into the final else of its block, so 2 and 2 give
                // 28 and 4 and 4 give 30, while a start month such as "13" matches no branch and
                // keeps the default.
                if (firstDateMonthString.equalsIgnoreCase("01") || firstDateMonthString.equalsIgnoreCase("1")) {
                    if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 31f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 29.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.2f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.166666f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.285715f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.375f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.4f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.363636f;
                    else averageMonthDays = 31f;
                } else if (firstDateMonthString.equalsIgnoreCase("02") || firstDateMonthString.equalsIgnoreCase("2")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.363636f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 28f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 29.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 29.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.166666f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.285715f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.25f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.3f;
                    else averageMonthDays = 28f;
                } else if (firstDateMonthString.equalsIgnoreCase("03") || firstDateMonthString.equalsIgnoreCase("3")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.6f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.636364f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 31f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.6f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.571428f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.625f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.555555f;
                    else averageMonthDays = 31f;
                } else if (firstDateMonthString.equalsIgnoreCase("04") || firstDateMonthString.equalsIgnoreCase("4")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.555555f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.6f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.363636f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.6f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.571428f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.5f;
                    else averageMonthDays = 30f;
                } else if (firstDateMonthString.equalsIgnoreCase("05") || firstDateMonthString.equalsIgnoreCase("5")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.625f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.4f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.454546f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 31f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.75f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.6f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.571428f;
                    else averageMonthDays = 31f;
                } else if (firstDateMonthString.equalsIgnoreCase("06") || firstDateMonthString.equalsIgnoreCase("6")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.571428f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.625f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.4f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.363636f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.6f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.5f;
                    else averageMonthDays = 30f;
                } else if (firstDateMonthString.equalsIgnoreCase("07") || firstDateMonthString.equalsIgnoreCase("7")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.714285f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.375f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.444445f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.4f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.454546f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 31f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 31f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.75f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.6f;
                    else averageMonthDays = 31f;
                } else if (firstDateMonthString.equalsIgnoreCase("08") || firstDateMonthString.equalsIgnoreCase("8")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.6f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.285715f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.375f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.4f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.363636f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 31f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.5f;
                    else averageMonthDays = 31f;
                } else if (firstDateMonthString.equalsIgnoreCase("09") || firstDateMonthString.equalsIgnoreCase("9")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.6f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.166666f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.285715f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.25f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.3f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.363636f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.333334f;
                    else averageMonthDays = 30f;
                } else if (firstDateMonthString.equalsIgnoreCase("10")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.75f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.2f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.285715f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.375f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.4f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.454546f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 31f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.5f;
                    else averageMonthDays = 31f;
                } else if (firstDateMonthString.equalsIgnoreCase("11")) {
                    if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.5f;
                    else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.666666f;
                    else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.2f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.166666f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.285715f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.25f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.4f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.363636f;
                    else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30f;
                    else averageMonthDays = 30f;
                } else if (firstDateMonthString.equalsIgnoreCase("12")) {
                    // For start month 12, end months 1 and 2 share the value 31, the same as the
                    // final else.
                    if (lastDateMonthString.equalsIgnoreCase("01") 
                            || lastDateMonthString.equalsIgnoreCase("1")
                            || lastDateMonthString.equalsIgnoreCase("02")
                            || lastDateMonthString.equalsIgnoreCase("2")) {
                        averageMonthDays  = 31f;
                    } else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30f;
                    else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.25f;
                    else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.2f;
                    else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.333334f;
                    else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.285715f;
                    else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.375f;
                    else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.444445f;
                    else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.4f;
                    else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.454546f;
                    else averageMonthDays = 31f;
                }                    
            }
        } catch (Exception e) {e.printStackTrace();}
        
        return averageMonthDays;
    }

    public static String statusText;
    public static String labelText;
    public static String summaryText;
    public static String infoText;
    protected static String detailText;
    //QUITTING PROGRESS
    protected static int[] cardColors = new int[7];
    //MAIN VIEW
    protected IronSourceBannerLayout ironSourceBanner;

    /**
     * Hides all three banners and shows fallbackLayout in their place; MAX auto refresh is stopped
     * too, so the hidden banner stops requesting ads. Every banner failure callback posts this
     * before trying the next network.
     */
    private void hideAdViews() {
        try {
            appLovinAdView.setVisibility(View.GONE);
            appLovinAdView.stopAutoRefresh();
            ironSourceBanner.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            fallbackLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String dateDifference(Calendar dt1, Calendar dt2) throws Exception {
        //Calculate how many years, months, days have passed between the two dates

        int toadd = 0;

        // When dt1's day of month is later than dt2's a month is borrowed: the length of dt1's
        // month is added to the day difference and one month is carried into the month step. With
        // dt1 on day 20 of a 31-day month and dt2 on day 5, the days come to 31 + 5 - 20 = 16.
        if (dt1.get(Calendar.DAY_OF_MONTH) > dt2.get(Calendar.DAY_OF_MONTH)) {
            toadd = dt1.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        int days;
        if (toadd != 0) {
            days = toadd + dt2.get(Calendar.DAY_OF_MONTH) - dt1.get(Calendar.DAY_OF_MONTH);
            toadd = 1;
        } else {
            days = dt2.get(Calendar.DAY_OF_MONTH) - dt1.get(Calendar.DAY_OF_MONTH);
        }

        int months;
        // A year is borrowed the same way when dt1's month index plus the carry passes dt2's:
        // month indexes 10 and 3 give 3 + 12 - 10 = 5 months and one year fewer; indexes 0 and 2
        // with a carried month give 2 - 1 = 1 month.
        if (dt1.get(Calendar.MONTH) + toadd > dt2.get(Calendar.MONTH)) {
            months = dt2.get(Calendar.MONTH) + 12 - (dt1.get(Calendar.MONTH) + toadd);
            toadd = 1;
        } else {
            //down to year
            months = dt2.get(Calendar.MONTH) - (dt1.get(Calendar.MONTH) + toadd);
            toadd = 0;
        }

        int years = dt2.get(Calendar.YEAR) - (dt1.get(Calendar.YEAR) + toadd);
        // A negative year count, as when dt2 lies before dt1, is set to 0; the day and month
        // counts are not clamped.
        if (years < 0)
            years = 0;

        // Each part gets a leading zero only when below 10, so 7 becomes "07" and 123 stays "123".
        // The joined result, such as "16_01_00", is what TimeLeftTask splits on "_" into days,
        // months and years.
        String daysString;
        if (days > 9)
            daysString = String.valueOf(days);
        else
            daysString = "0" + days;

        String monthsString;
        if (months > 9)
            monthsString = String.valueOf(months);
        else
            monthsString = "0" + months;

        String yearsString;
        if (years > 9)
            yearsString = String.valueOf(years);
        else
            yearsString = "0" + years;

        return daysString + "_" + monthsString + "_" + yearsString;
    }

    /**
     * Arms an hourly inexact alarm to CheckBadges_Receiver and then one exact alarm per badge
     * milestone, all counted from quitDate at quittingHour. onResume and setPlanValues both call
     * it, so the alarms follow any change of the quit moment.
     */
    private void scheduleBadgeChecker() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int intervalMinutes = 60;
            // Minutes left to the next full hour, plus one, in milliseconds: at 14:25 this is (60
            // - 25 + 1) = 36 minutes or 2,160,000 ms, so the first check falls at 15:01.
            int offset = (intervalMinutes - cal.get(Calendar.MINUTE) + 1) * 1000 * 60;

            float hours = calculateHoursSince(quitDate);
            // A negative count means the quit moment is still ahead, so neither the hourly check
            // nor any badge alarm is scheduled.
            if (hours < 0)
                return;

            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), CheckBadges_Receiver.class);
            intent.setAction("quavivik.herzberg.com.quavivik.action.badgeChecker");

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 125, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 125, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            long firstMillis = cal.getTimeInMillis() + offset; // about one minute past the next full hour
            long bufferIntervalMillis = intervalMinutes * 60 * 1000L; // milliseconds in a hour

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis, bufferIntervalMillis, pendingIntent);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy.HH:mm");
            // Reads the quit moment as quitDate, a dot, quittingHour and ":00"; quitDate is stored
            // without leading zeros by getTodayDate, and the dd and MM fields of SimpleDateFormat
            // still read single digits.
            Date userDate = simpleDateFormat.parse(quitDate + '.' + quittingHour + ":00");
            Calendar quitCal = Calendar.getInstance();
            quitCal.setTime(userDate);
            // The calendar takes the parser's time zone, which is the default one, so every badge
            // time is local time.
            quitCal.setTimeZone(simpleDateFormat.getTimeZone());

            scheduleBadges(simpleDateFormat, quitCal, userDate);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For each of the five resource arrays (hours, days, weeks, months, years) one exact alarm is
     * set at the quit moment plus that amount, using the action at the same index of the matching
     * badgeActions array. The request code is the amount plus a base per unit (1111, 2222, 3333,
     * 4444, 5555), so a 3-day badge uses 2225, and badges keep separate alarms as long as these
     * sums differ. An action array shorter than its amount array throws, and the catch then skips
     * every later unit.
     */
    private void scheduleBadges(SimpleDateFormat simpleDateFormat, Calendar quitCal, Date userDate) {
        try {
            int requestCodeOffset;
            Calendar badgeTimeCal;

            //HOURS
            int[] hours = getResources().getIntArray(R.array.badges_hours);
            String[] hourActions = getResources().getStringArray(R.array.badgeActions_hours);
            requestCodeOffset = 1111;

            for (int i = 0; i < hours.length; i++){
                //Calculate and save future badge date
                //Calendar is reset to the quit date, otherwise adding will accumulate from previous badges
                badgeTimeCal = quitCal;
                badgeTimeCal.setTime(userDate);
                badgeTimeCal.setTimeZone(simpleDateFormat.getTimeZone());
                // Adding hours rolls over into the next days as needed: a quit at hour 21 plus 12
                // hours lands at hour 9 of the following day.
                badgeTimeCal.add(Calendar.HOUR_OF_DAY, hours[i]);
                scheduleBadgeAlarm(hours[i] + requestCodeOffset, hourActions[i], badgeTimeCal.getTimeInMillis(), simpleDateFormat.format(badgeTimeCal.getTime()));
            }

            //DAYS
            int[] days = getResources().getIntArray(R.array.badges_days);
            String[] dayActions = getResources().getStringArray(R.array.badgeActions_days);
            requestCodeOffset = 2222;

            for (int i = 0; i < days.length; i++) {
                badgeTimeCal = quitCal;
                badgeTimeCal.setTime(userDate);
                badgeTimeCal.setTimeZone(simpleDateFormat.getTimeZone());
                badgeTimeCal.add(Calendar.DATE, days[i]);
                scheduleBadgeAlarm(days[i] + requestCodeOffset, dayActions[i], badgeTimeCal.getTimeInMillis(), simpleDateFormat.format(badgeTimeCal.getTime()));
            }

            //WEEKS
            int weeks[] = getResources().getIntArray(R.array.badges_weeks);
            String[] weekActions = getResources().getStringArray(R.array.badgeActions_weeks);
            requestCodeOffset = 3333;

            for (int i = 0; i < weeks.length; i++) {
                badgeTimeCal = quitCal;
                badgeTimeCal.setTime(userDate);
                badgeTimeCal.setTimeZone(simpleDateFormat.getTimeZone());
                badgeTimeCal.add(Calendar.WEEK_OF_YEAR, weeks[i]);
                scheduleBadgeAlarm(weeks[i] + requestCodeOffset, weekActions[i], badgeTimeCal.getTimeInMillis(), simpleDateFormat.format(badgeTimeCal.getTime()));
            }

            //MONTHS
            int[] months = getResources().getIntArray(R.array.badges_months);
            String[] monthActions = getResources().getStringArray(R.array.badgeActions_months);
            requestCodeOffset = 4444;

            for (int i = 0; i < months.length; i++) {
                badgeTimeCal = quitCal;
                badgeTimeCal.setTime(userDate);
                badgeTimeCal.setTimeZone(simpleDateFormat.getTimeZone());
                badgeTimeCal.add(Calendar.MONTH, months[i]);
                scheduleBadgeAlarm(months[i] + requestCodeOffset, monthActions[i], badgeTimeCal.getTimeInMillis(), simpleDateFormat.format(badgeTimeCal.getTime()));
            }

            //YEARS
            int[] years = getResources().getIntArray(R.array.badges_years);
            String[] yearActions = getResources().getStringArray(R.array.badgeActions_years);
            requestCodeOffset = 5555;

            for (int i = 0; i < years.length; i++) {
                badgeTimeCal = quitCal;
                badgeTimeCal.setTime(userDate);
                badgeTimeCal.setTimeZone(simpleDateFormat.getTimeZone());
                badgeTimeCal.add(Calendar.YEAR, years[i]);
                scheduleBadgeAlarm(years[i] + requestCodeOffset, yearActions[i], badgeTimeCal.getTimeInMillis(), simpleDateFormat.format(badgeTimeCal.getTime()));
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets a one-shot exact alarm for a single badge, keyed by requestCode so that each badge has
     * its own PendingIntent. From API 23 setExactAndAllowWhileIdle also fires during Doze; a time
     * already past fires at once. Where the system requires the exact-alarm grant and it is
     * missing, the call throws and the catch prints it.
     */
    private void scheduleBadgeAlarm(int requestCode, String intentAction, long timeInMillis, String fullDate) {
        try {
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), CheckBadges_Receiver.class);
            intent.setAction(intentAction);

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The service is null-checked so that a missing AlarmManager skips the badge instead
            // of throwing.
            if (alarmManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                else
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the SIM country, or the default locale's country when there is no SIM country, and
     * reports whether it is in the list below; the list also holds GB, CH, NO, IS and LI. onCreate
     * uses the result only as the default for "useIsInEU", so once that is saved the stored value
     * wins.
     */
    private boolean isEuCountry(Context context){
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;

            //Fallback
            if (countryCode == null || countryCode.length() <= 0) {
                countryCode = Locale.getDefault().getCountry();
            }

            List<String> euCountryList = Arrays.asList("BE","GR","LT","PT","BG","ES","LU","RO","CZ","FR","HU","SI","DK","HR","MT","SK","DE","IT","NL","FI","EE","CY","AT","SE","IE","LV","PL","GB","CH","NO","IS","LI");
            // getSimCountryIso returns codes in lower case such as "de", hence the upper-casing
            // before the lookup.
            return euCountryList.contains(countryCode.toUpperCase());

        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps themeName to a rounded-corner drawable, saved by savePreferences as "themeResourceID".
     * Names are compared exactly, case included, so "AppTheme_PinkBlue_gradient" with a lower-case
     * g matches while "AppTheme_PinkBlue_Gradient" would not. Calling equals on the literal keeps
     * a null name from throwing, and any unknown or null name ends at shape_lightghost_verylight.
     */
    private int getThemeBackground() {
        try {
            if ("AppTheme_Purple_Gradient".equals(themeName))
                return R.drawable.gradient_purple_corners;
            else if ("AppTheme_Pink_Gradient".equals(themeName))
                return R.drawable.gradient_pink_corners;
            else if ("AppTheme_Blue_Gradient".equals(themeName))
                return R.drawable.gradient_blue_corners;
            else if ("AppTheme_Teal_Gradient".equals(themeName))
                return R.drawable.gradient_teal_corners;
            else if ("AppTheme_Orange_Gradient".equals(themeName))
                return R.drawable.gradient_orange_corners;
            else if ("AppTheme_Grey_Gradient".equals(themeName))
                return R.drawable.gradient_grey_corners;
            else if ("AppTheme_PinkOrange_Gradient".equals(themeName))
                return R.drawable.gradient_pink_orange_corners;
            else if ("AppTheme_PinkBlue_gradient".equals(themeName))
                return R.drawable.gradient_pink_blue_corners;
            else if ("AppTheme_BluePurple_gradient".equals(themeName))
                return R.drawable.gradient_blue_purple_corners;
            else if ("AppTheme_BlueLightPink_gradient".equals(themeName))
                return R.drawable.gradient_blue_lightpink_corners;
            else if ("AppTheme_PinkPastel_gradient".equals(themeName))
                return R.drawable.gradient_pastel_pink_corners;

            //SOLIDS
            else if ("AppTheme_Black".equals(themeName))
                return R.drawable.color_grey_900_corners;
            else if ("AppTheme_Purple".equals(themeName))
                return R.drawable.color_purple_500_corners;
            else if ("AppTheme_Purple_900".equals(themeName))
                return R.drawable.color_purple_800_corners;
            else if ("AppTheme_PurpleLight".equals(themeName))
                return R.drawable.color_purplelight_500_corners;
            else if ("AppTheme_PurpleLight_900".equals(themeName))
                return R.drawable.color_purplelight_800_corners;
            else if ("AppTheme_Teal".equals(themeName))
                return R.drawable.color_teal_500_corners;
            else if ("AppTheme_Teal_900".equals(themeName))
                return R.drawable.color_teal_800_corners;
            else if ("AppTheme_Green".equals(themeName))
                return R.drawable.color_green_500_corners;
            else if ("AppTheme_Green_900".equals(themeName))
                return R.drawable.color_green_800_corners;
            else if ("AppTheme_LightGreen".equals(themeName))
                return R.drawable.color_lightgreen_500_corners;
            else if ("AppTheme_LightGreen_900".equals(themeName))
                return R.drawable.color_lightgreen_800_corners;
            else if ("AppTheme_Indigo".equals(themeName))
                return R.drawable.color_indigo_500_corners;
            else if ("AppTheme_Indigo_900".equals(themeName))
                return R.drawable.color_indigo_800_corners;
            else if ("AppTheme_Red".equals(themeName))
                return R.drawable.color_red_500_corners;
            else if ("AppTheme_Red_900".equals(themeName))
                return R.drawable.color_red_800_corners;
            else if ("AppTheme_Orange".equals(themeName))
                return R.drawable.color_orange_500_corners;
            else if ("AppTheme_Orange_900".equals(themeName))
                return R.drawable.color_orange_800_corners;
            else if ("AppTheme_DeepOrange".equals(themeName))
                return R.drawable.color_deeporange_500_corners;
            else if ("AppTheme_DeepOrange_900".equals(themeName))
                return R.drawable.color_deeporange_800_corners;
            else if ("AppTheme_Yellow".equals(themeName))
                return R.drawable.color_yellow_700_corners;
            else if ("AppTheme_Yellow_900".equals(themeName))
                return R.drawable.color_yellow_800_corners;
            else if ("AppTheme_Cyan".equals(themeName))
                return R.drawable.color_cyan_500_corners;
            else if ("AppTheme_Cyan_900".equals(themeName))
                return R.drawable.color_cyan_800_corners;
            else if ("AppTheme_Blue".equals(themeName))
                return R.drawable.color_blue_500_corners;
            else if ("AppTheme_Blue_900".equals(themeName))
                return R.drawable.color_blue_800_corners;
            else if ("AppTheme_Pink".equals(themeName))
                return R.drawable.color_pink_500_corners;
            else if ("AppTheme_Pink_900".equals(themeName))
                return R.drawable.color_pink_800_corners;
        } catch (Exception e){
            e.printStackTrace();
        }

        //Fallback
        return R.drawable.shape_lightghost_verylight;
    }

    /**
     * Cancels and re-arms an hourly RTC alarm to CheckWidgets_Receiver starting now, so every
     * resume triggers a widget update straight away. RTC alarms do not wake the device; while it
     * sleeps, the broadcast waits until the device wakes.
     */
    private void scheduleWidgetUpdates() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(getApplicationContext(), CheckWidgets_Receiver.class);
        intent.setAction("quavivik.herzberg.com.quavivik.action.widgetUpdater");

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getBroadcast(this, 124, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(this, 124, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);

        // The interval 1000 × 60 × 60 is 3,600,000 ms, small enough for int arithmetic.
        alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), (1000 * 60 * 60), pendingIntent);
    }

    /**
     * Width in dp with integer math: 1080 px × 160 / 480 dpi = 360 dp; the division drops any
     * fraction.
     */
    @SuppressWarnings("unused")
    public static int getScreenWidthDp() {
        return Resources.getSystem().getDisplayMetrics().widthPixels * 160 / Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * Name of the file in which restoreState stores the daily weight list through
     * AdviceFileStorage.saveList.
     */
    protected final static String FILE_NAME_DAILY_WEIGHTS_LIST = "dailyWightprogressList";
    /**
     * Preference keys used by restoreState; onCreate, loadPreferences and savePreferences read and
     * write the same keys as string literals, so renaming one of these constants means renaming
     * those literals as well.
     */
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
    private static boolean adRecentlyShown;
    /**
     * startTime is the elapsedRealtime of the last interstitial shown; without a saved value
     * onCreate sets it one day back, so adRecentlyShown starts false. consentTimeStamp is the
     * wall-clock time of the last consent acceptance.
     */
    private static long startTime, consentTimeStamp;
    protected static ArrayList<String> motivationsList= new ArrayList<String>();
    protected static String themeName, congratulationsDateWeightLoss;
    protected static boolean discreteModeEnabled, darkThemeEnabled;
    protected static long lastDrankTimeStamp;
    /**
     * Wall-clock time of the last full-screen ad or premium dialog, mirrored in the preference
     * "fullScreenShownTime"; shouldShowFullScreenAd reads the preference back rather than trusting
     * this field.
     */
    private long fullScreenShownTime;

    /**
     * Writes diaryEntriesList to the private file "fileName_listOfDiaryEntries" on a pool thread;
     * onPause and restoreState start it. The static list is read when the background thread runs,
     * not when the task is created, so later additions before that moment are included.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveDiariesTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitDrinking activity;

        SaveDiariesTask(MainActivity_QuitDrinking activity){

            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // runs in background
            try {
                // A null list writes nothing, which leaves the existing file untouched.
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
     * Same pattern for motivationsList and the file "fileName_listOfMotivations"; onPause and
     * restoreState start it as well.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveMotivationsTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitDrinking activity;

        SaveMotivationsTask(MainActivity_QuitDrinking activity){

            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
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
     * Sets "cigNoti_level_2" and "timeNoti_level_2" to 0 in the shared preferences on a pool
     * thread; setPlanValues starts it whenever a plan is set or the quit date changes.
     */
    @SuppressLint("StaticFieldLeak")
    private class ResetLevelsTask extends AsyncTask<Void, Void, Void> {

        private final MainActivity_QuitDrinking activity;

        ResetLevelsTask(MainActivity_QuitDrinking activity){

            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // runs in background
            try {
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
     * Maps a view id to its screen. It runs from onClick when no full-screen item took over, or
     * later from an ad close callback or dismissDialogAndResume with pendingScreenId. Most cards
     * first flip fragmentPager with toggleViewPager and then load the fragment, so a card tap
     * expects the pager to be hidden, as onBackPressed leaves it.
     */
    private void openSelectedScreen(int id) {



        // The pro card opens the market: details URI of the pro package; safeStartActivity ignores
        // a null intent, and an exception such as no app handling the URI is printed.
        if (id == R.id.rl_proVersionBanner) {

            try {

                Uri uri = Uri.parse("market://details?id=com.herzberg.easyquitsdrinkingPro");

                safeStartActivity(this, new Intent(Intent.ACTION_VIEW, uri));

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (id == R.id.rl_loading) {

            // A tap on the loading overlay only hides it; no pager or fragment changes.
            hideOverlay();

        } else if (id == R.id.rl_moneySaved) {

            toggleViewPager();

            showFragment(new MoneySavedFragment());

        } else if (id == R.id.rl_goalsAchievedCard) {


            // The goals card and the time-sober card both open BadgesTimeFragment, while the
            // drinks card opens BadgesDrinksFragment.
            toggleViewPager();
                    showFragment(new BadgesTimeFragment());


                    checkPermissionsGranted();

        } else if (id == R.id.rl_timeSoberCard) {


            toggleViewPager();
                    showFragment(new BadgesTimeFragment());


                    checkPermissionsGranted();

        } else if (id == R.id.rl_drinksPassedCard) {


            toggleViewPager();
                    showFragment(new BadgesDrinksFragment());


                    checkPermissionsGranted();


        } else if (id == R.id.rl_HealthStatus) {

            // The health-status and lifetime-regained cards share TotalHealthFragment.
            toggleViewPager();

            showFragment(new TotalHealthFragment());

        } else if (id == R.id.rl_lifeTimeRegained) {

            toggleViewPager();

            showFragment(new TotalHealthFragment());

        } else if (id == R.id.rl_beanUrges) {

            toggleViewPager();

            showFragment(new BeanUrgesScreen());


        } else if (id == R.id.rl_motivationsCard) {

            toggleViewPager();

            showFragment(new MotivationActionListener());

            // On this card the permission check runs only while motivation reminders are enabled. The badge cards
            // above run it every time.
            if (motivationRemindersEnabled) {

                checkPermissionsGranted();
            }


        } else if (id == R.id.rl_helpAndAdvice) {

            toggleViewPager();

            showFragment(new HelpAdviceFragment());



        } else if (id == R.id.rl_QuitSlowly) {
            toggleViewPager();

            showFragment(new QuitSlowlyFragment());

        } else if (id == R.id.rl_Settings) {
            toggleViewPager();

            showFragment(new SettingsFragment());


        } else if (id == R.id.rl_DiaryCard) {
            toggleViewPager();

            showFragment(new DiaryFragment());

        } else if (id == R.id.rl_relapseAssistant) {
            toggleViewPager();
            showFragment(new RelapseAssistantFragment());

        } else if (id == R.id.rl_cravingsAndTriggers ) {
            toggleViewPager();

            showFragment(new CravingsPieFragment());



        } else if (id == R.id.rl_weightLoss ) {
            toggleViewPager();

            showFragment(new WeightProgressFragment());

        } else if (id == R.id.rl_caloriesAvoided) {
            toggleViewPager();

            showFragment(new CaloriesAvoidedFragment());

        } else if (id == R.id.fab_shareScreenshot) {
            // The share button leaves the pager alone; it only captures and shares the counter
            // layout.
            shareCounterScreenshot(this);

        }


    }

    /**
     * Flips fragmentPager between VISIBLE and GONE; an INVISIBLE pager counts as not visible and
     * becomes VISIBLE.
     */
    private void toggleViewPager() {

        if (fragmentPager.getVisibility() == View.VISIBLE) {
            fragmentPager.setVisibility(View.GONE);
        } else {
            fragmentPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies a backup handed over in the intent extras into the preference file, the list files
     * and the static fields, then restarts the activity so that onCreate and onResume read the
     * restored values. Each key falls back to the same default that onCreate or loadPreferences
     * would use, so a key missing from the backup stores that default rather than keeping the
     * current value.
     */
    private void restoreState(Bundle myDataPack) throws Exception {



        // lets restore lists
        @SuppressWarnings("unchecked") ArrayList<String> diaryEntries = myDataPack.getStringArrayList("QUAVIVIK_LISTOFDIARIES");
        // Each list is restored only when present and non-empty; an empty list in the backup
        // leaves the stored file as it is. The diary and motivation files are written by
        // background tasks, while the quit-slowly list is written on the calling thread.
        if(diaryEntries != null && diaryEntries.size() > 0) {
            diaryEntriesList = diaryEntries;
            new SaveDiariesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        @SuppressWarnings("unchecked") ArrayList<String> motivations = myDataPack.getStringArrayList("QUAVIVIK_LISTOFMOTIVATIONS");
        if(motivations != null && motivations.size() > 0) {
            motivationsList = motivations;
            new SaveMotivationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        @SuppressWarnings("unchecked") ArrayList<String> slowPlanEntries = myDataPack.getStringArrayList("QUAVIVIK_QUITSLOWLYLIST");
        if(slowPlanEntries != null && slowPlanEntries.size() > 0) {
            QuitSlowlyFragment.slowPlanEntries = slowPlanEntries;

            new AdviceFileStorage(this).writeListToFile("quitSlowlyList_FileName", slowPlanEntries);

        }


        SharedPreferences settings = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
        if(settings != null) {

            SharedPreferences.Editor editor = settings.edit();


            editor.putFloat("moneySaved", myDataPack.getFloat("moneySaved", 0.0f));
            editor.putInt("treatvalue", myDataPack.getInt("treatvalue", 1));
            editor.putString("treatName", myDataPack.getString("treatName", getString(R.string.mytreat)));
            editor.putString("quittingDate", myDataPack.getString("quittingDate", getTodayDate()));
            // The static quitDate is assigned as well, and so, further down, are the weight,
            // drink, language, theme and mode fields.
            quitDate = myDataPack.getString("quittingDate", getTodayDate());

            editor.putString("quittingHour", myDataPack.getString("quittingHour", getCurrentHourText()));
            editor.putString("drinksPerWeek", myDataPack.getString("drinksPerWeek", "20"));
            editor.putString("moneySpentWeekly", myDataPack.getString("moneySpentWeekly", "30"));
            editor.putString("totalTimeToReachTREAT", myDataPack.getString("totalTimeToReachTREAT", ""));
            editor.putInt("drinksAllowedThisWeek", myDataPack.getInt("drinksAllowedThisWeek", 0));
            editor.putFloat("moneySpentOnTreats", myDataPack.getFloat("moneySpentOnTreats", 0.0f));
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
            editor.putFloat("longestStreak_Hours", myDataPack.getFloat("longestStreak_Hours", 0.0f));
            editor.putInt("totalRelapses", myDataPack.getInt("totalRelapses", 0));
            editor.putInt("fewestFlips_2", myDataPack.getInt("fewestFlips_2", 999));

            editor.putInt("motivationReminder_Freq", myDataPack.getInt("motivationReminder_Freq", 1));

            editor.putLong("lastDrank_TimeStamp", myDataPack.getLong("lastDrank_TimeStamp", System.currentTimeMillis()));
            editor.putInt("drinkTypes_I_beer", myDataPack.getInt("drinkTypes_I_beer", 0));
            // Without a stored wine count the default is the backup's weekly drink count parsed as
            // an int, the same rule onCreate uses; "20" gives 20 and a non-numeric value gives 0.
            editor.putInt("drinkTypes_II_wines", myDataPack.getInt("drinkTypes_II_wines", parseIntSafely(myDataPack.getString("drinksPerWeek", "20"))));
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

            // Custom names default to the localised personal string, a space and their number from
            // 1 to 10.
            String personal = getString(R.string.personal);

            editor.putString("custom1Name", myDataPack.getString("custom1Name", personal + " 1"));
            editor.putString("custom2Name", myDataPack.getString("custom2Name", personal + " 2"));
            editor.putString("custom3Name", myDataPack.getString("custom3Name", personal + " 3"));
            editor.putString("custom4Name", myDataPack.getString("custom4Name", personal + " 4"));
            editor.putString("custom5Name", myDataPack.getString("custom5Name", personal + " 5"));
            editor.putString("custom6Name", myDataPack.getString("custom6Name", personal + " 6"));
            editor.putString("custom7Name", myDataPack.getString("custom7Name", personal + " 7"));
            editor.putString("custom8Name", myDataPack.getString("custom8Name", personal + " 8"));
            editor.putString("custom9Name", myDataPack.getString("custom9Name", personal + " 9"));
            editor.putString("custom10Name", myDataPack.getString("custom10Name", personal + " 10"));




            editor.putString("listOfAllCravingsAsString", myDataPack.getString("listOfAllCravingsAsString", ""));
            editor.putString("allTreats", myDataPack.getString("allTreats", ""));


            // The default currency is the symbol of the default locale's currency;
            // Currency.getInstance throws for a locale without a supported country, and then "$"
            // is used.
            String defaultCurrencySymbol;
            try {
                Currency currency = Currency.getInstance(Locale.getDefault());
                defaultCurrencySymbol = currency.getSymbol();
            } catch (Exception e) {
                e.printStackTrace();
                defaultCurrencySymbol = "$";
            }
            editor.putString("currentCurrency", myDataPack.getString("currentCurrency", defaultCurrencySymbol));
            // The assignment inside the put both stores the theme name and sets the static
            // themeName.
            editor.putString(THEME_NAME_THIRD, themeName = myDataPack.getString(THEME_NAME_THIRD, "AppTheme_BlueLightPink_gradient"));

            globalSystem = myDataPack.getString(CHOSEN_GLOBAL_SYSTEM, getString(R.string.metric));
            goalWeight = myDataPack.getFloat(CHOSEN_GOAL_WEIGHT, 0.0f);
            lastDailyWeight = myDataPack.getFloat(LAST_DAILY_WEIGHT_VALUE, 0.0f);
            firstDailyWeight = myDataPack.getFloat(FIRST_DAILY_WEIGHT_VALUE, 0.0f);
            drinksPerWeek = myDataPack.getString("drinksPerWeek", "20");
            beerCount = myDataPack.getInt("drinkTypes_I_beer", 0);
            wineCount = myDataPack.getInt("drinkTypes_II_wines", parseIntSafely(myDataPack.getString("drinksPerWeek", "20")));
            cocktailCount = myDataPack.getInt("drinkTypes_III_cocktails", 0);
            hardLiquorCount = myDataPack.getInt("drinkTypes_IV_hardLiquor", 0);
            shotCount = myDataPack.getInt("drinkTypes_V_shots", 0);

            currentLanguageCode = myDataPack.getString(CURRENT_LANGUAGE_CODE, Locale.getDefault().getLanguage());
            currentLanguageName = myDataPack.getString(CURRENT_LANGUAGE_NAME, Locale.getDefault().getDisplayLanguage()); // get language name
            darkThemeEnabled = myDataPack.getBoolean(USE_DARK_THEME, false);
            discreteModeEnabled = myDataPack.getBoolean("useDiscreteMode", false);
            beforeLastDailyWeightValue = myDataPack.getFloat(BEFORE_LAST_DAILY_WEIGHT_VALUE, 0f);
            congratulationsDateWeightLoss = myDataPack.getString(CONGRATULATIONS_DATE_WEIGHT_LOSS, "");
            spinnerPositionUnits = myDataPack.getInt("spnr_position_units", 0);

            // lets restore weight tracking
            AdviceFileStorage restoreDailyRecords = new AdviceFileStorage(this);
            // The weight list is stored with saveList under FILE_NAME_DAILY_WEIGHTS_LIST, not with
            // writeListToFile like the other lists, and only when the backup holds at least one
            // entry.
            ArrayList<String> dailyWeights = myDataPack.getStringArrayList("daily_weightsList_fileName");
            if(dailyWeights != null && dailyWeights.size() > 0) {
                restoreDailyRecords.saveList(FILE_NAME_DAILY_WEIGHTS_LIST, dailyWeights);

            }

            // apply updates the in-memory preferences at once and writes to disk later, so the
            // restarted activity already reads the new values.
            editor.apply();
        }


        try {
            // refresh app after restoring data
            Intent intent = new Intent(getApplicationContext(), MainActivity_QuitDrinking.class);
            // CLEAR_TOP together with finish replaces this instance with a fresh one whose
            // onCreate reads the restored theme and data.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();

            safeStartActivity(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limits full-screen items to one per minute using the stored "fullScreenShownTime": with
     * nothing stored it allows an ad, otherwise only when more than one minute has passed. A null
     * preferences object or an exception gives false.
     */
    private boolean shouldShowFullScreenAd() {

        try {
            SharedPreferences settings = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
            if (settings != null) {
                fullScreenShownTime = settings.getLong("fullScreenShownTime", -1);

                    if (fullScreenShownTime == -1) {
                        // not set yet, so the ad may be shown
                        return true;
                    } else {
                        // check to see if more than one minute has passed since our last ad show
                        long currentTime = System.currentTimeMillis();

                        // The millisecond gap becomes minutes: 90,000 ms is 90 s or 1.5 minutes,
                        // which passes; 45,000 ms is 0.75 minutes, which does not. A clock set
                        // back before the stored time gives a negative value, which also fails.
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

    /**
     * Mirrors "motivationReminders_2"; it gates scheduleMotivationUpdates and the permission check
     * after the motivation screen or a motivation import opens.
     */
    protected static boolean motivationRemindersEnabled;
    //variables for the current language
    protected static String currentLanguageCode, currentLanguageName;
    private RelativeLayout loadingLayout;
    private TextView hintText;
    private TextView footerText;
    private TextView captionText;
    private static long reminderStartTime;
    /**
     * Saved as "istutorialShownOnce". While it is false, checkPermissionsGranted counts both
     * permissions as granted and onResume starts the tutorial.
     */
    private static boolean tutorialShownOnce;
    /**
     * Counts loadPreferences calls, one per resume, since the last rating prompt; it is saved in
     * onPause.
     */
    private static int appOpenedCounter;
    protected static boolean ratingDone;
    //custom names shown in the widgets
    public static String custom1Name, custom2Name, custom3Name, custom4Name, custom5Name, custom6Name, custom7Name, custom8Name, custom9Name, custom10Name;
    public static float moneySpentOnTreats;
    protected static float goalWeight, beforeLastDailyWeightValue;
    protected static float progressValue, goalValue, displayValue;
    protected static String quitDate, quittingHour, totalTimeToReachTreat, treatName, currentCurrency, globalSystem;
    public static String drinksPerWeek, moneySpentWeekly, motivationForReminder;
    //consent message and choices shown to the user
    private static String consentMessage;
    private static boolean remindedLast24Hrs;
    protected static int motivationReminderFreq, reminderFreq, daysToAchieve, goalDrinks, fewestFlips, currentDrinks, caloriesAvoided, drinksAllowedThisWeek, treatValue, spinnerPositionUnits;
    //list with all cravings
    protected static ArrayList<String> cravingsList;
    /**
     * Treat entries as colon-separated strings in the form built by createDefaultTreat, stored as
     * one JSON array under "allTreats".
     */
    protected static List<String> allTreats = new ArrayList<>();
    /**
     * Only grows: updateLongestStreak raises it when the hours since lastRelapseDate exceed it.
     */
    public static float longestStreakHours;
    public static int urgeDefeatedCounter;
    public static boolean planActivated;

    //method to update the language
    private Context applyStoredLocale(Context context) {

        //default is the device language
        currentLanguageCode = Locale.getDefault().getLanguage();
        currentLanguageName = Locale.getDefault().getDisplayLanguage();

        //checking if shared preferences is not null
        SharedPreferences sp = context.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
        // This runs from attachBaseContext before onCreate, so the preferences are read through
        // the context passed in rather than through this activity.
        if (sp != null) {
            //if the settings were saved
            currentLanguageCode = sp.getString("currentLanguageCode", Locale.getDefault().getLanguage());
            currentLanguageName = sp.getString("currentLanguageName", Locale.getDefault().getDisplayLanguage());
        }

        //if language was saved null
        if (currentLanguageCode == null || currentLanguageCode.equals("")) {
            currentLanguageCode = Locale.getDefault().getLanguage(); //set it to default
            currentLanguageName = Locale.getDefault().getDisplayLanguage(); //set it to default
        }

        //creating the locale based on the iso code
        Locale locale = new Locale(currentLanguageCode, Locale.getDefault().getCountry());

        // The new default keeps the current country and changes only the language, so the code
        // "de" on a US device gives de_US and isLocaleCountry("US") still holds afterwards.
        Locale.setDefault(locale); //setting the locale

        //setting the new language name
        currentLanguageName = locale.getDisplayLanguage();

        //on version Nougat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a configuration context carries the locale; older versions update the
            // resources of the given context in place and return that same context.
            return createLocaleContext(context, locale);
        }
        return updateLocaleResources(context, locale);
    }

    //method to hide the loading layout
    private void hideOverlay() {
        // Counterpart of showLoadingLayout; it runs 300 ms after each interstitial closes, three
        // seconds after each resume, and on a tap on the overlay. Only a VISIBLE overlay is
        // changed.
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
        // Consent is only ever passed as true: when consent is required but not given, nothing is
        // sent, so the SDK keeps whatever consent state it already had. It runs when ironSource
        // finishes initialising and when consent is accepted.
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
     * calculateHoursSince pairs lastRelapseDate with quittingHour, so the current streak starts at
     * the quit hour on the relapse day.
     */
    private void updateLongestStreak() {
        try {
            // An unparsable or null lastRelapseDate makes calculateHoursSince return 0, which
            // never beats a stored record.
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
        // Same consent rule as setIronSourceConsent for the MAX SDK; the age restriction is set to
        // false whatever the consent state. It runs once the SDK reports it is initialised and
        // again when consent is accepted.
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
        // Builds the interstitial request with the same consent rule as the banner; reloadAds
        // calls this on resume, after a tap with no ad ready, and after an ironSource failure.
        try {
            AdRequest adRequest;
            //if consent is required from user, but he has not consented
            if (consentRequired && !userHasConsented) {
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1"); // non-personalized ads, as in loadAdWithPersonalization
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
                loadAdMobInterstitial(adRequest);
            } else {
                adRequest = new AdRequest.Builder().build();
                loadAdMobInterstitial(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to load an ad with personalisation if consented
    private void loadAdWithPersonalization(boolean consented) {
        // Only the banner adView uses this; the caller decides the consented flag, as
        // showAdMobBanner does from consentRequired and userHasConsented.
        try {
            AdRequest adRequest;
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            //if user has not consented, request non-personalized ads
            if (!consented) {
                Bundle bundle = new Bundle();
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

    /**
     * Applies the locale by creating a configuration context, the API 24 way chosen by
     * applyStoredLocale for API 24 and above.
     */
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
        // updateConfiguration is the path for versions before API 24; it changes the resources of
        // the given context directly and the same context is returned.
        Configuration config = res.getConfiguration();
        config.locale = locale; //setting the new locale
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    ///method to update the widgets on homescreen
    private void updateWidgets() {
        // Sends an APPWIDGET_UPDATE broadcast to Widget_Money and to Widget_Time, each with the
        // ids of all placed instances of that widget type; an empty id array is sent when none is
        // placed. onPause calls this right after savePreferences.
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
        // Only the AdMob interstitial is requested here; its failure moves on to the MAX
        // interstitial and a MAX failure to ironSource.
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
        // Clearing checkForGDPR stops showGdprPolicyDialog from showing the dialog on later
        // resumes.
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
        // The consent message saved is the privacy-policy string in the current app language.
        consentMessage = getString(R.string.privacyPolicy);

        // The banner is reloaded at once so that it now requests personalised ads.
        showAdMobBanner();
        //set the preferences to save it immediately
        saveConsentPreferences(this);
    }

    //method to load IronSource interstitial ad
    protected void loadIronSourceInterstitial() {
        // Last link of the interstitial chain; an ironSource load failure calls reloadAds, which
        // starts again with AdMob.
        try {
            IronSource.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //loadInterstitial ad
    protected void loadAppLovinInterstitial() {
        // Reached when the AdMob interstitial fails to load or to show; a MAX failure continues
        // with ironSource.
        try {
            appLovinInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to show the start fragment
    public void showWeightProgressFragment() {
        // Replaces the page in fragmentPager without changing its visibility.
        try {
            showFragment(new WeightProgressFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to save consent information
    protected void saveConsentPreferences(MainActivity_QuitDrinking activity) {
        // Writes only the five consent values, so consent is stored at once instead of waiting for
        // the next onPause.
        try {
            //saving variables that have been changed in Shared preferences
            SharedPreferences.Editor editor = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE).edit();
            editor.putBoolean("checkForGDPR", checkForGDPR);
            editor.putBoolean("useIsInEU", consentRequired);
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
        // Writes the static settings back to "mainActivityQuitSmokingPreffs". It mirrors the reads
        // in onCreate and loadPreferences, so a new setting needs a put here and a get there under
        // the same key. It runs on every pause and at the end of setPlanValues.
        try {
            //saving variables that have been changed in Shared preferences
            SharedPreferences.Editor editor = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE).edit();
            editor.putString("THEME_NAME_THIRD", themeName);
            // Several keys differ from their field names, as here where adDisplayCount is stored
            // under "interstitialADCounter".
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

            // Stores the drawable id picked by getThemeBackground for the current themeName.
            editor.putInt("themeResourceID", getThemeBackground());
            //putting the weight that was inserted one day before
            editor.putFloat("beforeLastDailyWeightValue", beforeLastDailyWeightValue);

            //putting the date of congratulations message
            editor.putString("congratulationsDate_weightLoss", congratulationsDateWeightLoss);

            //save spinner position that applies to the units of measurement
            editor.putInt("spnr_position_units", spinnerPositionUnits);

            //saving all cravings too as a string
            if (cravingsList != null) {
                // Cravings and treats are serialised with Gson into a JSON array string that
                // loadPreferences reads back with a TypeToken for ArrayList<String>; a null list
                // leaves the previously stored value in place.
                String json = new Gson().toJson(cravingsList);
                editor.putString("listOfAllCravingsAsString", json);
            }


            if (allTreats != null) {
                String json = new Gson().toJson(allTreats);
                editor.putString("allTreats", json);
            }

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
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
            // The scroll is posted so it runs after pending layout. getTop is measured inside the
            // view's parent, so the position matches the scroll offset when that parent is the
            // scroll view's direct child.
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
        intent.setAction("quavivik.sampledev.com.quavivik.action.slowmodenotificationUpdater");
        // Request code 164 keeps this PendingIntent apart from the other alarms of this class,
        // which use 111 and 123 to 126.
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

        // Zero or a negative frequency only cancels the alarm; any positive value cancels it and
        // arms it again.
        if (freq <= 0) {
            //delete intent if the frequency is not set or is negative
            alarmManager.cancel(pendingIntent);
        } else {
            //cancel existing (active) notification first
            alarmManager.cancel(pendingIntent);
            long startTime = calendar.getTimeInMillis() + 10000L; // Start in 10 seconds
            // The interval is computed as a long, so a freq of 3 gives 10,800,000 ms with no int
            // overflow. The first run fires about 10 seconds from now.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_HOUR * freq, pendingIntent); // Repeats every freq hours
        }
    }

    //method to add a number of days to a given date
    public String addDaysToDate(String date, int noOfDaysAdd) {
        //defining variables
        SimpleDateFormat dateFormat;
        Calendar calendar;
        // The result starts as today's date, so an unparsable input returns today rather than
        // failing. The output is zero-padded "dd.MM.yyyy", unlike getTodayDate: adding 3 days to
        // day 30 of a 31-day month gives day "02" of the next month, written with leading zeros.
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
        // Same restart as at the end of restoreState: this instance finishes and a new one starts
        // with CLEAR_TOP, so a changed theme (read in onCreate) or language (read in
        // attachBaseContext) takes effect.
        try {
            Intent i = new Intent(getApplicationContext(), MainActivity_QuitDrinking.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //finish the current mainactivity
            finish();
            //immediately recreate it
            safeStartActivity(this, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to check if exact alarms can be scheduled
    protected boolean canScheduleExactAlarms() {
        // The check applies from S_V2 (API 32) on; below that, and on any exception, the answer is
        // true, so callers never wait on those versions.
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); // Get the AlarmManager system service.
            //if API level is above 31
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                //test if alarms can be scheduled
                return alarmManager.canScheduleExactAlarms();
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    //method to check the permissions that are granted
    protected boolean checkPermissionsGranted() {
        // Before the tutorial has been shown both checks are skipped and count as granted.
        // Otherwise a missing notification permission or exact-alarm grant opens
        // PermissionsRequestDialog once per call, and an exception returns true.
        boolean notificationsEnabled, exactAlarmsEnabled = false;
        try {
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
            return true; //allow normal operation anyway
        }
        //true only if both permissions are granted
        return !notificationsEnabled || !exactAlarmsEnabled ? false : true;
    }

    protected void showFragmentInPager(Fragment fragment) {
        // Uses overlayPager, which onBackPressed closes before fragmentPager; the pop-in animation
        // lasts 300 ms.
        try {
            //show viewpager
            overlayPager.setVisibility(View.VISIBLE);
            // Initialize the pager adapter with the given fragment
            pagerAdapter = new SingleFragmentPagerAdapter(getSupportFragmentManager(), fragment);
            // Set the adapter to the ViewPager
            overlayPager.setAdapter(pagerAdapter);
            //do not allow swiping through the pages
            overlayPager.setSwipingPages(false);
            Animations.popIn(overlayPager, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to request permission to be able to use the exact alarms
    protected boolean requestExactAlarmPermission() {
        // From API 32, when exact alarms are not allowed, it opens the system screen for this
        // package with request code 2345 and returns false; when nothing is needed, on older
        // versions, or after an exception it returns true.
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); // Get the AlarmManager system service.
            //if API level is above 31
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                //if the permission has not yet been granted
                if (!alarmManager.canScheduleExactAlarms()) {
                    //create intent with REQUEST_SCHEDULE_EXACT_ALARM to open the correct screen
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName()));
                    //open settings to give permission
                    safeStartActivityForResult(this, intent, 2345);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs the delayed settings step of the tutorial; onPause removes its callbacks, so a pause
     * within 500 ms drops that step.
     */
    private static final Handler tutorialHandler =
            new Handler();
    /**
     * Counts taps that found no ad ready: the first two only count up, and the third shows the
     * premium dialog and starts the count again at 0.
     */
    private static int adAttempts = 0;
    /**
     * Written by showInterstitialAd and read by onClick right after it.
     */
    private static boolean openScreenNow = true;
    private static boolean isPremium;

    protected void showFragment(Fragment fragment) {
        // Each call wraps the fragment in a new SingleFragmentPagerAdapter, replacing the page
        // fragmentPager showed before, with swiping turned off. Visibility is left alone, so
        // callers open or close the pager themselves.
        try {
            pagerAdapter = new SingleFragmentPagerAdapter(getSupportFragmentManager(),
                    fragment);
            fragmentPager.setAdapter(pagerAdapter);
            fragmentPager.setSwipingPages(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected boolean checkNotificationPermission() {
        // From API 33 it asks for POST_NOTIFICATIONS when missing and returns false; the answer
        // arrives in onRequestPermissionsResult with code 1234, which then continues with the
        // exact-alarm request. On API 32 alone it goes straight to requestExactAlarmPermission,
        // and other versions return true.
        try {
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
        // Builds "year.month.day" without padding, using month exactly as passed with no offset:
        // year Y, month 3 and day 5 give "Y.3.5". Nothing happens unless fragmentPager is visible
        // and its page is a DiaryFragment.
        String calcedDate = year + "." + month + "." + dayOfMonth;
        if (fragmentPager.getVisibility() == View.VISIBLE) {
            if (pagerAdapter != null) {
                // Only pushed when the visible pager currently holds a DiaryFragment.
                if (pagerAdapter.getItem(0) instanceof DiaryFragment) {
                    ((DiaryFragment) pagerAdapter.getItem(0)).setThoughtDate(calcedDate);
                }
            }
        }
    }

    protected boolean hasNotificationPermission() {
        // Checks without asking; below API 33 notifications need no runtime grant, so it returns
        // true.
        try {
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
        // The non-cancelable PrivacyPolicyDialogFragment appears only while checkForGDPR is set,
        // consent is required and not yet given. onResume calls this every time, and
        // onConsentAccepted clears checkForGDPR so it stops.
        try {
            if (MainActivity_QuitDrinking.checkForGDPR) {
                if (MainActivity_QuitDrinking.consentRequired) {
                    if (!MainActivity_QuitDrinking.userHasConsented) {
                        DialogFragment adFragment = new PrivacyPolicyDialogFragment();
                        adFragment.setCancelable(false);
                        adFragment.show(getSupportFragmentManager(), "PrivacyPolicyUpdate_GDPR");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void dismissDialogAndResume(PremiumDialogFragment dialogFragment) {
        // Once the premium dialog is closed, the screen the user tapped is opened, since onClick
        // held it back while the dialog was up.
        try {
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            if (pendingScreenId != -1) {
                openSelectedScreen(pendingScreenId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // Failure of the MAX banner: all banners hide at once, and after one second the ironSource
        // banner is rebuilt and loaded.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideAdViews();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 0);
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    setupIronSourceBanner(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 1000);
    }

    protected void goBackAndCheckPermission() {
        // onBackPressed first closes the top pager, and the notification permission is then
        // requested.
        try {
            onBackPressed();
            checkNotificationPermission();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void openExactAlarmSettings() {
        try {
            // The exact-alarm settings screen exists from API 31 on; older versions do nothing
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Intent intent = new Intent(
                        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:" + getPackageName()));
                safeStartActivity(this, intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void openAppSettings() {
        // Opens this app's page in the system settings, where the user can change its permissions.
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            safeStartActivity(this, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showBadgeDialog(int imageID, String badgeNameText, String badgeDescText) {
        // BadgeInfoDialog receives the name, description and image id as arguments under
        // "badgeName", "badgeDesc" and "imageID".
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

    protected void showDelayedMessage(String message) {
        // Today's date is taken now, before the 500 ms delay, and compared inside the posted
        // runnable.
        try {
            String todayDate = getTodayDate();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The congratulations page replaces the toast when the latest weight is below
                    // the one before and no congratulation was shown today; setting
                    // congratulationsDateWeightLoss to today limits it to once a day.
                    if (lastDailyWeight < beforeLastDailyWeightValue) {
                        if (!congratulationsDateWeightLoss.equalsIgnoreCase(todayDate)) {
                            congratulationsDateWeightLoss = todayDate;
                            showFragmentInPager(new CongratulationsFragment());
                            return;
                        }
                    }
                    Toast.makeText(MainActivity_QuitDrinking.this, message, Toast.LENGTH_SHORT).show();
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showCravingAddedToast() {
        // fragmentPager is then refilled with a new CravingsPieFragment, so the chart is built
        // again.
        Toast.makeText(this, getString(R.string.craving) + " " +
                getString(R.string.added), Toast.LENGTH_SHORT).show();
        showFragment(new CravingsPieFragment());
    }

    // Whole months between the quit date and now
    public int calculateMonthsQuit() {
        // The fallback when a parse throws is sober days divided by 30, so 95 days give 3.
        int diffMonth = (int) (soberDays / 30);
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
            Date quitTime;
            quitTime = dateFormat.parse(quitDate + "." + quittingHour);
            Date now;
            now = dateFormat.parse(getTodayDate() + "." + getCurrentHourText());
            Date quitDayNow;
            quitDayNow = dateFormat.parse(quitDate + "." + getCurrentHourText());
            Calendar quitCal = Calendar.getInstance();
            quitCal.setTime(quitTime);
            Calendar quitDayNowCal = Calendar.getInstance();
            quitDayNowCal.setTime(quitDayNow);
            Calendar todayCal = Calendar.getInstance();
            todayCal.setTime(now);
            boolean before = todayCal.
                    before(quitCal);
            // A current time before the quit moment gives 0 months.
            if (before) {
                diffMonth = 0;
            } else {
                // When the quit hour is later than the current hour, the current day is not
                // complete yet, so today is counted as the day before.
                if (quitCal.after(quitDayNowCal)) {
                    todayCal.add(Calendar.DAY_OF_MONTH, -1);
                }
                int i = 0;
                // Same month and year borrowing as dateDifference, folded into months: 1 year and
                // 2 months give 12 + 2 = 14.
                if (quitCal.get(Calendar.DAY_OF_MONTH) >
                        todayCal.get(Calendar.DAY_OF_MONTH)) {
                    i = quitCal.
                            getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                int j = 0;
                if (i != 0) {
                    j = 1;
                }
                if (quitCal.get(Calendar.MONTH) + j > todayCal.get(Calendar.MONTH)) {
                    diffMonth = todayCal.get(Calendar.MONTH) + 12 - (quitCal.get(Calendar.MONTH) + j);
                    i = 1;
                } else {
                    diffMonth = todayCal.get(Calendar.MONTH) - (quitCal.get(Calendar.MONTH) + j);
                    i = 0;
                }
                int diffYear = todayCal.get(Calendar.YEAR) - (quitCal.get(Calendar.YEAR) + i);
                if (diffYear < 0) {
                    diffYear = 0;
                }
                diffMonth = diffYear * 12 + diffMonth;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return diffMonth;
    }

    /**
     * Hour 0 to 23 without padding, such as "7"; it fills the HH field of the parsers that combine
     * a date with an hour.
     */
    protected String getCurrentHourText() {
        return "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    protected void sortDiaryEntriesByDate() {
        // Sorts the shared static list in place, newest first, by the third "_"-separated part of
        // each entry parsed as dd.MM.yyyy. Entries that do not split into exactly four parts, or
        // whose dates fail to parse, compare as equal; an empty list returns at once.
        if (diaryEntriesList != null) {
            if (diaryEntriesList.size() < 1) {
                return;
            }
            Collections.sort(diaryEntriesList, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    String[] splitTextFirst = o1.split("_");
                    String[] splitTextSecond = o2.split("_");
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
        // Gives whole hours from startDate at quittingHour to now, with minutes ignored at both
        // ends: a start at hour 21 and now at hour 9 the next day give 12. A future start gives a
        // negative number and a failed parse gives 0.
        float hourTimeFrame = 0;
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
            Date date1;
            date1 = dateFormat.parse(startDate + "." + quittingHour);
            Date date2;
            date2 = dateFormat.parse(getTodayDate() + "." + getCurrentHourText());
            // The millisecond gap divided by 3,600,000 gives hours, so 43,200,000 ms is 12.
            hourTimeFrame = (date2.getTime() - date1.getTime()) / 3600000.0F;
            TimeZone timeZone = dateFormat.getTimeZone();
            boolean startInDaylightTime = timeZone.inDaylightTime(date1);
            boolean nowInDaylightTime = timeZone.inDaylightTime(date2);
            if (startInDaylightTime && !nowInDaylightTime) {
                hourTimeFrame = hourTimeFrame - 1F;
            } else if (!startInDaylightTime && nowInDaylightTime) {
                hourTimeFrame = hourTimeFrame + 1F;
            }
            hourTimeFrame = Math.round(hourTimeFrame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hourTimeFrame;
    }

    protected void scheduleMotivationUpdates() {
        // Motivation updates are scheduled only while motivationRemindersEnabled is true.
        if (!MainActivity_QuitDrinking.motivationRemindersEnabled) {
            return;
        }
        // Frequencies 3, 2 and 1 map to repeating alarms every 5, 9 and 17 hours, each first
        // firing 10 seconds from now; any other value leaves an existing alarm unchanged.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), CheckMotivations_Receiver.class);
        intent.setAction("quavivik.herzberg.com.quavivik.action.motivationUpdater");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(this, 126,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 126,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (MainActivity_QuitDrinking.motivationReminderFreq == 3) {
            // All 5 hours
            alarmManager.cancel(pendingIntent);
            // The largest interval here, 17 × 60 × 60 × 1000 = 61,200,000 ms, still fits in int
            // arithmetic.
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

    protected void startTutorial(int tutorialStep) throws Exception {
        // Steps 0 to 4 scroll to a card and highlight it, and dismissing the highlight calls this
        // with the next number. Step 5 opens the settings fragment and hands step 6 to it after
        // 500 ms; step 6 marks the tutorial as shown, and other numbers do nothing.
        switch (tutorialStep) {
            case 0:
                scrollToView(healthStatusCard);
                showTutorialStep(healthStatusCard, 50,
                        getString(R.string.tutorialTxT_healthCard), ++tutorialStep);
                break;
            case 1:
                scrollToView(beatenUrgesCard);
                showTutorialStep(beatenUrgesCard, 50,
                        getString(R.string.tutorialTxT_urgeCard), ++tutorialStep);
                break;
            case 2:
                scrollToView(moneySavedCard);
                showTutorialStep(moneySavedCard, 50,
                        getString(R.string.tutorialTxT_MoneyCard), ++tutorialStep);
                break;
            case 3:
                scrollToView(goalsAchievedCard);
                showTutorialStep(goalsAchievedCard, 50,
                        getString(R.string.tutorialTxT_GoalsCard), ++tutorialStep);
                break;
            case 4:
                scrollToView(quitSlowlyCard);
                showTutorialStep(quitSlowlyCard, 50,
                        getString(R.string.tutorialTxT_quitSlowlyCard), ++tutorialStep);
                break;
            case 5:
                final int nextStep = tutorialStep + 1;
                // toggleViewPager opens fragmentPager from its hidden state before settings loads
                // into it.
                toggleViewPager();
                SettingsFragment settingsFragment = new SettingsFragment();
                showFragment(settingsFragment);
                tutorialHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                settingsFragment.showQuittingSetupTutorial(nextStep);
                            }
                        }, 500);
                break;
            case 6:
                tutorialShownOnce = true;
                break;
        }
    }

    protected int getScreenWidth() {
        // Full display width in pixels, the counterpart of getScreenWidthDp.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    protected String getTodayDate() {
        // Builds "day.month.year" without padding, adding 1 because Calendar months start at 0;
        // this is the form quitDate and lastRelapseDate hold by default, and the dd.MM.yyyy
        // parsers read it back.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
    }

    protected void showInterstitialAd() {
        try {
            // openScreenNow starts true so that onClick opens the chosen screen itself unless an ad or
            // the premium dialog takes over; any exception below resets it to true for the same
            // reason.
            openScreenNow = true;
            if (!shouldShowFullScreenAd()) {
                return;
            }

            // Networks are tried in the order AdMob, MAX, ironSource; each shows the loading
            // overlay first, and that ad's close callback hides it and opens pendingScreenId.
            if (interstitialAd != null) {
                openScreenNow = false;
                showLoadingLayout();
                interstitialAd.show(this);
            } else if (appLovinInterstitialAd.isReady()) {
                openScreenNow = false;
                showLoadingLayout();
                appLovinInterstitialAd.showAd();
            } else if (IronSource.isInterstitialReady()) {
                openScreenNow = false;
                showLoadingLayout();
                IronSource.showInterstitial("interstitial_is_QuitDrinking");
            } else {
                // With no ad ready, the first two such taps only count and let onClick open the
                // screen; the third shows the premium dialog and records its time like an ad, so
                // the next minute has no full-screen item.
                if (MainActivity_QuitDrinking.adAttempts >= 2) {
                    openScreenNow = false;
                    // show premium version dialog
                    MainActivity_QuitDrinking.adAttempts = 0;
                    DialogFragment adFragment = new PremiumDialogFragment();
                    adFragment.setCancelable(false);
                    adFragment.show(getSupportFragmentManager(), "PremiumVersion");

                    fullScreenShownTime = System.currentTimeMillis();

                    SharedPreferences preferences = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("fullScreenShownTime", fullScreenShownTime);
                    editor.apply();
                } else {
                    MainActivity_QuitDrinking.adAttempts++;
                }
                // An AdMob load is started whether or not the dialog appeared, so an ad may be
                // ready on the next tap.
                reloadAds();
            }
        } catch (Exception ex) {
            openScreenNow = true;
            ex.printStackTrace();
        }
    }

    protected void cancelMotivationReminder() {
        // Cancelling needs a PendingIntent that matches the one that set the alarm: same receiver,
        // action and request code 123. Extras are not part of that match, so the motivation text
        // in it may differ.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), Alert_Receiver_MR.class);
        intent.setAction("quavivik.herzberg.com.quavivik.action.motivationReminder");
        intent.putExtra("motivationForReminder", MainActivity_QuitDrinking.motivationForReminder);
        PendingIntent pendingIntent;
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
        // Back closes overlayPager first, then fragmentPager, and only with both hidden goes
        // further.
        if (overlayPager.getVisibility() == View.VISIBLE) {
            overlayPager.setVisibility(View.GONE);
            return;
        }
        if (fragmentPager.getVisibility() == View.VISIBLE) {
            fragmentPager.setVisibility(View.GONE);
            return;
        }
        // While the tutorial flag is still false, back marks it as shown and restarts the
        // activity; super.onBackPressed then also finishes this instance.
        if (!tutorialShownOnce) {
            tutorialShownOnce = true;
            try {
                Intent intent = new Intent(getApplicationContext(), MainActivity_QuitDrinking.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                safeStartActivity(this, intent);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The id is stored before any ad opens, so a close callback can open the same screen
        // afterwards.
        pendingScreenId = view.getId();
        showInterstitialAd();
        // A false openScreenNow means an ad or dialog is covering the screen; navigation waits for it.
        if (!openScreenNow) {
            return;
        }
        openSelectedScreen(view.getId());
    }

    /**
     * Static handler on the main looper shared by all posted UI work; onPause removes every
     * pending callback, including banner fallbacks and screens waiting to open after an ad.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView moneySavedText, drinksPassedText, lifetimeRegainedText, timeSoberText;
    protected RelativeLayout cravingsAndTriggersCard, helpAndAdviceCard, weightLossCard, caloriesAvoidedCard;
    protected RelativeLayout goalsAchievedCard, drinksPassedCard, lifeTimeRegainedCard, beatenUrgesCard,
            quitSlowlyCard, diaryCard, settingsCard, relapseAssistantCard;
    /**
     * Id of the view last tapped, -1 until the first tap. It keeps its value after use, so every
     * later ad close opens the last tapped screen.
     */
    protected int pendingScreenId = -1;
    private RelativeLayout healthStatusCard, motivationsCard;
    //Ads
    protected RelativeLayout adViewContainer;
    private RelativeLayout moneySavedCard, fallbackLayout;
    /**
     * Two single-page pagers: fragmentPager holds the card screens, and overlayPager holds pages
     * such as CongratulationsFragment shown through showFragmentInPager.
     */
    private ViewPagerCusomSwipe fragmentPager, overlayPager;
    /**
     * Saved as "interstitialADCounter" and set to 0 whenever an AdMob or MAX interstitial shows.
     */
    private static int adDisplayCount;
    /**
     * consentRequired is stored as "useIsInEU"; checkForGDPR defaults to true and is cleared on
     * acceptance; userHasConsented selects personalised ads.
     */
    public static boolean consentRequired, checkForGDPR, userHasConsented;
    //max Ads
    private MaxInterstitialAd appLovinInterstitialAd;

    /**
     * Reads the values needed before layout, applies the saved theme, inflates the layout, wires
     * every card to onClick, restores a backup passed in the intent, and sets up the banners and
     * interstitials, with the MobileAds, AppLovin and ironSource start-ups posted 100, 200 and 300
     * ms later. The remaining values are loaded in onResume through loadPreferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get stored data
        SharedPreferences preferences = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);

        if(preferences != null) {

            themeName = preferences.getString("THEME_NAME_THIRD", "AppTheme_BlueLightPink_gradient");
            // Without a stored startTime, the last ad is taken to be one day (86,400,000 ms)
            // before now on the elapsedRealtime clock, so adRecentlyShown starts false.
            startTime = preferences.getLong("startTime", SystemClock.elapsedRealtime() - 86400000L);
            quitDate = preferences.getString("quittingDate", getTodayDate());

            globalSystem = preferences.getString("chosenGlobalSystem", getString(R.string.metric));

            goalWeight = preferences.getFloat("chosenGoalWeight", 0.0f);
            lastDailyWeight = preferences.getFloat("lastDailyWeightValue", 0.0f);
            firstDailyWeight = preferences.getFloat("firstDailyWeightValue", 0.0f);

            drinksPerWeek = preferences.getString("drinksPerWeek", "20");
            beerCount = preferences.getInt("drinkTypes_I_beer", 0);
            // The wine default depends on drinksPerWeek, which is read on the line before.
            wineCount = preferences.getInt("drinkTypes_II_wines", parseDrinksPerWeek());
            cocktailCount = preferences.getInt("drinkTypes_III_cocktails", 0);
            hardLiquorCount = preferences.getInt("drinkTypes_IV_hardLiquor", 0);
            shotCount = preferences.getInt("drinkTypes_V_shots", 0);
            caloriesAvoided = preferences.getInt("calories_avoided", 0);

            userHasConsented = preferences.getBoolean("userHasConsented", false);
            beforeLastDailyWeightValue = preferences.getFloat("beforeLastDailyWeightValue", 0.0f);
            congratulationsDateWeightLoss = preferences.getString("congratulationsDate_weightLoss", "");
            spinnerPositionUnits = preferences.getInt("spnr_position_units", 0);

            checkForGDPR = preferences.getBoolean("checkForGDPR", true);
            // isEuCountry runs on every launch as the default argument, but its answer only counts
            // while "useIsInEU" has not been saved.
            consentRequired = preferences.getBoolean("useIsInEU", isEuCountry(this));

        }

        // Looks up the style resource named like the theme, such as
        // "AppTheme_BlueLightPink_gradient"; getIdentifier returns 0 for an unknown name. It runs
        // before setContentView so the inflated views use the theme.
        int themeResId = getResources().getIdentifier(themeName, "style", getPackageName());
        setTheme(themeResId);

        setContentView(R.layout.activity_main);

        //code to make the splash screen stay longer
        final long startMillis = System.currentTimeMillis();
        final View contentView = findViewById(android.R.id.content);

        // Returning false from onPreDraw skips that frame, so nothing is drawn during the first
        // second after onCreate; the posted removal releases the listener after four seconds in
        // any case.
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (System.currentTimeMillis() - startMillis < 1000) {
                    return false;
                } else {
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            }
        };
        contentView.getViewTreeObserver().addOnPreDrawListener(listener);

        // Remove the OnPreDrawListener after 4 seconds (4000 milliseconds)
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.getViewTreeObserver().removeOnPreDrawListener(listener);
            }
        }, 4000L);

        fragmentPager = findViewById(R.id.pagervariableFragment);
        overlayPager = findViewById(R.id.viewPager_Layer1);
        counterLayout = findViewById(R.id.rl_mainPage);

        fabButton = findViewById(R.id.fab_shareScreenshot);
        // Every card below uses this activity as its click listener, so every tap passes through
        // onClick and may wait behind an interstitial.
        fabButton.setOnClickListener(this);

        adViewContainer = findViewById(R.id.rl_adview);

        fallbackLayout = findViewById(R.id.rl_proVersionBanner);
        fallbackLayout.setOnClickListener(this);
        
        moneySavedCard = findViewById(R.id.rl_moneySaved);
        moneySavedCard.setOnClickListener(this);

        goalsAchievedCard = findViewById(R.id.rl_goalsAchievedCard);
        goalsAchievedCard.setOnClickListener(this);

        timeSoberCard = findViewById(R.id.rl_timeSoberCard);
        timeSoberCard.setOnClickListener(this);

        drinksPassedCard = findViewById(R.id.rl_drinksPassedCard);
        drinksPassedCard.setOnClickListener(this);

        healthStatusCard = findViewById(R.id.rl_HealthStatus);
        healthStatusCard.setOnClickListener(this);

        lifeTimeRegainedCard = findViewById(R.id.rl_lifeTimeRegained);
        lifeTimeRegainedCard.setOnClickListener(this);

        beatenUrgesCard = findViewById(R.id.rl_beanUrges);
        beatenUrgesCard.setOnClickListener(this);

        motivationsCard = findViewById(R.id.rl_motivationsCard);
        motivationsCard.setOnClickListener(this);

        quitSlowlyCard = findViewById(R.id.rl_QuitSlowly);
        quitSlowlyCard.setOnClickListener(this);

        settingsCard = findViewById(R.id.rl_Settings);
        settingsCard.setOnClickListener(this);

        diaryCard = findViewById(R.id.rl_DiaryCard);
        diaryCard.setOnClickListener(this);

        relapseAssistantCard = findViewById(R.id.rl_relapseAssistant);
        relapseAssistantCard.setOnClickListener(this);

        cravingsAndTriggersCard = findViewById(R.id.rl_cravingsAndTriggers);
        cravingsAndTriggersCard.setOnClickListener(this);

        helpAndAdviceCard = findViewById(R.id.rl_helpAndAdvice);
        helpAndAdviceCard.setOnClickListener(this);

        weightLossCard = findViewById(R.id.rl_weightLoss);
        weightLossCard.setOnClickListener(this);

        caloriesAvoidedCard = findViewById(R.id.rl_caloriesAvoided);
        caloriesAvoidedCard.setOnClickListener(this);

        loadingLayout = findViewById(R.id.rl_loading);
        loadingLayout.setOnClickListener(this);

        //initializing TextViews in the clock
        percentView = findViewById(R.id.tv_totalHealthPercentage);
        yearsValue = findViewById(R.id.tv_cd_yearV);
        monthsValue = findViewById(R.id.tv_cd_monthsV);
        daysValue = findViewById(R.id.tv_cd_daysV);
        hoursValue = findViewById(R.id.tv_cd_hoursV);

        cardColors[0] = ContextCompat.getColor(this, R.color.color_cyan_A200);
        cardColors[1] = ContextCompat.getColor(this, R.color.color_orange_500);
        cardColors[2] = ContextCompat.getColor(this, R.color.color_green_A400);
        cardColors[3] = ContextCompat.getColor(this, R.color.color_lightblue_A400);
        cardColors[4] = ContextCompat.getColor(this, R.color.color_yellow_A200);
        cardColors[5] = ContextCompat.getColor(this, R.color.color_purple_A100);
        cardColors[6] = ContextCompat.getColor(this, R.color.color_pink_A400);


        // Saved state is restored only when the extras carry "QUAVIVIK_PACKAGE" equal,
        // ignoring case, to "com.herzberg.easyquitsdrinking". Any exception while reading the
        // extras is printed and onCreate continues.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String quaviVik = extras.getString("QUAVIVIK_PACKAGE");
                if (quaviVik != null && quaviVik.length() > 1) {
                    if (quaviVik.equalsIgnoreCase("com.herzberg.easyquitsdrinking")) {
                        restoreState(extras);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        appLovinAdView = findViewById(R.id.adView_maxAds);
        appLovinAdView.setListener(this);
        appLovinAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        appLovinAdView.setVisibility(View.GONE);

        // Set up the AdMob banner
        adView = new AdView(this);
        // The banner gets its unit id and the adaptive size before it is added to adViewContainer;
        // its listener hides fallbackLayout on load and hands over to the MAX banner one second
        // after a failure.
        adView.setVisibility(View.VISIBLE);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdSize(getAdaptiveAdSize());

        adViewContainer.addView(adView);

        // Callbacks are posted to mainHandler, so onPause's removal of callbacks also cancels a
        // fallback that is still waiting.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(fallbackLayout.getVisibility() == View.VISIBLE){
                            fallbackLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Code to be executed when an ad request fails.
                //hide the layouts here
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                                hideAdViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0L);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showAppLovinBanner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
            }
        });

        // The activity is kept in a local so the posted runnables and listeners below can pass it
        // to the SDKs.
        MainActivity_QuitDrinking activity = this;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // MobileAds starts 100 ms after onCreate with an empty completion listener, so
                    // nothing waits for it; setAppVolume 0.5 sets ad audio to half the app volume.
                    MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                        }
                    });
                    MobileAds.setAppVolume(0.5f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100L);


        //Initialize Interstitial Ad
        appLovinInterstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this);
        // Listener of the MAX interstitial: showing resets the counter and startTime, hiding
        // stores the time and opens the pending screen after 300 ms, and a load or show failure
        // moves on to ironSource.
        appLovinInterstitialAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                adDisplayCount = 0;
                startTime = SystemClock.elapsedRealtime();
                // startTime was set on the line before, so the difference is about 0 and
                // adRecentlyShown becomes true.
                adRecentlyShown = (SystemClock.elapsedRealtime() - startTime) <   10800000; //3 hours
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                //save the time the full screen ad was shown to avoid showing new ads too often
                try{
                    fullScreenShownTime = System.currentTimeMillis();
                    SharedPreferences.Editor editorTimeFullScreenShown = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE).edit();
                    editorTimeFullScreenShown.putLong("fullScreenShownTime", fullScreenShownTime);
                    editorTimeFullScreenShown.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The 300 ms delay lets the interstitial finish closing before the overlay is
                // hidden and the pending screen opens. pendingScreenId of -1 means no screen is
                // waiting.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideOverlay();
                            if(pendingScreenId != -1){
                                openSelectedScreen(pendingScreenId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300L);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadIronSourceInterstitial();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0L);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadIronSourceInterstitial();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0L);
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });

        // Initialize the AppLovin SDK
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // The SDK settings are made before initializeSdk: mediation provider "max", no
                    // location collection, muted ads, not age-restricted and do-not-sell on;
                    // consent is applied once the SDK reports it is initialised.
                    AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(activity);
                    appLovinSdk.setMediationProvider("max");
                    appLovinSdk.getSettings().setLocationCollectionEnabled(false);
                    appLovinSdk.getSettings().setMuted(true);
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(false, activity);
                    AppLovinPrivacySettings.setDoNotSell(true, activity);
                    AppLovinSdk.initializeSdk(activity,new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                            // AppLovin SDK is initialized
                            setAppLovinConsent();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 200L);

        // ironSource interstitial events follow the other networks: a close stores the time and
        // opens the pending screen after 300 ms, and a load or show failure restarts the chain
        // through reloadAds.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            /**
             * Invoked when the Interstitial Ad Unit has opened. This is the impression indication.
             *
             * @param adInfo <code>AdInfo<code/> which contains information about the ad.
             */
            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
            }

            /**
             * Invoked when the ad fails to show.
             *
             * @param ironSourceError <code>IronSourceError<code/> which contains information about the error
             * @param adInfo          <code>AdInfo<code/> which contains information about the ad.
             */
            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            reloadAds();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0L);
            }

            /**
             * Invoked when end user clicked on the interstitial ad
             *
             * @param adInfo <code>AdInfo<code/> which contains information about the ad.
             */
            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            /**
             * Invoked when the interstitial ad closed and the user went back to the application screen.
             *
             * @param adInfo <code>AdInfo<code/> which contains information about the ad.
             */
            @Override
            public void onAdClosed(AdInfo adInfo) {
                //code to prevent ads from showing often
                try{
                    // The time is stored from a runnable posted to the main thread, and opening
                    // the screen is posted separately with its own 300 ms delay.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fullScreenShownTime = System.currentTimeMillis();
                            SharedPreferences.Editor editorTimeFullScreenShown = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE).edit();
                            editorTimeFullScreenShown.putLong("fullScreenShownTime", fullScreenShownTime);
                            editorTimeFullScreenShown.apply();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideOverlay();
                            if(pendingScreenId != -1){
                                openSelectedScreen(pendingScreenId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300L);
            }


            /**
             * Invoked when the interstitial ad loading process failed.
             *
             * @param ironSourceError <code>IronSourceError<code/> which contains information about the error
             */
            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            activity.reloadAds();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0L);
            }

            /**
             * Invoked when the ad is ready to show
             *
             * @param adInfo <code>AdInfo<code/> which contains information about the ad.
             */
            @Override
            public void onAdReady(AdInfo adInfo) {
            }

            /**
             * Invoked when the ad is opened
             *
             * @param adInfo <code>AdInfo<code/> which contains information about the ad.
             */
            @Override
            public void onAdOpened(AdInfo adInfo) {}

        });

        //Ironsource banner

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // The banner view is prepared without loading; the privacy metadata is set
                    // before IronSource.init, and consent is applied when initialisation
                    // completes.
                    setupIronSourceBanner(false);

                    IronSource.setMetaData("do_not_sell", "true");
                    IronSource.setMetaData("is_child_directed", "false");
                    IronSource.setMetaData("Chartboost_Coppa", "false");
                    IronSource.setMetaData("UnityAds_coppa", "false");
                    IronSource.setMetaData("Vungle_coppa", "false");
                    IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", new InitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            setIronSourceConsent();
                        }
                    });
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, 300L);

        //Initializing TextViews in the goal section
        moneySavedText = findViewById(R.id.txtView_money_amount);
        drinksPassedText = findViewById(R.id.tv_DrinksPassed);
        caloriesAvoidedText = findViewById(R.id.tv_caloriesAvoidedValue);
        lifetimeRegainedText = findViewById(R.id.tv_lifetimeRegained);
        timeSoberText = findViewById(R.id.tv_stimePassed);
        goalsAchievedText = findViewById(R.id.txtView_goalsAchieved_amount);
        beatenUrgesText = findViewById(R.id.txtView_beatenUrges_amount);

        scrollView = findViewById(R.id.mainScrollView);

        weightLossText = findViewById(R.id.tv_weightLossValue);

        // The themed background goes on last, once counterLayout has been found.
        applyThemeBackground();

    }

    private static int pauseCount = 0;

    /**
     * Saves the preferences, writes the motivation and diary lists on pool threads, and refreshes
     * the widgets. Removing all callbacks of both static handlers drops every pending delayed
     * action, including ad fallbacks, a screen waiting to open after an ad, and the tutorial step.
     */
    @Override
    public void onPause() {

        pauseCount = 0;

        savePreferences(this);

        // save motivations data.
        new SaveMotivationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new SaveDiariesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        updateWidgets();

        // prevent mem leaks by handler.
        try {
            if (tutorialHandler != null) {
                tutorialHandler.removeCallbacksAndMessages(null);
            }

            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            IronSource.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 1234 is the notification request from checkNotificationPermission; a denial shows a
        // toast, and the exact-alarm request follows in any case. Code 2345 shows a toast for a
        // denial or a grant. An empty results array, as when the request is interrupted, shows
        // nothing.
        try {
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Replaces motivationsList with the list read from "fileName_listOfMotivations" on a pool
     * thread; onResume starts it. It has no onPostExecute, so no view is refreshed when it
     * finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMotivationsTask2 extends AsyncTask<Void, Void, Void> {

        @SuppressWarnings("WeakerAccess")
        @Override
        protected Void doInBackground(Void... params) {
            motivationsList = new AdviceFileStorage(getApplicationContext()).loadList("fileName_listOfMotivations");
            return null;
        }
    }

    /**
     * Reads "fileName_listOfDiaryEntries" into diaryEntriesList and sorts it newest first, both on
     * the pool thread; onResume starts it.
     */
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
            sortDiaryEntriesByDate();
            return null;
        }
    }

    /**
     * Reloads the preferences and recomputes every card, starts the list loads, shows the GDPR
     * dialog when due, loads the banner and an interstitial after 300 ms, hides the loading
     * overlay after 3 s, and re-arms the repeating alarms. The tutorial flag is set before the
     * first step, so a failing step cannot start the tutorial again on the next resume.
     */
    @Override
    public void onResume() {

        super.onResume();

        loadPreferences(this);

        // Load motivations data.
        new LoadMotivationsTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Load diary data.
        new LoadDiaryTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        showGdprPolicyDialog();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showAdMobBanner();
                    reloadAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);

        scheduleOpenAppReminder();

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
                tutorialShownOnce = true;
                startTutorial(0);
            } catch (Exception e) {
                tutorialShownOnce = true;
                e.printStackTrace();
            }
        }
    }

    // a method that updates all counters and progress views at once.
    protected void refreshAllData(boolean showCalories) {

        // update money saved view.
        new ComputeSavingsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Only startComputeCaloriesTask receives showCalories; every task here gets false.
        // The tasks run in parallel with no order between them, except ProgressCountTask: it reads
        // the drinksAvoided that ComputeCostTask writes, so both run in turn on SERIAL_EXECUTOR.
        new ComputeCostTask(false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        new ElapsedHoursTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ElapsedDaysTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ProgressCountTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        new WeightDifferenceTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // This is the only call here whose flag may be true, which makes the calories task open
        // CaloriesAvoidedFragment after updating the card.
        startComputeCaloriesTask(showCalories);
    }

    protected boolean isLocaleCountry(String countryCode) {

        // Compares with the country of the default locale, which applyStoredLocale keeps from the
        // device; the code must be upper case, such as "US".
        try {
            return Locale.getDefault().getCountry().equals(countryCode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void setPlanValues(String quitTime, String quitDateValue, String drinksPerWeekValue, String moneyPerWeek, String currency) {
        // Sets a new quit plan and treats it as a fresh start: lastRelapseDate becomes the quit
        // date before the streak is checked, then every card is recomputed with refresh true so
        // the values wobble, the notification levels are reset, preferences are saved and the
        // badge alarms are scheduled again.
        quittingHour = quitTime;
        quitDate = quitDateValue;
        drinksPerWeek = drinksPerWeekValue;
        moneySpentWeekly = moneyPerWeek;
        currentCurrency = currency;

        lastRelapseDate = quitDateValue;

        updateLongestStreak();

        // update money saved view.
        new ComputeSavingsTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ComputeCostTask(true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        new ElapsedHoursTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ElapsedDaysTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ProgressCountTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        new WeightDifferenceTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        startComputeCaloriesTask(false);

        new AverageProgressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new TimeLeftTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new ResetLevelsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new WeightDifferenceTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // CheckBadges_Receiver reads the quitting data from the preferences, so it is saved now.
        savePreferences(this);

        scheduleBadgeChecker();
    }

    protected static String additionalText;

    /**
     * Computes drinksAvoided as weekly drinks / 168 × hours since quitting; 21 drinks a week over
     * 48 hours give 0.125 × 48 = 6.0, and a non-numeric weekly value gives 0. The result goes to
     * the static field so that ProgressCountTask, queued after it on the serial executor, can read
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private class ComputeCostTask extends AsyncTask<Void, Void, Void> {

        boolean reset;

        ComputeCostTask(boolean reset) {
            this.reset = reset;
        }

        @SuppressWarnings("WeakerAccess")
        @Override
        protected Void doInBackground(Void... params) {

            double drinksPerHour;

            // weekly value spread over the 168 hours of a week.
            try {
                drinksPerHour = Double.valueOf(drinksPerWeek) / 168;
            } catch (Exception e) {
                e.printStackTrace();
                drinksPerHour = 0;
            }

            // multiply by hours since the quit date.
            drinksAvoided = drinksPerHour * calculateHoursSince(quitDate);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateDrinksAvoidedText(reset);
        }
    }

    /**
     * Same hourly rule for money: 30 spent per week over 100 hours give 30 / 168 × 100 ≈ 17.86,
     * shown as 17 by updateMoneySavedText. A non-numeric weekly amount gives 0.
     */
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
            updateMoneySavedText(reset);
        }
    }

    protected static float progressFraction;
    protected static float targetProgressFraction;
    protected static int counterValue;
    private static boolean reminderDayPassed;

    protected void loadPreferences(MainActivity_QuitDrinking activity) {
        // Reads the remaining settings into static fields, then starts every computation task and
        // counts the open for the rating prompt. quitDate must already be set, as onCreate does,
        // because it is the default of lastRelapseDate and the input of every task.
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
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
                // Without a stored reminder start the current elapsedRealtime is used, so
                // reminderDayPassed starts false.
                reminderStartTime = sharedPreferences.getLong("reminderStartTime", SystemClock.elapsedRealtime());
                planActivated = sharedPreferences.getBoolean("planHasBeenActivated", false);
                lastDrankTimeStamp = sharedPreferences.getLong("lastDrank_TimeStamp", System.currentTimeMillis());
                tutorialShownOnce = sharedPreferences.getBoolean("istutorialShownOnce", false);
                appOpenedCounter = sharedPreferences.getInt("appOpenedCounter", 0);
                ratingDone = sharedPreferences.getBoolean("ratingDone_final_2", false);
                // lastRelapseDate defaults to quitDate, so a plan without relapses measures its
                // streak from the quit moment.
                lastRelapseDate = sharedPreferences.getString("lastRelapseDate", quitDate);
                longestStreakHours = sharedPreferences.getFloat("longestStreak_Hours", 0.0F);
                totalRelapses = sharedPreferences.getInt("totalRelapses", 0);
                fewestFlips = sharedPreferences.getInt("fewestFlips_2", 999);
                motivationReminderFreq = sharedPreferences.getInt("motivationReminder_Freq", 1);
                consentTimeStamp = sharedPreferences.getLong("consentTimeStamp", 0L);
                consentMessage = sharedPreferences.getString("consentMessageAndChoices",
                        getString(R.string.privacyPolicy));
                darkThemeEnabled = sharedPreferences.getBoolean("useDarkTheme", false);
                discreteModeEnabled = sharedPreferences.getBoolean("useDiscreteMode", false);

                // default currency is the one of the device locale.
                String currencySymbol = "$";
                try {
                    currencySymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentCurrency = sharedPreferences.getString("currentCurrency", currencySymbol);

                String personal = getString(R.string.personal);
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
                    // An empty string keeps the new empty list; otherwise Gson's result replaces
                    // it, and a null result, as from the JSON text null, is swapped for an empty
                    // list. Malformed JSON throws and also ends with an empty list.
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
                    // The default entry from createDefaultTreat is used when nothing is stored,
                    // when Gson returns null, or when parsing throws.
                    allTreats = new ArrayList<>();
                    Gson gson = new Gson();
                    String treatsJson = sharedPreferences.getString("allTreats", "");
                    if (!treatsJson.equals("")) {
                        if ((allTreats = gson.fromJson(treatsJson, new TypeToken<ArrayList<String>>() {}.getType())) == null) {
                            createDefaultTreat();
                        }
                    } else {
                        createDefaultTreat();
                    }
                } catch (Exception e) {
                    createDefaultTreat();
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
            // Same tasks as in setPlanValues, but with refresh false so nothing wobbles on an
            // ordinary resume.
            new ComputeSavingsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new ComputeCostTask(false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            new ElapsedHoursTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new ElapsedDaysTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new ProgressCountTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            new AverageProgressTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new TimeLeftTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new WeightDifferenceTask(activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            updateLongestStreak();
            startComputeCaloriesTask(false);
            refreshCounterView();

            // ask for a rating after the app was opened more than 12 times.
            try {
                // The counter also grows once rating is done; the thirteenth call since the last
                // reset shows the dialog and sets the count back to 0.
                int openCount = ++appOpenedCounter;
                if (!ratingDone && openCount > 12) {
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

    private TextView beatenUrgesText, caloriesAvoidedText;
    protected static float moneySaved; // total amount of money saved
    protected static double drinksAvoided; // total amount of drinks avoided
    public static String customStatusText;
    public static float weightValue;
    public static int totalRelapses; // number of overall relapses
    protected static ArrayList<String> diaryEntriesList = new ArrayList<>(); // list of diary entries loaded from memory
    /**
     * Weekly counts per drink type, the inputs of the calories estimate in ComputeMoneySavedTask.
     */
    protected static int beerCount, wineCount, cocktailCount, hardLiquorCount, shotCount;

    /*shows one tutorial step over the given view

    @param view ( view onto which the tutorial step is projected)
    @param shapePadding (padding around the highlighted view, passed on to the showcase builder)
    @param text (str)
    @param nextStepNumber (handed to startTutorial when the step is dismissed; 6 shows the OK text)
     */
    protected void showTutorialStep (View view, final int shapePadding, String text, final int nextStepNumber ){
        // The highlight is dismissed by any touch, and its listener then runs the next step; an
        // exception from that step is printed and the chain stops there.
        try {
            String moveOnText = getResources().getString(R.string.next);
            if (nextStepNumber == 6){
                moveOnText = getResources().getString(R.string.ok);
            }
        new MaterialShowcaseView.Builder(this)
                .setTarget(view)
                .setShapePadding(shapePadding)
                .setContentTextColor(Color.WHITE)
                .setMaskColour(Color.parseColor("#de000000"))
                .setDismissTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setDismissOnTouch(true)
                .setListener(new IShowcaseListener(){
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                    }
                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        try {
                        startTutorial(nextStepNumber);}
                        catch (Exception e){e.printStackTrace();}
                    }
                })
                .setDismissText(moveOnText)
                .setContentText(text)
                .show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void refreshCounterView (){
        // Only the beaten-urges count is set here; the other cards are filled by their tasks.
        if (beatenUrgesText != null) beatenUrgesText.setText(String.valueOf(urgeDefeatedCounter));
    }

    /*
    changes the quit date either by setting the given date (index =-1) or moving it forward (by 7 or 30 days)
    resetting also resets the #relapses counter
    */
    public void changeQuitDate (int daysAhead,String quitDate, String quittingHour){
        // Case -1 sets the given date and hour, sets totalRelapses to 0 and shows a toast; 7 and
        // 30 move the current quitDate forward by that many days. Other values do nothing, and
        // each handled case ends in setPlanValues.
        try {
            SimpleDateFormat simpleDateFormat;
            String[] dateInArray;
            switch (daysAhead) {
                case -1:
                    // The parameters share the names of the static fields, so this.quitDate and
                    // this.quittingHour refer to the static fields.
                    this.quitDate = quitDate; //sets and saves quit date
                    this.quittingHour = quittingHour;
                    totalRelapses = 0;
                    Toast.makeText(MainActivity_QuitDrinking.this, getString(R.string.quittingDateWasReset) + "\n" + this.quitDate, Toast.LENGTH_SHORT).show();
                    setPlanValues(this.quittingHour, this.quitDate, drinksPerWeek, moneySpentWeekly, currentCurrency);
                    break;
                case 7:
                case 30:
                    simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    Calendar c = Calendar.getInstance();
                    c.setTime(simpleDateFormat.parse(this.quitDate));
                    c.add(Calendar.DATE, daysAhead);
                    String dateViaCalendar = simpleDateFormat.format(c.getTime());
                    dateInArray = dateViaCalendar.split("\\.");
                    if (dateInArray.length == 3) {
                        // Leading zeros are removed to match getTodayDate, so a day "05" becomes
                        // "5" and a month "03" becomes "3".
                        this.quitDate = Integer.valueOf(dateInArray[0]) + "." + Integer.valueOf(dateInArray[1]) + "." + Integer.valueOf(dateInArray[2]);//removes leading zeros
                        Toast.makeText(MainActivity_QuitDrinking.this, getString(R.string.quittingDateHasMoved) + "\n" + daysAhead + " " + getString(R.string.days), Toast.LENGTH_SHORT).show();
                        setPlanValues(this.quittingHour, this.quitDate, drinksPerWeek, moneySpentWeekly, currentCurrency);
                    }
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    protected void showSettingsFragment (){
        // Loads settings into fragmentPager without changing its visibility.
        try {
        showFragment(new SettingsFragment());
        } catch(Exception e){ e.printStackTrace(); }
    }

    /*
    loads Google interstitial ads
    */
    private void loadAdMobInterstitial(AdRequest adRequest) {
        // A loaded ad is stored in interstitialAd with a callback: dismissal stores the time and
        // opens pendingScreenId after 300 ms, while a failure to show or to load moves on to the
        // MAX interstitial.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null; // throw the used ad away
                        try {
                            fullScreenShownTime = System.currentTimeMillis(); //save when ad was last shown
                            SharedPreferences.Editor adDelayEditor = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE).edit();
                            adDelayEditor.putLong("fullScreenShownTime", fullScreenShownTime);
                            adDelayEditor.apply();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    hideOverlay();
                                    if (pendingScreenId != -1){
                                        openSelectedScreen(pendingScreenId);
                                    } }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        },300); //added delay, so the main thread has enough time to open the next activity
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd = null;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadAppLovinInterstitial(); }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        },0);
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The reference is dropped once the ad shows, since an interstitial is
                        // shown only once; reloadAds must run before another AdMob ad can appear.
                        interstitialAd = null; //ad was used
                        adDisplayCount = 0;// sets the counter restarts
                        startTime = SystemClock.elapsedRealtime(); // also reset the timer

                        // startTime was just set, so the difference is about 0 and adRecentlyShown
                        // becomes true.
                        adRecentlyShown = ((SystemClock.elapsedRealtime() - startTime)  < 10800000) ;
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                interstitialAd = null;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadAppLovinInterstitial();}
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },0);
            }
        });
    }

    public void startExportMotivationsTask (){
        // Copies motivationsList to external storage in the background; ExportMotivationsTask then
        // reports the result.
        new MainActivity_QuitDrinking.ExportMotivationsTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startExportDiaryTask (){
        // Same for diaryEntriesList through ExportDiaryTask.
        new MainActivity_QuitDrinking.ExportDiaryTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The stored language is applied here, before onCreate, so the base context is attached with
     * the locale already in its configuration.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(applyStoredLocale(newBase));
    }

    protected int getThemeDrawable (){
        // Only the gradient themes have an entry; solid themes return -666. A null themeName makes
        // the switch throw, so themeName must be read first, as onCreate does.
        int drawable = -666;
        switch (themeName) {
            case "AppTheme_Purple_Gradient":
                drawable = R.drawable.purple_gradient;
                break;
            case "AppTheme_Blue_Gradient":
                drawable = R.drawable.blue_gradient;
                break;
            case "AppTheme_Teal_Gradient":
                drawable = R.drawable.teal_gradient;
                break;
            case "AppTheme_Pink_Gradient":
                drawable = R.drawable.pink_gradient;
                break;
            case "AppTheme_Orange_Gradient":
                drawable = R.drawable.orange_gradient;
                break;
            case "AppTheme_Grey_Gradient":
                drawable = R.drawable.grey_gradient;
                break;
            case "AppTheme_PinkBlue_gradient":
                drawable = R.drawable.pink_blue_gradient;
                break;
            case "AppTheme_BluePurple_gradient":
                drawable = R.drawable.blue_purple_gradient;
                break;
            case "AppTheme_PinkOrange_Gradient":
                drawable = R.drawable.pink_orange_gradient;
                break;
            case "AppTheme_PinkPastel_gradient":
                drawable = R.drawable.pastel_pink_gradient;
                break;
            case "AppTheme_BlueLightPink_gradient":
                drawable = R.drawable.blue_lightpink_gradient;
                break;
        }
        return drawable;
    }

    /**
     * Called for the MAX banner, whose listener this activity is.
     */
    @Override
    public void onAdLoaded (MaxAd maxAd) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // fallbackLayout must be assigned before this banner listener can fire; the
                // runnable has no catch. It runs through the main-thread handler because views may
                // only be changed on the UI thread.
                if ( fallbackLayout.getVisibility() == View.VISIBLE ) {
                    fallbackLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void startComputeCaloriesTask (boolean showCalories){
        // reload is always passed as false here; showCalories decides whether
        // CaloriesAvoidedFragment opens once the card is updated.
        new ComputeMoneySavedTask(MainActivity_QuitDrinking.this, false, showCalories).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Computes calories avoided: weekly calories are beer × 225 + wine × 200 + cocktail × 300 +
     * hard liquor × 375 + shot × 90, spread over 168 hours and multiplied by the hours since
     * quitting. 20 wines a week (4,000 calories) over 84 hours give 84 × 4000 / 168 = 2000; any
     * exception sets the result to 0.
     */
    @SuppressLint("StaticFieldLeak")
    private class ComputeMoneySavedTask extends AsyncTask<Void, Void, Void> {
        boolean reload;
        int totalCalories;
        MainActivity_QuitDrinking activity;
        boolean showCalories;

        ComputeMoneySavedTask(MainActivity_QuitDrinking activity, boolean reload, boolean showCalories) {
            this.reload = reload;
            this.activity = activity;
            this.showCalories = showCalories;

        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                totalCalories =
                        beerCount   * 225 +
                        wineCount   * 200 +
                        cocktailCount * 300 +
                        hardLiquorCount  * 375 +
                        shotCount * 90;
                float quitHours = activity.calculateHoursSince(quitDate);
                caloriesAvoided = (int)( (quitHours * totalCalories) / 168f );
            } catch (Exception e) {
                caloriesAvoided = 0;
                e.printStackTrace(); } return null; } @Override protected void onPostExecute(Void result) {
            try {
                // onPostExecute runs on the main thread, where the card text and the optional
                // fragment change are allowed.
                if (caloriesAvoidedText != null) {
                    caloriesAvoidedText.setText( String.valueOf(caloriesAvoided) );
                }
                if (showCalories){
                    showFragment(new CaloriesAvoidedFragment());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void startImportMotivationsTask (){
        // Imports motivations in the background and then opens the motivation screen.
        new LoadMotivationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startImportDiaryTask (){
        // Imports diary entries in the background and then opens the diary screen.
        new LoadDiaryTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); }

    protected boolean isPackageInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // becomes false; any other exception also gives false.
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    protected void startWeightDifferenceTask (){
        // Recomputes only the weight card, with refresh false.
        new WeightDifferenceTask(MainActivity_QuitDrinking.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void safeStartActivityForResult(ComponentActivity componentActivity, Intent intent, int requestCode){

        // The call is logged through the imported Logger; a null intent then returns quietly
        // instead of starting anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");

        if (intent == null) {

            return;

        }

        componentActivity.startActivityForResult(intent, requestCode);

    }

    public static void safeStartActivity(Context context, Intent intent){

        // Same null guard for startActivity. Other failures, such as no activity matching the
        // intent, still throw to the caller, and every caller in this class catches them.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");

        if (intent == null) {

            return;

        }

        context.startActivity(intent);

    }

    /**
     * Regained time from ElapsedHoursTask, sober time from ElapsedDaysTask, and the first and last
     * daily weights read by WeightDifferenceTask.
     */
    protected static float firstDailyWeight, lastDailyWeight, regainedDays, regainedHours, soberDays, remainderHours;
    private TextView daysValue, monthsValue, yearsValue,  weightLossText, goalsAchievedText, hoursValue, percentView;

    /**
     * Estimates regained time as drinks per hour × hours since quitting × 20 / 60, in hours. 21
     * drinks a week over 168 hours give 0.125 × 168 = 21 drinks, × 20 / 60 = 7 hours, so
     * regainedDays is 0.29 and regainedHours 7.
     */
    @SuppressLint("StaticFieldLeak")
    private class ElapsedHoursTask extends AsyncTask<Void, Void, Void> {
        boolean refresh;

        ElapsedHoursTask(boolean refresh)
        {
            this.refresh = refresh;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            float drinksPerHour;

            try {
                drinksPerHour = Float.valueOf(drinksPerWeek) / 168f;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                drinksPerHour = 0;
            }

            float hours = drinksPerHour * calculateHoursSince(quitDate) * 20/60;

            // Days are taken from this task's own full hour count, which another run of this task
            // on the pool cannot trim in between.
            regainedDays = hours/24;

            // After this, regainedHours holds only the part of the last day, in the range 0 to
            // under 24.
            regainedHours = (hours >= 24) ? hours % 24 : hours;

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // update view here
            updateRegainedTimeText(refresh);
        }

    }

    /**
     * Splits the hours since quitting into days and the hours of the current day: 85 hours give
     * soberDays 3.54 and remainderHours 13. Below 24 hours remainderHours is the whole count, and
     * a negative count stays negative.
     */
    @SuppressLint("StaticFieldLeak")
    private class ElapsedDaysTask extends AsyncTask<Void, Void, Void> {
        boolean refresh;

        ElapsedDaysTask(boolean refresh)
        {
            this.refresh = refresh;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            float hours = calculateHoursSince(quitDate);

            // The day count is taken from this task's own hour count before remainderHours gets
            // the hours within the current day.
            soberDays = hours /24;

            remainderHours = (hours >= 24) ? hours % 24 : hours;

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // update view here
            updateSoberTimeText(refresh);
        }

    }

    /**
     * Counts reached badges out of all Badge and QuitBadge values and shows "completed / total".
     * Drink badges compare drinksAvoided with their drink count; time badges convert hours into
     * their unit with 30-day months and 365-day years, so 2,200 hours are 3.06 months and reach a
     * 3-month badge.
     */
    @SuppressLint("StaticFieldLeak")
    private class ProgressCountTask extends AsyncTask<Void, Void, Void>{

        int completed = 0;
        int total = 0;
        float hours = 0;

        @Override
        protected Void doInBackground(Void... arg0) {

            total = QuitBadge.values().length + Badge.values().length;

            hours = calculateHoursSince(quitDate);

            for (Badge badge: Badge.values())
            {
                // A badge counts as done once drinksAvoided reaches its drink count, which is a
                // percentage of 100 or more.
                double percent = (drinksAvoided * 100) / badge.getDrinkCount();

                if (percent >= 100)
                    completed += 1;
            }

            for (QuitBadge badge: QuitBadge.values())
            {
                // Unit names are compared ignoring case; a badge with any other unit is in the
                // total but never counted as done.
                if (badge.getUnit().equalsIgnoreCase("HOURS")) {
                    if (((hours * 100) / badge.getAmount()) >= 100) {
                        completed += 1;
                    }
                }
                else if (badge.getUnit().equalsIgnoreCase("DAYS")) {
                    if (((((hours / 24)) * 100) / badge.getAmount()) >= 100) {
                        completed += 1;
                    }
                }
                else if (badge.getUnit().equalsIgnoreCase("WEEKS")) {
                    if (((((hours / 24 / 7)) * 100) / badge.getAmount()) >= 100) {
                        completed += 1;
                    }
                }
                else if (badge.getUnit().equalsIgnoreCase("MONTHS")) {
                    if (((((hours / 24 / 30)) * 100) / badge.getAmount()) >= 100) {
                        completed += 1;
                    }
                }
                else if (badge.getUnit().equalsIgnoreCase("YEARS")) {
                    if (((((hours / 24 / 365)) * 100) / badge.getAmount()) >= 100) {
                        completed += 1;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            String progressResult = completed+" / "+total;

            if (goalsAchievedText != null)
                goalsAchievedText.setText(progressResult);
        }

    }

    /**
     * Shows last minus first daily weight, negative for a loss: multiplied by 2.2 when the
     * imperial string is chosen and in kilograms otherwise, cut to 4, 5 or 6 characters by size.
     */
    @SuppressLint("StaticFieldLeak")
    private class WeightDifferenceTask extends AsyncTask<Void, Void, Void> {
        boolean refresh;
        String valueText, unitText;
        CharSequence result;
        MainActivity_QuitDrinking activity;

        WeightDifferenceTask(MainActivity_QuitDrinking activity, boolean refresh)
        {
            this.refresh = refresh;
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try{
                if (globalSystem != null && globalSystem.equalsIgnoreCase(activity.getString(R.string.imperial)))
                {
                    double difference = (lastDailyWeight * 2.2) - (firstDailyWeight * 2.2);
                    // As on the congratulations page, a 0.001 nudge away from zero keeps the
                    // truncation below from showing -3.2999 (a 1.5 kg loss) as -3.2.
                    difference += difference < 0 ? -0.001 : 0.001;

                    String outputFormat = "%.5s";
                    // Under 10 in size keeps 4 characters, from 10 up to under 99 keeps 5, and 99
                    // or more keeps 6, so -12.345 shows as "-12.3".
                    if (Math.abs(difference) < 10) {
                        outputFormat = "%.4s";
                    } else if (!(Math.abs(difference) < 99)) {
                        outputFormat = "%.6s";
                    }

                    valueText = String.format(outputFormat, difference);
                    unitText = activity.getString(R.string.lbs);
                }
                else {

                    // Scaling by 10 and back leaves the difference unchanged apart from float
                    // rounding: a first weight of 80.0 and a last of 78.5 give -1.5, shown with
                    // "%.4s" as "-1.5".
                    double difference = ((lastDailyWeight * 10) - (firstDailyWeight * 10))/10.0f;

                    String outputFormat = "%.5s";
                    if (Math.abs(difference) < 10) {
                        outputFormat = "%.4s";
                    } else if (!(Math.abs(difference) < 99)) {
                        outputFormat = "%.6s";
                    }

                    valueText = String.format(outputFormat, difference);
                    unitText = activity.getString(R.string.kg);
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            // update view here
            try
            {
                SpannableString s = new SpannableString(valueText);
                s.setSpan(new AbsoluteSizeSpan(16, true), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                SpannableString unitS = new SpannableString(unitText);
                unitS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.textColor_Op160)), 0, unitS.length(), 0);
                unitS.setSpan(new AbsoluteSizeSpan(12, true), 0, unitS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                result = TextUtils.concat(s, " ", unitS);
                weightLossText.setText(result);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

    }

    /**
     * Health percentage: for each HealthMilestone the hours since quitting as a share of the
     * milestone's hours, capped at 100, then averaged. 48 hours against milestones of 24 and 96
     * hours give (100 + 50) / 2 = 75; negative hours are not capped, so before the quit moment the
     * average is below 0.
     */
    @SuppressLint("StaticFieldLeak")
    private class AverageProgressTask extends AsyncTask<Void, Void, Void> {
        private final MainActivity_QuitDrinking activity;
        private float average;

        AverageProgressTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            if (activity == null)
                return null;

            try{

                    float currentHoursCompleted = activity.calculateHoursSince(quitDate);

                    for (HealthMilestone mileStone : HealthMilestone.values()) {
                        float percent = (currentHoursCompleted * 100) / mileStone.getHours();

                        if (percent > 100)
                            percent = 100;

                        average += percent;
                    }

                    average /= HealthMilestone.values().length;

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try {
                // The average is cut to 5 characters from 10 upward and 4 below, so 75.123 shows
                // as "75.12 %" and 7.5 as "7.5 %".
                String display = String.format((average >= 10) ? "%.5s" : "%.4s", average) + " %";
                percentView.setText(display);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Fills the years, months, days and hours boxes of the sober clock. The normal path uses
     * dateDifference from the quit moment to now, with hours as the hours since quitting modulo
     * 24; if a parse throws, the parts are estimated from the hour count with getAverageMonthDays.
     * Before the quit moment every box keeps "00".
     */
    @SuppressLint("StaticFieldLeak")
    private class TimeLeftTask extends AsyncTask<Void, Void, Void> {
        private final MainActivity_QuitDrinking activity;
        String hours = "00";
        String days = "00";
        String months = "00";
        String years = "00";

        TimeLeftTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            if (activity == null)
                return null;

            float totalHours = activity.calculateHoursSince(quitDate);
            float hoursSinceQuit = totalHours; // whole, for the estimate in the catch below

            if (totalHours >= 24)
                totalHours %= 24;

            float yearsCount = 0;

            if (totalHours < 0)
                totalHours = 0;

            try {

                DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.HH");

                Date quitTime = sdf.parse(quitDate +"."+ quittingHour);
                Date now = sdf.parse(activity.getTodayDate() + "." + activity.getCurrentHourText());
                Date quitDayNow = sdf.parse(quitDate + "." + activity.getCurrentHourText());

                Calendar fromCal = Calendar.getInstance();
                fromCal.setTime(quitTime);

                Calendar quitDayNowCal = Calendar.getInstance();
                quitDayNowCal.setTime(quitDayNow);

                Calendar todayCal = Calendar.getInstance();
                todayCal.setTime(now);

                if (!todayCal.before(fromCal)) {
                    // When the quit hour is later than the current hour the last day is not
                    // complete, so today moves back one day before the difference is taken.
                    if (fromCal.after(quitDayNowCal)) {
                        todayCal.add(Calendar.DATE, -1);
                    }

                    String result = dateDifference(fromCal, todayCal);
                    String[] resultParts = result.split("_");

                    if (resultParts.length == 3) {
                        hours = (totalHours > 9) ? String.valueOf((int) totalHours) : "0" + (int) totalHours;
                        days = resultParts[0];
                        months = resultParts[1];
                        years = resultParts[2];
                    }
                }
            }
            catch (Exception ex)
            {
                // fall back to an estimate from the elapsed hours
                float totalDays = hoursSinceQuit / 24;
                float elapsedYears = totalDays / 365;
                // Days are rounded up from a fraction of 0.1: 3.2 days become 4 and 3.05 stay 3.
                // For 1,000 hours that gives 42 days; with an average month of 30.5 that is 1
                // month and 42 % 30.5 = 11.5 days, shown as "01", "11", with years "00" and hours
                // 1000 % 24 = 16.
                float daysCount = (int) (totalDays + 0.9f);
                try {
                    float averageDaysPerMonth = getAverageMonthDays(quitDate, activity.getTodayDate());
                    float monthsCount = daysCount / averageDaysPerMonth;

                    if (totalHours >= 24)
                        totalHours %= 24;

                    if (daysCount >= averageDaysPerMonth)
                        daysCount %= averageDaysPerMonth;

                    if (monthsCount >= 12)
                        monthsCount %= 12;

                    if (totalHours < 0)
                        totalHours = 0;

                    if (daysCount < 0)
                        daysCount = 0;

                    if (monthsCount < 0)
                        monthsCount = 0;

                    if (!(elapsedYears < 0))
                        yearsCount = elapsedYears;

                    hours = (totalHours > 9) ? String.valueOf((int) totalHours) : "0" + (int) totalHours;
                    days = (daysCount > 9) ? String.valueOf((int) daysCount) : "0" + (int) daysCount;
                    months = (monthsCount > 9) ? String.valueOf((int) monthsCount) : "0" + (int) monthsCount;
                    years = (yearsCount > 9) ? String.valueOf((int) yearsCount) : "0" + (int) yearsCount;
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }

                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)

        {
            try {
                yearsValue.setText(years);
                monthsValue.setText(months);
                daysValue.setText(days);
                hoursValue.setText(hours);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Writes motivationsList to external storage under "QuaviVik_Motivations" and shows the
     * returned count in ExportResultDialog, or an invalid-value toast when it is 0 or less.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExportMotivationsTask extends AsyncTask<Void, Void, Integer> {
        private final MainActivity_QuitDrinking activity;

        ExportMotivationsTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {

            AdviceFileStorage fileStorage = new AdviceFileStorage(activity);

            return fileStorage.saveExternalList("QuaviVik_Motivations", motivationsList);
        }

        @Override
        protected void onPostExecute(Integer listSize)
        {
            if (listSize > 0)
            {
                Bundle args = new Bundle();
                args.putInt("listSize", listSize);

                ExportResultDialog dialog = new ExportResultDialog();
                dialog.setArguments(args);

                dialog.show(getSupportFragmentManager(),"ExportResult_Dialog");
            }
            else
            {
                Toast.makeText(getApplicationContext(),getString(R.string.errMsg_InvalidValue), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Calls importExternalList with the external name "QuaviVik_Motivations" and the internal file
     * name, and replaces the in-memory list only when the import is non-empty; onPostExecute then
     * opens the motivation screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMotivationsTask extends AsyncTask<Void, Void, Void> {
        private final MainActivity_QuitDrinking activity;

        LoadMotivationsTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                AdviceFileStorage fileStorage = new AdviceFileStorage(activity);
                List<String> importedItems = fileStorage.importExternalList(
                        "QuaviVik_Motivations",
                        "fileName_listOfMotivations");

                if (importedItems != null && importedItems.size() > 0)
                {
                    motivationsList = new ArrayList<>();
                    motivationsList.addAll(importedItems);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            showFragment(new MotivationActionListener());

            // The permission check runs only when motivation reminders are enabled.
            if (motivationRemindersEnabled)
                checkPermissionsGranted();

        }
    }

    /**
     * Same export for diaryEntriesList under "QuaviVik_DiaryData", with the same dialog or toast.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExportDiaryTask extends AsyncTask<Void, Void, Integer> {
        private final MainActivity_QuitDrinking activity;

        ExportDiaryTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {

            AdviceFileStorage fileStorage = new AdviceFileStorage(activity);

            return fileStorage.saveExternalList("QuaviVik_DiaryData", diaryEntriesList);
        }

        @Override
        protected void onPostExecute(Integer listSize)
        {
            if (listSize > 0)
            {
                Bundle args = new Bundle();
                args.putInt("listSize", listSize);

                ExportResultDialog dialog = new ExportResultDialog();
                dialog.setArguments(args);

                dialog.show(getSupportFragmentManager(),"ExportResult_Dialog");
            }
            else
            {
                Toast.makeText(getApplicationContext(),getString(R.string.errMsg_InvalidValue), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Unlike the motivation import, imported diary entries are merged: each entry not already
     * present by exact string match is appended, and the list is sorted newest first again;
     * onPostExecute then opens the diary screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadDiaryTask extends AsyncTask<Void, Void, Void> {
        private final MainActivity_QuitDrinking activity;

        LoadDiaryTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                AdviceFileStorage fileStorage = new AdviceFileStorage(activity);
                List<String> importedItems = fileStorage.importExternalList(
                        "QuaviVik_DiaryData",
                        "fileName_listOfDiaryEntries");

                if (importedItems != null && importedItems.size() > 0)
                {
                    if (diaryEntriesList == null)
                        diaryEntriesList = new ArrayList<>();

                    for (String item: importedItems)
                    {
                        // contains compares whole strings with equals, so an entry that differs in
                        // any character is added as a new one.
                        if (!diaryEntriesList.contains(item))
                            diaryEntriesList.add(item);
                    }

                    sortDiaryEntriesByDate();

                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            showFragment(new DiaryFragment());
        }
    }
}
