/*
 * Checks what the time badge grid, the drink badge grid and the health milestone list show for a
 * quit moment stored before launch. The tests open each screen by tapping its main-screen card,
 * then read icons by the resource they were loaded from, progress values and dialog texts. Helpers
 * lay out each RecyclerView so all its rows exist, tap a row, and find the shown fragment or
 * dialog by class or tag. Every test starts as a returning user with notifications and exact
 * alarms allowed, so no prompt covers the cards.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import info.abdolahi.CircularMusicProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Issue 9: the time and drink badges and the health milestones, as a user opens them from the cards. */
@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

    @Before
    public void permissionsGranted() {
        // The badge cards ask for missing permissions first (see SharingWidgetsNotificationsTest).
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps the granted permission and the exact-alarm flag for the test, so no
        // permission request comes up when a card is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AppDriver.returningUser();
    }

    @Test
    public void cardsOpenTheBadgeGridsAndTheHealthListWithWhatTheQuitDataReached() {
        // 10 days and 5 hours is 245 hours, which the countdown shows as "10" days and "05" hours,
        // padded to two digits.
        AppDriver.quitAgo(10, 5);
        AppDriver.prefs().edit().putString("drinksPerWeek", "14").commit();
        MainActivity_QuitDrinking activity = AppDriver.start();

        AppDriver.tap(activity, R.id.rl_goalsAchievedCard);
        View time = shown(activity, BadgesTimeFragment.class).getView();
        assertEquals("10", ((TextView) time.findViewById(R.id.tv_cd_daysV)).getText().toString());
        assertEquals("05", ((TextView) time.findViewById(R.id.tv_cd_hoursV)).getText().toString());
        List<View> rows = rows(time.findViewById(R.id.recV_badgesTime));
        // The count works only if the time badges are ordered by hours, so that every badge up to
        // badge_200h is reached and none after it.
        assertEquals(QuitBadge.badge_200h.ordinal() + 1, reachedTimeBadges(rows)); // 22: 1 hour up to 200 hours

        // Tapping a reached badge opens its info dialog, not the progress toast.
        tapRow(rows.get(QuitBadge.badge_200h.ordinal()));
        View dialog = dialog(activity, "Dialog_BadgeInfo");
        assertEquals("200 " + activity.getString(R.string.hours), text(dialog, R.id.tv_badgeName));
        assertEquals(activity.getString(R.string.time_without_drinking), text(dialog, R.id.tv_badgeDescription));

        back(activity);
        AppDriver.tap(activity, R.id.rl_HealthStatus);
        View health = shown(activity, TotalHealthFragment.class).getView();
        assertEquals("33.74 %", text(health, R.id.tv_totalHealthPercentage));
    }

    @Test
    public void aBadgeIsReachedOnceItsHoursOrDrinksHavePassedAndNotBefore() {
        AppDriver.quitAgo(10, 5); // 245 hours; 14 a week gives 20.4 drinks avoided
        AppDriver.prefs().edit().putString("drinksPerWeek", "14").commit();
        MainActivity_QuitDrinking activity = AppDriver.start();

        AppDriver.tap(activity, R.id.rl_drinksPassedCard);
        List<View> rows = rows(shown(activity, BadgesDrinksFragment.class).getView().findViewById(R.id.recV_badgesDrinks));
        assertEquals(Badge.values().length, rows.size());
        for (Badge badge : Badge.values()) {
            // A badge counts as reached when its drink count is at most 20, the whole drinks in
            // 20.4. The badge's name goes with each assert so a failure names the row.
            assertEquals(badge.name(), badge.getDrinkCount() <= 20 ? badge.getIconRes() : badge.getGreyIconRes(),
                    icon(rows.get(badge.ordinal())));
        }
        // one not yet reached tells the progress instead of opening the badge
        tapRow(rows.get(Badge.badge_25Drinks.ordinal()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog_BadgeInfo"));
        // The toast gives how far the drinks have come toward this badge. 20.4 of 25 is about
        // 81.67 %, shown as 81.6.
        assertEquals(activity.getString(R.string.unlockBadgeFirst) + "\n ~ 81.6 %", ShadowToast.getTextOfLatestToast());
        tapRow(rows.get(Badge.badge_20Drinks.ordinal()));
        // At exactly 20, the 20-drink badge is reached and opens its dialog. The name line holds
        // only the count and a space.
        assertEquals("20 ", text(dialog(activity, "Dialog_BadgeInfo"), R.id.tv_badgeName));
    }

    @Test
    public void withAQuitDateOfTodayNothingIsReached() {
        // A quit moment of now gives 0 hours, so every badge must show its grey icon.
        AppDriver.quitAgo(0, 0);
        MainActivity_QuitDrinking activity = AppDriver.start();

        AppDriver.tap(activity, R.id.rl_timeSoberCard);
        assertEquals(0, reachedTimeBadges(rows(shown(activity, BadgesTimeFragment.class).getView()
                .findViewById(R.id.recV_badgesTime))));
        back(activity);
        AppDriver.tap(activity, R.id.rl_drinksPassedCard);
        List<View> rows = rows(shown(activity, BadgesDrinksFragment.class).getView().findViewById(R.id.recV_badgesDrinks));
        for (Badge badge : Badge.values()) {
            assertEquals(badge.name(), badge.getGreyIconRes(), icon(rows.get(badge.ordinal())));
        }
        back(activity);
        AppDriver.tap(activity, R.id.rl_lifeTimeRegained);
        View health = shown(activity, TotalHealthFragment.class).getView();
        // With no hours passed, the total health line reads 0.0 %.
        assertEquals("0.0 %", text(health, R.id.tv_totalHealthPercentage));
    }

    @Test
    public void eachHealthMilestoneShowsItsShareOfHoursAndItsDialogTheTimeLeft() {
        AppDriver.quitAgo(10, 5); // 245 hours
        MainActivity_QuitDrinking activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_HealthStatus);
        List<View> rows = rows(shown(activity, TotalHealthFragment.class).getView().findViewById(R.id.rv_healthBadges));

        assertEquals(HealthMilestone.values().length, rows.size());
        for (HealthMilestone m : HealthMilestone.values()) {
            // Each bar holds the share of the milestone's hours already passed, capped at 100. A
            // milestone of 490 hours would show 50.
            assertEquals(m.name(), Math.min(100f, 245f * 100 / m.getHours()), progress(rows.get(m.ordinal())), 0.001f);
        }

        // 336 hours: 91 left, 72.9 % done
        tapRow(rows.get(HealthMilestone.PHYSICAL_HEALTH.ordinal()));
        View dialog = dialog(activity, "MyDialog_HealthBadge");
        // 245 of 336 hours is 72.916…, shown as 72.91 %. The 91 hours left read as 3 days and 19
        // hours.
        assertEquals("72.91 %", text(dialog, R.id.tv_Percentage));
        assertEquals("00", text(dialog, R.id.tv_cd_yearV));
        assertEquals("00", text(dialog, R.id.tv_cd_monthsV));
        assertEquals("03", text(dialog, R.id.tv_cd_daysV));
        assertEquals("19", text(dialog, R.id.tv_cd_hoursV));
        // sharing a milestone not reached is refused and the dialog stays
        dialog.findViewById(R.id.btn_share).performClick();
        AppDriver.idle();
        assertEquals(activity.getString(R.string.unlockBadgeFirst), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MyDialog_HealthBadge"));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDialog_HealthBadge")).dismiss();
        AppDriver.idle();

        // a passed milestone: 100 %, nothing left
        tapRow(rows.get(HealthMilestone.BLOOD_ALCOHOL.ordinal()));
        dialog = dialog(activity, "MyDialog_HealthBadge");
        // A passed milestone shows the congratulations line above 100 % and a countdown of zero.
        assertEquals(activity.getString(R.string.congratulations) + "\n\n100 %", text(dialog, R.id.tv_Percentage));
        assertEquals("00", text(dialog, R.id.tv_cd_daysV));
        assertEquals("00", text(dialog, R.id.tv_cd_hoursV));
    }

    // -- helpers: reading what the screens show --

    private static void back(MainActivity_QuitDrinking activity) {
        // Open dialog fragments are closed first, so none is left over the screen that the back
        // press returns to.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) ((DialogFragment) f).dismiss();
        }
        activity.onBackPressed();
        AppDriver.idle();
    }

    private static int reachedTimeBadges(List<View> rows) {
        assertEquals(QuitBadge.values().length, rows.size());
        int reached = 0;
        for (QuitBadge badge : QuitBadge.values()) {
            int shown = icon(rows.get(badge.ordinal()));
            // A row showing neither the coloured nor the grey icon fails here, so the count holds
            // only clean reached or unreached states.
            if (shown == badge.getIconRes()) reached++;
            else assertEquals(badge.name(), badge.getGreyIconRes(), shown);
        }
        return reached;
    }

    /** Lays the grid out tall enough that every row is bound, and returns the rows in order. */
    static List<View> rows(RecyclerView grid) {
        // RecyclerView binds only the rows that fit, and findViewHolderForAdapterPosition returns
        // null for the others. A 60000-pixel-high layout makes every row bound before the list is
        // read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 60000);
        AppDriver.idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Rows come back in adapter order, so index i is badge or milestone i by ordinal.
            rows.add(grid.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static void tapRow(View row) {
        View target = row.findViewById(R.id.btn_badgeIcon);
        (target != null ? target : row.findViewById(R.id.pb_healthBadge)).performClick();
        AppDriver.idle();
    }

    private static int icon(View row) {
        // The shadow keeps the resource id each drawable was loaded from, so the icon can be
        // compared with a badge's colour or grey icon.
        return shadowOf(((ImageView) row.findViewById(R.id.btn_badgeIcon)).getDrawable()).getCreatedFromResId();
    }

    private static float progress(View row) {
        CircularMusicProgressBar bar = row.findViewById(R.id.pb_healthBadge);
        // The bar's progress is read from its private "value" field through reflection.
        return ReflectionHelpers.getField(bar, "value");
    }

    private static View dialog(MainActivity_QuitDrinking activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The message names the tag, so a dialog that never opened is reported clearly.
        assertNotNull(tag + " open", dialog);
        return dialog.getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(MainActivity_QuitDrinking activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment of the type wins, whether or not it is resumed.
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
