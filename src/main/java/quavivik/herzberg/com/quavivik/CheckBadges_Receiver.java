/*
 * Turns the quit date, quit hour and weekly drink count kept in shared preferences into elapsed
 * hours, days, weeks, years, calendar months and drinks avoided, and schedules a badge
 * notification when a new milestone is reached. On each broadcast, updateBadges reads the
 * preferences, fills the instance fields, then runs the drink check followed by the time check.
 * The has* predicates and getMonthsQuit read those fields, so their answers mean something only
 * after updateBadges has set them. Each check walks its milestones from highest to lowest, raises
 * the stored level to the first one reached, and schedules a one-off alarm that hands the message
 * to Notication_BadgeAchieved half a second later.
 */
package quavivik.herzberg.com.quavivik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.herzberg.easyquitsdrinking.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CheckBadges_Receiver extends BroadcastReceiver {
    /**
     * Shared state written by updateBadges and read by the predicates. Before updateBadges runs,
     * every value is 0, so no predicate holds. daysQuit, weeksQuit and yearsQuit are all derived
     * from hoursQuit, so they always agree with it.
     */
    private float hoursQuit, daysQuit, weeksQuit, yearsQuit;
    /**
     * Kept as an unrounded double, so a drink milestone is reached at the exact fractional hour
     * count, not at a whole drink.
     */
    private double drinksAvoided;
    /**
     * quittingDate is day.month.year and quittingHour is a 0-23 hour. Both are joined with "." and
     * parsed with the pattern "dd.MM.yyyy.HH" in getHoursSince and getMonthsQuit.
     */
    private String quittingDate, quittingHour;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are ignored. Any broadcast that reaches this receiver
        // runs the full check synchronously on the receiving thread.
        updateBadges(context);
    }

    private void updateBadges(Context context) {
        try {
            // The same preferences file is written by saveTimeLevelAndNotify and
            // saveDrinkLevelAndNotify, so the levels read here are the ones those methods stored.
            SharedPreferences sharedPreferences = context.getSharedPreferences("mainActivityQuitSmokingPreffs", context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // With no stored date or hour, the start becomes the current date and hour, so
                // hoursQuit is 0 and neither check fires; hasDay1OrHours1 needs at least one hour.
                quittingDate = sharedPreferences.getString("quittingDate", getCurrentDate());
                quittingHour = sharedPreferences.getString("quittingHour", getCurrentHour());
                // The weekly count is stored as text and parsed below. If the key is absent it
                // defaults to 20 drinks a week.
                String drinksPerWeek = sharedPreferences.getString("drinksPerWeek", "20");
                // Highest level already notified for each kind: drinks 1 to 42, time 1 to 68. A
                // level of 0 means none yet.
                int drinkLvl = sharedPreferences.getInt("cigNoti_level_2", 0);
                int timeLvl = sharedPreferences.getInt("timeNoti_level_2", 0);

                double drinksPerHour;
                try {
                    // 168 hours per week
                    drinksPerHour = Double.valueOf(drinksPerWeek) / 168;
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparseable count leaves drinksAvoided at 0, so only time badges can
                    // fire.
                    drinksPerHour = 0;
                }
                // quittingHour must already be assigned, because getHoursSince reads that field
                // rather than taking the hour as an argument. Example: 20 drinks a week gives
                // about 0.119 per hour; after 100 hours that is about 11.9 drinks avoided.
                drinksAvoided = drinksPerHour * getHoursSince(quittingDate);
                hoursQuit = getHoursSince(quittingDate);
                // Plain float divisions with no rounding. Example: 60 hours gives 2.5 days, about
                // 0.357 weeks and about 0.00685 years.
                daysQuit = hoursQuit / 24;
                weeksQuit = daysQuit / 7;
                yearsQuit = daysQuit / 365;

                // Drinks are checked before time. Both checks can schedule an alarm in the same
                // call, and the distinct request codes in scheduleBadgeAlarm keep both alarms.
                checkDrinkBadges(drinkLvl, context);
                checkTimeBadges(timeLvl, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the hour unpadded, for example "9" rather than "09". SimpleDateFormat still parses
     * it with "HH" because the "." delimiters separate the fields.
     */
    private String getCurrentHour() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(hour);
    }

    /**
     * Milestones are ordered from the longest to the shortest, and their levels fall strictly from
     * 68 to 1 in that order. The first branch whose milestone is reached and whose level is above
     * currentLvl saves and notifies. If the first reached milestone is at or below currentLvl,
     * every later level is lower too, so nothing fires. At most one notification is sent per call,
     * the stored level only rises, and intermediate levels that were skipped are never announced.
     * Example: level 0 at 30 hours gives level 9; at 31 hours nothing fires, since hasDays1 is
     * level 8.
     */
    private void checkTimeBadges(int currentLvl, Context context) throws Exception {
        int newMessageIndLvl = 0;
        // The level is assigned inside the condition. Because && short-circuits, the assignment
        // happens only when the milestone is reached, and the value passed on is always that
        // branch's own constant.
        if (hasYears10() && currentLvl < (newMessageIndLvl = 68)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "10 " + context.getString(R.string.years));
        } else if (hasYears9() && currentLvl < (newMessageIndLvl = 67)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "9 " + context.getString(R.string.years));
        } else if (hasMonths100() && currentLvl < (newMessageIndLvl = 66)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "100 " + context.getString(R.string.months));
        } else if (hasYears8() && currentLvl < (newMessageIndLvl = 65)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "8 " + context.getString(R.string.years));
        } else if (hasYears7() && currentLvl < (newMessageIndLvl = 64)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "7 " + context.getString(R.string.years));
        } else if (hasMonths75() && currentLvl < (newMessageIndLvl = 63)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "75 " + context.getString(R.string.months));
        } else if (hasYears6() && currentLvl < (newMessageIndLvl = 62)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "6 " + context.getString(R.string.years));
        } else if (hasYears5() && currentLvl < (newMessageIndLvl = 61)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "5 " + context.getString(R.string.years));
        } else if (hasMonths50() && currentLvl < (newMessageIndLvl = 60)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "50 " + context.getString(R.string.months));
        } else if (hasYears4() && currentLvl < (newMessageIndLvl = 59)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "4 " + context.getString(R.string.years));
        } else if (hasMonths40() && currentLvl < (newMessageIndLvl = 58)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "40 " + context.getString(R.string.months));
        } else if (hasYears3() && currentLvl < (newMessageIndLvl = 57)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "3 " + context.getString(R.string.years));
        } else if (hasDays1000() && currentLvl < (newMessageIndLvl = 56)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "1000 " + context.getString(R.string.days));
        } else if (hasMonths30() && currentLvl < (newMessageIndLvl = 55)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "30 " + context.getString(R.string.months));
        } else if (hasYears2() && currentLvl < (newMessageIndLvl = 54)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "2 " + context.getString(R.string.years));
        } else if (hasMonths20() && currentLvl < (newMessageIndLvl = 53)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "20 " + context.getString(R.string.months));
        } else if (hasDays500() && currentLvl < (newMessageIndLvl = 52)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "500 " + context.getString(R.string.days));
        } else if (hasMonths15() && currentLvl < (newMessageIndLvl = 51)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "15 " + context.getString(R.string.months));
        } else if (hasHours10000() && currentLvl < (newMessageIndLvl = 50)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "10000 " + context.getString(R.string.hours));
        } else if (hasDays365() && currentLvl < (newMessageIndLvl = 49)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "1 " + context.getString(R.string.year));
        } else if (hasMonths11() && currentLvl < (newMessageIndLvl = 48)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "11 " + context.getString(R.string.months));
        } else if (hasHours7500() && currentLvl < (newMessageIndLvl = 47)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "7500 " + context.getString(R.string.hours));
        } else if (hasMonths10() && currentLvl < (newMessageIndLvl = 46)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "10 " + context.getString(R.string.months));
        } else if (hasMonths9() && currentLvl < (newMessageIndLvl = 45)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "9 " + context.getString(R.string.months));
        } else if (hasDays250() && currentLvl < (newMessageIndLvl = 44)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "250 " + context.getString(R.string.days));
        } else if (hasMonths7() && currentLvl < (newMessageIndLvl = 43)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "7 " + context.getString(R.string.months));
        } else if (hasHours5000() && currentLvl < (newMessageIndLvl = 42)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "5000 " + context.getString(R.string.hours));
        } else if (hasMonths6() && currentLvl < (newMessageIndLvl = 41)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "6 " + context.getString(R.string.months));
        } else if (hasHours3000() && currentLvl < (newMessageIndLvl = 40)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "3000 " + context.getString(R.string.hours));
        } else if (hasMonths4() && currentLvl < (newMessageIndLvl = 39)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "4 " + context.getString(R.string.months));
        } else if (hasHours2500() && currentLvl < (newMessageIndLvl = 38)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "2500 " + context.getString(R.string.hours));
        } else if (hasMonths3() && currentLvl < (newMessageIndLvl = 37)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "3 " + context.getString(R.string.months));
        } else if (hasHours2000() && currentLvl < (newMessageIndLvl = 36)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "2000 " + context.getString(R.string.hours));
        } else if (hasWeeks10() && currentLvl < (newMessageIndLvl = 35)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "10 " + context.getString(R.string.weeks));
        } else if (hasMonths2() && currentLvl < (newMessageIndLvl = 34)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "2 " + context.getString(R.string.months));
        } else if (hasWeeks7() && currentLvl < (newMessageIndLvl = 33)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "7 " + context.getString(R.string.weeks));
        } else if (hasWeeks6() && currentLvl < (newMessageIndLvl = 32)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "6 " + context.getString(R.string.weeks));
        } else if (hasHours1000() && currentLvl < (newMessageIndLvl = 31)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "1000 " + context.getString(R.string.hours));
        } else if (hasWeeks5() && currentLvl < (newMessageIndLvl = 30)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "5 " + context.getString(R.string.weeks));
        } else if (hasMonths1() && currentLvl < (newMessageIndLvl = 29)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "1 " + context.getString(R.string.month));
        } else if (hasWeeks4() && currentLvl < (newMessageIndLvl = 28)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "4 " + context.getString(R.string.weeks));
        } else if (hasDays25() && currentLvl < (newMessageIndLvl = 27)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "25 " + context.getString(R.string.days));
        } else if (hasWeeks3() && currentLvl < (newMessageIndLvl = 26)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "3 " + context.getString(R.string.weeks));
        } else if (hasHours500() && currentLvl < (newMessageIndLvl = 25)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "500 " + context.getString(R.string.hours));
        } else if (hasWeeks2() && currentLvl < (newMessageIndLvl = 24)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "2 " + context.getString(R.string.weeks));
        } else if (hasHours250() && currentLvl < (newMessageIndLvl = 23)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "250 " + context.getString(R.string.hours));
        } else if (hasHours200() && currentLvl < (newMessageIndLvl = 22)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "200 " + context.getString(R.string.hours));
        } else if (hasWeeks1() && currentLvl < (newMessageIndLvl = 21)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "1 " + context.getString(R.string.week));
        } else if (hasHours150() && currentLvl < (newMessageIndLvl = 20)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "150 " + context.getString(R.string.hours));
        } else if (hasDays6() && currentLvl < (newMessageIndLvl = 19)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "6 " + context.getString(R.string.days));
        } else if (hasDays5() && currentLvl < (newMessageIndLvl = 18)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "5 " + context.getString(R.string.days));
        } else if (hasHours100() && currentLvl < (newMessageIndLvl = 17)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "100 " + context.getString(R.string.hours));
        } else if (hasDays4() && currentLvl < (newMessageIndLvl = 16)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "4 " + context.getString(R.string.days));
        } else if (hasHours80() && currentLvl < (newMessageIndLvl = 15)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "80 " + context.getString(R.string.hours));
        } else if (hasDays3() && currentLvl < (newMessageIndLvl = 14)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "3 " + context.getString(R.string.days));
        } else if (hasHours60() && currentLvl < (newMessageIndLvl = 13)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "60 " + context.getString(R.string.hours));
        } else if (hasDays2() && currentLvl < (newMessageIndLvl = 12)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "2 " + context.getString(R.string.days));
        } else if (hasHours40() && currentLvl < (newMessageIndLvl = 11)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "40 " + context.getString(R.string.hours));
        } else if (hasHours36() && currentLvl < (newMessageIndLvl = 10)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "36 " + context.getString(R.string.hours));
        } else if (hasHours30() && currentLvl < (newMessageIndLvl = 9)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "30 " + context.getString(R.string.hours));
        } else if (hasDays1() && currentLvl < (newMessageIndLvl = 8)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "1 " + context.getString(R.string.day));
        } else if (hasDay1OrHours20() && currentLvl < (newMessageIndLvl = 7)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "20 " + context.getString(R.string.hours));
        } else if (hasDay1OrHours15() && currentLvl < (newMessageIndLvl = 6)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "15 " + context.getString(R.string.hours));
        } else if (hasDay1OrHours12() && currentLvl < (newMessageIndLvl = 5)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "12 " + context.getString(R.string.hours));
        } else if (hasDay1OrHours9() && currentLvl < (newMessageIndLvl = 4)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "9 " + context.getString(R.string.hours));
        } else if (hasDay1OrHours6() && currentLvl < (newMessageIndLvl = 3)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "6 " + context.getString(R.string.hours));
        } else if (hasDay1OrHours3() && currentLvl < (newMessageIndLvl = 2)) {
            saveTimeLevelAndNotify(newMessageIndLvl, context, "3 " + context.getString(R.string.hours));
        } else if (hasDay1OrHours1() && currentLvl < (newMessageIndLvl = 1)) {
            // This is the lowest milestone. With hoursQuit below 1, for example at a fresh quit or
            // when parsing failed, no time badge fires.
            saveTimeLevelAndNotify(newMessageIndLvl, context, "1 " + context.getString(R.string.hour));
        }

    }

    /**
     * Works the same way as checkTimeBadges, with levels 42 down to 1. The thresholds compare the
     * unrounded double drinksAvoided.
     */
    private void checkDrinkBadges(int currentLvl, Context context) throws Exception {
        // Example with the default 20 drinks a week after 100 hours: drinksAvoided is about 11.9,
        // so the first branch that holds is hasDrinks10. With stored level 0 this saves level 2
        // and sends the message "10". Drink messages carry only the number, with no unit text,
        // unlike time messages.
        int newMessageIndLvl = 0;
        if (hasDrinks10000() && currentLvl < (newMessageIndLvl = 42)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "10000");
        } else if (hasDrinks9000() && currentLvl < (newMessageIndLvl = 41)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "9000");
        } else if (hasDrinks8000() && currentLvl < (newMessageIndLvl = 40)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "8000");
        } else if (hasDrinks7000() && currentLvl < (newMessageIndLvl = 39)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "7000");
        } else if (hasDrinks6000() && currentLvl < (newMessageIndLvl = 38)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "6000");
        } else if (hasDrinks5000() && currentLvl < (newMessageIndLvl = 37)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "5000");
        } else if (hasDrinks4000() && currentLvl < (newMessageIndLvl = 36)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "4000");
        } else if (hasDrinks3000() && currentLvl < (newMessageIndLvl = 35)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "3000");
        } else if (hasDrinks2500() && currentLvl < (newMessageIndLvl = 34)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "2500");
        } else if (hasDrinks2000() && currentLvl < (newMessageIndLvl = 33)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "2000");
        } else if (hasDrinks1750() && currentLvl < (newMessageIndLvl = 32)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "1750");
        } else if (hasDrinks1500() && currentLvl < (newMessageIndLvl = 31)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "1500");
        } else if (hasDrinks1250() && currentLvl < (newMessageIndLvl = 30)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "1250");
        } else if (hasDrinks1000() && currentLvl < (newMessageIndLvl = 29)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "1000");
        } else if (hasDrinks900() && currentLvl < (newMessageIndLvl = 28)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "900");
        } else if (hasDrinks800() && currentLvl < (newMessageIndLvl = 27)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "800");
        } else if (hasDrinks700() && currentLvl < (newMessageIndLvl = 26)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "700");
        } else if (hasDrinks600() && currentLvl < (newMessageIndLvl = 25)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "600");
        } else if (hasDrinks500() && currentLvl < (newMessageIndLvl = 24)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "500");
        } else if (hasDrinks450() && currentLvl < (newMessageIndLvl = 23)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "450");
        } else if (hasDrinks400() && currentLvl < (newMessageIndLvl = 22)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "400");
        } else if (hasDrinks350() && currentLvl < (newMessageIndLvl = 21)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "350");
        } else if (hasDrinks300() && currentLvl < (newMessageIndLvl = 20)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "300");
        } else if (hasDrinks275() && currentLvl < (newMessageIndLvl = 19)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "275");
        } else if (hasDrinks250() && currentLvl < (newMessageIndLvl = 18)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "250");
        } else if (hasDrinks225() && currentLvl < (newMessageIndLvl = 17)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "225");
        } else if (hasDrinks200() && currentLvl < (newMessageIndLvl = 16)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "200");
        } else if (hasDrinks175() && currentLvl < (newMessageIndLvl = 15)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "175");
        } else if (hasDrinks150() && currentLvl < (newMessageIndLvl = 14)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "150");
        } else if (hasDrinks125() && currentLvl < (newMessageIndLvl = 13)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "125");
        } else if (hasDrinks100() && currentLvl < (newMessageIndLvl = 12)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "100");
        } else if (hasDrinks90() && currentLvl < (newMessageIndLvl = 11)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "90");
        } else if (hasDrinks75() && currentLvl < (newMessageIndLvl = 10)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "75");
        } else if (hasDrinks60() && currentLvl < (newMessageIndLvl = 9)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "60");
        } else if (hasDrinks50() && currentLvl < (newMessageIndLvl = 8)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "50");
        } else if (hasDrinks40() && currentLvl < (newMessageIndLvl = 7)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "40");
        } else if (hasDrinks30() && currentLvl < (newMessageIndLvl = 6)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "30");
        } else if (hasDrinks25() && currentLvl < (newMessageIndLvl = 5)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "25");
        } else if (hasDrinks20() && currentLvl < (newMessageIndLvl = 4)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "20");
        } else if (hasDrinks15() && currentLvl < (newMessageIndLvl = 3)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "15");
        } else if (hasDrinks10() && currentLvl < (newMessageIndLvl = 2)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "10");
        } else if (hasDrinks5() && currentLvl < (newMessageIndLvl = 1)) {
            saveDrinkLevelAndNotify(newMessageIndLvl, context, "5");
        }
    }

    /**
     * The level is written before scheduling, so a later check sees it and does not repeat this
     * badge. apply() updates the in-memory preferences at once and writes to disk in the
     * background. Type "2" marks a time badge, and the alarm goes off 500 ms from now.
     */
    private void saveTimeLevelAndNotify(int lvl, Context context, String message) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mainActivityQuitSmokingPreffs", context.MODE_PRIVATE).edit();
        editor.putInt("timeNoti_level_2", lvl);
        editor.apply();

        //fire up notification
        scheduleBadgeAlarm("2", 500, context, message);

    }

    /**
     * Drink counterpart of saveTimeLevelAndNotify. It writes the "cigNoti_level_2" key that
     * updateBadges reads back as drinkLvl, and uses badge type "1".
     */
    private void saveDrinkLevelAndNotify(int lvl, Context context, String message) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mainActivityQuitSmokingPreffs", context.MODE_PRIVATE).edit();
        editor.putInt("cigNoti_level_2", lvl);
        editor.apply();

        //fire up notification
        scheduleBadgeAlarm("1", 500, context, message);
    }

    /**
     * Delivers the badge type and message as extras to Notication_BadgeAchieved through a one-shot
     * RTC_WAKEUP alarm, whenToRemind milliseconds after the current wall-clock time. Both callers
     * pass 500.
     */
    private void scheduleBadgeAlarm(String badgeType, int whenToRemind, Context context, String message) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Notication_BadgeAchieved.class);
        intent.setAction("quavivik.herzberg.com.quavivik.action.Notication_BadgeAchieved");
        intent.putExtra("type", badgeType);
        intent.putExtra("message", message);
        // Extras do not count toward PendingIntent identity, so each badge kind has its own
        // request code (65 drinks, 66 time) and a drink badge and a time badge due in the same
        // check both fire. FLAG_UPDATE_CURRENT puts the latest message into it, and scheduling
        // it again replaces an alarm of that kind that has not fired yet.
        int requestCode = badgeType.equals("1") ? 65 : 66;
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE exists only from API 23, so older releases get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // From API 31, setting an exact alarm without the exact-alarm permission throws a
        // SecurityException, so canScheduleExactAlarms() is checked first. Without the permission,
        // the inexact idle-allowed alarm may be delivered later than 500 ms. A null AlarmManager
        // schedules nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager != null && alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + whenToRemind, pendingIntent);
            } else if (alarmManager != null) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + whenToRemind, pendingIntent);
            }
        } else if (alarmManager != null) {
            // Before API 31 a plain set() is used with no idle exemption.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + whenToRemind, pendingIntent);
        }
    }

    /**
     * Counts whole calendar months from the quit date and hour to now, borrowing a month when the
     * current day of the month is still before the quit day. Each hasMonths* predicate calls this
     * again, so one time check can parse dates many times.
     */
    public int getMonthsQuit() {
        // Fallback when parsing fails, for example when updateBadges never set quittingDate. The
        // cast applies to daysQuit before the division, so 75.9 days gives 75 / 30 = 2, and unset
        // fields give 0.
        int result = (int) daysQuit / 30;
        try {
            DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy.HH");
            Date startDate = formatter.parse(quittingDate + "." + quittingHour);
            Date endDate = formatter.parse(getCurrentDate() + "." + getCurrentHour());
            // Quit date combined with the current hour. Comparing it with the real start shows
            // whether today's quit hour has been reached.
            Date quitDateAtCurrentHour = formatter.parse(quittingDate + "." + getCurrentHour());

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);

            Calendar quittingHourCal = Calendar.getInstance();
            quittingHourCal.setTime(quitDateAtCurrentHour);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);
            // A quit date and hour in the future count as 0 months instead of a negative value.
            if (endCalendar.before(startCalendar)) {
                return 0;
            }


            // If the quit hour is later in the day than the current hour, today is not yet a full
            // day, so the end moves back one day. Example: quit on 10.1 at hour 18, now 10.2 at
            // hour 9: the end becomes 9.2, the day 10 is greater than 9, and the result is 0
            // months.
            if (startCalendar.after(quittingHourCal)) {
                endCalendar.add(endCalendar.DATE, -1);
            }

            int diffDay = 0;
            // diffDay is non-zero only when a month must be borrowed. Its value is the length of
            // the start month, and the code here uses it only as that flag.
            if (startCalendar.get(Calendar.DAY_OF_MONTH) > endCalendar.get(Calendar.DAY_OF_MONTH)) {
                diffDay = startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            // remaining days, not used for the month count
            int dayDifference = diffDay != 0
                    ? endCalendar.get(Calendar.DAY_OF_MONTH) + diffDay - startCalendar.get(Calendar.DAY_OF_MONTH)
                    : endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH);

            // an incomplete month is not counted
            int startMonth = startCalendar.get(Calendar.MONTH) + (diffDay != 0 ? 1 : 0);

            int diffMonth = 0;
            int yearCarry = 0;
            // Handles wrapping past December. Example: quit 20.11.2020, now 5.2.2021: the borrow
            // makes startMonth 11, which exceeds February's index 1, so diffMonth = 12 - 11 + 1 =
            // 2 and one year is carried. diffYear is 0 and the result is 2.
            if (startMonth > endCalendar.get(Calendar.MONTH)) {
                diffMonth = 12 - startMonth + endCalendar.get(Calendar.MONTH);
                yearCarry = 1;
            } else {
                diffMonth = endCalendar.get(Calendar.MONTH) - startMonth;
            }

            // The carry removes the year already counted by the wrap. The clamp to 0 keeps a
            // borrow across a single year boundary from going negative.
            int diffYear = endCalendar.get(Calendar.YEAR) - (startCalendar.get(Calendar.YEAR) + yearCarry);
            diffYear = diffYear >= 0 ? diffYear : 0;

            // Example: quit 15.1.2020 at hour 10, now 14.3.2020 at hour 12: day 15 > 14 borrows,
            // startMonth 1, end month 2, so the result is 1 month.
            result = 12 * diffYear + diffMonth;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds an unpadded day.month.year string, for example "5.3.2021". It is also the default
     * quit date in updateBadges, so a stored date must use the same order to parse with
     * "dd.MM.yyyy".
     */
    protected String getCurrentDate() {
        Calendar c = Calendar.getInstance(); // using device locale
        int month = c.get(Calendar.MONTH) + 1; // months indexed at 0 -> 11
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        return dayOfMonth + "." + month + "." + year;
    }

    /**
     * Returns the wall-clock hour difference between the given date at quittingHour and the
     * current date and hour, rounded to a whole number. Minutes are dropped on both sides. The
     * result is negative for a future start and 0 when either string fails to parse.
     */
    protected float getHoursSince(String startDateAsString) {

        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy.HH");
        long millis = 0;
        float hoursQuit = 0;
        try {
            Date startDate = formatter.parse(startDateAsString + "." + quittingHour);
            Date endDate = formatter.parse(getCurrentDate() + "." + getCurrentHour());
            millis = endDate.getTime() - startDate.getTime();
            hoursQuit = (float) millis / 3600000;
            // The formatter uses the default time zone, which is also the zone the dates were
            // parsed in.
            TimeZone mTimeZone = formatter.getTimeZone();

            // Converts elapsed time into a wall-clock difference across a daylight-saving change.
            // Example: from 9:00 before the spring change to 9:00 the next day is 23 real hours,
            // and +1 gives 24. After the autumn change, 25 real hours minus 1 gives 24.
            if (mTimeZone.inDaylightTime(startDate)
                    && !mTimeZone.inDaylightTime(endDate))
                hoursQuit = hoursQuit - 1;
            else if (!mTimeZone.inDaylightTime(startDate)
                    && mTimeZone.inDaylightTime(endDate))
                hoursQuit = hoursQuit + 1;

            // Math.round returns an int here, which is stored back as a whole-valued float.
            hoursQuit = Math.round(hoursQuit);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hoursQuit;
    }

    /**
     * Unlike the day, week and year predicates, the month predicates use calendar months from
     * getMonthsQuit rather than a division of hoursQuit.
     */
    protected boolean hasMonths1() {
        return (getMonthsQuit() >= 1);
    }

    protected boolean hasMonths50() {
        return (getMonthsQuit() >= 50);
    }

    /**
     * One week is 7 days, which is 168 hours.
     */
    protected boolean hasWeeks1() {
        return (weeksQuit >= 1);
    }

    /**
     * Five days is reached at 120 hours, because daysQuit is hoursQuit / 24.
     */
    protected boolean hasDays5() {
        return (daysQuit >= 5);
    }

    /**
     * 365 days with no leap-day adjustment, so it can be reached a day before the calendar
     * anniversary.
     */
    protected boolean hasDays365() {
        return (daysQuit >= 365);
    }

    /**
     * Compares the unrounded double. At 20 drinks a week, 5 drinks is reached after about 42
     * hours.
     */
    protected boolean hasDrinks5() {
        return (drinksAvoided >= 5);
    }

    protected boolean hasDrinks2000() {
        return (drinksAvoided >= 2000);
    }

    protected boolean hasWeeks5() {
        return (weeksQuit >= 5);
    }

    protected boolean hasHours2000() {
        return (hoursQuit >= 2000);
    }

    /**
     * yearsQuit is daysQuit / 365, so five years needs 1825 days, which is 43800 hours.
     */
    protected boolean hasYears5() {
        return (yearsQuit >= 5);
    }

    protected boolean hasDrinks200() {
        return (drinksAvoided >= 200);
    }

    protected boolean hasDrinks6000() {
        return (drinksAvoided >= 6000);
    }

    protected boolean hasHours200() {
        return (hoursQuit >= 200);
    }

    protected boolean hasDrinks600() {
        return (drinksAvoided >= 600);
    }

    protected boolean hasDrinks20() {
        return (drinksAvoided >= 20);
    }

    protected boolean hasDrinks60() {
        return (drinksAvoided >= 60);
    }

    /**
     * Holds once hoursQuit reaches 20. Because daysQuit is hoursQuit / 24, the day test can hold
     * only when the hour test already does.
     */
    protected boolean hasDay1OrHours20() {
        return (daysQuit >= 1) || (hoursQuit >= 20);
    }

    protected boolean hasHours60() {
        return (hoursQuit >= 60);
    }

    protected boolean hasMonths20() {
        return (getMonthsQuit() >= 20);
    }

    protected boolean hasDays6() {
        return (daysQuit >= 6);
    }

    protected boolean hasDrinks225() {
        return (drinksAvoided >= 225);
    }

    protected boolean hasDay1OrHours6() {
        return (daysQuit >= 1) || (hoursQuit >= 6);
    }

    protected boolean hasDrinks2500() {
        return (drinksAvoided >= 2500);
    }

    protected boolean hasMonths6() {
        return (getMonthsQuit() >= 6);
    }

    protected boolean hasHours2500() {
        return (hoursQuit >= 2500);
    }

    protected boolean hasWeeks6() {
        return (weeksQuit >= 6);
    }

    protected boolean hasDays250() {
        return (daysQuit >= 250);
    }

    protected boolean hasYears6() {
        return (yearsQuit >= 6);
    }

    protected boolean hasDrinks250() {
        return (drinksAvoided >= 250);
    }

    protected boolean hasDrinks7000() {
        return (drinksAvoided >= 7000);
    }

    protected boolean hasHours250() {
        return (hoursQuit >= 250);
    }

    protected boolean hasDrinks700() {
        return (drinksAvoided >= 700);
    }

    protected boolean hasDays25() {
        return (daysQuit >= 25);
    }

    protected boolean hasHours7500() {
        return (hoursQuit >= 7500);
    }

    protected boolean hasDrinks25() {
        return (drinksAvoided >= 25);
    }

    protected boolean hasDrinks75() {
        return (drinksAvoided >= 75);
    }

    protected boolean hasDrinks275() {
        return (drinksAvoided >= 275);
    }

    /**
     * Calendar months from getMonthsQuit. 75 months ranks between 6 years (level 62) and 7 years
     * (level 64) in checkTimeBadges.
     */
    protected boolean hasMonths75() {
        return (getMonthsQuit() >= 75);
    }

    protected boolean hasDays2() {
        return (daysQuit >= 2);
    }

    protected boolean hasMonths7() {
        return (getMonthsQuit() >= 7);
    }

    protected boolean hasMonths2() {
        return (getMonthsQuit() >= 2);
    }

    protected boolean hasWeeks7() {
        return (weeksQuit >= 7);
    }

    protected boolean hasWeeks2() {
        return (weeksQuit >= 2);
    }

    protected boolean hasYears7() {
        return (yearsQuit >= 7);
    }

    protected boolean hasYears2() {
        return (yearsQuit >= 2);
    }

    protected boolean hasDrinks8000() {
        return (drinksAvoided >= 8000);
    }

    protected boolean hasDrinks3000() {
        return (drinksAvoided >= 3000);
    }

    protected boolean hasDrinks800() {
        return (drinksAvoided >= 800);
    }

    protected boolean hasHours3000() {
        return (hoursQuit >= 3000);
    }

    protected boolean hasHours80() {
        return (hoursQuit >= 80);
    }

    protected boolean hasDrinks300() {
        return (drinksAvoided >= 300);
    }

    protected boolean hasYears8() {
        return (yearsQuit >= 8);
    }

    protected boolean hasDrinks10000() {
        return (drinksAvoided >= 10000);
    }

    protected boolean hasDrinks30() {
        return (drinksAvoided >= 30);
    }

    protected boolean hasDrinks9000() {
        return (drinksAvoided >= 9000);
    }

    /**
     * 10000 hours is about 416.7 days, which is why it ranks between one year and 15 months.
     */
    protected boolean hasHours10000() {
        return (hoursQuit >= 10000);
    }

    protected boolean hasHours30() {
        return (hoursQuit >= 30);
    }

    protected boolean hasDrinks900() {
        return (drinksAvoided >= 900);
    }

    /**
     * 1000 days is 24000 hours, which falls between 30 calendar months and 3 years of 365 days.
     */
    protected boolean hasDays1000() {
        return (daysQuit >= 1000);
    }

    protected boolean hasMonths30() {
        return (getMonthsQuit() >= 30);
    }

    protected boolean hasDrinks90() {
        return (drinksAvoided >= 90);
    }

    protected boolean hasDrinks1000() {
        return (drinksAvoided >= 1000);
    }

    protected boolean hasDrinks350() {
        return (drinksAvoided >= 350);
    }

    protected boolean hasDay1OrHours9() {
        return (daysQuit >= 1) || (hoursQuit >= 9);
    }

    protected boolean hasHours1000() {
        return (hoursQuit >= 1000);
    }

    protected boolean hasHours36() {
        return (hoursQuit >= 36);
    }

    protected boolean hasMonths9() {
        return (getMonthsQuit() >= 9);
    }

    protected boolean hasDrinks100() {
        return (drinksAvoided >= 100);
    }

    protected boolean hasDays3() {
        return (daysQuit >= 3);
    }

    protected boolean hasYears9() {
        return (yearsQuit >= 9);
    }

    protected boolean hasHours100() {
        return (hoursQuit >= 100);
    }

    protected boolean hasDay1OrHours3() {
        return (daysQuit >= 1) || (hoursQuit >= 3);
    }

    /**
     * 100 calendar months. It is checked right after 9 years (3285 days) in checkTimeBadges.
     */
    protected boolean hasMonths100() {
        return (getMonthsQuit() >= 100);
    }

    protected boolean hasMonths3() {
        return (getMonthsQuit() >= 3);
    }

    protected boolean hasDrinks10() {
        return (drinksAvoided >= 10);
    }

    protected boolean hasWeeks3() {
        return (weeksQuit >= 3);
    }

    protected boolean hasMonths10() {
        return (getMonthsQuit() >= 10);
    }

    protected boolean hasYears3() {
        return (yearsQuit >= 3);
    }

    protected boolean hasWeeks10() {
        return (weeksQuit >= 10);
    }

    protected boolean hasDrinks4000() {
        return (drinksAvoided >= 4000);
    }

    protected boolean hasYears10() {
        return (yearsQuit >= 10);
    }

    protected boolean hasDrinks400() {
        return (drinksAvoided >= 400);
    }

    protected boolean hasMonths11() {
        return (getMonthsQuit() >= 11);
    }

    protected boolean hasDrinks40() {
        return (drinksAvoided >= 40);
    }

    protected boolean hasDrinks1250() {
        return (drinksAvoided >= 1250);
    }

    protected boolean hasHours40() {
        return (hoursQuit >= 40);
    }

    protected boolean hasDrinks125() {
        return (drinksAvoided >= 125);
    }

    protected boolean hasMonths40() {
        return (getMonthsQuit() >= 40);
    }

    protected boolean hasDay1OrHours12() {
        return (daysQuit >= 1) || (hoursQuit >= 12);
    }

    protected boolean hasDrinks450() {
        return (drinksAvoided >= 450);
    }

    protected boolean hasDrinks1500() {
        return (drinksAvoided >= 1500);
    }

    protected boolean hasDays4() {
        return (daysQuit >= 4);
    }

    protected boolean hasDrinks150() {
        return (drinksAvoided >= 150);
    }

    protected boolean hasMonths4() {
        return (getMonthsQuit() >= 4);
    }

    protected boolean hasHours150() {
        return (hoursQuit >= 150);
    }

    protected boolean hasWeeks4() {
        return (weeksQuit >= 4);
    }

    protected boolean hasDrinks15() {
        return (drinksAvoided >= 15);
    }

    protected boolean hasYears4() {
        return (yearsQuit >= 4);
    }

    protected boolean hasDay1OrHours15() {
        return (daysQuit >= 1) || (hoursQuit >= 15);
    }

    protected boolean hasDrinks5000() {
        return (drinksAvoided >= 5000);
    }

    protected boolean hasMonths15() {
        return (getMonthsQuit() >= 15);
    }

    protected boolean hasHours5000() {
        return (hoursQuit >= 5000);
    }

    protected boolean hasDrinks1750() {
        return (drinksAvoided >= 1750);
    }

    protected boolean hasDays500() {
        return (daysQuit >= 500);
    }

    protected boolean hasDrinks175() {
        return (drinksAvoided >= 175);
    }

    protected boolean hasDrinks500() {
        return (drinksAvoided >= 500);
    }

    /**
     * Reached at 24 hours.
     */
    protected boolean hasDays1() {
        return (daysQuit >= 1);
    }

    protected boolean hasHours500() {
        return (hoursQuit >= 500);
    }

    /**
     * Holds from the first full hour, because daysQuit >= 1 already implies at least 24 hours.
     */
    protected boolean hasDay1OrHours1() {
        return (daysQuit >= 1) || (hoursQuit >= 1);
    }

    /**
     * At the default 20 drinks a week, 50 drinks needs 50 × 168 / 20 = 420 hours.
     */
    protected boolean hasDrinks50() {
        return (drinksAvoided >= 50);
    }

}
