package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.safedk.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import uk.co.deanwild.materialshowcaseview.e_2;
import uk.co.deanwild.materialshowcaseview.f;

// This file holds one section of the main quit-drinking activity. It covers the showcase tutorial
// steps, the quit-date changes, the interstitial ad loading, the theme drawable lookup,
// the package helper, and the background tasks that save, load and compute figures.
// Members used here but declared in other sections of the class:
//   private void updateAmountView(boolean refresh)
//   private void updateSavingsView(boolean refresh)
//   private void openSelectedScreen(int position)
//   private Context applyStoredLocale(Context context)
//   private void hideOverlay()
//   protected void loadInterstitialAd()
//   protected void showFragment(Fragment fragment)
//   protected void sortMotivationsByDate()
//   protected float calculateHoursSince(String date)
//   protected void continueTutorial(int step) throws Exception
//   protected void setPlanValues(String quittingHour, String quitDate, String drinks, String spent, String currency)
//   private class WeightDifferenceTask extends AsyncTask<Void, Void, Void>
//   private class ExportMotivationsTask extends AsyncTask<Void, Void, Integer>
//   private class ExportDiaryTask extends AsyncTask<Void, Void, Integer>
//   private class LoadMotivationsTask extends AsyncTask<Void, Void, Void>
//   private class LoadDiaryTask extends AsyncTask<Void, Void, Void>
public class MainActivity_QuitDrinking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener{

    private TextView moneySavedText, amountView, beatenUrgesText, caloriesAvoidedText;  // UI text views
    protected static String quitDate; // the quit date
    protected static String globalSystem;
    protected static String quittingHour; // the quit hour
    protected static float goalWeight;
    protected static String currentCurrency; // currency in which money is saved
    protected static float moneySaved; // total amount of money saved
    protected static double amountSaved; // total amount of drinks avoided
    public static String currentDateText;
    private static long lastSaveTime;
    protected static String themeName; // theme name
    protected static String currentLanguageName;
    protected static String statusText;
    protected static int treatValue;
    public static String drinksPerWeek;
    public static String moneySpentWeekly;
    public static String custom2Name;
    public static String custom4Name;
    public static String custom6Name;
    public static String custom10Name;
    public static String customStatusText;
    public static float weightValue;
    private static int adDisplayCount;
    private static boolean adRecentlyShown;
    private static long startTime; // start time in milliseconds
    private long fullScreenShownTime;
    private AdView mAdView;
    private MaxAdView appLovinAdView;
    private MaxInterstitialAd maxInterstitialAd;
    private RelativeLayout fallabackLayout;
    public static int dayCount;
    protected static int drinksAllowedThisWeek;
    public static int totalRelapses; // number of overall relapses
    protected static ArrayList<String> motivationsList = new ArrayList<>(); // list of motivations
    protected static ArrayList<String> diaryEntriesList = new ArrayList<>(); // list of diary entries loaded from memory
    private static final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    protected static int beerCount, wineCount,cocktailCount, hardLiquorCount, shotCount , caloriesAvoided;
    private InterstitialAd interstitialAd;
    private SingleFragmentPagerAdapter pagerAdapter;
    private ViewPagerCusomSwipe firstPager;
    private ViewPagerCusomSwipe diaryPager;
    protected int currentPosition = -1;
    protected ISBannerSize bannerSize;
    protected static int reminderFreq;
    /*shows one tutorial step over the given view

    @param view ( view onto which the tutorial step is projected)
    @param stepNumber (int passed on to the showcase builder)
    @param text (str)
    @param nextStepNumber (handed to continueTutorial when the step is dismissed; 6 shows the OK text)
     */
    protected void showTutorialStep (View view, final int stepNumber, String text, final int nextStepNumber ){
        try {
            String moveOnText = getResources().getString(R.string.next);
            // Step 6 is the last one, so its button reads OK instead of Next.
            if (nextStepNumber == 6){
                moveOnText = getResources().getString(com.ironsource.sdk.mediation.R.string.ok);
            }
        new f.d_2(this)
                .j(view)
                .i(stepNumber)
                .c(Color.WHITE)
                .h(Color.parseColor("#de000000"))
                .f(ContextCompat.getColor(this, com.ironsource.sdk.mediation.R.color.colorAccent))
                .d(true)
                .g(new e_2(){
                    @Override
                    public void a(f showcaseView) {
                    }
                    @Override
                    public void b(f showcaseView) {
                        try {
                        // Exceptions from the next step are only printed, so a failing step ends
                        // the tutorial quietly without closing the activity.
                        continueTutorial(nextStepNumber);}
                        catch (Exception e){e.printStackTrace();}
                    }
                })
                .e(moveOnText)
                .b(text)
                .k();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void refreshCounterView (){
        // The view may not be inflated yet, so the update is skipped while it is null.
        if (beatenUrgesText != null) beatenUrgesText.setText(String.valueOf(dayCount));
    }

    /*
    changes the quit date either by setting the given date (index =-1) or moving it forward (by 7 or 30 days)
    resetting also resets the #relapses counter
    */
    public void changeQuitDate (int daysAhead,String quitDate, String quittingHour){
        try {
            SimpleDateFormat simpleDateFormat;
            String[] dateInArray;
            // Only -1, 7 and 30 do anything; any other value changes nothing. Moving the date by 7
            // or 30 days keeps totalRelapses, and only case -1 clears it.
            switch (daysAhead) {
                case -1:
                    // The parameters shadow the static fields of the same name, so "this." is
                    // needed to write the shared static values.
                    this.quitDate = quitDate; //sets and saves quit date
                    this.quittingHour = quittingHour;
                    totalRelapses = 0;
                    Toast.makeText(MainActivity_QuitDrinking.this, getString(R.string.quittingDateWasReset) + "\n" + this.quitDate, Toast.LENGTH_SHORT).show();
                    setPlanValues(this.quittingHour, this.quitDate, drinksPerWeek, moneySpentWeekly, currentCurrency);
                    break;
                case 7:
                case 30:
                    String time = "dd.MM.yyyy";
                    simpleDateFormat = new SimpleDateFormat(time);
                    Calendar c = Calendar.getInstance();
                    // SimpleDateFormat ignores the pattern width of numeric fields when parsing,
                    // so stored dates without leading zeros still parse. A date that cannot be
                    // parsed throws, is only printed, and leaves the quit date unchanged with no
                    // toast.
                    c.setTime(simpleDateFormat.parse(this.quitDate));
                    // Calendar rolls over month and year ends, so adding 30 days can change all
                    // three fields.
                    c.add(Calendar.DATE, daysAhead);
                    String dateViaCalendar = simpleDateFormat.format(c.getTime());
                    dateInArray = dateViaCalendar.split("\\.");
                    if (dateInArray.length == 3) {
                        // A day or month of 05 is stored as 5, which keeps the format the same as
                        // dates set directly through case -1.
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

    protected void showDefaultFragment (){
        try {
        FragmentPlan fragment = new FragmentPlan();
        // Failures while showing the plan screen are only printed, so the current screen stays in
        // place.
        showFragment(fragment);
        } catch(Exception e){ e.printStackTrace(); }
    }

    /*
    loads Google interstitial ads
    */
    private void loadAdMobInterstitial(AdRequest adRequest) {
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A dismissed interstitial cannot be shown again, so the field is cleared
                        // and the next show has to wait for a new load.
                        interstitialAd = null; // throw the used ad away
                        try {
                            fullScreenShownTime = System.currentTimeMillis(); //save when ad was last shown
                            // The shown time is kept under this file name and key so it survives a
                            // restart. Any code that reads it must use the same two strings.
                            SharedPreferences.Editor adDelayEditor = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE).edit();
                            adDelayEditor.putLong("fullScreenShownTime", fullScreenShownTime);
                            adDelayEditor.apply();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        mainHandler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    hideOverlay();
                                    // -1 means no screen was picked before the ad opened, so only
                                    // the overlay is removed.
                                    if (currentPosition != -1){
                                        openSelectedScreen(currentPosition);
                                    } }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        },300); //added delay, so the main thread has enough time to open the next activity
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Both failure paths clear the ad and request a new one through the
                        // main-thread handler, not by a direct call from inside the callback.
                        interstitialAd = null;
                        mainHandler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadInterstitialAd(); }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        },0);
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        interstitialAd = null; //ad was used
                        adDisplayCount = 0;// sets the counter restarts
                        startTime = SystemClock.elapsedRealtime(); // also reset the timer

                        // startTime has just been set on the previous line, so this difference is
                        // close to zero at this point.
                        adRecentlyShown = ((SystemClock.elapsedRealtime() - startTime)  < 10800000) ;
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                interstitialAd = null;
                mainHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadInterstitialAd();}
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },0);
            }
        });
    }

    public void startCountDaysTask (){
        // THREAD_POOL_EXECUTOR runs tasks in parallel, so tasks started one after another have no
        // guaranteed order of completion.
        new MainActivity_QuitDrinking.ExportMotivationsTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startCountMotivationsTask (){
        new MainActivity_QuitDrinking.ExportDiaryTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored locale has to wrap the context before super receives it, because the base
        // context is attached only once and resources resolve from it.
        super.attachBaseContext(applyStoredLocale(newBase));
    }

    protected int getThemeDrawable (){
        int drawable = -666;
        // Switching on a String throws NullPointerException when themeName is null. The match is
        // case-sensitive, and the keys mix "_Gradient" and "_gradient", so stored names must match
        // exactly.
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
        // An unknown theme returns -666, so callers must check for it before using the result as a
        // resource id.
        return drawable;
    }

    @Override
    public void onAdLoaded (MaxAd maxAd) {
        mainHandler2.post(new Runnable() {
            @Override
            public void run() {
                // fallabackLayout must be assigned before this banner listener can fire; the
                // runnable has no catch. It runs through the main-thread handler because views may
                // only be changed on the UI thread.
                if ( fallabackLayout.getVisibility() == View.VISIBLE ) {
                    fallabackLayout.setVisibility(View.GONE);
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

    protected void startComputeMoneySavedTask (boolean showFragment){
        // The reload flag is always false here. The argument only decides whether the calories
        // screen opens after the figure is set.
        new ComputeMoneySavedTask(MainActivity_QuitDrinking.this, false, showFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private class ComputeMoneySavedTask extends AsyncTask<Void, Void, Void> {
        boolean reload;
        int totalCalories;
        MainActivity_QuitDrinking activity;
        boolean showCalories;

        ComputeMoneySavedTask(MainActivity_QuitDrinking context, boolean reload, boolean showCalories) {
            this.reload = reload;
            this.activity = context;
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
                // totalCalories is a weekly figure and 168 is the hours in a week (24 * 7), so
                // this prorates it by hour. For example, 2 beers (450) over 336 hours gives 450 *
                // 336 / 168 = 900. The int cast drops any fraction.
                caloriesAvoided = (int)( (quitHours * totalCalories) / 168f );
            } catch (Exception e) {
                // Any failure while computing, including in calculateHoursSince, shows 0 rather
                // than a stale or partial figure.
                caloriesAvoided = 0;
                e.printStackTrace(); } return null; } @Override protected void onPostExecute(Void result) {
            try {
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

    public void startLoadDiaryEntriesTask (){
        new LoadMotivationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadMotivationsTask2 extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The list reference is replaced from a background thread, so code on the main thread
            // sees either the old list or the new one.
            motivationsList = new AdviceFileStorage(getApplicationContext()).loadList("fileName_listOfMotivations" );
            return null; }
    }

    public void startLoadStatsTask (){
        new LoadDiaryTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); }

    @SuppressLint("StaticFieldLeak")
    private class LoadDiaryTask2 extends AsyncTask<Void, Void, Void> {
        MainActivity_QuitDrinking activity;
        LoadDiaryTask2(MainActivity_QuitDrinking context) {
            this.activity = context; }
        @Override
        protected Void doInBackground(Void... params) {
            // The diary list is loaded first and then sorted, so the sort only runs once the load
            // has finished on the same thread.
            diaryEntriesList = new AdviceFileStorage(activity).loadList("fileName_listOfDiaryEntries" );
            sortMotivationsByDate(); // sort after loading
            return null; }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveDiariesTask extends AsyncTask<Void, Void, Void> {
        MainActivity_QuitDrinking activity;
        SaveDiariesTask(MainActivity_QuitDrinking context) {
            this.activity = context; }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A null list is skipped, so the file keeps its previous contents. Write errors
                // are only printed and the caller is not told.
                if (diaryEntriesList != null) {
                    new AdviceFileStorage(activity).writeListToFile("fileName_listOfDiaryEntries", diaryEntriesList);
                }
            } catch (Exception e) {
                e.printStackTrace(); }
            return null; }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveMotivationsTask extends AsyncTask<Void, Void, Void> {
        MainActivity_QuitDrinking activity;

        SaveMotivationsTask(MainActivity_QuitDrinking context) {
            this.activity = context; }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // A null list leaves the stored motivations file as it was.
                if (motivationsList != null) {

                    new AdviceFileStorage(activity).writeListToFile("fileName_listOfMotivations",  motivationsList);

                }

            } catch (Exception e) {

                e.printStackTrace(); }

            return null; }
    }

    @SuppressLint("StaticFieldLeak")
    private class ComputeCostTask extends AsyncTask<Void, Void, Void> {
        boolean refreshView;
        ComputeCostTask (boolean reload){
            refreshView=reload;
        }
        @Override
        protected Void doInBackground(Void... params) {
            double weekly;
            try {
                // This divides the weekly drink count by 168 hours to get drinks per hour. For
                // example, 14 per week gives about 0.0833 per hour, and after 48 hours amountSaved
                // is 4.0. A null or non-numeric drinksPerWeek throws here and falls back to 0, so
                // amountSaved becomes 0.
                weekly = Double.valueOf(drinksPerWeek) / 168.0;
            } catch (Exception e) {
                e.printStackTrace();
                weekly = 0.0;
            }
            amountSaved = weekly * calculateHoursSince(quitDate);
            return null; } @Override protected void onPostExecute(Void result) {
                    updateAmountView(refreshView);
                }
    }

    @SuppressLint("StaticFieldLeak")
    private class ComputeSavingsTask extends AsyncTask<Void, Void, Void> {
        boolean refreshView;
        ComputeSavingsTask (boolean reload){
            refreshView=reload;
        }
        @Override
        protected Void doInBackground(Void... params) {
            double weekly;
            try {
                // This prorates the weekly spend by the hour in the same way as drinks. For
                // example, 35 per week over 24 hours gives 5.0. A null or non-numeric value gives
                // 0. The result is narrowed to float when stored.
                weekly = Double.valueOf(moneySpentWeekly) / 168.0;
            } catch (Exception e) {
                e.printStackTrace();
                weekly = 0.0;
            }
            moneySaved = (float) (weekly * calculateHoursSince(quitDate));
            return null; } @Override protected void onPostExecute(Void result) {
                    updateSavingsView(refreshView);
                }
    }

    protected boolean isPackageInstalled(String packagename) {
        try {
            // getPackageInfo throws when the package is absent, and any exception here is reported
            // as not installed.
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    protected void startRefreshStatsTask (){
        new WeightDifferenceTask(MainActivity_QuitDrinking.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void safeStartActivityForResult(ComponentActivity componentActivity, Intent intent, int i){

        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");

        // A null intent is ignored. A non-null intent with no matching activity still throws from
        // startActivityForResult.
        if (intent == null) {

            return;

        }

        componentActivity.startActivityForResult(intent, i);

    }



    public static void safeStartActivity(Context context, Intent intent){

        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");

        // A null intent does nothing. An intent that no activity can handle still throws
        // ActivityNotFoundException to the caller.
        if (intent == null) {

            return;

        }

        context.startActivity(intent);

    }

}
