package quavivik.herzberg.com.quavivik;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class MainActivity_QuitDrinking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener {

    /**
     * There are seven card colors, indices 0 to 6. They are filled in onCreate before anything
     * else in the activity reads them, and because the array is static, all instances share it.
     */
    protected static int[] cardColors = new int[7];
    protected static float lastDailyWeight, firstDailyWeight,beforeLastDailyWeightValue;
    protected static String quitDate;
    protected static float goalWeight;
    protected static float moneySaved;
    protected static String globalSystem;
    protected static float remainderHours;
    protected static int dayCount;
    public static int daysToAchieve;
    protected static String themeName;
    public static String drinksPerWeek;
    protected static String currentLanguageName;
    protected static int  wineCount, cocktailCount, hardLiquorCount, shotCount, caloriesAvoided;

    public static String custom1Name, custom3Name, custom4Name, custom6Name, custom10Name;
    protected static String congratulationsDateWeightLoss;

    protected static int spinnerPositionUnits;
    /**
     * All ad callbacks and delayed work are posted through this one static handler bound to the
     * main looper, so their code runs on the UI thread.
     */
    private static final Handler mainHandler2 = new Handler(Looper.getMainLooper());

    protected static int beerCount;

    private TextView daysView, monthsValue, daysValue, countView;
    private TextView percentView, moneySavedText, amountView, elapsedView, sobrietyView, nameView;
    private TextView goalsAchievedText, beatenUrgesText, caloriesAvoidedText;

    protected RelativeLayout cravingsAndTriggersCard, helpAndAdviceCard, quoteLayout, caloriesAvoidedCard;
    protected RelativeLayout goalsAchievedCard, drinksPassedCard, lifeTimeRegainedCard, beatenUrgesCard,
            quitSlowlyCard, diaryCard, section7, relapseAssistantCard;

    /**
     * A value of -1 means no screen is waiting to open after a full-screen ad closes.
     */
    protected int currentPosition = -1;
    private ScrollView scrollView;

    private RelativeLayout healthStatusCard, motivationsCard;
    private FloatingActionButton fabButton;
    private RelativeLayout loadingLayout;
    protected RelativeLayout rootLayout;
    private RelativeLayout counterLayout;

    //Ads
    protected RelativeLayout adViewContainer;
    private AdView adView;
    protected ISBannerSize bannerSize;
    private MaxAdView appLovinAdView;
    private RelativeLayout adLayout, fallbackLayout;
    private ViewPagerCusomSwipe firstPager, diaryPager;
    /**
     * These static ad-timing fields are shared by every instance and keep their values when the
     * activity is recreated within the same process.
     */
    private static int adDisplayCount;
    private static long startTime;
    private static boolean adRecentlyShown;
    public static boolean consentRequired, checkForGDPR, userHasConsented;
    private long fullScreenShownTime;

    //max Ads
    private MaxInterstitialAd interstitialAd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get stored data
        SharedPreferences preferences = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);

        if(preferences != null) {

            themeName = preferences.getString("THEME_NAME_THIRD", "AppTheme_BlueLightPink_gradient");
            // When no start time is stored, the default is elapsedRealtime minus 86400000 ms,
            // which is 24 hours before now. A first run therefore starts one day in.
            startTime = preferences.getLong("startTime", SystemClock.elapsedRealtime() - 86400000L);
            quitDate = preferences.getString("quittingDate", getTodayDate());

            globalSystem = preferences.getString("chosenGlobalSystem", getString(R.string.metric));

            goalWeight = preferences.getFloat("chosenGoalWeight", 0.0f);
            lastDailyWeight = preferences.getFloat("lastDailyWeightValue", 0.0f);
            firstDailyWeight = preferences.getFloat("firstDailyWeightValue", 0.0f);

            // Drink counts default to 0 and drinks per week to "20" when nothing has been stored
            // yet.
            drinksPerWeek = preferences.getString("drinksPerWeek", "20");
            beerCount = preferences.getInt("drinkTypes_I_beer", 0);
            wineCount = preferences.getInt("drinkTypes_II_wines", parseStoredCount());
            cocktailCount = preferences.getInt("drinkTypes_III_cocktails", 0);
            hardLiquorCount = preferences.getInt("drinkTypes_IV_hardLiquor", 0);
            shotCount = preferences.getInt("drinkTypes_V_shots", 0);
            caloriesAvoided = preferences.getInt("calories_avoided", 0);

            userHasConsented = preferences.getBoolean("userHasConsented", false);
            beforeLastDailyWeightValue = preferences.getFloat("beforeLastDailyWeightValue", 0.0f);
            congratulationsDateWeightLoss = preferences.getString("congratulationsDate_weightLoss", "");
            spinnerPositionUnits = preferences.getInt("spnr_position_units", 0);

            // This defaults to true, so the GDPR check runs on the first launch.
            checkForGDPR = preferences.getBoolean("checkForGDPR", true);
            // The EU check is only the default. Once "useIsInEU" is stored, the stored value wins.
            consentRequired = preferences.getBoolean("useIsInEU", isEuCountry(this));

        }

        int themeResId = getResources().getIdentifier(themeName, "style", getPackageName());
        // The theme must be set before setContentView so the layout inflates with it. themeName is
        // read from preferences above, or falls back to "AppTheme_BlueLightPink_gradient" on first
        // run.
        setTheme(themeResId);

        setContentView(R.layout.activity_main);

        //code to make the splash screen stay longer
        final long startMillis = System.currentTimeMillis();
        final View contentView = findViewById(android.R.id.content);

        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels this frame's draw, so the window keeps showing the
                // launch theme until at least 1000 ms have passed since onCreate. After that the
                // listener removes itself and lets drawing continue.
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
        mainHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.getViewTreeObserver().removeOnPreDrawListener(listener);
            }
        }, 4000L);

        firstPager = findViewById(R.id.pagervariableFragment);
        diaryPager = findViewById(R.id.viewPager_Layer1);
        counterLayout = findViewById(R.id.rl_mainPage);

        fabButton = findViewById(R.id.fab_shareScreenshot);
        fabButton.setOnClickListener(this);

        // The AdMob banner is added to this container later in onCreate.
        adViewContainer = findViewById(R.id.rl_adview);

        TextView paddingAvoidAccidentalClicks = findViewById(R.id.tv_paddingAvoidAccidentalClicks);
        fallbackLayout = findViewById(R.id.rl_proVersionBanner);
        fallbackLayout.setOnClickListener(this);
        
        adLayout = findViewById(R.id.rl_moneySaved);
        adLayout.setOnClickListener(this);

        goalsAchievedCard = findViewById(R.id.rl_goalsAchievedCard);
        goalsAchievedCard.setOnClickListener(this);

        rootLayout = findViewById(R.id.rl_timeSoberCard);
        rootLayout.setOnClickListener(this);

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

        section7 = findViewById(R.id.rl_Settings);
        section7.setOnClickListener(this);

        diaryCard = findViewById(R.id.rl_DiaryCard);
        diaryCard.setOnClickListener(this);

        relapseAssistantCard = findViewById(R.id.rl_relapseAssistant);
        relapseAssistantCard.setOnClickListener(this);

        cravingsAndTriggersCard = findViewById(R.id.rl_cravingsAndTriggers);
        cravingsAndTriggersCard.setOnClickListener(this);

        helpAndAdviceCard = findViewById(R.id.rl_helpAndAdvice);
        helpAndAdviceCard.setOnClickListener(this);

        quoteLayout = findViewById(R.id.rl_weightLoss);
        quoteLayout.setOnClickListener(this);

        caloriesAvoidedCard = findViewById(R.id.rl_caloriesAvoided);
        caloriesAvoidedCard.setOnClickListener(this);

        loadingLayout = findViewById(R.id.rl_loading);
        loadingLayout.setOnClickListener(this);

        //initializing TextViews in the clock
        percentView = findViewById(R.id.tv_totalHealthPercentage);
        daysView = findViewById(R.id.tv_cd_yearV);
        monthsValue = findViewById(R.id.tv_cd_monthsV);
        daysValue = findViewById(R.id.tv_cd_daysV);
        countView = findViewById(R.id.tv_cd_hoursV);

        cardColors[0] = ContextCompat.getColor(this, R.color.color_cyan_A200);
        cardColors[1] = ContextCompat.getColor(this, R.color.color_orange_500);
        cardColors[2] = ContextCompat.getColor(this, R.color.color_green_A400);
        cardColors[3] = ContextCompat.getColor(this, R.color.color_lightblue_A400);
        cardColors[4] = ContextCompat.getColor(this, R.color.color_yellow_A200);
        cardColors[5] = ContextCompat.getColor(this, R.color.color_purple_A100);
        cardColors[6] = ContextCompat.getColor(this, R.color.color_pink_A400);


        // Saved state is restored only when the extras carry "QUAVIVIK_PACKAGE" equal,
        // ignoring case, to "com.example.easyquitsdrinking". Any exception while reading the
        // extras is printed and onCreate continues.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String quaviVik = extras.getString("QUAVIVIK_PACKAGE");
                // A null value, or one of a single character or less, skips the restore.
                if (quaviVik != null && quaviVik.length() > 1) {
                    if (quaviVik.equalsIgnoreCase("com.example.easyquitsdrinking")) {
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
        // The MAX banner starts hidden. It is only requested after the AdMob banner fails to load.
        appLovinAdView.setVisibility(View.GONE);

        // Set up the AdMob banner
        adView = new AdView(this);
        adView.setVisibility(View.VISIBLE);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        // The unit id and size are set before the view is attached and before any request is made.
        adView.setAdSize(getAdaptiveBannerSize());

        adViewContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        // AdMob callbacks are handled on the main handler, so the fallback banner
                        // is only hidden on the UI thread and only when it is visible.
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
                mainHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                                hideAdViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0L);

                mainHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showMaxBannerAd();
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

        MainActivity_QuitDrinking activity = this;
        // MobileAds starts 100 ms after onCreate is queued, AppLovin at 200 ms and IronSource at
        // 300 ms. All three run on the main thread after onCreate returns, in that order.
        mainHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                        }
                    });
                    // The ad volume is set relative to the device volume, at half.
                    MobileAds.setAppVolume(0.5f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100L);


        //Initialize Interstitial Ad
        interstitialAd2 = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd2.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                // When the interstitial is displayed, the display counter resets and startTime
                // restarts from elapsedRealtime. Both are static, so every instance of this
                // activity sees them.
                adDisplayCount = 0;
                startTime = SystemClock.elapsedRealtime();
                // The three-hour window is 10800000 ms.
                adRecentlyShown = (SystemClock.elapsedRealtime() - startTime) <   10800000; //3 hours
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                //save the time the full screen ad was shown to avoid showing new ads too often
                try{
                    // Wall-clock milliseconds are stored under "fullScreenShownTime" in the same
                    // preferences file onCreate reads from. apply() writes to disk in the
                    // background.
                    fullScreenShownTime = System.currentTimeMillis();
                    // The editor is obtained fresh on each close, so nothing is held between ads.
                    SharedPreferences.Editor editorTimeFullScreenShown = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE).edit();
                    editorTimeFullScreenShown.putLong("fullScreenShownTime", fullScreenShownTime);
                    editorTimeFullScreenShown.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The 300 ms delay lets the interstitial finish closing before the overlay is
                // hidden and the pending screen opens. currentPosition of -1 means no screen is
                // waiting.
                mainHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideOverlay();
                            if(currentPosition != -1){
                                openSelectedScreen(currentPosition);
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

            // If the MAX interstitial fails to show, the IronSource interstitial is loaded as the
            // next source.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                mainHandler2.postDelayed(new Runnable() {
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

            // If the MAX interstitial fails to load, the same fallback to IronSource applies.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                mainHandler2.postDelayed(new Runnable() {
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
        mainHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(activity);
                    appLovinSdk.setMediationProvider("max");
                    appLovinSdk.getSettings().setLocationCollectionEnabled(false);
                    appLovinSdk.getSettings().setMuted(true);
                    // The AppLovin privacy flags are set before initializeSdk. Consent is pushed
                    // only in the completion callback.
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
                // A show failure reloads the ads instead of retrying the same interstitial.
                mainHandler2.postDelayed(new Runnable() {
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
                    // The timestamp write is posted to the main handler, so fullScreenShownTime is
                    // only changed on the UI thread.
                    mainHandler2.post(new Runnable() {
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

                // This does the same as the MAX onAdHidden path: after 300 ms the overlay is
                // hidden and any pending screen opens.
                mainHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideOverlay();
                            if(currentPosition != -1){
                                openSelectedScreen(currentPosition);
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
                // A load failure also calls reloadAds. activity refers to this same instance, the
                // same as the unqualified call above.
                mainHandler2.postDelayed(new Runnable() {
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

        mainHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // The banner is reloaded before IronSource.init in the same posted task,
                    // inside the same try block.
                    reloadBanner(false);

                    // These privacy metadata flags are set before IronSource.init so they are in
                    // place when the SDK initializes. Consent is applied only once init reports
                    // completion.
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
        amountView = findViewById(R.id.tv_DrinksPassed);
        caloriesAvoidedText = findViewById(R.id.tv_caloriesAvoidedValue);
        elapsedView = findViewById(R.id.tv_lifetimeRegained);
        sobrietyView = findViewById(R.id.tv_stimePassed);
        goalsAchievedText = findViewById(R.id.txtView_goalsAchieved_amount);
        beatenUrgesText = findViewById(R.id.txtView_beatenUrges_amount);

        scrollView = findViewById(R.id.mainScrollView);

        nameView = findViewById(R.id.tv_weightLossValue);

        // This runs after every view reference in onCreate has been assigned.
        setupBackground();

    }

}
