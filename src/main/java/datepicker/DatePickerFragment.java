/*
 * Shows a date dialog opened at today's date. Once a date is set, it formats the date and pushes
 * it into every DiaryFragment that the host activity's support fragment manager currently holds.
 * onCreateDialog supplies the start date. onDateSet is called back by the dialog, because this
 * fragment is passed to it as the listener.
 */
package datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

import quavivik.herzberg.com.quavivik.DiaryFragment;

/**
 * Picks the date of a diary thought, starting at today, and hands it to the shown DiaryFragment
 * as day.month.year without zero padding, the form DiaryFragment stores.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH counts from 0, as the dialog does, so month is passed in unchanged.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        try {
            // The diary is shown in the activity's pager, so it is found among the fragments of
            // the support fragment manager. DatePickerDialog counts months from 0, hence +1.
            String date = day + "." + (month + 1) + "." + year;
            // The cast needs the host to be a FragmentActivity, and any failure here is only
            // logged, so no date is set. If several DiaryFragment instances are held, each of them
            // gets the same date.
            for (Fragment fragment : ((FragmentActivity) getActivity()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DiaryFragment) {
                    ((DiaryFragment) fragment).setThoughtDate(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
