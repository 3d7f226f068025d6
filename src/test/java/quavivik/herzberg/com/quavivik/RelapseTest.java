/*
 * Robolectric tests of the relapse assistant. The user enters the drinks taken in a relapse and
 * answers two more questions, and the assistant recommends ignoring the relapse or a soft, medium
 * or hard reset, which the user can apply or swap for another option. Results are read from static
 * fields of MainActivity_QuitDrinking and, after close, from shared preferences. daysAgo builds
 * dates in the app's d.M.yyyy form with no leading zeros, for example 5 January 2024 as
 * "5.1.2024", so expected quit dates compare as strings.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RelapseTest {

    /** A returning user who quit `days` ago; the last full-screen show was just now, so card taps open at once. */
    private static MainActivity_QuitDrinking startApp(int days) {
        AppDriver.returningUser();
        AppDriver.quitAgo(days, 0);
        return AppDriver.start();
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        // Calendar months run from 0 to 11, so one is added; days and months are not padded.
        return c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);
    }

    /** Opens the assistant, answers the three questions and returns the recommended option's explanation. */
    private static String answer(MainActivity_QuitDrinking a, String drinks, int q2, int q3) {
        // Each step is a tap through AppDriver. The returned text shows which option the assistant
        // preselected.
        AppDriver.tap(a, R.id.rl_relapseAssistant);
        AppDriver.tap(a, R.id.btn_addRelapse);
        ((EditText) a.findViewById(R.id.et_cigarettesSmoked)).setText(drinks);
        AppDriver.tap(a, R.id.btn_next_q1);
        AppDriver.tap(a, q2);
        AppDriver.tap(a, R.id.btn_next_q2);
        AppDriver.tap(a, q3);
        AppDriver.tap(a, R.id.btn_next_q3);
        return AppDriver.text(a, R.id.tv_optionExplanation);
    }

    @Test
    public void userAppliesTheRecommendedResetThenAHardResetAtAPickedMoment() {
        MainActivity_QuitDrinking a = startApp(45);
        String daysShown = AppDriver.text(a, R.id.tv_cd_daysV);

        // a count of 0 is refused and the assistant stays on question 1
        AppDriver.tap(a, R.id.rl_relapseAssistant);
        AppDriver.tap(a, R.id.btn_addRelapse);
        ((EditText) a.findViewById(R.id.et_cigarettesSmoked)).setText("0");
        AppDriver.tap(a, R.id.btn_next_q1);
        // A drink count of 0 puts the invalid-value error on the field, and question 1 stays
        // visible. Back then leaves the assistant.
        assertEquals(a.getString(R.string.errMsg_InvalidValue), ((EditText) a.findViewById(R.id.et_cigarettesSmoked)).getError().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_question1).getVisibility());
        a.onBackPressed();

        // With 45 sober days, 10 drinks and two "no way" answers, a soft reset is recommended.
        assertEquals(a.getString(R.string.softReset_Explanation), answer(a, "10", R.id.btn_noway_q2, R.id.btn_noway_q3));
        AppDriver.tap(a, R.id.btn_applyAction);
        // Applying the soft reset moves the quit date from 45 to 38 days ago, counts one relapse
        // on that date, and records the 45-day streak, 45 * 24 = 1080 hours, within one hour.
        assertEquals(daysAgo(38), MainActivity_QuitDrinking.quitDate);
        assertEquals(1, MainActivity_QuitDrinking.totalRelapses);
        assertEquals(daysAgo(38), MainActivity_QuitDrinking.lastRelapseDate);
        assertEquals(45 * 24, MainActivity_QuitDrinking.longestStreakHours, 1f);
        assertNotEquals(daysShown, AppDriver.text(a, R.id.tv_cd_daysV));

        // the user picks the hard reset and the moment: 3 May 2024 at 14 h
        answer(a, "3", R.id.btn_noway_q2, R.id.btn_noway_q3);
        AppDriver.tap(a, R.id.btn_option_hardReset);
        AppDriver.tap(a, R.id.btn_applyAction);
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("DatePicker_Relapses")).getDialog();
        // DatePicker months run from 0 to 11, so 4 is May. Of 14:30, only the hour is kept, as the
        // string "14".
        date.updateDate(2024, 4, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("timePicker_relapses")).getDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("3.5.2024", MainActivity_QuitDrinking.quitDate);
        assertEquals("14", MainActivity_QuitDrinking.quittingHour);
        // A hard reset sets the relapse count back to 0.
        assertEquals(0, MainActivity_QuitDrinking.totalRelapses);

        AppDriver.close();
        // After close, the picked date and hour are found in preferences as well.
        assertEquals("3.5.2024", AppDriver.prefs().getString("quittingDate", ""));
        assertEquals("14", AppDriver.prefs().getString("quittingHour", ""));
    }

    @Test
    public void recommendationFollowsSoberDaysAnswersAndDrinks() {
        MainActivity_QuitDrinking a = startApp(45);
        // With 45 days and 3 drinks, two "no way" answers lead to ignoring the relapse, while
        // "maybe" on question 2 leads to a medium reset.
        assertEquals(a.getString(R.string.ignoreRelapse_Explanation), answer(a, "3", R.id.btn_noway_q2, R.id.btn_noway_q3));
        a.onBackPressed();
        assertEquals(a.getString(R.string.mediumReset_Explanation), answer(a, "3", R.id.btn_maybe_q2, R.id.btn_noway_q3));
        a.onBackPressed();
        // the answers given before a switch to another app and back still count
        AppDriver.tap(a, R.id.rl_relapseAssistant);
        AppDriver.tap(a, R.id.btn_addRelapse);
        ((EditText) a.findViewById(R.id.et_cigarettesSmoked)).setText("3");
        AppDriver.tap(a, R.id.btn_next_q1);
        AppDriver.tap(a, R.id.btn_maybe_q2);
        // This ActivityController chain takes the activity through pause, stop and restart back to
        // resumed, as leaving the app and returning would.
        AppDriver.controller.pause().stop().restart().start().resume();
        AppDriver.tap(a, R.id.btn_next_q2);
        // Question 3 is not answered again, yet the recommendation is still the medium reset.
        AppDriver.tap(a, R.id.btn_next_q3);
        assertEquals(a.getString(R.string.mediumReset_Explanation), AppDriver.text(a, R.id.tv_optionExplanation));
        a.onBackPressed();
        // A "yes" on question 3, or a count of 101 drinks, leads to a hard reset even with 45
        // sober days.
        assertEquals(a.getString(R.string.hardReset_Explanation), answer(a, "3", R.id.btn_noway_q2, R.id.btn_yes_q3));
        a.onBackPressed();
        assertEquals(a.getString(R.string.hardReset_Explanation), answer(a, "101", R.id.btn_noway_q2, R.id.btn_noway_q3));
        AppDriver.close();

        // With only 10 sober days, even 1 drink leads to a hard reset.
        a = startApp(10);
        assertEquals(a.getString(R.string.hardReset_Explanation), answer(a, "1", R.id.btn_noway_q2, R.id.btn_noway_q3));
    }

    @Test
    public void mediumResetMovesTheQuitDate30DaysAndIgnoreOnlyCountsTheRelapse() {
        MainActivity_QuitDrinking a = startApp(45);
        answer(a, "10", R.id.btn_noway_q2, R.id.btn_noway_q3);
        AppDriver.tap(a, R.id.btn_option_mediumReset);
        AppDriver.tap(a, R.id.btn_applyAction);
        // A medium reset moves the quit date from 45 to 15 days ago, 30 days later, and counts one
        // relapse.
        assertEquals(daysAgo(15), MainActivity_QuitDrinking.quitDate);
        assertEquals(1, MainActivity_QuitDrinking.totalRelapses);

        answer(a, "10", R.id.btn_noway_q2, R.id.btn_noway_q3);
        AppDriver.tap(a, R.id.btn_optionIgnore);
        AppDriver.tap(a, R.id.btn_applyAction);
        // Ignoring keeps the quit date, raises the count to 2 and sets the last relapse date to
        // today.
        assertEquals(daysAgo(15), MainActivity_QuitDrinking.quitDate);
        assertEquals(2, MainActivity_QuitDrinking.totalRelapses);
        assertEquals(daysAgo(0), MainActivity_QuitDrinking.lastRelapseDate);
        assertTrue(a.findViewById(R.id.pagervariableFragment).getVisibility() != View.VISIBLE);
    }
}
