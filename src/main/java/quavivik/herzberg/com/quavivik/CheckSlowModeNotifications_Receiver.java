/*
 * Reacts to a broadcast by arming a wake-up alarm for the current moment, which fires
 * Alert_Receiver_QS with the quit-slowly action almost at once. Request code 124 with
 * FLAG_UPDATE_CURRENT keeps a single PendingIntent, so a new alarm replaces a pending one instead
 * of adding another.
 */
package quavivik.herzberg.com.quavivik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class CheckSlowModeNotifications_Receiver extends BroadcastReceiver {

    public CheckSlowModeNotifications_Receiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            Intent systemIntent = new Intent(context, Alert_Receiver_QS.class);
            systemIntent.setAction("quavivik.sample.example.quavivik.action.quitSlowlyAlarm");

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(context, 124, systemIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 124, systemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // A trigger time that has already passed makes the alarm fire right away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
