/*
 * Covers the cravings screen from a returning user's side. Cravings are added through the form
 * (strength, day, time and triggers), then read back from the history list and the pie chart for
 * each category. One is deleted, and the rest must survive a restart. Each craving is stored in
 * preferences as a line, strength_date.time_triggers, in a JSON list. One test checks that line as
 * stored, and another seeds such lines directly to test how the chart counts them. The helpers
 * find only resumed fragments, so the form and the list screen behind it are told apart.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.Gson;
import com.herzberg.easyquitsdrinking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CravingsTest {

    private MainActivity_QuitDrinking activity;

    @Before
    public void returningUserWithNoAdDue() {
        AppDriver.returningUser();
        // The quit moment 10 days back is only so the main screen has data. The cravings carry
        // their own dates.
        AppDriver.quitAgo(10, 0);
    }

    @Test
    public void userAddsTwoCravingsSeesThemInHistoryAndChartDeletesOneAndKeepsTheOther() {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_cravingsAndTriggers);

        // The arguments are strength, day, month, year, hour and minute, then an optional personal
        // trigger name and the triggers to tick.
        addCraving(4, 3, 2, 2026, 8, 5, null, CravingTrigger.STRESS, CravingTrigger.COFFEE);
        assertEquals("Craving added", ShadowToast.getTextOfLatestToast());
        // the craving line's separators are taken out of a personal trigger name
        addCraving(7, 14, 5, 2026, 21, 30, "Sat. night: Mum_Dad", CravingTrigger.STRESS, CravingTrigger.CUSTOM5);

        // The personal trigger shows under the name given to it, once its dots, colon and
        // underscore are taken out. Stress, ticked in both cravings, counts 2.
        assertEquals(Arrays.asList("Stress=2", "Sat night MumDad=1", "Coffee=1"), chartCounts(R.id.tv_mixed));

        View screen = shown(CravingsPieFragment.class).getView();
        AppDriver.tap(activity, R.id.tv_cravingHistory);
        RecyclerView history = screen.findViewById(R.id.recV_cravingHistory);
        // Row 0 is the craving dated 14.5.2026, which was added second.
        assertEquals("7", row(history, 0, R.id.tv_cravingStrength));
        assertEquals("14.5.2026\t21:30", row(history, 0, R.id.tv_date));
        assertEquals("Stress. Sat night MumDad. ", row(history, 0, R.id.tv_TriggersList));
        assertEquals("4", row(history, 1, R.id.tv_cravingStrength));
        // Hour and minute are shown unpadded, so 08:05 reads "8:5". The triggers list ends each
        // name with a dot and a space.
        assertEquals("3.2.2026\t8:5", row(history, 1, R.id.tv_date));
        assertEquals("Stress. Coffee. ", row(history, 1, R.id.tv_TriggersList));

        // Tapping a history row selects it, and the delete button then removes that craving.
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.idle();
        screen.findViewById(R.id.btn_deleteCraving).performClick();
        AppDriver.idle();

        AppDriver.close();
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_cravingsAndTriggers);
        AppDriver.tap(activity, R.id.tv_cravingHistory);
        history = shown(CravingsPieFragment.class).getView().findViewById(R.id.recV_cravingHistory);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("3.2.2026\t8:5", row(history, 0, R.id.tv_date));
        // After the restart only the February craving is left, so the personal trigger drops out
        // of the chart and Stress falls to 1.
        assertEquals(Arrays.asList("Stress=1", "Coffee=1"), chartCounts(R.id.tv_mixed));
    }

    @Test
    public void cravingWithNoTriggerTickedIsRefused() {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_cravingsAndTriggers);
        shown(CravingsPieFragment.class).getView().findViewById(R.id.btn_addCraving).performClick();
        AppDriver.idle();
        View form = shown(AddCravingFragment.class).getView();
        // The form moves to the trigger question and is submitted with nothing ticked.
        form.findViewById(R.id.btn_next_q1).performClick();
        form.findViewById(R.id.btn_addCraving).performClick();
        AppDriver.idle();

        assertEquals(activity.getString(R.string.select_one_or_more_triggers), ShadowToast.getTextOfLatestToast());
        // The refused craving must not reach the shared static list, and the form stays attached.
        assertTrue(MainActivity_QuitDrinking.cravingsList.isEmpty());
        assertTrue(form.isAttachedToWindow());
    }

    @Test
    public void storedCravingLineHoldsStrengthDayTimeAndEachTickedTriggerAsIdCategoryName() {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_cravingsAndTriggers);
        addCraving(4, 3, 2, 2026, 8, 5, null, CravingTrigger.STRESS, CravingTrigger.COFFEE);
        AppDriver.close();

        String stored = AppDriver.prefs().getString("listOfAllCravingsAsString", "");
        List<?> lines = new Gson().fromJson(stored, List.class);
        assertEquals(1, lines.size());
        // Each trigger is stored as ID<name>:<category>:<label> and ends with a dot. The date part
        // is day.month.year.hour.minute, unpadded.
        assertEquals("4_3.2.2026.8.5_IDSTRESS:FEELINGS:Stress.IDCOFFEE:FOODANDDRINKS:Coffee.", lines.get(0));
    }

    @Test
    public void chartCountsEachTriggerOncePerCravingWithinTheChosenCategory() {
        List<String> cravings = Arrays.asList(
                "5_1.3.2026.10.0_IDSTRESS:FEELINGS:Stress.IDBOSS:PEOPLE:Boss.IDCOFFEE:FOODANDDRINKS:Coffee",
                "6_2.3.2026.10.0_IDSTRESS:FEELINGS:Stress.IDANGER:FEELINGS:Anger.IDBOSS:PEOPLE:Boss",
                "7_3.3.2026.10.0_IDSTRESS:FEELINGS:Stress.IDCUSTOM2:CUSTOM:Mine",
                // Lines not made of three '_' parts are not counted.
                "8_4.3.2026.10.0_IDSTRESS:FEELINGS:Stress_extra");
        AppDriver.prefs().edit().putString("listOfAllCravingsAsString", new Gson().toJson(cravings))
                .putString("custom2Name", "Rain").commit();
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_cravingsAndTriggers);

        // Stress appears in three valid lines and Boss in two. The fourth line has an extra '_',
        // so its Stress is left out.
        assertEquals(Arrays.asList("Stress=3", "Boss=2"), chartCounts(R.id.tv_mixed).subList(0, 2));
        // The mixed tab shows five slices: Stress, Boss, Coffee, Anger and the personal trigger.
        assertEquals(5, chartCounts(R.id.tv_mixed).size());
        assertEquals(Arrays.asList("Stress=3", "Anger=1"), chartCounts(R.id.tv_feelings));
        assertEquals(Arrays.asList("Boss=2"), chartCounts(R.id.tv_people));
        // A personal trigger shows under the name stored in preferences, here "Rain".
        assertEquals(Arrays.asList("Rain=1"), chartCounts(R.id.tv_personal));
        assertEquals(Arrays.asList("Coffee=1"), chartCounts(R.id.tv_FoodAndDrinks));
        assertEquals(new ArrayList<String>(), chartCounts(R.id.tv_places));
    }

    /** Adds a craving through the form as a user does, from the cravings screen. */
    private void addCraving(int strength, int day, int month, int year, int hour, int minute, String customName,
                            CravingTrigger... triggers) {
        shown(CravingsPieFragment.class).getView().findViewById(R.id.btn_addCraving).performClick();
        AppDriver.idle();
        AddCravingFragment add = shown(AddCravingFragment.class);
        View form = add.getView();
        // The strength starts at 1, so strength − 1 taps on plus set it.
        for (int i = 1; i < strength; i++) form.findViewById(R.id.fab_plus_craving).performClick();

        form.findViewById(R.id.btn_cravingDay).performClick();
        AppDriver.idle();
        DatePickerDialog datePicker = (DatePickerDialog) dialog("DatePicker_CravingDay");
        // DatePickerDialog counts months from 0, so 1 is taken off.
        datePicker.updateDate(year, month - 1, day);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.btn_cravingTime).performClick();
        AppDriver.idle();
        TimePickerDialog timePicker = (TimePickerDialog) dialog("TimePicker_CravingHour");
        timePicker.updateTime(hour, minute);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        // This moves the form from the strength and time step to the trigger list, where the
        // settings button and the triggers are.
        form.findViewById(R.id.btn_next_q1).performClick();
        if (customName != null) {
            form.findViewById(R.id.btn_settings).performClick();
            AppDriver.idle();
            View names = ((DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("AddTriggerName_Dialog")).getView();
            ((EditText) names.findViewById(R.id.et_triggerName5)).setText(customName); // the fifth personal trigger
            names.findViewById(R.id.btn_saveTriggerNames).performClick();
            AppDriver.idle();
        }
        RecyclerView list = form.findViewById(R.id.recV_triggers);
        for (CravingTrigger trigger : triggers) {
            // Scrolling first makes the RecyclerView bind the row, as
            // findViewHolderForAdapterPosition returns null for a row not laid out.
            list.scrollToPosition(trigger.ordinal());
            AppDriver.idle();
            list.findViewHolderForAdapterPosition(trigger.ordinal()).itemView.performClick();
            AppDriver.idle();
        }
        form.findViewById(R.id.btn_addCraving).performClick();
        AppDriver.idle();
    }

    private Dialog dialog(String tag) {
        // This throws if no fragment has the tag.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private PieChart chartAfterTap(int tabId) {
        View screen = shown(CravingsPieFragment.class).getView();
        screen.findViewById(tabId).performClick();
        AppDriver.idle();
        return screen.findViewById(R.id.piechart_cravings);
    }

    /** The chart's slices after tapping a category tab, as "label=count", largest first. */
    private List<String> chartCounts(int tabId) {
        PieData data = chartAfterTap(tabId).getData();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < data.getXVals().size(); i++) {
            // Labels become map keys, so two slices with the same label would merge into one
            // entry. The chart's own order is kept.
            counts.put(data.getXVals().get(i), (int) data.getDataSetByIndex(0).getEntryForXIndex(i).getVal());
        }
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) result.add(e.getKey() + "=" + e.getValue());
        return result;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a resumed fragment counts, so a fragment still held by the manager but paused
            // or stopped is passed over.
            if (type.isInstance(f) && f.isResumed()) return (T) f;
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }
}
