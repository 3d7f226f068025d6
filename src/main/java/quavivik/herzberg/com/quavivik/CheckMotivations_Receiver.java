/*
 * Runs on a broadcast and, when motivation reminders are on, schedules a one-off alarm half a
 * second later. The alarm delivers a randomly chosen motivation to Alert_Receiver_MR. The
 * motivation list is read through AdviceFileStorage, while the on/off switch and a stored reminder
 * text come from the shared preferences file. The stored text only decides whether an alarm is
 * set; the text that is sent comes from the list. A failure while loading or scheduling is
 * printed, and the broadcast then ends without an alarm.
 */
package quavivik.herzberg.com.quavivik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class CheckMotivations_Receiver extends BroadcastReceiver {

    /**
     * Stays null when loading throws, and the null check before picking an entry then skips
     * scheduling.
     */
    private ArrayList<String> motivations;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        try {
            AdviceFileStorage fileStorage = new AdviceFileStorage(ctx);
            motivations = fileStorage.loadList("fileName_listOfMotivations");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences preff = ctx.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
        if (preff != null) {
            boolean motivationRemindersEnabled = preff.getBoolean("motivationReminders_2", false);
            String motivationForReminder = preff.getString("motivationForReminder", "");
            // Scheduling needs the switch on and a stored reminder text of at least two
            // characters. That stored text itself is never put into the alarm.
            if (motivationRemindersEnabled && !motivationForReminder.equals("") && motivationForReminder.length() > 1) {
                try {
                    if (motivations != null && motivations.size() > 0) {
                        Random rand = new Random();
                        // nextInt keeps the index in 0..size-1, so with three motivations n is 0,
                        // 1 or 2.
                        int n = rand.nextInt(motivations.size());
                        String motivation = motivations.get(n);

                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(System.currentTimeMillis());
                        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                        Intent systemIntent = new Intent(ctx, Alert_Receiver_MR.class);
                        systemIntent.setAction("quavivik.herzberg.com.quavivik.action.motivationReminder");
                        systemIntent.putExtra("motivationForReminder", motivation);
                        // Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // overwrites its extra. Arming an alarm with an equal PendingIntent
                        // replaces the earlier alarm, so at most one motivation alarm is pending.
                        PendingIntent pendingIntent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pendingIntent = PendingIntent.getBroadcast(ctx, 123, systemIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(ctx, 123, systemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        // From Android 12, exact alarms need the user's permission; without it the
                        // inexact, idle-allowed alarm is used instead. Older versions use plain
                        // set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (alarmManager != null && alarmManager.canScheduleExactAlarms()) {
                                // Fires 500 ms (1000 / 2) after now and may run while the device
                                // is in Doze.
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + (1000 / 2), pendingIntent);
                            } else if(alarmManager != null) {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + (1000 / 2), pendingIntent);
                            }
                        } else if(alarmManager != null) {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + (1000 / 2), pendingIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
