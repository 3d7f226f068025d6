/*
 * Shows a time picker that opens at the current hour and minute, in the device's 12- or 24-hour
 * format, for a quit date handed in through the fragment's arguments as "year", "monthOfYear" and
 * "dayOfMonth" strings. When the user confirms, onTimeSet passes -1, the date as "day.month.year"
 * and the chosen hour to changeQuitDate on the host activity, then goes back. The host must be a
 * MainActivity_QuitDrinking, and the arguments must be set before the dialog is built.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Second step of a hard reset: asks the hour of the day that RelapseDatePickerDialog passed in its
 * arguments and sets the quit moment there.
 */
public class RelapseTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private MainActivity_QuitDrinking activity;
    private String year, month, day;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is kept in a field so that onTimeSet, which runs after the user confirms,
        // can reach it.
        activity = (MainActivity_QuitDrinking) getActivity();
        Bundle args = getArguments();
        // A missing key gives null here, and that null would end up as the text "null" in the date
        // string.
        year = args.getString("year");
        // already 1-based
        month = args.getString("monthOfYear");
        day = args.getString("dayOfMonth");
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return new TimePickerDialog(activity, this, hour, minute, DateFormat.is24HourFormat(activity));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        try {
            // Only the hour is kept, as the quit moment is stored as a date and an hour.
            activity.changeQuitDate(-1, day + "." + month + "." + year, String.valueOf(hourOfDay));
            activity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
