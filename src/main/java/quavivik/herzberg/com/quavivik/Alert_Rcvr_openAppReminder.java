/*
 * Posts the open-app reminder through Alert_Receiver_MR.postReminder under id 69 and its own
 * channel, so each firing replaces the last notification of this kind.
 */
package quavivik.herzberg.com.quavivik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.herzberg.easyquitsdrinking.R;

/**
 * Reminds the user to open the app; scheduled by the activity every 48 hours after a first 72.
 */
public class Alert_Rcvr_openAppReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String textOfMessage = context.getString(R.string.scr_openAppReminderText);
        Alert_Receiver_MR.postReminder(context, 69, "OpenApp_Reminder_Notification_ID", context.getString(R.string.app_name), textOfMessage);
    }
}
