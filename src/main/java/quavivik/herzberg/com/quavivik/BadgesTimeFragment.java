package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.herzberg.easyquitsdrinking.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the time elapsed since the quit date as years, months, days and hours, and below it a grid
 * of time badges.
 */
public class BadgesTimeFragment extends Fragment
{
    private MainActivity_QuitDrinking mainActivity;
    private RelativeLayout badgeSection;
    private TextView yearsView, monthsView, daysView, hoursView;

    private void applyBackground()
    {
        try
        {
            int savedTheme = mainActivity.getThemeDrawable(); // this returns a drawable id
            if (savedTheme!=-666)
            {
                Drawable d = ContextCompat.getDrawable(mainActivity, savedTheme);
                badgeSection.setBackground(d);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        mainActivity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        badgeSection = view.findViewById(R.id.rl_BadgeSection);
        yearsView = (TextView) view.findViewById(R.id.tv_cd_yearV);
        monthsView = (TextView) view.findViewById(R.id.tv_cd_monthsV);
        daysView = (TextView) view.findViewById(R.id.tv_cd_daysV);
        hoursView = (TextView) view.findViewById(R.id.tv_cd_hoursV);

        // The elapsed-time calculation runs off the main thread. The four views are found before
        // this call because onPostExecute writes to them.
        TimeSinceQuitTask asyncLoad = new TimeSinceQuitTask(mainActivity);
        asyncLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //display the badges in a grid layout:
        RecyclerView badgeTimeView = (RecyclerView) view.findViewById(R.id.recV_badgesTime);
        badgeTimeView.setAdapter(new BadgeAdapter2(mainActivity));

        // One column per 100 dp of screen width, capped at 4. Example: 360 dp gives 3 columns, and
        // 600 dp gives 6, capped to 4.
        int gridColumnCount = MainActivity_QuitDrinking.getScreenWidthDp()/100; // we'll display the list on narrow screens as well as on wide screens
        if (gridColumnCount>4)
            gridColumnCount = 4;
        StaggeredGridLayoutManager layoutMgr = new StaggeredGridLayoutManager(gridColumnCount, StaggeredGridLayoutManager.VERTICAL);
        layoutMgr.setItemPrefetchEnabled(false);
        badgeTimeView.setLayoutManager(layoutMgr);
        applyBackground();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.badges_time, container, false);
    }

    // computes the years, months, days and hours passed since the quit date
    @SuppressLint("StaticFieldLeak")
    private class TimeSinceQuitTask extends AsyncTask<Void, Void, Void>
    {
        // initialize to default values in case some exceptions occur:
        String hoursTxt="00", daysTxt="00", monthsTxt="00", yearsTxt="00";
        private final MainActivity_QuitDrinking mainActivity;

        TimeSinceQuitTask(MainActivity_QuitDrinking act)
        {
            mainActivity = act;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            if (mainActivity==null)
                return null;

            float totalHours = mainActivity.calculateHoursSince(MainActivity_QuitDrinking.quitDate);
            float hoursSinceQuit = totalHours; // whole, for the averaging fallback below

            // Only the hours past the last full day are shown. Example: 50.5 hours become 2.5 and
            // display as "02".
            if (totalHours>=24f)
                totalHours %= 24f; // if bigger than 24 hours

            // to make sure, if for some reason we stated that we quit in the future, this last check:
            if (totalHours<0)
                totalHours = 0;

            try // to get the difference between "now" and "quitDate" in the corresponding YYYY mm dd units:
            {
                // Both dates must be "dd.MM.yyyy" text and both hours must be hour-of-day text, or
                // parsing throws and the averaging fallback below runs. Parsing uses the default
                // time zone.
                DateFormat dateFmt = new SimpleDateFormat("dd.MM.yyyy.HH");
                Date quitDateFormattedDate = dateFmt.parse(MainActivity_QuitDrinking.quitDate + "." + MainActivity_QuitDrinking.quittingHour);
                Date presentDateFormattedDate = dateFmt.parse(mainActivity.getTodayDate() + "." + mainActivity.getCurrentHourText());
                // The quit day at the current hour shows whether the quitting hour of day has been
                // reached yet today.
                Date quitDateFormattedDateAsCurrentHour = dateFmt.parse(MainActivity_QuitDrinking.quitDate + "." + mainActivity.getCurrentHourText());

                Calendar quitDateCalendar = Calendar.getInstance();
                quitDateCalendar.setTime(quitDateFormattedDate);

                Calendar quitDateCalendarAsCurrentHour = Calendar.getInstance();
                quitDateCalendarAsCurrentHour.setTime(quitDateFormattedDateAsCurrentHour);

                Calendar presentDateCalendar = Calendar.getInstance();
                presentDateCalendar.setTime(presentDateFormattedDate);

                // skip if for some reason we stated that we quit in the future:
                if (!presentDateCalendar.before(quitDateCalendar))
                {
                    // if "now" is before the "quitting time" then we shall extract 1 day off the current date:
                    if (quitDateCalendar.after(quitDateCalendarAsCurrentHour))
                        presentDateCalendar.add(Calendar.DATE, -1); // substract 1 day

                    String finalDateDifference = MainActivity_QuitDrinking.dateDifference(quitDateCalendar, presentDateCalendar);

                    // format is: "DD_MM_YYYY":
                    String[] durationInDdMmYyyy = finalDateDifference.split("_");
                    if (durationInDdMmYyyy.length == 3) // else we just stick to the default values
                    {
                        // Pads to two digits. Example: 7.8 becomes "07" and 12.3 becomes "12".
                        if (totalHours > 9f)
                            hoursTxt = String.valueOf((int) totalHours);
                        else
                            hoursTxt = "0" + String.valueOf((int) totalHours);

                        daysTxt = durationInDdMmYyyy[0];
                        monthsTxt = durationInDdMmYyyy[1];
                        yearsTxt = durationInDdMmYyyy[2];
                    }
                }
            }
            catch (Exception dateException) // use the average methods
            {
                // Fallback when date parsing or splitting fails. It approximates with 365-day
                // years and the average month length.
                float totalDays = (hoursSinceQuit / 24);
                float tmpYears = (totalDays / 365);

                // always use round-up values to optimistically count the last day
                float roundedUpDays = (int) (totalDays+0.9f);
                try
                {
                    float avgMonthLength = MainActivity_QuitDrinking.getAverageMonthDays(MainActivity_QuitDrinking.quitDate, mainActivity.getTodayDate());
                    float tmpMonths = roundedUpDays / avgMonthLength;

                    float modifiedRoundedUpDays = roundedUpDays;
                    // Remainders keep each unit below the next larger one. Example: 75 days with
                    // an average month of 30.4 give 14.2, shown as "14", and 14.5 months give 2.5,
                    // shown as "02".
                    if (roundedUpDays>=avgMonthLength) // time drift becomes a problem only after 1+ months
                        modifiedRoundedUpDays = roundedUpDays % avgMonthLength;
                    float modifiedHoursAsTimeIntervalText = totalHours;
                    if (totalHours>=24f) // time drift becomes a problem only after 1+ days
                        modifiedHoursAsTimeIntervalText = totalHours % 24f;
                    float modifiedTmpMonths = tmpMonths;
                    if (tmpMonths>=12f) // time drift becomes a problem only after 1+ years
                        modifiedTmpMonths = tmpMonths % 12f;

                    // safety checks to make sure, if for some reason we stated that we quit in the future, the matematical result will be correctly set to 0:
                    if (modifiedHoursAsTimeIntervalText<0 || totalHours<0)
                        modifiedHoursAsTimeIntervalText=0;
                    if (modifiedRoundedUpDays<0 || roundedUpDays<0)
                        modifiedRoundedUpDays=0;
                    if (modifiedTmpMonths<0 || tmpMonths<0)
                        modifiedTmpMonths=0;
                    if (tmpYears<0)
                        tmpYears=0;

                    // Each unit is zero-padded to two digits. Values of 100 or more are shown in
                    // full.
                    if (modifiedHoursAsTimeIntervalText>9)
                        hoursTxt = String.valueOf((int) modifiedHoursAsTimeIntervalText);
                    else
                        hoursTxt = "0" + String.valueOf((int) modifiedHoursAsTimeIntervalText);
                    if (modifiedRoundedUpDays>9)
                        daysTxt = String.valueOf((int) modifiedRoundedUpDays);
                    else
                        daysTxt = "0" + String.valueOf((int) modifiedRoundedUpDays);
                    if (modifiedTmpMonths>9)
                        monthsTxt = String.valueOf((int) modifiedTmpMonths);
                    else
                        monthsTxt = "0" + String.valueOf((int) modifiedTmpMonths);
                    if (tmpYears>9)
                        yearsTxt = String.valueOf((int) tmpYears);
                    else
                        yearsTxt = "0" + String.valueOf((int) tmpYears);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // The original parse exception is logged after the fallback has filled the fields.
                dateException.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v)
        {
            try
            {
                // Set yearsView, monthsView, daysView, hoursView:
                yearsView.setText(yearsTxt);
                monthsView.setText(monthsTxt);
                daysView.setText(daysTxt);
                hoursView.setText(hoursTxt);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
