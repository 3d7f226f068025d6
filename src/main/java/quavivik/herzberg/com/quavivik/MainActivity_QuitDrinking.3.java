package quavivik.herzberg.com.quavivik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Main screen. It handles clicks and AppLovin MAX banner events, and it keeps app-wide state in
 * static fields that outlive any single instance.
 */
public class MainActivity_QuitDrinking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener {
    //GLOBAL VARIABLES
    protected static boolean adsEnabled;
    protected static String quitDate;
    protected static String quittingHour;
    protected static String themeName;
    public static String statusText;
    public static String labelText;
    public static float progressValue;
    public static String summaryText;
    public static String infoText;
    protected static String detailText;

    //QUITTING PROGRESS
    protected static int[] cardColors = new int[7];

    //APP LAUNCH
    public static int dayCount;

    //BADGES
    public static boolean isVisible;
    public static String badgeStatus;

    //MAIN VIEW
    protected IronSourceBannerLayout ironSourceBanner;
    private AdView adView;
    private MaxAdView appLovinAdView;
    private RelativeLayout fallbackLayout;

    private static final Handler mainHandler2 = new Handler(Looper.getMainLooper());

    /**
     * The steps run in order inside one try. If any of these views throws, the later steps are
     * skipped, so fallbackLayout is shown only after every ad view call has succeeded.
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

    /**
     * Returns "days_months_years", each part zero-padded to at least two digits. Fields are read
     * in each calendar's own time zone. When dt1's day is after dt2's day, one month is borrowed,
     * sized to dt1's month. When the month then overshoots, one year is borrowed. Example: 15 Nov
     * 2023 to 10 Feb 2024 gives days 30+10-15=25, months 1+12-(10+1)=2, years 2024-(2023+1)=0, so
     * "25_02_00".
     */
    public static String dateDifference(Calendar dt1, Calendar dt2) throws Exception {
        //Calculate how many years, months, days have passed between the two dates

        int toadd = 0;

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
        if (dt1.get(Calendar.MONTH) + toadd > dt2.get(Calendar.MONTH)) {
            months = dt2.get(Calendar.MONTH) + 12 - (dt1.get(Calendar.MONTH) + toadd);
            toadd = 1;
        } else {
            //down to year
            months = dt2.get(Calendar.MONTH) - (dt1.get(Calendar.MONTH) + toadd);
            toadd = 0;
        }

        // Years are clamped at 0 when dt1 lies after dt2. Days and months never go negative
        // because of the borrows above.
        int years = dt2.get(Calendar.YEAR) - (dt1.get(Calendar.YEAR) + toadd);
        if (years < 0)
            years = 0;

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

    private void scheduleBadgeChecker() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int intervalMinutes = 60;
            // Minutes to one minute past the next full hour, keeping the current seconds. At 14:25
            // this gives (60-25+1)=36 minutes, so the first run is at 15:01.
            int offset = (intervalMinutes - cal.get(Calendar.MINUTE) + 1) * 1000 * 60;

            float hours = calculateHoursSince(quitDate);
            // A negative result stops here, before the hourly check and before any badge alarm is
            // scheduled.
            if (hours < 0)
                return;

            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), CheckBadges_Receiver.class);
            intent.setAction("quavivik.herzberg.com.quavivik.action.badgeChecker");

            PendingIntent pendingIntent;
            // Request code 125 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every
            // call. AlarmManager then replaces the earlier repeating alarm instead of adding
            // another.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 125, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 125, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            long firstMillis = cal.getTimeInMillis() + offset; // about one minute past the next full hour
            long bufferIntervalMillis = intervalMinutes * 60 * 1000L; // milliseconds in a hour

            // Inexact, so the system may batch or shift each hourly delivery.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis, bufferIntervalMillis, pendingIntent);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy.HH:mm");
            // quitDate must be "dd.MM.yyyy" and quittingHour a bare hour, e.g. "05.03.2024" + "."
            // + "21" + ":00". A parse failure is caught below, after the hourly alarm is already
            // set, and then no badges are scheduled.
            Date userDate = simpleDateFormat.parse(quitDate + '.' + quittingHour + ":00");
            Calendar quitCal = Calendar.getInstance();
            quitCal.setTime(userDate);
            // Changing the zone keeps the parsed instant and aligns field arithmetic with the
            // formatter's zone.
            quitCal.setTimeZone(simpleDateFormat.getTimeZone());

            scheduleBadges(simpleDateFormat, quitCal, userDate);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Request code = badge value + group offset, with offsets 1111 apart. Values in each array
     * must stay below 1111, or codes from different groups overlap. Each action array must be at
     * least as long as its value array. Any exception ends the method and skips every later group.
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
     * Badge times already in the past fire right away.
     */
    private void scheduleBadgeAlarm(int requestCode, String intentAction, long timeInMillis, String fullDate) {
        try {
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), CheckBadges_Receiver.class);
            intent.setAction(intentAction);

            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE exists only from API 23, so older versions get plain
            // FLAG_UPDATE_CURRENT. Newer target SDKs require a mutability flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (alarmManager != null) {
                // setExactAndAllowWhileIdle still fires during Doze. Older versions use setExact.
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
     * Uses the SIM country and falls back to the locale country when it is null or empty. The
     * comparison is case-insensitive because the code is uppercased first. An empty locale country
     * matches nothing, so the result is false.
     */
    private boolean isEuCountry(Context context){
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;

            //Fallback
            if (countryCode == null || countryCode.length() <= 0) {
                countryCode = Locale.getDefault().getCountry();
            }

            List<String> euCountryList = Arrays.asList("BE","EL","LT","PT","BG","ES","LU","RO","CZ","FR","HU","SI","DK","HR","MT","SK","DE","IT","NL","FI","EE","CY","AT","SE","IE","LV","PL","UK","CH","NO","IS","LI");
            // Only codes spelled exactly as in this list match.
            return euCountryList.contains(countryCode.toUpperCase());

        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Names must match exactly, including the lowercase "gradient" in some of them. A null or
     * unknown themeName gets the fallback drawable.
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
     * Request code 124 keeps this alarm separate from the badge checker's 125.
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

        // Cancelling first drops any earlier alarm for the same PendingIntent before the new one
        // is set.
        alarmManager.cancel(pendingIntent);

        // RTC does not wake the device, so a due update waits until the device is awake. The first
        // run is immediate and later runs repeat hourly.
        alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), (1000 * 60 * 60), pendingIntent);
    }

    @SuppressWarnings("unused")
    public static int getScreenWidthDp() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().densityDpi * 160;
    }

}
