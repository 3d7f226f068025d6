/*
 * Date picker dialog for choosing the quit date on behalf of a SettingsFragment target.
 * onCreateDialog finds the target, opens the picker on the stored quit date or on today, and
 * onDateSet passes the chosen date back to that fragment as text.
 */
package quavivik.herzberg.com.quavivik;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
        implements android.app.DatePickerDialog.OnDateSetListener {

    private MainActivity_QuitDrinking activity;
    private SettingsFragment targetListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = (MainActivity_QuitDrinking) this.getActivity();

        try{
            Fragment parentFragment = this.getTargetFragment();
            // Only a SettingsFragment target is kept; with any other target, or none, onDateSet
            // drops the chosen date.
            if(parentFragment instanceof SettingsFragment){
                this.targetListener = (SettingsFragment) parentFragment;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        //get date of today
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        //get quit-date
        String[] datePieces;

        try{
            // quitDate is read as day.month.year separated by dots; the month is one-based in the
            // text but zero-based for Calendar and the picker, hence the minus one. With other
            // than three parts, the picker opens on today.
            datePieces = MainActivity_QuitDrinking.quitDate.split("\\.");
            if (datePieces.length == 3){
                year = Integer.valueOf(datePieces[2]);
                month = Integer.valueOf(datePieces[1])-1;
                day = Integer.valueOf(datePieces[0]);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Create a new instance of DatePickerDialog and return it

        return new android.app.DatePickerDialog(this.activity, this, year, month, day);

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        if (this.targetListener != null){
            // Builds the same day.month.year form that onCreateDialog parses, adding one back to
            // the zero-based month, with no zero padding.
            String date = day + "." + (month+1) + "." + year;
            this.targetListener.fadeInQuittingDateText(date);
        }
    }
}
