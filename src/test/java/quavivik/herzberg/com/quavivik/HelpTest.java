/*
 * Robolectric tests of the help and advice screen. A returning user who quit three days ago opens
 * the help card, and what the screen shows is compared with the app's own string arrays and with
 * the packages known to the package manager. adviceShown reads the text of the list's attached
 * children, pickCategory taps a category row, and advice loads an expected array, so each check
 * compares the whole shown list with a whole array.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.herzberg.easyquitsdrinking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private static MainActivity_QuitDrinking startApp() {
        AppDriver.returningUser();
        AppDriver.quitAgo(3, 0);
        return AppDriver.start();
    }

    private static List<String> adviceShown(MainActivity_QuitDrinking a) {
        RecyclerView list = a.findViewById(R.id.recV_listOfAdvice);
        List<String> shown = new ArrayList<>();
        // Only attached children are read, so the comparison relies on every advice row being laid
        // out.
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_adviceText)).getText().toString());
        return shown;
    }

    private static void pickCategory(MainActivity_QuitDrinking a, int row) {
        RecyclerView categories = a.findViewById(R.id.recV_helpAdviceCategories);
        categories.scrollToPosition(row); // the user swipes the category strip to it
        AppDriver.idle();
        // The row is scrolled into view first; without that, findViewHolderForAdapterPosition
        // could return null for it.
        categories.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rl_helpCategory).performClick();
        AppDriver.idle();
    }

    private static List<String> advice(MainActivity_QuitDrinking a, int arrayId) {
        return Arrays.asList(a.getResources().getStringArray(arrayId));
    }

    @Test
    public void userPicksTwoCategoriesAndSeesEachOnesAdvice() {
        MainActivity_QuitDrinking a = startApp();
        AppDriver.tap(a, R.id.rl_helpAndAdvice);
        // Before any category is picked, the first one, reduceStress, is shown.
        assertEquals(advice(a, R.array.reduceStress), adviceShown(a));

        pickCategory(a, 1);
        assertEquals(advice(a, R.array.moodAndAnger), adviceShown(a));
        pickCategory(a, 2);
        assertEquals(advice(a, R.array.commonTriggers), adviceShown(a));
    }

    @Test
    public void companionButtonsOpenAnInstalledAppElseTheStorePageAndSaySo() {
        PackageInfo pedometer = new PackageInfo();
        pedometer.packageName = "easypedeometer.example.com.stepcounter";
        MainActivity_QuitDrinking a = startApp();
        // The pedometer package is installed before the help screen opens. Its button must not
        // carry the install wording, while the workout app is absent and keeps it.
        shadowOf(a.getPackageManager()).installPackage(pedometer);
        AppDriver.tap(a, R.id.rl_helpAndAdvice);

        String install = a.getString(R.string.install) + " ";
        assertNotEquals(install + a.getString(R.string.OurPedometerApp),
                ((FloatingActionButton) a.findViewById(R.id.fab_PedometerApp)).getLabelText());
        assertEquals(install + a.getString(R.string.OurHomeWorkoutApp),
                ((FloatingActionButton) a.findViewById(R.id.fab_HomeWorkoutApp)).getLabelText());

        // Tapping the absent app's button starts an activity whose data is the store URI for that
        // app's package.
        AppDriver.tap(a, R.id.fab_HomeWorkoutApp);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.example.easyfitworkoutcoach", store.getDataString());
    }
}
