/*
 * Shows a date picker for WeightProgressFragment, which must be set as the target fragment, and
 * hands the chosen day back to its setSelectedDate as a day.month.year string. The start date
 * comes from a non-empty "currentChosenDate" argument, otherwise from the activity's getTodayDate,
 * and future days cannot be picked.
 */
package quavivik.herzberg.com.quavivik;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class PlanDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    private MainActivity_QuitDrinking activity;
    private WeightProgressFragment targetFragment;
    private String currentChosenDate;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        activity = (MainActivity_QuitDrinking) getActivity();
        targetFragment = (WeightProgressFragment) getTargetFragment();
        Bundle args = getArguments();

        if (args != null)
            currentChosenDate = args.getString("currentChosenDate");
        
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        try
        {
            // Either date must split into day, month and year; otherwise the Calendar values above
            // stay in use.
            String[] dateParts = activity.getTodayDate().split("\\.");

            if(currentChosenDate != null && !currentChosenDate.equalsIgnoreCase(""))
                dateParts = currentChosenDate.split("\\.");

            if(dateParts.length == 3)
            {
                year = Integer.valueOf(dateParts[2]);
                // Stored months run 1 to 12, but DatePickerDialog expects 0 to 11.
                month = Integer.valueOf(dateParts[1]) - 1;
                day = Integer.valueOf(dateParts[0]);
            }

            DatePickerDialog dialog = new DatePickerDialog(activity, this, year, month, day);
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            
            return dialog;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Reached only when parsing throws; fields parsed before the failure are kept, and this
        // dialog has no maximum date.
        return new DatePickerDialog(activity, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        try
        {
            // month arrives 0-based, so month 2 and day 5 become "5.3." followed by the year.
            String newDate = day + "." + (month + 1) + "." + year;
            targetFragment.setSelectedDate(newDate);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
