package quavivik.herzberg.com.quavivik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.herzberg.easyquitsdrinking.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Posts the drinks this week still allows in the quit-slowly plan, read as QuitSlowlyFragment
 * stores it in "quitSlowlyList_FileName" (entries "year_weekOfYear:allowedDrinks").
 */
public class Alert_Receiver_QS extends BroadcastReceiver {

    private NotificationCompat.Builder buildNotification(Context context, String textOfMessage) {
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getActivity(context, 68, new Intent(context, MainActivity_QuitDrinking.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 68, new Intent(context, MainActivity_QuitDrinking.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String channelID = "SlowMode_Reminder_Notification_ID";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // from API 26 on, notifications without a channel will not show up
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, channelID)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.scr_slowModeReminderTitle))
                .setContentText(textOfMessage)
                .setSmallIcon(R.drawable.notification_icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(textOfMessage))
                .setContentIntent(pendingIntent)
                .setChannelId(channelID)
                .setDefaults(Notification.DEFAULT_ALL);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is posted without an active plan or without an entry for the current week.
        SharedPreferences preferences = context.getSharedPreferences("mainActivityQuitSmokingPreffs", 0);
        if (!preferences.getBoolean("planHasBeenActivated", false)) return;
        ArrayList<String> planEntries = new AdviceFileStorage(context).loadList("quitSlowlyList_FileName");
        // The week key is built as QuitSlowlyFragment.toWeekKey builds it: "year_weekOfYear".
        Calendar cal = Calendar.getInstance();
        String currentWeekKey = cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.WEEK_OF_YEAR);
        String allowedDrinks = null;
        for (String entry : planEntries) {
            String[] items = entry.split(":");
            if (items.length == 2 && items[0].equalsIgnoreCase(currentWeekKey)) {
                allowedDrinks = items[1];
                break;
            }
        }
        if (allowedDrinks == null) return;
        String textOfMessage = context.getString(R.string.scr_slowModeReminderText, allowedDrinks);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so a new reminder replaces the previous one instead of stacking.
        notificationManager.notify(68, buildNotification(context, textOfMessage).build());
    }
}
