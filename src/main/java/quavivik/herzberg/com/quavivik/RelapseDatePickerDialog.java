/*
 * Asks for the day of a relapse, starting from the stored quit date, and passes the chosen day to
 * RelapseTimePickerFragment so a time can be picked next. It uses the framework DialogFragment and
 * fragment manager rather than the AndroidX ones. If showing the time picker throws, the chosen
 * day becomes the new quit date at once with the current hour, the relapse count is reset to 0 and
 * the activity goes back.
 */
package quavivik.herzberg.com.quavivik;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class RelapseDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    private MainActivity_QuitDrinking activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        activity = (MainActivity_QuitDrinking) getActivity();
        
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        try
        {
            // quitDate is stored as day.month.year; if it does not split into three parts, today's
            // date is shown instead.
            String[] dateParts = MainActivity_QuitDrinking.quitDate.split("\\.");
            if(dateParts.length == 3)
            {
                year = Integer.valueOf(dateParts[2]);
                month = Integer.valueOf(dateParts[1]) - 1;
                day = Integer.valueOf(dateParts[0]);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return new DatePickerDialog(activity, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        try
        {
            Bundle args = new Bundle();
            args.putString("year", String.valueOf(year));
            // Passed on 1-based, matching the dotted date form used elsewhere.
            args.putString("monthOfYear", String.valueOf(month+1));
            args.putString("dayOfMonth", String.valueOf(day));
            
            RelapseTimePickerFragment f = new RelapseTimePickerFragment();
            f.setArguments(args);
            f.show(activity.getFragmentManager(), "timePicker_relapses");
        }
        catch (Exception ex)
        {
            MainActivity_QuitDrinking.totalRelapses = 0;
            String newQuitDate_timeStamp = day + "." + (month + 1) + "." + year;
            activity.changeQuitDate(-1, newQuitDate_timeStamp, activity.getCurrentHourText());
            activity.onBackPressed();
            ex.printStackTrace();
        }
    }

}
