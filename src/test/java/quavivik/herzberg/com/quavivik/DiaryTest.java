/*
 * Robolectric tests drive the diary screen the way a user would. Each test starts the app through
 * AppDriver as a returning user who quit ten days ago, taps the diary card, and then uses the add
 * form, list rows, delete, export and import buttons. The helpers addThought, openEntry and click
 * act on views found by view(). rows() reads the list back as title|mood|date|text strings, so
 * each expectation compares whole rows. Results are checked in the shown list, the static
 * diaryEntriesList, the internal entries file and the exported file in the external files
 * directory.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * Each test sets this from AppDriver.start and replaces it after a restart. view() searches
     * the fragments of this activity, so it must always hold the current one.
     */
    private MainActivity_QuitDrinking activity;

    /**
     * Runs before every test. External storage is reported as mounted so the export and import
     * buttons see usable storage.
     */
    @Before
    public void returningUserWithNoAdDue() {
        AppDriver.returningUser();
        AppDriver.quitAgo(10, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void userWritesEditsDeletesExportsEmptiesAndImportsDiaryEntries() {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_DiaryCard);
        // Spinner position 2 shows as negative and position 0 as positive. Walk's 14.5.2026 is
        // later than Party's 3.2.2026, and Walk is listed first.
        addThought("Party", 2, 3, 2, 2026, "I said no to a drink");
        addThought("Walk", 0, 14, 5, 2026, "A long walk instead");
        assertEquals(Arrays.asList("Walk|positive|14.5.2026|A long walk instead",
                "Party|negative|3.2.2026|I said no to a drink"), rows());

        // Row 1 is Party, the older entry. Changing only its text and saving keeps its title, mood
        // and date.
        openEntry(1);
        ((EditText) view(R.id.et_addThoughts)).setText("I said no to two drinks");
        click(R.id.btn_saveToDiary);
        assertEquals("Party|negative|3.2.2026|I said no to two drinks", rows().get(1));

        // Row 0 is Walk. Deleting it takes two taps on the same button, and the list is read only
        // after both.
        openEntry(0);
        click(R.id.btn_deleteThought);
        click(R.id.btn_deleteThought);
        assertEquals(Arrays.asList("Party|negative|3.2.2026|I said no to two drinks"), rows());

        // Only Party remains, so the result dialog, found by its tag, reports one item and shows
        // the external files directory path.
        click(R.id.fab_ExportToSDK);
        View result = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ExportResult_Dialog")).getView();
        assertEquals("1 items exported", ((TextView) result.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(),
                ((TextView) result.findViewById(R.id.tv_storageLocation)).getText().toString());
        result.findViewById(R.id.btn_ok).performClick();
        AppDriver.idle();

        openEntry(0);
        click(R.id.btn_deleteThought);
        click(R.id.btn_deleteThought);
        // Once the last entry is gone, the list is empty and tv_listIsEmpty is shown.
        assertEquals(new ArrayList<String>(), rows());
        assertEquals(View.VISIBLE, view(R.id.tv_listIsEmpty).getVisibility());

        // Import reads the file exported above, so the deleted Party entry comes back exactly as
        // it was saved.
        click(R.id.fab_ImportFromSDK);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDialog_Import")).getView()
                .findViewById(R.id.btn_import).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList("Party|negative|3.2.2026|I said no to two drinks"), rows());

        // After a close and a fresh start the entry is still listed, so it was stored and not only
        // held in memory.
        AppDriver.close();
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_DiaryCard);
        assertEquals(Arrays.asList("Party|negative|3.2.2026|I said no to two drinks"), rows());
    }

    @Test
    public void titleOrTextUnderTwoCharactersIsRefused() {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_DiaryCard);
        // The one-character title "P" is refused with an error on the title field, and nothing is
        // saved.
        addThought("P", 1, 3, 2, 2026, "Long enough");
        assertNotNull(((EditText) view(R.id.et_thoughtTitle)).getError());
        ((EditText) view(R.id.et_thoughtTitle)).setText("Party");
        // "_" is stripped before the check, so "a_" is one character.
        ((EditText) view(R.id.et_addThoughts)).setText("a_");
        click(R.id.btn_saveToDiary);
        assertNotNull(((EditText) view(R.id.et_addThoughts)).getError());

        // Neither save reached the static list, and the add form rl_addThought is still open.
        assertTrue(MainActivity_QuitDrinking.diaryEntriesList.isEmpty());
        assertEquals(View.VISIBLE, view(R.id.rl_addThought).getVisibility());
    }

    @Test
    public void storedEntryLineIsTitleMoodDateTextWithSeparatorsStrippedFromTheInput() throws Exception {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_DiaryCard);
        // Separator characters are placed in both fields so the stored line below shows how each
        // field is cleaned.
        addThought("A_bad\n\"day\"", 2, 3, 2, 2026, "Wanted; a_drink\nbut didn't");
        // With no date picked, today's date is stored.
        click(R.id.fab_addThought);
        ((EditText) view(R.id.et_thoughtTitle)).setText("Today");
        ((EditText) view(R.id.et_addThoughts)).setText("Fine");
        click(R.id.btn_saveToDiary);
        AppDriver.close();

        // Entries are kept in the app's internal files directory, not in external storage.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fileName_listOfDiaryEntries.txt");
        // Each entry is stored as title_mood_date_text followed by ';'. In the title
        // "A_bad\n\"day\"", the underscore and quotes are dropped and the line break becomes a
        // space, giving "Abad day". In the text, ';' and '_' are dropped but the line break is
        // kept. The second entry's spinner was never touched, so it is stored as neutral.
        assertEquals("Today_neutral_" + activity.getTodayDate() + "_Fine;"
                        + "Abad day_negative_3.2.2026_Wanted adrink\nbut didn't;",
                new String(Files.readAllBytes(stored.toPath())));
    }

    @Test
    public void exportWritesEachEntryFollowedBySemicolonAndImportMergesWithoutDuplicates() throws Exception {
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_DiaryCard);
        addThought("Walk", 0, 14, 5, 2026, "A long walk");
        click(R.id.fab_ExportToSDK);
        // One entry exported gives exactly one title_mood_date_text; record in QuaviVik_DiaryData.
        File exported = new File(activity.getExternalFilesDir(null), "QuaviVik_DiaryData");
        assertEquals("Walk_positive_14.5.2026_A long walk;", new String(Files.readAllBytes(exported.toPath())));

        // A file edited elsewhere: the entry already kept is not added twice, the new one joins by date.
        Files.write(exported.toPath(), ("Walk_positive_14.5.2026_A long walk;"
                + "Party_negative_3.6.2026_Said no\nto beer;").getBytes());
        // The rewritten file holds the Walk entry already kept plus a new Party entry dated
        // 3.6.2026.
        click(R.id.fab_ImportFromSDK);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDialog_Import")).getView()
                .findViewById(R.id.btn_import).performClick();
        AppDriver.idle();

        // Walk appears once even though it is in both the list and the file. Party, dated after
        // 14.5.2026, is shown first, and its line break survives the round trip.
        assertEquals(Arrays.asList("Party|negative|3.6.2026|Said no\nto beer", "Walk|positive|14.5.2026|A long walk"),
                rows());
    }

    /** Opens the form, fills it as a user does and taps save. */
    private void addThought(String title, int mood, int day, int month, int year, String text) {
        click(R.id.fab_addThought);
        ((EditText) view(R.id.et_thoughtTitle)).setText(title);
        ((Spinner) view(R.id.spnr_mood)).setSelection(mood);
        // The date field opens its picker through the framework android.app fragment manager, not
        // the support one. executePendingTransactions is run so findFragmentByTag can already find
        // it.
        click(R.id.tv_thoughtDate);
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ((android.app.DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("DatePicker_ThoughtDate")).getDialog();
        // DatePicker months run from 0 to 11, so the calendar month is reduced by one; February
        // (2) is passed as 1.
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button hands the picked date to the form, as a user's OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        ((EditText) view(R.id.et_addThoughts)).setText(text);
        click(R.id.btn_saveToDiary);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so position
     * must be a row on screen.
     */
    private void openEntry(int position) {
        RecyclerView list = (RecyclerView) view(R.id.recV_diary);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle();
    }

    /** The diary list as shown: title|mood|date|text per row. */
    private List<String> rows() {
        RecyclerView list = (RecyclerView) view(R.id.recV_diary);
        List<String> rows = new ArrayList<>();
        // The count comes from the adapter, but each row is read from its laid-out holder, so
        // every position must be on screen or the lookup returns null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.tv_ThoughtTitle) + "|" + text(row, R.id.btn_mood) + "|"
                    + text(row, R.id.tv_dateOfThought) + "|" + text(row, R.id.tv_thoughtText));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every tap is followed by AppDriver.idle before any later read of the screen.
     */
    private void click(int id) {
        view(id).performClick();
        AppDriver.idle();
    }

    /**
     * Only a resumed DiaryFragment is searched, so an id is never resolved in another screen. If
     * none is resumed, the test fails with an AssertionError that says so.
     */
    private View view(int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiaryFragment && f.isResumed()) return f.getView().findViewById(id);
        }
        throw new AssertionError("the diary is not shown");
    }
}
