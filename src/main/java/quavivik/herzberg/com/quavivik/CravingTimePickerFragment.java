/*
 * Opens a time dialog at the current hour and minute, with a 12- or 24-hour clock as the device is
 * set. It passes the picked time to its target fragment. A missing or wrong target is only logged.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Time picker that starts at the current time and passes the chosen time to its
 * AddCravingFragment target.
 */
public class CravingTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // hour arrives as 0 to 23, whichever clock style the dialog showed.
        try {
            ((AddCravingFragment) getTargetFragment()).setTime(hour, minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
