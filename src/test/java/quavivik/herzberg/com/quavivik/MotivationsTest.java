/*
 * Robolectric tests of the motivations screen, in which a user adds, edits and deletes
 * motivations, turns reminders on and off, and exports and imports the list. Views are found only
 * in the resumed fragment that implements MotivationActionListener, and rows() reads the list back
 * as strings. Reminders are followed through Robolectric's alarm shadow: alarms() lists the
 * scheduled alarms aimed at a given receiver, and fire() runs that receiver with the saved intent.
 * This lets the chain from CheckMotivations_Receiver to Alert_Receiver_MR be traced to a posted
 * notification. Results are checked in the list, shared preferences, the alarm and notification
 * shadows, and the stored and exported files.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotivationsTest {

    /**
     * Each test sets this from AppDriver.start and replaces it after a restart. view(),
     * alarmManager() and fire() all use it.
     */
    private MainActivity_QuitDrinking activity;

    /**
     * Runs before every test. External storage is reported as mounted so the export and import
     * buttons see usable storage.
     */
    @Before
    public void returningUserWithNoAdDue() {
        AppDriver.returningUser();
        AppDriver.quitAgo(10, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void userKeepsMotivationsAndGetsOneAsReminderNotification() throws Exception {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_motivationsCard);
        addMotivation("My health");
        addMotivation("My family");
        addMotivation("Money for travel");

        // Row 1 is My family and becomes My kids. Then row 0, My health, is deleted, and the rest
        // stay in the order they were added.
        rowButton(1, R.id.btn_edit);
        ((EditText) view(R.id.et_motivation)).setText("My kids");
        click(R.id.btn_saveMotivation);
        rowButton(0, R.id.btn_delete);
        assertEquals(Arrays.asList("My kids", "Money for travel"), rows());

        // Switching on schedules the repeating check. Firing the check sets the one-shot
        // Alert_Receiver_MR alarm, and firing that posts notification 67, whose text must be one
        // of the kept motivations.
        click(R.id.sw_motivationReminders);
        fire(CheckMotivations_Receiver.class);
        fire(Alert_Receiver_MR.class);
        Notification posted = shadowOf(notifications()).getNotification(67);
        assertTrue(rows().contains(shadowOf(posted).getContentText().toString()));
        assertEquals("Your motivation", shadowOf(posted).getContentTitle().toString());

        // After a restart, both the edited list and the switch state are read back.
        AppDriver.close();
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_motivationsCard);
        assertEquals(Arrays.asList("My kids", "Money for travel"), rows());
        assertTrue(((Switch) view(R.id.sw_motivationReminders)).isChecked());
    }

    @Test
    public void remindersOnSetTheRepeatingCheckAtTheChosenFrequencyAndOffCancelsThePendingReminder() throws Exception {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_motivationsCard);

        // With no motivation there is nothing to remind of: the switch refuses.
        click(R.id.sw_motivationReminders);
        assertEquals(0, alarms(CheckMotivations_Receiver.class).size());
        assertFalse(((Switch) view(R.id.sw_motivationReminders)).isChecked());

        // With 5 hours chosen before switching on, there is one repeating check every 5 * 60 * 60
        // * 1000 = 18,000,000 ms. The preferences hold the on flag, the motivation to remind of,
        // and 3 as the stored frequency value for this button.
        addMotivation("My health");
        click(R.id.rb_every5Hours);
        click(R.id.sw_motivationReminders);
        assertEquals(1, alarms(CheckMotivations_Receiver.class).size());
        assertEquals(5 * 60 * 60 * 1000L, alarms(CheckMotivations_Receiver.class).get(0).getIntervalMs());
        assertEquals(true, AppDriver.prefs().getBoolean("motivationReminders_2", false));
        assertEquals("My health", AppDriver.prefs().getString("motivationForReminder", ""));
        assertEquals(3, AppDriver.prefs().getInt("motivationReminder_Freq", 0));

        // Changing the frequency while reminders are on replaces the check instead of adding one:
        // there is still one alarm, now every 32,400,000 ms.
        click(R.id.rb_every9Hours);
        assertEquals(1, alarms(CheckMotivations_Receiver.class).size());
        assertEquals(9 * 60 * 60 * 1000L, alarms(CheckMotivations_Receiver.class).get(0).getIntervalMs());

        // The check picks a motivation and sets the one-shot reminder that posts it ...
        fire(CheckMotivations_Receiver.class);
        assertEquals(1, alarms(Alert_Receiver_MR.class).size());
        // ... which turning reminders off cancels before it is posted.
        click(R.id.sw_motivationReminders);
        assertEquals(0, alarms(Alert_Receiver_MR.class).size());
        // The check left behind sets nothing while reminders are off.
        fire(CheckMotivations_Receiver.class);
        assertEquals(0, alarms(Alert_Receiver_MR.class).size());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void exportWritesTheMotivationsAndImportReplacesTheListAndReturnsToTheScreen() throws Exception {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_motivationsCard);
        addMotivation("My health");
        addMotivation("My family");
        // Export writes each motivation followed by ';' in list order, so two motivations give "My
        // health;My family;" and a count of 2.
        click(R.id.btn_exportMotivations);
        assertEquals("2 items exported", ((TextView) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ExportResult_Dialog")).getView().findViewById(R.id.tv_info)).getText().toString());
        File exported = new File(activity.getExternalFilesDir(null), "QuaviVik_Motivations");
        assertEquals("My health;My family;", new String(Files.readAllBytes(exported.toPath())));

        // The rewritten file drops My health and adds Freedom. Import replaces the whole list with
        // the file's entries, so My health does not survive.
        Files.write(exported.toPath(), "Freedom;My family;".getBytes());
        click(R.id.btn_importMotivations);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDialog_Import")).getView()
                .findViewById(R.id.btn_import).performClick();
        AppDriver.idle();

        assertEquals(Arrays.asList("Freedom", "My family"), rows());
        // The imported list is also written to the internal motivations file in the same
        // ';'-terminated form.
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fileName_listOfMotivations.txt");
        assertEquals("Freedom;My family;", new String(Files.readAllBytes(kept.toPath())));
    }

    private void addMotivation(String text) {
        ((EditText) view(R.id.et_motivation)).setText(text);
        click(R.id.btn_saveMotivation);
    }

    /** Taps a row to open its options, then one of its buttons. */
    private void rowButton(int position, int buttonId) {
        // After the first tap is handled, the row is looked up again so its button is taken from
        // the row as it now is.
        RecyclerView list = (RecyclerView) view(R.id.recV_motivations);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId).performClick();
        AppDriver.idle();
    }

    /** The alarms set for this receiver. */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            // An alarm belongs to a receiver when the component class name in the intent saved
            // inside its PendingIntent matches, so alarms for other receivers are ignored.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Lets the receiver's alarm go off now, as the system would at its time; a one-shot alarm is then gone. */
    private void fire(Class<?> receiver) throws Exception {
        // Only the first matching alarm is fired. If none is scheduled, get(0) throws and the test
        // fails.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(receiver).get(0);
        // An interval of 0 marks a one-shot alarm. Cancelling it first means later alarms() calls
        // no longer see it.
        if (alarm.getIntervalMs() == 0) alarmManager().cancel(alarm.operation);
        // A device has one alarm service; Robolectric keeps one per context, so the receiver gets the
        // activity's context, whose alarms the screen sets and cancels.
        ((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance())
                .onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        // The receiver's work is given a chance to run before the caller checks alarms or
        // notifications.
        AppDriver.idle();
    }

    /**
     * Both alarms() and fire() go through this activity-context manager.
     */
    private AlarmManager alarmManager() {
        return (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Notifications are read from the application context's manager.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<String> rows() {
        RecyclerView list = (RecyclerView) view(R.id.recV_motivations);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_motivation))
                    .getText().toString());
        }
        return rows;
    }

    private void click(int id) {
        view(id).performClick();
        AppDriver.idle();
    }

    /**
     * Fragments are matched by interface, and only a resumed one counts, so ids resolve in the
     * screen currently shown. Otherwise the test fails with an AssertionError.
     */
    private View view(int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MotivationActionListener && f.isResumed()) return f.getView().findViewById(id);
        }
        throw new AssertionError("the motivations screen is not shown");
    }
}
