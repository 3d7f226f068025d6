/*
 * Tests the weight page, the calories-avoided page and the urge game, together with the counts
 * they feed to the main screen. startApp seeds a returning user who quit 14 days back with two
 * beers a week. addWeight and setGoal fill the add panel and the goal dialog, and chartValues
 * reads back the line chart's first data set. Kilograms show as pounds at 2.2 per kg, so 80 kg
 * shows as 176.0, and the calorie equivalents follow the stored body weight. Tests that close and
 * start again check that the counts survive in preferences.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.herzberg.easyquitsdrinking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 14: weight progress, calories avoided and beaten urges. */
@RunWith(RobolectricTestRunner.class)
public class WeightCaloriesUrgesTest {

    /** A returning user who quit 14 days back, with 2 beers a week; no full-screen ad comes between the taps. */
    private static MainActivity_QuitDrinking startApp() {
        AppDriver.returningUser();
        AppDriver.prefs().edit().putString("drinksPerWeek", "2").putInt("drinkTypes_I_beer", 2).putInt("drinkTypes_II_wines", 0)
                .commit();
        AppDriver.quitAgo(14, 0);
        return AppDriver.start();
    }

    /** Stores the unit system as the settings page saves it. */
    private static void imperialUnits() {
        // Writes the unit name and the settings spinner's position together.
        AppDriver.prefs().edit().putString("chosenGlobalSystem", "Imperial").putInt("spnr_position_units", 1).commit();
    }

    private static void wait(int ms) {
        // Advances main-looper time so that delayed posts run, then idles AppDriver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppDriver.idle();
    }

    private static DialogFragment dialog(MainActivity_QuitDrinking activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the add panel, picks the day `daysBack` days before today when > 0, types the weight and adds it. */
    private static void addWeight(MainActivity_QuitDrinking activity, int daysBack, String weight) {
        AppDriver.tap(activity, R.id.fab_addWeight);
        // With 0 the date chooser is left as it stands.
        if (daysBack > 0) {
            AppDriver.tap(activity, R.id.tv_dateChooser);
            DatePickerDialog picker = (DatePickerDialog) dialog(activity, "DatePicker_Weight").getDialog();
            Calendar day = Calendar.getInstance();
            // Calendar.add rolls the month and year when needed, so one day back from the first of
            // a month lands on the last day of the month before.
            day.add(Calendar.DAY_OF_MONTH, -daysBack);
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        ((EditText) activity.findViewById(R.id.et_weightKgLbs)).setText(weight);
        AppDriver.tap(activity, R.id.btn_addWeight);
        wait(600); // the added-weight message (or the congratulations page) comes after 500 ms
    }

    /** Opens the goal dialog, types the goal and taps its OK button; returns the dialog's view. */
    private static View setGoal(MainActivity_QuitDrinking activity, String goal) {
        AppDriver.tap(activity, R.id.fab_addGoalWeight);
        View dlg = dialog(activity, "Add_GoalWeight_dialog").getView();
        ((EditText) dlg.findViewById(R.id.weight_value)).setText(goal);
        dlg.findViewById(R.id.btn_Ok).performClick();
        AppDriver.idle();
        return dlg;
    }

    private static float[] chartValues(MainActivity_QuitDrinking activity) {
        LineData data = ((LineChart) activity.findViewById(R.id.lineChart_weightProgress)).getData();
        // The array takes one slot per x label, filled in index order from the first data set.
        float[] values = new float[data.getXVals().size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.getDataSetByIndex(0).getEntryForXIndex(i).getVal();
        }
        return values;
    }

    @Test
    public void userTracksWeightSwitchesToPoundsSetsAGoalAndDeletesAnEntry() {
        MainActivity_QuitDrinking activity = startApp();
        AppDriver.tap(activity, R.id.rl_weightLoss);
        // A weight for yesterday and one for today give two points, 80.0 then 78.5: a loss of 1.5
        // kg.
        addWeight(activity, 1, "80.0");
        addWeight(activity, 0, "78.5");

        float[] kg = chartValues(activity);
        assertEquals(2, kg.length);
        assertEquals(80.0f, kg[0], 0.001f);
        assertEquals(78.5f, kg[1], 0.001f);
        assertEquals("-1.5 kg", AppDriver.text(activity, R.id.tv_totalWeightLoss_value));
        assertEquals("-1.5 kg", AppDriver.text(activity, R.id.tv_weightLossValue));

        // Back from the congratulations and the weight pages; settings: imperial units, saved;
        // then the weight card again.
        activity.onBackPressed();
        activity.onBackPressed();
        AppDriver.idle();
        AppDriver.tap(activity, R.id.rl_Settings);
        ((Spinner) activity.findViewById(R.id.spnr_unitSystem)).setSelection(1);
        AppDriver.tap(activity, R.id.btn_saveQuittingSettings);
        AppDriver.tap(activity, R.id.rl_weightLoss);
        // 80 kg × 2.2 = 176.0 lbs, so the stored values are converted for display.
        assertEquals(176.0f, chartValues(activity)[0], 0.01f);
        AppDriver.tap(activity, R.id.fab_addWeight);
        // The add panel now names pounds, and cancel leaves it without adding anything.
        assertEquals("lbs", AppDriver.text(activity, R.id.txt_gkg_lbs));
        AppDriver.tap(activity, R.id.btn_cancel);

        setGoal(activity, "165");
        // A goal of 165 typed in pounds shows as 165.0 lbs.
        assertEquals("165.0 lbs", AppDriver.text(activity, R.id.tv_goalWeight));

        // Select the first point on the chart, edit it, delete it (two taps); a first tap then a
        // cancel deletes nothing.
        ((LineChart) activity.findViewById(R.id.lineChart_weightProgress)).highlightValue(0, 0);
        AppDriver.tap(activity, R.id.fab_editSelection);
        assertEquals("176.0", AppDriver.text(activity, R.id.et_weightKgLbs));
        // A first delete tap followed by cancel deletes nothing.
        AppDriver.tap(activity, R.id.btn_deleteWeight);
        AppDriver.tap(activity, R.id.btn_cancel);
        AppDriver.tap(activity, R.id.fab_editSelection);
        AppDriver.tap(activity, R.id.btn_deleteWeight);
        // A single delete tap only arms the delete: both points remain.
        assertEquals(2, chartValues(activity).length);
        AppDriver.tap(activity, R.id.btn_deleteWeight);
        float[] left = chartValues(activity);
        assertEquals(1, left.length);
        // The second tap removes the first point. What is left is 78.5 kg, shown as 172.7 lbs.
        assertEquals(172.7f, left[0], 0.01f);
    }

    @Test
    public void lossInPoundsOnTheCongratulationsPageAndMainScreenAndTheCongratulationsOnlyOnceADay() {
        imperialUnits();
        MainActivity_QuitDrinking activity = startApp();
        AppDriver.tap(activity, R.id.rl_weightLoss);
        addWeight(activity, 2, "176");
        addWeight(activity, 1, "172.7"); // 80 kg to 78.5 kg: 3.3 lbs lost

        // The congratulations page shows the loss with two decimals; the main card below shows it
        // with one.
        assertEquals("-3.30 lbs", AppDriver.text(activity, R.id.tv_totalWeightLoss_value));
        assertEquals("-3.30 lbs", AppDriver.text(activity, R.id.tv_recentWeightloss_value));
        assertEquals("-3.3 lbs", AppDriver.text(activity, R.id.tv_weightLossValue));

        // A further loss the same day: a plain message, not the page again.
        activity.onBackPressed();
        AppDriver.idle();
        // Back on the weight page, the congratulations values are no longer shown.
        assertFalse(activity.findViewById(R.id.tv_totalWeightLoss_value).isShown());
        addWeight(activity, 0, "170");
        // The loss to 170 the same day brings no second congratulations page. The card shows 176 -
        // 170 = 6.0 lbs.
        assertFalse(activity.findViewById(R.id.tv_totalWeightLoss_value).isShown());
        assertEquals("-6.0 lbs", AppDriver.text(activity, R.id.tv_weightLossValue));
    }

    @Test
    public void anEmptyWeightOrAnEmptyOrUnreadableGoalIsRefused() {
        MainActivity_QuitDrinking activity = startApp();
        AppDriver.tap(activity, R.id.rl_weightLoss);
        // An empty weight sets an error on the field and adds no chart point.
        addWeight(activity, 0, "");
        assertNotNull(((EditText) activity.findViewById(R.id.et_weightKgLbs)).getError());
        assertEquals(0, chartValues(activity).length);

        // An empty goal is refused with an error, and the dialog stays open.
        View goal = setGoal(activity, "");
        assertNotNull(((EditText) goal.findViewById(R.id.weight_value)).getError());
        assertNotNull(dialog(activity, "Add_GoalWeight_dialog"));

        // a slip of the finger: two decimal points
        ((EditText) goal.findViewById(R.id.weight_value)).setText("72..5");
        goal.findViewById(R.id.btn_Ok).performClick();
        AppDriver.idle();
        // The dialog is still there after 72..5, so an unparseable number is refused too.
        assertNotNull(dialog(activity, "Add_GoalWeight_dialog"));
    }

    @Test
    public void aWeightAndAGoalWithADecimalCommaKeepTheirDecimals() {
        MainActivity_QuitDrinking activity = startApp();
        AppDriver.tap(activity, R.id.rl_weightLoss);
        // A decimal comma is read as a point: 78,5 becomes 78.5.
        addWeight(activity, 0, "78,5");
        assertEquals(78.5f, chartValues(activity)[0], 0.001f);

        setGoal(activity, "72,5");
        // The goal typed as 72,5 also keeps its decimal.
        assertEquals("72.5 kg", AppDriver.text(activity, R.id.tv_goalWeight));
    }

    @Test
    public void userSeesCaloriesAvoidedAndChangesTheDrinkTypes() {
        MainActivity_QuitDrinking activity = startApp();
        // Two beers at 225 each over two weeks: 2 × 225 × 2 = 900.
        assertEquals("900", AppDriver.text(activity, R.id.tv_caloriesAvoidedValue));
        AppDriver.tap(activity, R.id.rl_caloriesAvoided);
        assertEquals("900", AppDriver.text(activity, R.id.tv_caloriesAvoided));
        // No weight entered: 75 kg is assumed.
        assertEquals("2.0 hours", AppDriver.text(activity, R.id.tv_running_time));
        assertEquals("1.6 hours", AppDriver.text(activity, R.id.tv_swimming_time));
        assertEquals("2.5 hours", AppDriver.text(activity, R.id.tv_cycling_time));
        // 900 / 7000 = 0.128 kg, shown to one decimal as 0.1 kg.
        assertEquals("0.1 kg", AppDriver.text(activity, R.id.tv_weightGain_time));

        // The settings button opens the drink-types dialog; one wine adds 200 a week.
        AppDriver.tap(activity, R.id.fab_settings);
        View types = dialog(activity, "MyDialog_DrinkTypes").getView();
        ((EditText) types.findViewById(R.id.et_wines_drinkNumber)).setText("1");
        types.findViewById(R.id.btn_save).performClick();
        AppDriver.idle();

        // 2 beers (450) and 1 wine (200) a week, over two weeks.
        assertEquals("1300", AppDriver.text(activity, R.id.tv_caloriesAvoided));
        // The main screen's card follows the change too.
        assertEquals("1300", AppDriver.text(activity, R.id.tv_caloriesAvoidedValue));
    }

    @Test
    public void everyDrinkTypeCountsAndTheEquivalentsFollowBodyWeightAndUnits() {
        imperialUnits();
        // Cocktails, hard liquor and shots at one each, a stored body weight of 100 kg and
        // imperial units.
        AppDriver.prefs().edit().putInt("drinkTypes_III_cocktails", 1).putInt("drinkTypes_IV_hardLiquor", 1)
                .putInt("drinkTypes_V_shots", 1).putFloat("lastDailyWeightValue", 100f).commit();
        MainActivity_QuitDrinking activity = startApp();
        // (2 * 225 + 300 + 375 + 90) a week, over two weeks.
        assertEquals("2430", AppDriver.text(activity, R.id.tv_caloriesAvoidedValue));
        AppDriver.tap(activity, R.id.rl_caloriesAvoided);
        // 100 kg and more: 500, 600 and 400 calories an hour.
        assertEquals("4.8 hours", AppDriver.text(activity, R.id.tv_running_time));
        assertEquals("4.0 hours", AppDriver.text(activity, R.id.tv_swimming_time));
        assertEquals("6.0 hours", AppDriver.text(activity, R.id.tv_cycling_time));
        // 2430 / 7000 kg = 0.347 kg = 0.76 lbs
        assertEquals("0.7 lbs", AppDriver.text(activity, R.id.tv_weightGain_time));
    }

    @Test
    public void aWeightGainBelowAThousandthShowsAsZero() {
        AppDriver.returningUser();
        AppDriver.prefs().edit().putString("drinksPerWeek", "1").putInt("drinkTypes_I_beer", 1).putInt("drinkTypes_II_wines", 0)
                .commit();
        AppDriver.quitAgo(0, 4); // 5 calories: 0.0007 kg
        MainActivity_QuitDrinking activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_caloriesAvoided);
        // 0.0007 kg prints as 0.0 kg.
        assertEquals("0.0 kg", AppDriver.text(activity, R.id.tv_weightGain_time));
    }

    @Test
    public void userBeatsAnUrgeAndTheCardCountsIt() {
        MainActivity_QuitDrinking activity = startApp();
        // No urge has been beaten yet.
        assertEquals("0", AppDriver.text(activity, R.id.txtView_beatenUrges_amount));
        AppDriver.tap(activity, R.id.rl_beanUrges);

        // The pairs game: turn the cards two by two to learn them, then turn each pair left.
        GridLayout grid = activity.findViewById(R.id.gl_urgeCards);
        // Maps each card's face text to the grid indices that show it, so that after the first
        // pass both places of every pair are known.
        Map<String, List<Integer>> places = new HashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button card = (Button) grid.getChildAt(i);
            // Each card is turned once in grid order, and after every second turn the wait lets a
            // wrong pair turn back before the next two.
            card.performClick();
            places.computeIfAbsent(card.getText().toString(), k -> new ArrayList<>()).add(i);
            if (i % 2 == 1) wait(800); // a wrong pair is turned back after 700 ms
        }
        for (List<Integer> pair : places.values()) {
            // A pair already matched in the first pass is no longer enabled and is skipped.
            if (grid.getChildAt(pair.get(0)).isEnabled()) {
                grid.getChildAt(pair.get(0)).performClick();
                grid.getChildAt(pair.get(1)).performClick();
            }
        }
        AppDriver.idle();

        // Clearing every pair beats one urge, counted on the game page and on the main card.
        assertEquals("1", AppDriver.text(activity, R.id.tv_urgesBeatenValue));
        assertEquals("1", AppDriver.text(activity, R.id.txtView_beatenUrges_amount));
        int flips = Integer.parseInt(AppDriver.text(activity, R.id.tv_flipsValue));
        // With only one game played, its flip count is also the fewest.
        assertEquals(String.valueOf(flips), AppDriver.text(activity, R.id.tv_fewestFlipsValue));

        AppDriver.close();
        activity = AppDriver.start();
        assertEquals("1", AppDriver.text(activity, R.id.txtView_beatenUrges_amount));
        // The fewest flips were stored; 999 is only the default that getInt returns when the key
        // is absent.
        assertEquals(flips, AppDriver.prefs().getInt("fewestFlips_2", 999));
    }
}
