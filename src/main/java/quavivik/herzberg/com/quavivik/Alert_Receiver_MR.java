/*
 * Holds the notification code shared by the reminder receivers, and itself posts the motivation
 * reminder. postReminder builds a PendingIntent that opens the main activity, creates the channel
 * on newer platforms and posts a high-priority, expandable notification. onReceive only feeds it
 * the text carried by the alarm's intent.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.herzberg.easyquitsdrinking.R;

/**
 * Posts the motivation carried by the alarm of CheckMotivations_Receiver (extra "motivationForReminder").
 */
public class Alert_Receiver_MR extends BroadcastReceiver {

    /**
     * Posts a reminder that opens the app, under the fixed id `id` (also the request code of its
     * PendingIntent), so a new reminder of one kind replaces the previous one instead of stacking.
     * Shared by the three reminder receivers.
     */
    static void postReminder(Context context, int id, String channelID, String title, String textOfMessage) {
        PendingIntent pendingIntent;
        // From API 23 on, an explicit mutability flag is added. FLAG_UPDATE_CURRENT makes a
        // repeated request code reuse the existing PendingIntent, updated with the new intent's
        // extras.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, id, new Intent(context, MainActivity_QuitDrinking.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id, new Intent(context, MainActivity_QuitDrinking.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // from API 26 on, notifications without a channel will not show up
            NotificationChannel channel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        // Auto-cancel removes the notification when it is tapped. The big-text style shows the
        // full message when expanded, which the single content line would cut short.
        notificationManager.notify(id, new NotificationCompat.Builder(context, channelID)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(textOfMessage)
                .setSmallIcon(R.drawable.notification_icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(textOfMessage))
                .setContentIntent(pendingIntent)
                .setChannelId(channelID)
                .setDefaults(Notification.DEFAULT_ALL).build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The motivation picked by CheckMotivations_Receiver; nothing is posted without one.
        String textOfMessage = intent.getStringExtra("motivationForReminder");
        if (textOfMessage == null || textOfMessage.equals("")) return;
        // Id 67 keeps motivation reminders apart from the slow-mode (68) and open-app (69) ones,
        // so each kind only replaces its own previous notification.
        postReminder(context, 67, "Motivation_Reminder_Notification_ID", context.getString(R.string.scr_motivationReminderTitle), textOfMessage);
    }
}
