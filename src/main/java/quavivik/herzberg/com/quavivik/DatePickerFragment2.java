/*
 * Shows a date picker that starts on today and cannot go past today, then passes the chosen date
 * to the target fragment. onCreateDialog stores the host activity and the target fragment, and
 * onDateSet later uses that fragment.
 */
package quavivik.herzberg.com.quavivik;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment2 extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private AddCravingFragment listener;
    private MainActivity_QuitDrinking activity;




    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        try {

            activity = (MainActivity_QuitDrinking) getActivity();
            // The caller must set the target fragment before showing this dialog, because
            // onDateSet sends the picked date to it.
            listener = (AddCravingFragment) getTargetFragment();

            if(activity != null){
                DatePickerDialog dialog = new DatePickerDialog(activity, this, year, month, day);
                dialog.getDatePicker().setMaxDate(new Date().getTime()); //new Date().getTime() => no dates after today
                return dialog;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(activity, this, year, month, day);
    }



    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {

        // The picker gives a zero-based month, so January arrives as 0 and is passed on as 1; the
        // argument order is day, month, year.
        listener.setDate(day, month + 1, year);
    }
}
