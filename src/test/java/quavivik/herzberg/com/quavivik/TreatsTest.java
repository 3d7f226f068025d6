/*
 * Tests the money-saved page and its treats: adding with validation, buying, progress rows and
 * pictures. openMoneyPage sets a weekly spend of 35 and a quit ten days back, which gives 50 saved
 * at 5 a day, and opens the page. addTreat fills and submits the add dialog, and row scrolls the
 * list to a treat found by its name in MainActivity_QuitDrinking.allTreats. Totals are read as
 * "saved - spent = left" strings, and several tests restart the activity to check that treats and
 * spending persist.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 10: money saved and treats (35 a week, quit 10 days back: 50 saved, 5 a day). */
@RunWith(RobolectricTestRunner.class)
public class TreatsTest {

    /**
     * 35 a week is 5 a day, and ten days of that is the 50 that every test starts from.
     */
    private static MainActivity_QuitDrinking openMoneyPage() {
        AppDriver.returningUser();
        AppDriver.prefs().edit().putString("moneySpentWeekly", "35").commit();
        AppDriver.quitAgo(10, 0);
        MainActivity_QuitDrinking activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_moneySaved);
        return activity;
    }

    private static DialogFragment dialog(MainActivity_QuitDrinking activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Fills the add-treat dialog and taps its add button; returns the dialog's view. */
    private static View addTreat(MainActivity_QuitDrinking activity, String name, String price, boolean current) {
        AppDriver.tap(activity, R.id.fab_addTreat);
        // The dialog is found by its fragment tag, and getView gives the fields to fill.
        View dlg = dialog(activity, "DLG_AddTreat").getView();
        ((EditText) dlg.findViewById(R.id.et_NameOfTreat)).setText(name);
        ((EditText) dlg.findViewById(R.id.et_costOfTreat)).setText(price);
        ((Spinner) dlg.findViewById(R.id.spnr_currentTreat)).setSelection(current ? 1 : 0);
        dlg.findViewById(R.id.btn_savetreat).performClick();
        AppDriver.idle();
        return dlg;
    }

    private static String total(MainActivity_QuitDrinking activity) {
        return AppDriver.text(activity, R.id.tv_moneySavedMinusPurchasedValue);
    }

    /** The row of the treat with this name, scrolled into view. */
    private static View row(MainActivity_QuitDrinking activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recV_treats);
        // The row's position is taken from the treat's index in allTreats.
        int position = names().indexOf(name);
        // Scrolling comes first because findViewHolderForAdapterPosition returns null for a row
        // that is not laid out.
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (String treat : MainActivity_QuitDrinking.allTreats) {
            // Each stored treat is a colon-separated record whose second field is the name.
            names.add(treat.split(":")[1]);
        }
        return names;
    }

    @Test
    public void userAddsBuysAndKeepsTreats() {
        MainActivity_QuitDrinking activity = openMoneyPage();
        // Nothing is spent yet: 50 saved minus 0.
        assertEquals("50 - 0 = 50", total(activity));

        addTreat(activity, "Concert", "20", true);
        // Tapping the first treat item opens the dialog of the treat just added.
        AppDriver.tap(activity, R.id.rl_treatsItem); // the first row: the treat just added
        // 50 saved over a price of 20 is 250 percent.
        assertEquals(250, dialog(activity, "DLG_SingleTreat").requireArguments().getInt("treatPercentage"));
        dialog(activity, "DLG_SingleTreat").dismiss();

        // Buying the current treat spends its 20, leaving 30.
        AppDriver.tap(activity, R.id.fab_buyTreat);
        assertEquals("50 - 20 = 30", total(activity));
        addTreat(activity, "Book", "15", false);

        // After a restart, the total and both names remain. The list is expected to hold three
        // rows although two were added in this test.
        AppDriver.close();
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_moneySaved);
        assertEquals("50 - 20 = 30", total(activity));
        assertTrue(names().contains("Concert") && names().contains("Book"));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recV_treats)).getAdapter().getItemCount());
    }

    @Test
    public void theDialogRefusesAShortNameAndAnEmptyPrice() {
        MainActivity_QuitDrinking activity = openMoneyPage();
        int before = MainActivity_QuitDrinking.allTreats.size();

        // A two-letter name is refused with an error on the name field, and the dialog stays open.
        View dlg = addTreat(activity, "TV", "20", false);
        assertNotNull(((EditText) dlg.findViewById(R.id.et_NameOfTreat)).getError());
        assertNotNull(dialog(activity, "DLG_AddTreat"));
        ((EditText) dlg.findViewById(R.id.et_NameOfTreat)).setText("Cinema");
        ((EditText) dlg.findViewById(R.id.et_costOfTreat)).setText("");
        // A valid name with an empty price is refused in turn on the price field, and allTreats
        // keeps its size.
        dlg.findViewById(R.id.btn_savetreat).performClick();
        AppDriver.idle();

        assertNotNull(((EditText) dlg.findViewById(R.id.et_costOfTreat)).getError());
        assertEquals(before, MainActivity_QuitDrinking.allTreats.size());
    }

    @Test
    public void aTreatNotYetReachedShowsItsProgressAndTimeToGoAndCannotBeBought() {
        MainActivity_QuitDrinking activity = openMoneyPage();
        // Bicycle at 100 becomes the current treat, twice what has been saved.
        addTreat(activity, "Bicycle", "100", true);

        // 50 of 100: 50 %, and 50 to go at 5 a day: 10 days = 1 week and 3 days.
        View row = row(activity, "Bicycle");
        // 50 of 100 fills half the progress bar.
        assertEquals(50, ((ProgressBar) row.findViewById(R.id.pb_treatProgress)).getProgress());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_timeToReachWeeks)).getText().toString());
        assertEquals("3.0", ((TextView) row.findViewById(R.id.tv_timeToReachDays)).getText().toString());

        row.findViewById(R.id.rl_treatsItem).performClick();
        AppDriver.idle();
        View dlg = dialog(activity, "DLG_SingleTreat").getView();
        assertEquals("50 %", ((TextView) dlg.findViewById(R.id.tv_Percentage)).getText().toString());
        // A treat at 50 percent cannot be bought: the buy button only raises the error toast.
        dlg.findViewById(R.id.btn_buy).performClick();
        AppDriver.idle();
        assertEquals(activity.getString(R.string.errMsg_buyTreat), ShadowToast.getTextOfLatestToast());
        // The page's buy button spends nothing for it either, so the total stays 50 - 0 = 50.
        AppDriver.tap(activity, R.id.fab_buyTreat);
        assertEquals("50 - 0 = 50", total(activity));
    }

    @Test
    public void spentSumCountsEveryPurchaseAndTheOtherTreatsMeasureWhatIsLeft() {
        MainActivity_QuitDrinking activity = openMoneyPage();
        // Dinner is not current and Concert is, so the page's buy button buys Concert.
        addTreat(activity, "Dinner", "40", false);
        addTreat(activity, "Concert", "20", true);

        // After the first purchase, 30 left over 20 is still 150 percent, so a second purchase
        // goes through: 2 × 20 = 40 spent.
        AppDriver.tap(activity, R.id.fab_buyTreat);
        AppDriver.tap(activity, R.id.fab_buyTreat); // still 150 %: bought a second time
        assertEquals("50 - 40 = 10", total(activity));

        // Dinner: 10 of 40 left is 25 %, 30 to go is 6 days.
        View dinner = row(activity, "Dinner");
        assertEquals(25, ((ProgressBar) dinner.findViewById(R.id.pb_treatProgress)).getProgress());
        assertEquals("0", ((TextView) dinner.findViewById(R.id.tv_timeToReachWeeks)).getText().toString());
        assertEquals("6.0", ((TextView) dinner.findViewById(R.id.tv_timeToReachDays)).getText().toString());

        // Bought from its own dialog too: 50 % of 20 is refused now (10 left), nothing more spent.
        row(activity, "Concert").findViewById(R.id.rl_treatsItem).performClick();
        AppDriver.idle();
        dialog(activity, "DLG_SingleTreat").getView().findViewById(R.id.btn_buy).performClick();
        AppDriver.idle();
        assertEquals("50 - 40 = 10", total(activity));
    }

    @Test
    public void aStoredTreatMissingFieldsLeavesTheOtherRowsAndTheirDialogsRight() {
        // Stores two records directly: the first holds just two fields, the second is complete.
        // Only the complete one becomes a row.
        AppDriver.prefs().edit().putString("allTreats", "[\"PT_1:Trip\",\"PT_2:Concert:20:false:true:PT_2:0:1.1.2025\"]").commit();
        MainActivity_QuitDrinking activity = openMoneyPage();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recV_treats)).getAdapter().getItemCount());
        // The only row opens a dialog named Concert, so the short record shifted neither the rows
        // nor what their dialogs read.
        AppDriver.tap(activity, R.id.rl_treatsItem);
        assertEquals("Concert", ((TextView) dialog(activity, "DLG_SingleTreat").getView().findViewById(R.id.tv_treatName)).getText().toString());
    }

    @Test
    public void aTreatWithAPictureLeavesNoFileOpenOnceItsRowShows() throws Exception {
        // FileProvider keeps the folders it first read in a static map: here, an earlier test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Clearing the map makes FileProvider read its roots again, for this test's app.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MainActivity_QuitDrinking activity = openMoneyPage();
        // A 600 by 600 picture in the cache folder serves as the picked photo.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AppDriver.tap(activity, R.id.fab_addTreat);
        View dlg = dialog(activity, "DLG_AddTreat").getView();
        // Tapping the picture starts a picker. Its intent is answered with RESULT_OK and the
        // file's URI, as a picker would answer.
        dlg.findViewById(R.id.pb_treatPic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) dlg.findViewById(R.id.et_NameOfTreat)).setText("Concert");
        ((EditText) dlg.findViewById(R.id.et_costOfTreat)).setText("20");
        ((Spinner) dlg.findViewById(R.id.spnr_currentTreat)).setSelection(1);
        dlg.findViewById(R.id.btn_savetreat).performClick();
        AppDriver.idle();

        // opened again from the launcher, the ring and the row show the picture (read at half size), not the gift box
        AppDriver.close();
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_moneySaved);
        // Both the current-treat ring and the row's image show a bitmap 300 wide, half of the 600
        // that was written.
        for (View shown : new View[] {activity.findViewById(R.id.pb_currentTreat), row(activity, "Concert").findViewById(R.id.pb_treatPic)})
            assertEquals(300, ((BitmapDrawable) ((ImageView) shown).getDrawable()).getBitmap().getWidth());
        // Counts the descriptors in /proc/self/fd whose link points into the app's external
        // pictures folder.
        String pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor closed between the listing and the link read throws IOException and
                // is not counted.
                open += Files.readSymbolicLink(fd.toPath()).toString().startsWith(pictures) ? 1 : 0;
            } catch (IOException closedMeanwhile) {
                // not open any more
            }
        }
        // Any descriptor still open on a file in that folder fails the test.
        assertEquals(0, open);
    }
}
