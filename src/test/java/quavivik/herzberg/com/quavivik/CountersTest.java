/*
 * Drives the quitting-data form in Settings the way a user does: picking the date in its dialog
 * and the hour in the spinner, entering drinks per week by type in their own dialog, and saving
 * the weekly money. The tests then check every main-screen counter after the save and again after
 * a restart. Other tests cover the refused inputs and the hour stored without padding. The last
 * test calls the static dateDifference directly, with fixed calendars, to pin down how days,
 * months and years are borrowed and padded.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Issue 7: the main screen's counters and the quitting data (Settings → quitting data → save) that drives them. */
@RunWith(RobolectricTestRunner.class)
public class CountersTest {

    /** A returning user, with the full-screen ad (or the premium dialog in its place) just shown. */
    private static MainActivity_QuitDrinking startReturningUser() {
        AppDriver.returningUser();
        return AppDriver.start();
    }

    static void openQuittingData(MainActivity_QuitDrinking activity) {
        AppDriver.tap(activity, R.id.rl_Settings);
        AppDriver.tap(activity, R.id.rl_quittingData_clickable);
    }

    /** Picks the quit moment `days` days and `hours` hours back in the date dialog and the hour spinner. */
    static void pickQuitMoment(MainActivity_QuitDrinking activity, int days, int hours) {
        Calendar quit = Calendar.getInstance();
        quit.add(Calendar.HOUR_OF_DAY, -hours);
        quit.add(Calendar.DAY_OF_MONTH, -days);
        AppDriver.tap(activity, R.id.tv_QuittingDate);
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MyDatePicker_Tag")).getDialog();
        // DatePickerDialog takes the month from 0, as Calendar does, so the value goes in
        // unchanged.
        dialog.updateDate(quit.get(Calendar.YEAR), quit.get(Calendar.MONTH), quit.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the date dialog close before the hour is set. The spinner index equals the
        // hour, so hour 9 selects "09".
        AppDriver.idle();
        ((Spinner) activity.findViewById(R.id.spnr_QuittingHour)).setSelection(quit.get(Calendar.HOUR_OF_DAY));
    }

    /** Enters the drinks per week by type in the drink-types dialog and saves it; returns the dialog. */
    private static DialogFragment enterDrinks(MainActivity_QuitDrinking activity, String beers, String wines) {
        AppDriver.tap(activity, R.id.btn_drinksPerWeek);
        // The dialog is found by its tag after the tap has shown it.
        DialogFragment drinks = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDialog_DrinkTypes");
        ((EditText) drinks.getDialog().findViewById(R.id.et_beers_drinkNumber)).setText(beers);
        ((EditText) drinks.getDialog().findViewById(R.id.et_wines_drinkNumber)).setText(wines);
        drinks.getDialog().findViewById(R.id.btn_save).performClick();
        AppDriver.idle();
        return drinks;
    }

    static void saveMoney(MainActivity_QuitDrinking activity, String money) {
        ((EditText) activity.findViewById(R.id.et_moneySpentWeekly)).setText(money);
        AppDriver.tap(activity, R.id.btn_saveQuittingSettings);
    }

    private static String soberTime(MainActivity_QuitDrinking activity) {
        return AppDriver.text(activity, R.id.tv_cd_yearV) + "/" + AppDriver.text(activity, R.id.tv_cd_monthsV) + "/"
                + AppDriver.text(activity, R.id.tv_cd_daysV) + "/" + AppDriver.text(activity, R.id.tv_cd_hoursV);
    }

    @Test
    public void quittingDataEnteredInSettingsDrivesEveryCounterAndIsKept() {
        MainActivity_QuitDrinking activity = startReturningUser();
        openQuittingData(activity);
        pickQuitMoment(activity, 10, 5);
        enterDrinks(activity, "14", "0");
        assertEquals("14", AppDriver.text(activity, R.id.btn_drinksPerWeek));
        saveMoney(activity, "35");

        // 245 hours: money 35 / 168 * 245, drinks 14 / 168 * 245, calories 14 * 225 / 168 * 245, regained
        // 20 minutes a drink; badges: 4 drink badges (5..20 drinks) and 22 time badges of 110.
        assertEquals("00/00/10/05", soberTime(activity));
        // 35 a week is 35 / 168 an hour, and over 245 hours that is 51.04, shown as "$ 51".
        assertEquals("$ 51", AppDriver.text(activity, R.id.txtView_money_amount));
        // 14 / 168 × 245 is 20.41 drinks. Only the whole part shows, followed by a dot.
        assertEquals("20.", AppDriver.text(activity, R.id.tv_DrinksPassed));
        // 14 × 225 / 168 × 245 is 4593.75 calories, shown without the fraction as 4593.
        assertEquals("4593", AppDriver.text(activity, R.id.tv_caloriesAvoidedValue));
        // 20.41 drinks at 20 minutes each is 408 minutes, or 6.8 hours, shown as 6 hours.
        assertEquals("6 hours", AppDriver.text(activity, R.id.tv_lifetimeRegained));
        assertEquals("10 days 5.0 hours", AppDriver.text(activity, R.id.tv_stimePassed));
        assertEquals("26 / 110", AppDriver.text(activity, R.id.txtView_goalsAchieved_amount));
        assertEquals("0", AppDriver.text(activity, R.id.txtView_beatenUrges_amount));
        assertEquals("33.74 %", AppDriver.text(activity, R.id.tv_totalHealthPercentage));

        openQuittingData(activity);
        // The drinks stay at 14 a week, as they are not entered again, and only the date and money
        // change.
        pickQuitMoment(activity, 20, 5);
        saveMoney(activity, "70");
        assertEquals("00/00/20/05", soberTime(activity));
        // 20 days 5 hours is 485 hours. 70 / 168 × 485 gives 202.08, 14 / 168 × 485 gives 40.41
        // drinks, and 14 × 225 / 168 × 485 gives 9093.75 calories.
        assertEquals("$ 202", AppDriver.text(activity, R.id.txtView_money_amount));
        assertEquals("40.", AppDriver.text(activity, R.id.tv_DrinksPassed));
        assertEquals("9093", AppDriver.text(activity, R.id.tv_caloriesAvoidedValue));

        AppDriver.close();
        // The second launch reads the saved values back from preferences, so the counters must
        // match those before closing.
        activity = AppDriver.start();
        assertEquals("00/00/20/05", soberTime(activity));
        assertEquals("$ 202", AppDriver.text(activity, R.id.txtView_money_amount));
        assertEquals("40.", AppDriver.text(activity, R.id.tv_DrinksPassed));
        assertEquals("9093", AppDriver.text(activity, R.id.tv_caloriesAvoidedValue));
    }

    @Test
    public void emptyOrZeroValuesAreRefusedWithTheirMessage() {
        MainActivity_QuitDrinking activity = startReturningUser();
        openQuittingData(activity);
        String before = soberTime(activity);
        pickQuitMoment(activity, 3, 1);
        String invalid = activity.getString(R.string.errMsg_InvalidValue);
        EditText money = activity.findViewById(R.id.et_moneySpentWeekly);
        EditText currency = activity.findViewById(R.id.et_currencySymbol);

        for (String refused : new String[]{"", "0", "0.0", "0."}) {
            // Clearing the error each round keeps one value's error from passing for the next
            // value's error.
            money.setError(null);
            // Empty, zero and zero written as a decimal must all be refused with the same message.
            saveMoney(activity, refused);
            assertEquals(refused, invalid, String.valueOf(money.getError()));
        }
        currency.setText("");
        saveMoney(activity, "30");
        assertEquals(invalid, String.valueOf(currency.getError()));
        // A refused save must leave the counters as they were and keep the quitting-data panel
        // open.
        assertEquals("nothing saved", before, soberTime(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_quittingData).getVisibility());

        DialogFragment drinks = enterDrinks(activity, "0", "0");
        assertEquals(activity.getString(R.string.errMsg_TotalNumberOfDrinks), ShadowToast.getTextOfLatestToast());
        assertTrue("the dialog stays open", drinks.getDialog().isShowing());
        // Zero drinks of every type are refused, so the drinks per week stay at the 20 held
        // before.
        assertEquals("20", MainActivity_QuitDrinking.drinksPerWeek);
        ((EditText) drinks.getDialog().findViewById(R.id.et_beers_drinkNumber)).setText("");
        drinks.getDialog().findViewById(R.id.btn_save).performClick();
        // An empty field gets its own invalid-value error, not the total-drinks toast.
        assertEquals(invalid, String.valueOf(((EditText) drinks.getDialog().findViewById(R.id.et_beers_drinkNumber)).getError()));
    }

    @Test
    public void anUnpaddedQuittingHourIsPreselectedAndKeptBySettings() {
        Calendar quit = Calendar.getInstance();
        quit.add(Calendar.DAY_OF_MONTH, -3);
        AppDriver.prefs().edit()
                .putString("quittingDate", quit.get(Calendar.DAY_OF_MONTH) + "." + (quit.get(Calendar.MONTH) + 1)
                        + "." + quit.get(Calendar.YEAR))
                .putString("quittingHour", "9").commit();
        MainActivity_QuitDrinking activity = startReturningUser();
        String hours = AppDriver.text(activity, R.id.tv_cd_hoursV);
        openQuittingData(activity);

        // The stored "9" is matched to the spinner's padded "09".
        assertEquals("09", ((Spinner) activity.findViewById(R.id.spnr_QuittingHour)).getSelectedItem());
        AppDriver.tap(activity, R.id.btn_saveQuittingSettings);
        // Saving without changes must keep the same hours counter.
        assertEquals(hours, AppDriver.text(activity, R.id.tv_cd_hoursV));
        AppDriver.close();
        // After the save, the hour is stored padded, so "9" becomes "09".
        assertEquals("09", AppDriver.prefs().getString("quittingHour", null));
    }

    @Test
    public void dateDifferenceCountsDaysMonthsAndYearsWithBorrowing() throws Exception {
        // same day of the month: whole months only; padding below 10
        assertEquals("00_03_00", MainActivity_QuitDrinking.dateDifference(day(2024, 1, 5), day(2024, 4, 5)));
        // an earlier day of the month borrows the quit month's length: 30 + 10 - 15
        assertEquals("25_02_00", MainActivity_QuitDrinking.dateDifference(day(2023, 11, 15), day(2024, 2, 10)));
        // February of a leap year lends 29 days, and the borrowed month crosses the year
        assertEquals("20_11_00", MainActivity_QuitDrinking.dateDifference(day(2024, 2, 20), day(2025, 2, 11)));
        // years, unpadded from 10 on
        assertEquals("01_00_12", MainActivity_QuitDrinking.dateDifference(day(2010, 6, 1), day(2022, 6, 2)));
        // a quit date after today clamps the years at 0
        assertEquals("00_00_00", MainActivity_QuitDrinking.dateDifference(day(2025, 1, 1), day(2024, 1, 1)));
    }

    private static Calendar day(int year, int month, int day) {
        // GregorianCalendar counts months from 0, so the helper takes the month from 1.
        return new GregorianCalendar(year, month - 1, day);
    }
}
