package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.applovin.mediation.MaxAdViewAdListener;
import com.herzberg.easyquitsdrinking.R;
import com.ironsource.mediationsdk.ISBannerSize;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The counter tasks write shared static fields in doInBackground and read them in onPostExecute on
 * the UI thread, so the stored quit date and settings must be set before any task starts.
 */
public class MainActivity_QuitDrinking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener {

    protected static String quitDate;
    protected static String quittingHour;
    public static String drinksPerWeek, custom2Name, custom3Name;
    public static float hourlyRate;
    protected static int goalDrinks, currentDrinks;
    public static String currentDateText;
    protected static boolean adsEnabled;
    public static String custom6Name, badgeReminderId;
    private static int adDisplayCount;
    protected static String globalSystem;
    protected static double amountSaved;
    protected static float firstDailyWeight, lastDailyWeight, elapsedDays, elapsedHours, elapsedHours2, remainderHours;
    protected static boolean ratingDone;
    private static int appOpenedCounter;
    private static long lastSaveTime;

    protected static ArrayList<String> motivationsList = new ArrayList<>();
    protected static ArrayList<String> diaryEntriesList = new ArrayList<>();
    protected static int[] cardColors = new int[7];
    protected ISBannerSize bannerSize;
    private TextView daysValue, monthsValue, daysView,  nameView, goalsAchievedText, countView, percentView;
    private ViewPagerCusomSwipe firstPager, diaryPager;
    private SingleFragmentPagerAdapter pagerAdapter;
    private long fullScreenShownTime;

    /**
     * The lint warning is suppressed because these inner task classes keep a reference to the
     * activity while they run.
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
                // A null or non-numeric weekly count throws here, so the rate becomes 0 and every
                // elapsed value computes as zero.
                drinksPerHour = Float.valueOf(drinksPerWeek) / (float)168.0;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                drinksPerHour = 0;
            }

            // Avoided drinks are counted from the weekly figure over a 168-hour week and priced at
            // 20/60 of an hour each. For example, 14 drinks a week over 168 hours gives 14 × 20/60
            // ≈ 4.67 hours. The product is built left to right in float, so wrapping 20/60 in
            // parentheses would make it integer division and always yield 0.
            elapsedHours = drinksPerHour * calculateHoursSince(quitDate) * 20/60;

            // Days are taken from the full hour count before the remainder step below trims
            // elapsedHours.
            elapsedDays = elapsedHours/24;

            // After this, elapsedHours holds only the part of the last day, in the range 0 to
            // under 24.
            if (elapsedHours >= 24)
                elapsedHours %= 24;

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // update view here
            updateElapsedView(refresh);
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class ElapsedDaysTask extends AsyncTask<Void, Void, Void> {
        boolean refresh;

        ElapsedDaysTask(boolean refresh)
        {
            this.refresh = refresh;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            remainderHours = calculateHoursSince(quitDate);

            // The day count is taken before remainderHours is reduced to the hours within the
            // current day.
            elapsedHours2 = remainderHours /24;

            if (remainderHours >= 24)
                remainderHours %= 24;

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // update view here
            updateSobrietyView(refresh);
        }

    }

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
                // A badge counts as done once amountSaved reaches its drink count, which is a
                // percentage of 100 or more.
                double percent = (amountSaved * 100) / badge.getDrinkCount();

                if (percent >= 100)
                    completed += 1;
            }

            for (QuitBadge badge: QuitBadge.values())
            {
                // Units are matched without regard to case. A badge with any other unit is never
                // completed but still adds to the total.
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
                    // Months are treated as 30 days and years as 365 days.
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
            // Shown as "completed / total", for example "5 / 20". The view is checked for null
            // because the task can finish before it has been bound.
            String progressResult = completed+" / "+total;

            if (goalsAchievedText != null)
                goalsAchievedText.setText(progressResult);
        }

    }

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
                // Only an imperial setting converts to pounds with a factor of 2.2; a null or any
                // other system falls through to kilograms. For example, 80 kg down to 78 kg shows
                // -4.4 lbs.
                if (globalSystem != null && globalSystem.equalsIgnoreCase(activity.getString(R.string.imperial)))
                {
                    double returnValue = (lastDailyWeight * 2.2) - (firstDailyWeight * 2.2);

                    // %s with a precision truncates the printed double to that many characters
                    // rather than rounding it, and a minus sign uses one of them. For example,
                    // 3.14159 becomes "3.14", 25.678 becomes "25.67", and -3.14159 becomes "-3.1".
                    String outputFormat = "%.5s";
                    // Under 10 keeps 4 characters, 10 up to 99 keeps 5, and 99 or more keeps 6, so
                    // about two decimals survive in each range.
                    if (Math.abs(returnValue) < 10) {
                        outputFormat = "%.4s";
                    } else if (!(Math.abs(returnValue) < 99)) {
                        outputFormat = "%.6s";
                    }

                    valueText = String.format(outputFormat, returnValue);
                    unitText = activity.getString(R.string.lbs);
                }
                else {

                    double returnValue = ((lastDailyWeight * 10) - (firstDailyWeight * 10))/10.0f;

                    String outputFormat = "%.5s";
                    if (Math.abs(returnValue) < 10) {
                        outputFormat = "%.4s";
                    } else if (!(Math.abs(returnValue) < 99)) {
                        outputFormat = "%.6s";
                    }

                    valueText = String.format(outputFormat, returnValue);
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
                // Sizes are in dp. The number is shown at 16 and the unit at 12 in a dimmed color.
                s.setSpan(new AbsoluteSizeSpan(16, true), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                SpannableString unitS = new SpannableString(unitText);
                unitS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.textColor_Op160)), 0, unitS.length(), 0);
                unitS.setSpan(new AbsoluteSizeSpan(12, true), 0, unitS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                result = TextUtils.concat(s, " ", unitS);
                nameView.setText(result);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

    }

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
                        // Each milestone is capped at 100% so overshot milestones cannot lift the
                        // average above 100. The result is the plain mean over all milestones.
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
                // Truncated the same way as the weight, for example 45.678 shows "45.67 %" and
                // 4.5678 shows "4.56 %".
                String display = String.format((average >= 10) ? "%.5s" : "%.4s", average) + " %";
                percentView.setText(display);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }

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

            // Only the hours within the current day are shown next to the days, months and years.
            if (totalHours >= 24)
                totalHours %= 24;

            float yearsCount = 0;

            if (totalHours < 0)
                totalHours = 0;

            try {

                DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.HH");

                // The pattern "dd.MM.yyyy.HH" requires quitDate in dd.MM.yyyy form and hour
                // strings in HH form; any other shape throws and goes to the catch block.
                Date d1 = sdf.parse(quitDate +"."+ quittingHour);
                Date d3 = sdf.parse(activity.getTodayDate() + "." + activity.getCurrentHourText());
                Date d2 = sdf.parse(quitDate + "." + activity.getCurrentHourText());

                Calendar fromCal = Calendar.getInstance();
                fromCal.setTime(d1);

                Calendar toCal = Calendar.getInstance();
                toCal.setTime(d2);

                Calendar toCal2 = Calendar.getInstance();
                toCal2.setTime(d3);

                // If today comes before the quit date, nothing is computed and every field keeps
                // its "00" default.
                if (!toCal2.before(fromCal)) {
                    // If the quit hour is later than the current hour, the last day since quitting
                    // is not yet complete, so today is moved back one day before the difference is
                    // taken. For example, a quit hour of 22 with a current hour of 10 counts one
                    // day fewer.
                    if (fromCal.after(toCal)) {
                        toCal2.add(Calendar.DATE, -1);
                    }

                    String result = dateDifference(fromCal, toCal2);
                    String[] resultParts = result.split("_");

                    // The pieces are read as days, months and years in that order. Any other count
                    // leaves the "00" defaults, while hours always come from the day remainder.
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
                float totalDays = totalHours / 24;
                float elapsedYears = totalDays / 365;
                // Adding 0.9 before the int cast rounds up any fraction above 0.1. For example,
                // 2.15 becomes 3 and 2.05 becomes 2.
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

                    // Values are padded to two digits, so 7 shows "07" and 12 shows "12".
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
                daysView.setText(years);
                monthsValue.setText(months);
                daysValue.setText(days);
                countView.setText(hours);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class ResetLevelsTask extends AsyncTask<Void, Void, Void> {
        private final MainActivity_QuitDrinking activity;

        ResetLevelsTask(MainActivity_QuitDrinking activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                SharedPreferences preferences = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("cigNoti_level_2", 0);
                editor.putInt("timeNoti_level_2", 0);
                // apply() writes asynchronously, so the task can finish before the values reach
                // storage.
                editor.apply();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }
    }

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
            // A count of zero or less is treated as a failed export and shows an error toast
            // instead of the result dialog.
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
                    // The list is replaced only when the import returned items, so an empty or
                    // failed import keeps the current motivations.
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

            // The permission check runs only when ads are enabled.
            if (adsEnabled)
                checkPermissionsGranted();

        }
    }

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
                        // Imported entries are merged into the existing diary, skipping exact
                        // duplicates. contains() scans the whole list for each item.
                        if (!diaryEntriesList.contains(item))
                            diaryEntriesList.add(item);
                    }

                    // Sorting runs only when something was imported.
                    sortMotivationsByDate();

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
