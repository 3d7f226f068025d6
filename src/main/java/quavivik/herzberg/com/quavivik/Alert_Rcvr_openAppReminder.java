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
 * Reminds the user to open the app; scheduled by the activity every 48 hours after a first 72.
 */
public class Alert_Rcvr_openAppReminder extends BroadcastReceiver {

    private NotificationCompat.Builder buildNotification(Context context, String textOfMessage) {
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getActivity(context, 69, new Intent(context, MainActivity_QuitDrinking.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 69, new Intent(context, MainActivity_QuitDrinking.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String channelID = "OpenApp_Reminder_Notification_ID";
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
                .setContentTitle(context.getString(R.string.app_name))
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
        String textOfMessage = context.getString(R.string.scr_openAppReminderText);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so a new reminder replaces the previous one instead of stacking.
        notificationManager.notify(69, buildNotification(context, textOfMessage).build());
    }
}
