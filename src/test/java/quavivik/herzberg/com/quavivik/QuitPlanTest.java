/*
 * Robolectric tests of the gradual-reduction plan. A user sets it up from current and goal drinks
 * per week, a number of weeks and a reminder frequency, then uses it, gets its reminder and
 * deletes it. Helpers fill the setup fields, read the weekly allowances shown in the plan list,
 * fire a scheduled alarm found by the end of its action, and list posted notifications. One test
 * calls generateSlowPlan directly on a fragment added without a view, so the stored entries can be
 * checked as year_week:allowance strings.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuitPlanTest {

    /** A returning user whose last full-screen show was just now, so card taps open at once. */
    private static MainActivity_QuitDrinking startApp() {
        AppDriver.returningUser();
        AppDriver.quitAgo(10, 0);
        return AppDriver.start();
    }

    /**
     * The weeks value goes into et_daysToAchieve and the hours into et_reminderFrequency; an empty
     * string leaves that field blank.
     */
    private static void fill(MainActivity_QuitDrinking a, String current, String goal, String weeks, String hours) {
        ((EditText) a.findViewById(R.id.et_drinksPerWeek_current)).setText(current);
        ((EditText) a.findViewById(R.id.et_drinksPerWeek_goal)).setText(goal);
        ((EditText) a.findViewById(R.id.et_daysToAchieve)).setText(weeks);
        ((EditText) a.findViewById(R.id.et_reminderFrequency)).setText(hours);
    }

    private static List<String> weeks(MainActivity_QuitDrinking a) {
        RecyclerView list = a.findViewById(R.id.recV_quittingPLan);
        List<String> shown = new ArrayList<>();
        // Only attached children are read, so a plan longer than the visible list would be cut
        // short.
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_allowedCigs)).getText().toString());
        return shown;
    }

    /** Fires the alarm whose action ends so, as AlarmManager would when it is due. */
    private static void fire(Context context, String action) throws Exception {
        // Robolectric keeps a separate AlarmManager per context, so alarms set through the given
        // context and through the application are both searched.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        alarms.addAll(shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms)
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(action)) {
                // The first alarm whose action ends with the given text is sent, as its delivery
                // would be. If nothing matches, an AssertionError names the action.
                alarm.operation.send();
                AppDriver.idle();
                return;
            }
        throw new AssertionError("no alarm " + action);
    }

    private static List<Notification> posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void userCreatesUsesReopensAndDeletesAPlan() throws Exception {
        MainActivity_QuitDrinking a = startApp();
        AppDriver.tap(a, R.id.rl_QuitSlowly);
        AppDriver.tap(a, R.id.btn_SetupPlan);
        fill(a, "10", "4", "6", "3");
        AppDriver.tap(a, R.id.btn_createPlan);
        // Going from 10 to 4 over 6 weeks drops one drink a week: 10, 9, 8, 7, 6, 5. The first
        // week's allowance is also shown as this week's.
        assertEquals(Arrays.asList("10", "9", "8", "7", "6", "5"), weeks(a));
        assertEquals("10", AppDriver.text(a, R.id.tv_drinksAllowedThisWeek));

        // Logging one drink lowers this week's allowance from 10 to 9, both in the list and in the
        // header.
        AppDriver.tap(a, R.id.fab_minusCig);
        assertEquals("9", weeks(a).get(0));
        assertEquals("9", AppDriver.text(a, R.id.tv_drinksAllowedThisWeek));

        AppDriver.close();
        // the user is away; the repeating check fires, which has Alert_Receiver_QS post this week's allowance
        fire(a, "slowmodenotificationUpdater");
        fire(a, "quitSlowlyAlarm");
        // Exactly one notification is posted, and its text is the reminder string filled with this
        // week's 9.
        assertEquals(1, posted().size());
        assertEquals(a.getString(R.string.scr_slowModeReminderText, "9"),
                posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // After a restart, the lowered first week and the goal of 4 are read back, and the later
        // weeks are unchanged.
        a = AppDriver.start();
        AppDriver.tap(a, R.id.rl_QuitSlowly);
        assertEquals(Arrays.asList("9", "9", "8", "7", "6", "5"), weeks(a));
        assertEquals("9", AppDriver.text(a, R.id.tv_drinksAllowedThisWeek));
        assertEquals("4", ((EditText) a.findViewById(R.id.et_drinksPerWeek_goal)).getText().toString());

        // The toggle shows the layout that holds the delete button. After deleting, the setup
        // button is visible again.
        AppDriver.tap(a, R.id.fab_toggleLayouts);
        AppDriver.tap(a, R.id.btn_deleteCurrentPlan);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_SetupPlan).getVisibility());
        // with no plan, a due reminder posts nothing
        ((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // An explicit broadcast to Alert_Receiver_QS imitates a due reminder. Because cancelAll
        // ran just before it, an empty list shows this broadcast posted nothing.
        a.sendBroadcast(new Intent(a, Alert_Receiver_QS.class));
        AppDriver.idle();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void planWeeksFallEvenlyFromCurrentTowardsTheGoalOneWeekApart() {
        MainActivity_QuitDrinking a = startApp();
        AppDriver.tap(a, R.id.rl_QuitSlowly);
        QuitSlowlyFragment plan = new QuitSlowlyFragment();
        // commitNow attaches the fragment, added without a container, before generateSlowPlan is
        // called on it.
        a.getSupportFragmentManager().beginTransaction().add(plan, "plan").commitNow();

        // From 22.2.2021, going from 10 to 4 over 3 weeks drops (10 - 4) / 3 = 2 a week: 10, 8, 6,
        // in consecutive week numbers of 2021 starting at 9.
        plan.generateSlowPlan("22.2.2021", 10, 4, 3);
        assertEquals(Arrays.asList("2021_9:10", "2021_10:8", "2021_11:6"), QuitSlowlyFragment.slowPlanEntries);

        // a fall smaller than a drink a week keeps an allowance for more than one week
        plan.generateSlowPlan("29.3.2021", 3, 1, 4);
        // Going from 3 to 1 over 4 weeks drops 0.5 a week: 3, 2.5, 2, 1.5, which matches the
        // expected 3, 3, 2, 2 when rounded up. The static list holds only this second plan.
        assertEquals(Arrays.asList("2021_14:3", "2021_15:3", "2021_16:2", "2021_17:2"), QuitSlowlyFragment.slowPlanEntries);
        // The same entries are read back from storage under quitSlowlyList_FileName.
        assertEquals(QuitSlowlyFragment.slowPlanEntries, new AdviceFileStorage(a).loadList("quitSlowlyList_FileName"));
    }

    @Test
    public void setupRefusesEachInvalidFieldWithItsMessageAndMakesNoPlan() {
        MainActivity_QuitDrinking a = startApp();
        AppDriver.tap(a, R.id.rl_QuitSlowly);
        AppDriver.tap(a, R.id.btn_SetupPlan);
        // Current 5 is accepted. Goal 5, equal to the current value, 181 weeks and a blank
        // frequency are each refused.
        fill(a, "5", "5", "181", "");
        AppDriver.tap(a, R.id.btn_createPlan);

        String invalid = a.getString(R.string.errMsg_InvalidValue);
        assertNull(((EditText) a.findViewById(R.id.et_drinksPerWeek_current)).getError());
        assertEquals(invalid, ((EditText) a.findViewById(R.id.et_drinksPerWeek_goal)).getError().toString());
        assertEquals(invalid, ((EditText) a.findViewById(R.id.et_daysToAchieve)).getError().toString());
        assertEquals(invalid, ((EditText) a.findViewById(R.id.et_reminderFrequency)).getError().toString());
        // No plan is activated, and the setup layout stays visible.
        assertFalse(MainActivity_QuitDrinking.planActivated);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_slowModeSetup).getVisibility());
    }
}
