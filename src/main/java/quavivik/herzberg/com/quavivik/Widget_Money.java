/*
 * Home-screen widget provider that shows the money saved since the quit moment, as the stored
 * weekly spend spread over the hours elapsed. An ACTION_APPWIDGET_UPDATE broadcast first resets
 * every instance to the bare layout, then the base class dispatches onUpdate. onUpdate reads the
 * shared preferences, calls hoursBetween, and fills each widget with the amount, currency,
 * background and a localized title. Tapping any part opens MainActivity_QuitDrinking.
 */
package quavivik.herzberg.com.quavivik;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.RemoteViews;

import com.herzberg.easyquitsdrinking.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Widget_Money extends AppWidgetProvider{

    /**
     * Parses both moments as "day.month.year.hour" and returns the whole number of wall-clock
     * hours between them; unpadded fields such as "5.3" parse too. From hour 10 one day to hour 12
     * the next, the result is 26. A parse failure leaves 0, and an end before the start gives a
     * negative value.
     */
    protected float hoursBetween(String startDate, String startHour, String endDate, String endHour) {
        DateFormat formatter;
        formatter = new SimpleDateFormat("dd.MM.yyyy.HH");
        Date date_start;
        Date date_end;
        float difference=0.0f;
        try {
            date_start = formatter.parse(startDate+"."+startHour);
            date_end = formatter.parse(endDate+"."+endHour);

            // Dividing milliseconds by 3,600,000 gives elapsed hours, and the DST steps below turn
            // that into the wall-clock difference.
            difference = (date_end.getTime() - date_start.getTime())/(float)(1000*60*60);
            TimeZone currentTimeZone = formatter.getTimeZone();
            boolean isCurrentlyInDST = currentTimeZone.inDaylightTime(date_start);
            boolean isResultInDST = currentTimeZone.inDaylightTime(date_end);
            if (isCurrentlyInDST && !isResultInDST){
                // Subtract an hour as we transitioned to a non-DST (DST end)
                difference--;
            } else if (!isCurrentlyInDST && isResultInDST) {
                // Add an hour as we transitioned to DST (DST start)
                difference++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Math.round(difference);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action_id = intent.getAction();
        if (action_id != null) {
            // Pushes a fresh layout to all instances before super.onReceive calls onUpdate, which
            // refills it.
            if (action_id.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_money);
                AppWidgetManager.getInstance(ctx).updateAppWidget(new ComponentName(ctx, Widget_Money.class), remoteViews);
            }
        }
        super.onReceive(ctx, intent);
    }

    @Override
    public void onUpdate(Context ctx, AppWidgetManager manager, int[] appWidgetIds) {
        for (int i:appWidgetIds)
        {
            Intent active_intent = new Intent(ctx, MainActivity_QuitDrinking.class);
            PendingIntent active_pending_intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                active_pending_intent = PendingIntent.getActivity(ctx, 0, active_intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                active_pending_intent = PendingIntent.getActivity(ctx, 0, active_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }


            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = 1 + cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            // Unpadded day.month.year of now, which is also the default when no quit date is
            // stored; elapsed hours are then 0.
            String curDate = Integer.toString(day)+"."+Integer.toString(month)+"."+Integer.toString(year);
            String curHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));

            SharedPreferences preff = ctx.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
            if (preff != null) {
                // Missing values fall back to a weekly spend of "30" and to now as the quit
                // moment.
                String moneySpent = preff.getString("moneySpentWeekly", "30");
                String quittingDate = preff.getString("quittingDate", curDate);
                String quittingHour = preff.getString("quittingHour", curHour);
                boolean useDarkTheme = preff.getBoolean("useDarkTheme", false);
                String currentLanguageCode = preff.getString("currentLanguageCode", Locale.getDefault().getLanguage());
                int current_theme = preff.getInt("themeResourceID", R.drawable.gradient_blue_lightpink);
                if (currentLanguageCode.equalsIgnoreCase("")) {
                    currentLanguageCode = Locale.getDefault().getLanguage();
                }

                double moneyPerHour;
                try {
                    // Weekly spend divided over 168 hours: "30" gives about 0.179 per hour, so 26
                    // hours show 4 after the int cast below. A non-numeric value shows 0.
                    moneyPerHour = Double.valueOf(moneySpent) / (7 * 24);
                } catch (Exception e) {
                    e.printStackTrace();
                    moneyPerHour = 0.0d;
                }
                float numberOfHours = hoursBetween(quittingDate, quittingHour, curDate, curHour);
                float moneySaved = (float) (numberOfHours * moneyPerHour);

                RemoteViews widgetView = new RemoteViews(ctx.getPackageName(),R.layout.widget_money);

                if (useDarkTheme) {
                    try{
                        widgetView.setImageViewResource(R.id.iv_background, R.drawable.shape_darkwidget);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try{
                        widgetView.setImageViewResource(R.id.iv_background, current_theme);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // The cast truncates, so 4.64 displays as 4 and negative totals move toward zero.
                widgetView.setTextViewText(R.id.tv_moneysaved_value, String.valueOf((int) moneySaved));
                // Currency.getInstance throws for a default locale without a country, which leaves
                // "$" in place. A stored currentCurrency overrides either symbol.
                String symbol = "$";
                try {
                    symbol = Currency.getInstance(Locale.getDefault()).getSymbol();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                widgetView.setTextViewText(R.id.tv_currency_2, preff.getString("currentCurrency", symbol));
                // Three click targets make a tap anywhere on the widget open the app, including on
                // the text views.
                widgetView.setOnClickPendingIntent(R.id.tv_moneysaved_value, active_pending_intent);
                widgetView.setOnClickPendingIntent(R.id.tv_currency_2, active_pending_intent);
                widgetView.setOnClickPendingIntent(R.id.rl_moneyWidget, active_pending_intent);
                // Changes the process-wide default locale and resource configuration so the title
                // comes from the chosen language; the country is kept for the currency lookup
                // above. Later code in the same process sees this locale too.
                try {
                    Configuration config = new Configuration();
                    Locale locale = new Locale(currentLanguageCode, Locale.getDefault().getCountry());
                    Locale.setDefault(locale);
                    config.locale = locale;
                    ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
                    widgetView.setTextViewText(R.id.tv_moneysaved_title, ctx.getString(R.string.money_saved));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each ID in the loop gets its own RemoteViews built from the same preference
                // values.
                manager.updateAppWidget(i, widgetView);
            }
        }
    }
}
