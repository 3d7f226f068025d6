/*
 * Posts a high-priority congratulation notification when a badge broadcast arrives, taking the
 * badge kind and text from the "type" and "message" extras. onReceive stores both in fields and
 * only then calls buildNotification, which reads those fields, so that order must hold. Tapping
 * the notification opens MainActivity_QuitDrinking. From Android 8, the channel it posts on is
 * registered first.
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

public class Notication_BadgeAchieved extends BroadcastReceiver {

    /**
     * Set from the intent at the start of each onReceive. badgeType must be non-null, because both
     * the message text and the notification id call equalsIgnoreCase on it.
     */
    private String badgeType, badgeMessage;

    /**
     * Returns false here, so the non-PRO channel ID is the one used.
     */
    private boolean isProVersion() {
        return false;
    }

    private NotificationCompat.Builder buildNotification(Context context) {
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 66, new Intent(context, MainActivity_QuitDrinking.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 66, new Intent(context, MainActivity_QuitDrinking.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String messagePrefix = context.getString(R.string.badgeAchieved)+": ";
        String textOfMessage = "";
        // Type "1" is a drinks badge and gets the drinks-passed suffix; any other value gets the
        // sober suffix. The text is the badgeAchieved string, ": ", the message, a space and then
        // the suffix.
        if (badgeType.equalsIgnoreCase("1")) {
            textOfMessage = messagePrefix + badgeMessage + " " + context.getString(R.string.drinks_passed);
        } else {
            textOfMessage = messagePrefix + badgeMessage + " " + context.getString(R.string.sober);
        }
        String channelID;
        if(isProVersion()) {
            channelID = "Badge_Achieved_Notification_ID_PRO";
        } else {
            channelID = "Badge_Achieved_Notification_ID";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // from API 26 on, notifications without a channel will not show up
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists does not reset settings the user changed,
            // so repeating this call for every badge keeps a single channel per ID.
            NotificationChannel channel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Auto-cancel removes the notification once tapped. Max priority and the default sound,
        // vibration and lights decide how it alerts on versions before channels existed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.congratulations))
                .setContentText(textOfMessage)
                .setSmallIcon(R.drawable.notification_icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(textOfMessage))
                .setContentIntent(pendingIntent)
                .setChannelId(channelID)
                .setDefaults(Notification.DEFAULT_ALL);
        return builder;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        badgeType = intent.getStringExtra("type");
        badgeMessage = intent.getStringExtra("message");
        NotificationCompat.Builder builder = buildNotification(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One id per kind (65 drinks, 66 time) makes a new badge replace the previous one of its
        // kind instead of stacking.
        notificationManager.notify(badgeType.equalsIgnoreCase("1") ? 65 : 66, builder.build());
    }
}
