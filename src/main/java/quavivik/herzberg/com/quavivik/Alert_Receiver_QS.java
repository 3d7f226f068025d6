/*
 * On each alarm, checks the activation flag in the shared preferences and loads the plan list
 * through AdviceFileStorage. It then finds the entry whose key matches the current week and posts
 * that entry's drink allowance as a notification under id 68.
 */
package quavivik.herzberg.com.quavivik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.herzberg.easyquitsdrinking.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Posts the drinks this week still allows in the quit-slowly plan, read as QuitSlowlyFragment
 * stores it in "quitSlowlyList_FileName" (entries "year_weekOfYear:allowedDrinks").
 */
public class Alert_Receiver_QS extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is posted without an active plan or without an entry for the current week.
        SharedPreferences preferences = context.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("planHasBeenActivated", false)) return;
        ArrayList<String> planEntries = new AdviceFileStorage(context).loadList("quitSlowlyList_FileName");
        // The week key is built as QuitSlowlyFragment.toWeekKey builds it: "year_weekOfYear".
        Calendar cal = Calendar.getInstance();
        String currentWeekKey = cal.getWeekYear() + "_" + cal.get(Calendar.WEEK_OF_YEAR);
        String allowedDrinks = null;
        for (String entry : planEntries) {
            // Entries that do not split into exactly two parts are skipped. For example, with week
            // key Y_7, the entry Y_7:3 yields 3, which fills the placeholder of the reminder text.
            String[] items = entry.split(":");
            if (items.length == 2 && items[0].equalsIgnoreCase(currentWeekKey)) {
                allowedDrinks = items[1];
                break;
            }
        }
        if (allowedDrinks == null) return;
        String textOfMessage = context.getString(R.string.scr_slowModeReminderText, allowedDrinks);
        Alert_Receiver_MR.postReminder(context, 68, "SlowMode_Reminder_Notification_ID", context.getString(R.string.scr_slowModeReminderTitle), textOfMessage);
    }
}
