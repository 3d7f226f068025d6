/*
 * Checks, under Robolectric, the screenshot and badge sharing, the money and time home-screen
 * widgets, and the badge, open-app, motivation and quit-slowly notifications. Every test starts as
 * a returning user whose quit moment is set with AppDriver.quitAgo; widgets are placed with
 * ShadowAppWidgetManager and notifications are read by id. Scheduled alarms are not left to time:
 * alarmFor finds and cancels the app's alarm for a receiver, and fireAlarmFor sends its saved
 * intent to the application. Widget updates broadcast by CheckWidgets_Receiver are then replayed
 * by deliverWidgetUpdates to the one provider each names. A test that starts the activity keeps it
 * in started, so alarms it set on its own context can be found too.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/** Issue 15: sharing a screenshot, the two home-screen widgets, and the notifications. */
@RunWith(RobolectricTestRunner.class)
public class SharingWidgetsNotificationsTest {

    /**
     * Receivers, widgets and notifications are driven through this application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until start, so alarmFor searches the application's alarms alone until an
     * activity exists.
     */
    private MainActivity_QuitDrinking started;

    private MainActivity_QuitDrinking start() {
        return started = AppDriver.start();
    }

    @Before
    public void returningUser() {
        // Runs before every test, so each one begins as a returning user and changes only what it
        // needs.
        AppDriver.returningUser();
    }

    @Test
    public void sharesLeaveAPngOfTheViewAndOpenTheChooserWithItsContentUri() {
        // Notification permission and exact-alarm scheduling are granted before start, for the
        // paths that post or schedule.
        grantPermissions();
        AppDriver.quitAgo(10, 5);
        MainActivity_QuitDrinking activity = start();

        AppDriver.tap(activity, R.id.fab_shareScreenshot);
        // The screenshot file is ready only after 300 ms of main-looper time, so the share intent
        // is checked after that.
        later(300);
        assertSharedPng(activity, "EasyQuit_SobrietyCounterMain");

        // a reached badge, shared from its dialog
        AppDriver.tap(activity, R.id.rl_timeSoberCard);
        // Opens the time badges and taps the first row, whose dialog carries the share button.
        BadgesTest.tapRow(BadgesTest.rows(BadgesTest.shown(activity, BadgesTimeFragment.class).getView()
                .findViewById(R.id.recV_badgesTime)).get(0));
        DialogFragment badge = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog_BadgeInfo");
        badge.getView().findViewById(R.id.btn_share).performClick();
        AppDriver.idle();
        // Shared from a badge, the file gets its own name prefix, separate from the main screen's.
        assertSharedPng(activity, "EasyQuit_StopSmokingBadge");
    }

    @Test
    public void placedWidgetsShowTheStoredQuitDataAndFollowANewQuitDateOnTheirUpdate() {
        AppDriver.quitAgo(10, 5);
        AppDriver.prefs().edit().putString("moneySpentWeekly", "35").commit();
        MainActivity_QuitDrinking activity = start(); // schedules the widget updates
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget places a widget, runs its provider's first update and returns the new
        // widget id.
        int money = widgets.createWidget(Widget_Money.class, R.layout.widget_money);
        int time = widgets.createWidget(Widget_Time.class, R.layout.widget_time);

        // 10 days 5 hours is 245 hours, or 245/168 weeks; at 35 a week that is 51.04, shown as 51.
        assertEquals("51", text(widgets.getViewFor(money), R.id.tv_moneysaved_value));
        // Years, months, days and hours, two digits each, joined by timeShown.
        assertEquals("00 00 10 05", timeShown(widgets.getViewFor(time)));

        AppDriver.quitAgo(2, 3);
        // The alarm's broadcast reaches CheckWidgets_Receiver, which sends the update intents that
        // deliverWidgetUpdates then hands to the providers.
        fireAlarmFor(CheckWidgets_Receiver.class);
        deliverWidgetUpdates();
        // 51 × 35 / 168 is 10.625, shown as 10, so the fraction is dropped.
        assertEquals("10", text(widgets.getViewFor(money), R.id.tv_moneysaved_value)); // 51 hours at 35 a week
        assertEquals("00 00 02 03", timeShown(widgets.getViewFor(time)));
        // each opens the app
        assertOpensTheApp(widgets.getViewFor(money).findViewById(R.id.rl_moneyWidget));
        assertOpensTheApp(widgets.getViewFor(time).findViewById(R.id.rl_timeWidget));
    }

    @Test
    public void widgetsShowTheCurrencyTheThemeBackgroundAndTheDiscreteHeading() {
        AppDriver.quitAgo(1, 0);
        // Set before the widgets are created so that their very first update already uses these
        // values.
        AppDriver.prefs().edit().putString("currentCurrency", "EUR").putInt("themeResourceID", R.drawable.gradient_blue_lightpink)
                .putBoolean("useDiscreteMode", true).commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View money = widgets.getViewFor(widgets.createWidget(Widget_Money.class, R.layout.widget_money));
        View time = widgets.getViewFor(widgets.createWidget(Widget_Time.class, R.layout.widget_time));

        assertEquals("EUR", text(money, R.id.tv_currency_2));
        assertEquals(app.getString(R.string.money_saved), text(money, R.id.tv_moneysaved_title));
        assertEquals(R.drawable.gradient_blue_lightpink, background(money));
        // In discrete mode the time widget's heading shows asterisks instead of its title.
        assertEquals("* * * * *", text(time, R.id.txtView_sobertime));
        assertEquals(R.drawable.gradient_blue_lightpink, background(time));

        AppDriver.prefs().edit().putBoolean("useDarkTheme", true).putBoolean("useDiscreteMode", false).commit();
        // The receiver is broadcast to directly, not through an alarm, to re-run the widget
        // update.
        app.sendBroadcast(new Intent(app, CheckWidgets_Receiver.class));
        AppDriver.idle();
        deliverWidgetUpdates();
        // Assumes the shadow numbered the two widgets 1 and 2 in the order they were created.
        money = widgets.getViewFor(1);
        time = widgets.getViewFor(2);
        assertEquals(R.drawable.shape_darkwidget, background(money));
        assertEquals(R.drawable.shape_darkwidget, background(time));
        assertEquals(app.getString(R.string.time_sober), text(time, R.id.txtView_sobertime));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void withNoCurrencyChosenTheMoneyWidgetKeepsTheLocalOneOnLaterUpdates() {
        AppDriver.quitAgo(1, 0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int money = widgets.createWidget(Widget_Money.class, R.layout.widget_money);
        widgets.createWidget(Widget_Time.class, R.layout.widget_time);
        assertEquals("£", text(widgets.getViewFor(money), R.id.tv_currency_2));

        app.sendBroadcast(new Intent(app, CheckWidgets_Receiver.class));
        AppDriver.idle();
        deliverWidgetUpdates();
        // A later update must keep the local symbol rather than replace it.
        assertEquals("£", text(widgets.getViewFor(money), R.id.tv_currency_2));
    }

    @Test
    public void theHourlyBadgeCheckAnnouncesTheTimeBadgeReached() {
        grantPermissions();
        // 8 days and 8 hours is 8 × 24 + 8 = 200 hours.
        AppDriver.quitAgo(8, 8); // 200 hours
        start(); // schedules the hourly badge check

        fireAlarmFor(CheckBadges_Receiver.class);
        // Each fired alarm posts one announcement and the next is found by the following alarmFor,
        // so two fires give the drinks badge and the time badge.
        fireAlarmFor(Notication_BadgeAchieved.class);
        fireAlarmFor(Notication_BadgeAchieved.class); // and the drinks passed by then (20 a week)
        // 200 hours at 20 a week is about 23.8 drinks, so the 20-drinks badge is the one
        // announced, under id 65.
        assertEquals(app.getString(R.string.badgeAchieved) + ": 20 " + app.getString(R.string.drinks_passed), text(notification(65)));
        Notification posted = notification(66);
        assertEquals(app.getString(R.string.congratulations), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.badgeAchieved) + ": 200 " + app.getString(R.string.hours) + " "
                + app.getString(R.string.sober), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the main activity.
        assertOpensTheApp(posted.contentIntent);
    }

    @Test
    public void aQuitDateSavedInSettingsWithTheAppOpenIsTheOneTheDueBadgeAlarmAnnounces() {
        grantPermissions();
        AppDriver.quitAgo(3, 2);
        MainActivity_QuitDrinking activity = start();
        CountersTest.openQuittingData(activity);
        // The announcement below is the 200-hour badge, which 3 days 2 hours (74 hours) never
        // reaches, so the date saved in Settings is the one used.
        CountersTest.pickQuitMoment(activity, 10, 5); // 245 hours
        CountersTest.saveMoney(activity, "35");

        fireAlarmFor(CheckBadges_Receiver.class);
        fireAlarmFor(Notication_BadgeAchieved.class);
        fireAlarmFor(Notication_BadgeAchieved.class);
        assertEquals(app.getString(R.string.badgeAchieved) + ": 200 " + app.getString(R.string.hours) + " "
                + app.getString(R.string.sober), text(notification(66)));
    }

    @Test
    public void theHighestBadgesReachedAreAnnouncedOnceAndALaterDrinkBadgeThen() {
        AppDriver.quitAgo(400, 0); // 9600 hours: 1 year; 20 a week: 1142 drinks, 25 a week: 1428
        // Set after quitAgo so this weekly amount is the one the badge check uses.
        AppDriver.prefs().edit().putString("drinksPerWeek", "20").commit();

        app.sendBroadcast(new Intent(app, CheckBadges_Receiver.class));
        // idle lets the receiver finish and set its alarm before it is fired.
        AppDriver.idle();
        fireAlarmFor(Notication_BadgeAchieved.class);
        fireAlarmFor(Notication_BadgeAchieved.class); // a time badge and a drink badge, each announced
        assertEquals(app.getString(R.string.badgeAchieved) + ": 1 " + app.getString(R.string.year) + " "
                + app.getString(R.string.sober), text(notification(66)));
        assertEquals(app.getString(R.string.badgeAchieved) + ": 1000 " + app.getString(R.string.drinks_passed),
                text(notification(65)));
        // The levels reached are stored, and the next check compares against them, so the same
        // badges are not announced twice.
        assertEquals(49, AppDriver.prefs().getInt("timeNoti_level_2", 0));
        assertEquals(29, AppDriver.prefs().getInt("cigNoti_level_2", 0));

        // cancelAll removes earlier notifications so later lookups cannot see stale ones.
        app.getSystemService(NotificationManager.class).cancelAll();
        app.sendBroadcast(new Intent(app, CheckBadges_Receiver.class));
        AppDriver.idle();
        // alarmFor returns null when no announcement alarm was scheduled.
        assertNull("nothing new to announce", alarmFor(Notication_BadgeAchieved.class));

        // At 25 a week the count rises to about 1428, past the 1250 badge and above the stored
        // level, so a new drink badge is due.
        AppDriver.prefs().edit().putString("drinksPerWeek", "25").commit();
        app.sendBroadcast(new Intent(app, CheckBadges_Receiver.class));
        AppDriver.idle();
        fireAlarmFor(Notication_BadgeAchieved.class);
        assertEquals(app.getString(R.string.badgeAchieved) + ": 1250 " + app.getString(R.string.drinks_passed),
                text(notification(65)));
    }

    @Test
    public void eachReminderPostsItsNotificationWhenFiredAndOpensTheApp() {
        start(); // schedules the open-app reminder
        fireAlarmFor(Alert_Rcvr_openAppReminder.class);
        // Id 69 holds the open-app reminder posted when its alarm fires.
        Notification openApp = notification(69);
        assertEquals(app.getString(R.string.scr_openAppReminderText), text(openApp));
        assertOpensTheApp(openApp.contentIntent);

        new AdviceFileStorage(app).saveList("fileName_listOfMotivations", java.util.Collections.singletonList("For my kids"));
        // Both the reminder flag and the chosen motivation are needed; the saved motivation
        // becomes the notification text.
        AppDriver.prefs().edit().putBoolean("motivationReminders_2", true).putString("motivationForReminder", "on").commit();
        app.sendBroadcast(new Intent(app, CheckMotivations_Receiver.class));
        AppDriver.idle();
        fireAlarmFor(Alert_Receiver_MR.class);
        assertEquals("For my kids", text(notification(67)));
        assertEquals(app.getString(R.string.scr_motivationReminderTitle),
                notification(67).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Calendar now = Calendar.getInstance();
        new AdviceFileStorage(app).saveList("quitSlowlyList_FileName",
                java.util.Collections.singletonList(now.get(Calendar.YEAR) + "_" + now.get(Calendar.WEEK_OF_YEAR) + ":6"));
        AppDriver.prefs().edit().putBoolean("planHasBeenActivated", true).commit();
        app.sendBroadcast(new Intent(app, CheckSlowModeNotifications_Receiver.class));
        AppDriver.idle();
        fireAlarmFor(Alert_Receiver_QS.class);
        // The 6 from the plan entry fills the reminder's format argument.
        assertEquals(app.getString(R.string.scr_slowModeReminderText, "6"), text(notification(68)));
    }

    @Test
    public void remindersWhoseFeatureIsOffPostNothing() {
        new AdviceFileStorage(app).saveList("fileName_listOfMotivations", java.util.Collections.singletonList("For my kids"));
        // With the flag false the check schedules no motivation alarm at all.
        AppDriver.prefs().edit().putBoolean("motivationReminders_2", false).putString("motivationForReminder", "on").commit();
        app.sendBroadcast(new Intent(app, CheckMotivations_Receiver.class));
        AppDriver.idle();
        assertNull(alarmFor(Alert_Receiver_MR.class));

        // no active quit-slowly plan
        Calendar now = Calendar.getInstance();
        // planHasBeenActivated is never set here, so the plan exists but is not active.
        new AdviceFileStorage(app).saveList("quitSlowlyList_FileName",
                java.util.Collections.singletonList(now.get(Calendar.YEAR) + "_" + now.get(Calendar.WEEK_OF_YEAR) + ":6"));
        app.sendBroadcast(new Intent(app, CheckSlowModeNotifications_Receiver.class));
        AppDriver.idle();
        // The alarm is still scheduled, since fireAlarmFor asserts it exists; firing it must post
        // nothing.
        fireAlarmFor(Alert_Receiver_QS.class);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void withoutTheNotificationPermissionTheBadgeCardsAskForItFirst() {
        AppDriver.quitAgo(1, 0);
        MainActivity_QuitDrinking activity = start();
        // Without the notification permission, tapping a badge card shows the permissions dialog
        // instead of the badges.
        AppDriver.tap(activity, R.id.rl_drinksPassedCard);
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionsRequest");
        assertNotNull("permissions asked", ask);
        // The check-mark button shows "x" while the permission is missing.
        assertEquals("x", text(ask.getView(), R.id.btn_checkMark2));
        ask.getView().findViewById(R.id.btn_appSettings).performClick();
        AppDriver.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Opening the app settings also dismisses the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionsRequest"));

        grantPermissions();
        // Back leaves the opened card, so it can be tapped again with the permission now granted.
        activity.onBackPressed();
        AppDriver.tap(activity, R.id.rl_drinksPassedCard);
        assertNull("not asked once granted", activity.getSupportFragmentManager().findFragmentByTag("PermissionsRequest"));
    }

    // -- helpers --

    private void assertSharedPng(MainActivity_QuitDrinking activity, String namePrefix) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("chooser started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Removing the file name leaves the provider authority and pictures path, which must match
        // exactly.
        assertEquals("content://com.herzberg.easyquitsdrinking.provider/pictures/", uri.toString().replace(uri.getLastPathSegment(), ""));
        assertTrue(uri.getLastPathSegment(), uri.getLastPathSegment().startsWith(namePrefix));
        // The file is looked up by the URI's last segment in the app's external pictures folder; a
        // missing file also has length 0 and fails.
        File png = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        assertTrue(png + " written", png.length() > 0);
    }

    /** The app's alarm for this receiver, set by the receivers or by the started activity (each has its shadow). */
    private PendingIntent alarmFor(Class<?> receiver) {
        // The application and the activity each have their own AlarmManager shadow, so both are
        // searched once an activity exists.
        for (Context context : started == null ? new Context[]{app} : new Context[]{app, started}) {
            AlarmManager alarms = context.getSystemService(AlarmManager.class);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                // Alarms whose intent names no component are skipped.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                    // The alarm is cancelled as it is found, so each call takes one alarm, and a
                    // second call for the same receiver finds the next one.
                    alarms.cancel(alarm.operation);
                    return alarm.operation;
                }
            }
        }
        return null;
    }

    /** Lets the alarm the app set for this receiver go off now. */
    private void fireAlarmFor(Class<?> receiver) {
        PendingIntent operation = alarmFor(receiver);
        // Fails if the receiver never scheduled its alarm.
        assertNotNull("alarm for " + receiver.getSimpleName(), operation);
        // delivered as the system delivers an alarm: its broadcast, to the app (Robolectric keeps
        // one AppWidgetManager per context, so the setter's context would see no placed widget)
        app.sendBroadcast(shadowOf(operation).getSavedIntent());
        AppDriver.idle();
    }

    /**
     * Hands each update CheckWidgets_Receiver sent to the one provider it names, as Android does.
     * (Robolectric also hands it to every receiver whose filter matches, so the money widget got the
     * time widget's layout; this delivery comes last and sets what a home screen shows.)
     */
    private void deliverWidgetUpdates() {
        // getBroadcastIntents holds every broadcast since the test began, so earlier updates are
        // replayed too, in order, and the last one decides what is shown.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) {
                // The named component chooses the provider; every other update goes to the time
                // widget.
                if (sent.getComponent().getClassName().equals(Widget_Money.class.getName())) new Widget_Money().onReceive(app, sent);
                else new Widget_Time().onReceive(app, sent);
            }
        }
        AppDriver.idle();
    }

    private Notification notification(int id) {
        // Looks up the posted notification by id; null fails, so a missing post is reported with
        // its id.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertNotNull("notification " + id, posted);
        return posted;
    }

    private static String text(Notification posted) {
        return posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void assertOpensTheApp(PendingIntent tap) {
        // Only the saved intent's target class is compared; the pending intent is not sent.
        assertEquals(MainActivity_QuitDrinking.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    private void assertOpensTheApp(View widgetPart) {
        widgetPart.performClick();
        // Widget clicks start the activity through the application, so its shadow records the
        // start.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("app opened", started);
        assertEquals(MainActivity_QuitDrinking.class.getName(), started.getComponent().getClassName());
    }

    private static String timeShown(View widget) {
        // Joined with spaces to compare against strings such as "00 00 10 05".
        return text(widget, R.id.tv_cd_yearV) + " " + text(widget, R.id.tv_cd_monthsV) + " "
                + text(widget, R.id.tv_cd_daysV) + " " + text(widget, R.id.tv_cd_hoursV);
    }

    private static int background(View widget) {
        // getCreatedFromResId gives the drawable resource the background was made from, which the
        // tests compare with the theme's drawable.
        return shadowOf(((ImageView) widget.findViewById(R.id.iv_background)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A static flag on the alarm shadow that allows exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private static void later(long millis) {
        // Advances the main looper's clock by the given time so delayed posts run, then lets
        // AppDriver settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppDriver.idle();
    }
}
