/*
 * Home-screen widget provider that shows time since the quit moment as years, months, days and
 * hours. As in the money widget, an ACTION_APPWIDGET_UPDATE broadcast resets each instance to the
 * bare layout before the base class calls onUpdate. onUpdate takes its defaults from static fields
 * of MainActivity_QuitDrinking and overrides them from shared preferences. It computes the hours
 * itself and gets days, months and years from MainActivity_QuitDrinking.dateDifference. It then
 * sets the texts, background, language and tap targets.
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
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Widget_Time extends AppWidgetProvider{

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action_id = intent.getAction();
        if (action_id != null) {
            if (action_id.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_time);
                AppWidgetManager.getInstance(ctx).updateAppWidget(new ComponentName(ctx, Widget_Time.class), remoteViews);
            }
        }
        super.onReceive(ctx, intent);
    }

    @Override
    public void onUpdate(Context ctx, AppWidgetManager manager, int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            Intent active_intent = new Intent(ctx, MainActivity_QuitDrinking.class);
            PendingIntent active_pending_intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1 keeps this tap intent apart from the money widget's, which uses
                // 0.
                active_pending_intent = PendingIntent.getActivity(ctx, 1, active_intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                active_pending_intent = PendingIntent.getActivity(ctx, 1, active_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Parses "day.month.year.hour" for both the quit moment and now, accepting unpadded
            // fields.
            DateFormat myDateFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = 1 + cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            String curDate = Integer.toString(day) + "." + Integer.toString(month) + "." + Integer.toString(year);
            // Now as unpadded day.month.year.hour, in the same shape as the stored quit moment
            // joined with its hour.
            String curDateAndHour = Integer.toString(day) + "." + Integer.toString(month) + "." + Integer.toString(year)+"."+Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
            String curHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));

            // These defaults are kept when preferences are unavailable, with theme, discrete mode
            // and language taken from static fields of MainActivity_QuitDrinking.
            String quittingDate = curDate;
            String quittingHour = curHour;
            boolean useDarkTheme = MainActivity_QuitDrinking.darkThemeEnabled;
            boolean useDiscreteMode = MainActivity_QuitDrinking.discreteModeEnabled;
            String currentLanguageCode = MainActivity_QuitDrinking.currentLanguageCode;

            SharedPreferences preff = ctx.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);

            int current_theme = R.drawable.gradient_blue_lightpink;
            if (preff != null) {
                quittingDate = preff.getString("quittingDate", curDate);
                quittingHour = preff.getString("quittingHour", curHour);
                useDarkTheme = preff.getBoolean("useDarkTheme", false);
                useDiscreteMode = preff.getBoolean("useDiscreteMode", false);
                currentLanguageCode = preff.getString("currentLanguageCode", Locale.getDefault().getLanguage());
                current_theme = preff.getInt("themeResourceID", R.drawable.gradient_blue_lightpink);
            }
            // An empty stored language code falls back to the device language.
            if (currentLanguageCode.equalsIgnoreCase("")) {
                currentLanguageCode = Locale.getDefault().getLanguage();
            }

            try {
                Date start_date = myDateFormat.parse(quittingDate + "." + quittingHour);
                Date end_date = myDateFormat.parse(curDateAndHour);

                // Elapsed hours, corrected below to the wall-clock difference across a DST change,
                // as in Widget_Money.hoursBetween.
                float difference = (end_date.getTime() - start_date.getTime()) / (float) (1000 * 60 * 60);
                TimeZone currentTimeZone = myDateFormat.getTimeZone();
                boolean isCurrentlyInDST = currentTimeZone.inDaylightTime(start_date);
                boolean isResultInDST = currentTimeZone.inDaylightTime(end_date);
                if (isCurrentlyInDST && !isResultInDST) {
                    // Subtract an hour as we transitioned to a non-DST (DST end)
                    difference--;
                } else if (!isCurrentlyInDST && isResultInDST) {
                    // Add an hour as we transitioned to DST (DST start)
                    difference++;
                }
                // Only the hours beyond whole days are shown: 50 hours become 2, and a quit moment
                // in the future gives 0.
                float afterHour_modulo = Math.round(difference);

                if (afterHour_modulo >= 24) {
                    afterHour_modulo = afterHour_modulo % 24;
                }
                if (afterHour_modulo < 0) {
                    afterHour_modulo = 0;
                }

                //get difference in days
                Date quitDateAtCurrentHour = myDateFormat.parse(quittingDate + "." + cal.get(Calendar.HOUR_OF_DAY));
                String resultString = "";
                Calendar cal_start = Calendar.getInstance();
                cal_start.setTime(start_date);
                Calendar cal_starthour = Calendar.getInstance();
                cal_starthour.setTime(quitDateAtCurrentHour);
                Calendar cal_end = Calendar.getInstance();
                cal_end.setTime(end_date);
                String soberTimeString = ctx.getString(R.string.time_sober);
                String years = "00";
                String months_less12 = "00";
                String days_less30 = "00";
                String hours_less24 = "00";
                // A quit moment after now leaves all four fields at "00".
                if (!cal_end.before(cal_start)) {
                    // A quit hour later than the current hour means the current day is not yet
                    // complete, so the end moves back one day before counting. Quitting at hour 20
                    // and checking at hour 8 therefore counts one day fewer.
                    if (cal_start.after(cal_starthour)) {
                        cal_end.add(Calendar.DATE, -1);
                        resultString = MainActivity_QuitDrinking.dateDifference(cal_start, cal_end);
                    } else {
                        resultString = MainActivity_QuitDrinking.dateDifference(cal_start, cal_end);
                    }
                    // The result is read as days_months_years; anything other than three parts
                    // leaves every field, hours included, at "00".
                    String[] split_ = resultString.split("_");
                    int hours_int = (int) afterHour_modulo;

                    if (split_.length == 3) {
                        days_less30 = split_[0];
                        // Pads to two digits, so 7 shows as "07" and 15 as "15".
                        if (hours_int > 9) {
                            hours_less24 = String.valueOf(hours_int);
                        } else {
                            hours_less24 = "0" + hours_int;
                        }

                        months_less12 = split_[1];
                        years = split_[2];
                    }
                }
                // Built only after both parses succeeded, so the counts above are consistent with
                // each other.
                RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_time);
                if (useDarkTheme) {
                    try {
                        widgetView.setImageViewResource(R.id.iv_background, R.drawable.shape_darkwidget);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        widgetView.setImageViewResource(R.id.iv_background, current_theme);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Discrete mode hides the title behind asterisks while the counts stay visible.
                if (useDiscreteMode) {
                    soberTimeString = "* * * * *";
                }
                widgetView.setTextViewText(R.id.tv_cd_yearV, years + "");
                widgetView.setTextViewText(R.id.tv_cd_monthsV, months_less12 + "");
                widgetView.setTextViewText(R.id.tv_cd_daysV, days_less30 + "");
                widgetView.setTextViewText(R.id.tv_cd_hoursV, hours_less24 + "");

                widgetView.setOnClickPendingIntent(R.id.tv_cd_yearV, active_pending_intent);
                widgetView.setOnClickPendingIntent(R.id.tv_cd_monthsV, active_pending_intent);
                widgetView.setOnClickPendingIntent(R.id.tv_cd_daysV, active_pending_intent);
                widgetView.setOnClickPendingIntent(R.id.tv_cd_hoursV, active_pending_intent);
                widgetView.setOnClickPendingIntent(R.id.rl_timeWidget, active_pending_intent);
                // Same process-wide locale switch as in Widget_Money, so the title and unit labels
                // come from the chosen language. If it throws, the layout's own texts for these
                // labels stay.
                try {
                    Configuration config = new Configuration();
                    Locale locale = new Locale(currentLanguageCode, Locale.getDefault().getCountry());
                    Locale.setDefault(locale);
                    config.locale = locale;
                    ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
                    widgetView.setTextViewText(R.id.txtView_sobertime, soberTimeString);
                    widgetView.setTextViewText(R.id.tv_cd_year, ctx.getString(R.string.years));
                    widgetView.setTextViewText(R.id.tv_cd_months, ctx.getString(R.string.months));
                    widgetView.setTextViewText(R.id.tv_cd_days, ctx.getString(R.string.days));
                    widgetView.setTextViewText(R.id.tv_cd_hours, ctx.getString(R.string.hours));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failed parse above skips this update, leaving the instance with the bare
                // layout from onReceive.
                manager.updateAppWidget(i, widgetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
