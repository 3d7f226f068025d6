/*
 * Forces both home-screen widgets to redraw by sending each provider an explicit
 * ACTION_APPWIDGET_UPDATE broadcast that carries all of its placed widget IDs. The broadcast is
 * skipped for a provider with no placed widgets. Each provider's onReceive then resets its layout,
 * and AppWidgetProvider passes the ID array on to onUpdate, which recomputes the shown values.
 */
package quavivik.herzberg.com.quavivik;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CheckWidgets_Receiver extends BroadcastReceiver {
    public CheckWidgets_Receiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent updateWidgetIntent_money = new Intent(context, Widget_Money.class);
        updateWidgetIntent_money.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The IDs come from the widget manager, so only instances currently placed are included.
        int[] moneyWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget_Money.class));
        if(moneyWidgetIds != null && moneyWidgetIds.length > 0) {
            updateWidgetIntent_money.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, moneyWidgetIds);
            context.sendBroadcast(updateWidgetIntent_money);
        }

        Intent updateWidgetIntent_time = new Intent(context, Widget_Time.class);
        updateWidgetIntent_time.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] timeWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget_Time.class));
        if(timeWidgetIds != null && timeWidgetIds.length > 0) {
            updateWidgetIntent_time.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, timeWidgetIds);
            context.sendBroadcast(updateWidgetIntent_time);
        }
    }
}
