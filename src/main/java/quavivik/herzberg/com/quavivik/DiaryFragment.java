/*
 * Runs the diary screen, which is a RecyclerView over the static diaryEntriesList plus an add/edit
 * panel that toggleLayout shows and hides. To add an entry, fab_addThought opens the panel and
 * btn_saveToDiary cleans the inputs, builds a title_mood_date_text line, appends it, has the
 * activity sort the list by date and refreshes the adapter. Editing starts when DiaryAdapter calls
 * editThought: it stores the row index in editIndex and sets editing, so the next save replaces
 * that entry and a confirmed delete removes it. Deleting takes two taps, tracked by deleteStage.
 * Export is handed to the activity, while import and date picking open dialogs.
 */
package quavivik.herzberg.com.quavivik;

import static quavivik.herzberg.com.quavivik.MainActivity_QuitDrinking.diaryEntriesList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.herzberg.easyquitsdrinking.R;

import datepicker.DatePickerFragment;

public class DiaryFragment extends Fragment implements View.OnClickListener {
    /**
     * Uses the raw Adapter type; holds the DiaryAdapter built in onViewCreated and is notified
     * after each list change.
     */
    private RecyclerView.Adapter thoughtAdapter;
    private EditText thoughtTextInput, titleInput;
    private Spinner moodSpinner;
    private Button emptyListButton, saveButton, deleteButton;
    private TextView dateText, emptyListText;
    private RelativeLayout addThoughtLayout, diaryLayout;
    /**
     * Set in onAttach; every string, colour and drawable lookup and the sort and export calls go
     * through it.
     */
    private MainActivity_QuitDrinking activity;

    private FloatingActionMenu optionsMenu;
    /**
     * True from editThought until the next save, confirmed delete or cancel; it decides whether a
     * save replaces the entry at editIndex and whether toggleLayout shows the delete button.
     */
    private boolean editing;
    /**
     * Static, so the last tapped index is shared by all instances of this fragment; it is -1 until
     * a row is tapped.
     */
    private static int editIndex = -1;
    /**
     * 0 means delete is not armed, and 1 means the first tap has shown the confirmation text; it
     * is reset to 0 on opening an entry, saving, cancelling and a confirmed delete.
     */
    private int deleteStage;

    /**
     * Gives the list and the panel the same theme drawable from the activity; when
     * getThemeDrawable returns -666 both keep their current backgrounds. Both layouts must already
     * be looked up, which onViewCreated does before it calls this at its end.
     */
    private void applyDiaryBackground() {
        try {
            int backgroundId = activity.getThemeDrawable();
            if (backgroundId != -666) {
                Drawable background = ContextCompat.getDrawable(activity, backgroundId);
                diaryLayout.setBackground(background);
                addThoughtLayout.setBackground(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a date string into dateText and wobbles it; before onViewCreated, dateText is null and
     * the call is ignored.
     */
    public void setThoughtDate(String date) {
        try {
            if (dateText != null) {
                dateText.setText(date);
                Animations.wobble(dateText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the index of a tapped row. It sets editIndex and editing first, then copies the
     * fields of a four-part entry into the inputs and maps the mood to a spinner index (positive
     * 0, neutral 1, negative 2).
     */
    public void editThought(int position) {
        try {
            editIndex = position;
            editing = true;
            if (addThoughtLayout != null) {
                // Opening an entry disarms any delete confirmation that was left half done.
                deleteStage = 0;
                // The panel is made visible directly rather than through toggleLayout, so tapping
                // a row while the panel is open keeps it open with the new entry loaded.
                addThoughtLayout.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                saveButton.setText(activity.getString(R.string.saveChanges));
            }
            if (diaryEntriesList != null) {
                String thoughtLine = diaryEntriesList.get(position);
                String[] parameters = thoughtLine.split("_");
                if (parameters.length == 4) {
                    titleInput.setText(parameters[0]);
                    dateText.setText(parameters[2]);
                    thoughtTextInput.setText(parameters[3]);
                    // A mood word outside the three cases leaves the spinner on its current
                    // selection.
                    switch (parameters[1]) {
                        case "positive":
                            moodSpinner.setSelection(0);
                            break;
                        case "neutral":
                            moodSpinner.setSelection(1);
                            break;
                        case "negative":
                            moodSpinner.setSelection(2);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diary, container, false);
    }

    /**
     * Switches the layout between VISIBLE and GONE and leaves a null or INVISIBLE layout alone.
     * Hiding reapplies the diary background. Showing pops the panel in and sets the delete button
     * and save label from editing, so editing must be set before the panel is shown.
     */
    protected void toggleLayout(RelativeLayout layout) {
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            applyDiaryBackground();
        } else if (layout != null && layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
            Animations.popIn(layout, 300);
            if (editing) {
                deleteButton.setVisibility(View.VISIBLE);
                saveButton.setText(activity.getString(R.string.saveChanges));
            } else {
                deleteButton.setVisibility(View.GONE);
                saveButton.setText(activity.getString(R.string.addToDiary));
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must be MainActivity_QuitDrinking, or this cast throws.
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the seven views registered in onViewCreated, told apart by view
        // id.
        int id = v.getId();
        if (id == R.id.fab_ExportToSDK) {
            try {
                optionsMenu.close(false);
                activity.startExportDiaryTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.fab_ImportFromSDK) {
            try {
                optionsMenu.close(false);
                Bundle b = new Bundle();
                // The dialog gets "Diary" under the key importType through its arguments Bundle.
                b.putString("importType", "Diary");
                ImportDialogFragment dialog = new ImportDialogFragment();
                dialog.setArguments(b);
                dialog.show(activity.getSupportFragmentManager(), "MyDialog_Import");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_saveToDiary) {//add entry
            try {
                // With a null list nothing is saved and the panel stays open.
                if (diaryEntriesList != null) {
                    boolean error = false;
                    String thoughtText = thoughtTextInput.getText().toString();
                    // Underscores are removed because they separate the four fields: text "a_b"
                    // becomes "ab", so splitting the saved line still gives four parts. Semicolons
                    // and double quotes are removed as well.
                    thoughtText = thoughtText.replace("_", "");
                    thoughtText = thoughtText.replace(";", "");
                    thoughtText = thoughtText.replace("\"", "");
                    // After stripping, text shorter than two characters, including empty text,
                    // gets an error; the title is still checked, so both errors can show at once.
                    if (thoughtText.equals("") | thoughtText.length() < 2) {
                        thoughtTextInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                        error = true;
                    }
                    String title = titleInput.getText().toString();
                    // Newlines in the title become spaces, while the body text keeps its newlines.
                    title = title.replace("\n", " ");
                    title = title.replace("_", "");
                    title = title.replace(";", "");
                    title = title.replace("\"", "");
                    if (title.equals("") | title.length() < 2) {
                        titleInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                        error = true;
                    }
                    String date = dateText.getText().toString();
                    // A date that is empty or does not split into three dot-separated parts is
                    // replaced by the activity's today date, so an untouched date field saves
                    // today.
                    if (date.equals("") || date.split("\\.").length != 3)
                        date = activity.getTodayDate();
                    int spinnerId = moodSpinner.getSelectedItemPosition();
                    String mood = "neutral";
                    // Spinner positions map 0 to positive, 1 to neutral and 2 to negative; any
                    // other position keeps the neutral default.
                    switch (spinnerId) {
                        case 0:
                            mood = "positive";
                            break;
                        case 1:
                            mood = "neutral";
                            break;
                        case 2:
                            mood = "negative";
                            break;
                    }
                    // For example, title "Walk", mood neutral and text "Felt calm" give
                    // "Walk_neutral_<date>_Felt calm", the same layout that DiaryAdapter and
                    // editThought split.
                    String newLine = title + "_" + mood + "_" + date + "_" + thoughtText;
                    if (!error) {
                        if (editing) {
                            editing = false;
                            // The old entry is removed before the new line is added; if editIndex
                            // is past the end, nothing is removed and the save just adds an entry.
                            if (MainActivity_QuitDrinking.diaryEntriesList != null && MainActivity_QuitDrinking.diaryEntriesList.size() > editIndex) {
                                MainActivity_QuitDrinking.diaryEntriesList.remove(editIndex);
                            }
                            MainActivity_QuitDrinking.diaryEntriesList.add(newLine);
                        } else {
                            MainActivity_QuitDrinking.diaryEntriesList.add(newLine);
                        }
                        // The appended line moves to its date position during sorting, so the
                        // whole list is redrawn with notifyDataSetChanged below rather than a
                        // single-item notify.
                        activity.sortDiaryEntriesByDate();
                        // Inputs go back to their defaults (empty, neutral mood, date hint), and
                        // the delete button returns to its unarmed look.
                        thoughtTextInput.setText("");
                        titleInput.setText("");
                        moodSpinner.setSelection(1);
                        dateText.setText("");
                        dateText.setHint(activity.getString(R.string.dateFormat));
                        deleteButton.setText(activity.getString(R.string.deleteThought));
                        deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                        thoughtAdapter.notifyDataSetChanged();
                        // The panel is visible at this point, so toggleLayout hides it and
                        // reapplies the background.
                        toggleLayout(addThoughtLayout);
                        deleteStage = 0;
                        if (diaryEntriesList != null && diaryEntriesList.size() > 0) {
                            emptyListButton.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.GONE);
                        } else {
                            emptyListButton.setVisibility(View.VISIBLE);
                            emptyListText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_deleteThought) {//delete entry
            try {
                // The first tap only arms deletion, with red confirmation text and a bounce.
                if (deleteStage == 0) {
                    deleteButton.setText(activity.getString(R.string.deleteForSure));
                    deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.color_red_A400));
                    Animations.bounce(deleteButton, 200);
                    deleteStage = 1;
                } else if (deleteStage == 1) {
                    deleteStage = 0;
                    editing = false;
                    deleteButton.setText(activity.getString(R.string.deleteThought));
                    deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                    // The second tap removes the entry at editIndex; if the index is past the end,
                    // the list is left unchanged and the panel stays open.
                    if (MainActivity_QuitDrinking.diaryEntriesList != null && MainActivity_QuitDrinking.diaryEntriesList.size() > editIndex) {
                        MainActivity_QuitDrinking.diaryEntriesList.remove(editIndex);
                        activity.sortDiaryEntriesByDate();
                        thoughtTextInput.setText("");
                        titleInput.setText("");
                        moodSpinner.setSelection(1);
                        dateText.setText("");
                        dateText.setHint(activity.getString(R.string.dateFormat));
                        // The adapter is told that only the row at editIndex was removed.
                        thoughtAdapter.notifyItemRemoved(editIndex);
                        toggleLayout(addThoughtLayout);
                        if (diaryEntriesList != null && diaryEntriesList.size() > 0) {
                            emptyListButton.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.GONE);
                        } else {
                            emptyListButton.setVisibility(View.VISIBLE);
                            emptyListText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_cancel) {
            // Cancel always disarms delete. Inputs are cleared only when editing, so a new entry
            // that was not saved keeps its typed text for the next time the panel opens.
            deleteStage = 0;
            deleteButton.setText(activity.getString(R.string.deleteThought));
            deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
            if (editing) {
                thoughtTextInput.setText("");
                titleInput.setText("");
                moodSpinner.setSelection(1);
                dateText.setText("");
                dateText.setHint(activity.getString(R.string.dateFormat));
            }
            editing = false;
            toggleLayout(addThoughtLayout);
            // The empty-list prompt follows the list size, as after save and delete.
            if (diaryEntriesList != null && diaryEntriesList.size() > 0) {
                emptyListButton.setVisibility(View.GONE);
                emptyListText.setVisibility(View.GONE);
            } else {
                emptyListButton.setVisibility(View.VISIBLE);
                emptyListText.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.fab_addThought) {
            try {
                deleteStage = 0;
                optionsMenu.close(false);
                // This toggles, so tapping it while the panel is open hides the panel; the
                // empty-list prompt is hidden in both cases.
                toggleLayout(addThoughtLayout);
                emptyListButton.setVisibility(View.GONE);
                emptyListText.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_thoughtDate) {
            try {
                // Shown with the activity's framework fragment manager, not the support manager
                // that the import dialog uses.
                new DatePickerFragment().show(activity.getFragmentManager(), "DatePicker_ThoughtDate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyListButton = view.findViewById(R.id.btn_EmptyList);
        emptyListText = view.findViewById(R.id.tv_listIsEmpty);
        optionsMenu = view.findViewById(R.id.fam_options);
        optionsMenu.setClosedOnTouchOutside(true);
        diaryLayout = view.findViewById(R.id.rl_diary);
        emptyListText = view.findViewById(R.id.tv_listIsEmpty);
        FloatingActionButton fab_addThoughts = view.findViewById(R.id.fab_addThought);
        fab_addThoughts.setOnClickListener(this);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.btn_saveToDiary);
        saveButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.btn_deleteThought);
        deleteButton.setOnClickListener(this);
        deleteStage = 0;
        FloatingActionButton fab_export = view.findViewById(R.id.fab_ExportToSDK);
        fab_export.setOnClickListener(this);
        FloatingActionButton fab_import = view.findViewById(R.id.fab_ImportFromSDK);
        fab_import.setOnClickListener(this);
        addThoughtLayout = view.findViewById(R.id.rl_addThought);
        RecyclerView recV_diary = view.findViewById(R.id.recV_diary);
        thoughtTextInput = view.findViewById(R.id.et_addThoughts);
        titleInput = view.findViewById(R.id.et_thoughtTitle);
        dateText = view.findViewById(R.id.tv_thoughtDate);
        dateText.setOnClickListener(this);
        moodSpinner = view.findViewById(R.id.spnr_mood);
        ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(activity, R.array.moods, R.layout.spinner_item);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moodSpinner.setAdapter(mAdapter);
        // Starts on index 1, neutral, which matches the reset after a save.
        moodSpinner.setSelection(1);
        dateText.setHint(activity.getString(R.string.dateFormat));
        // The adapter gets the activity for resources and this fragment to receive row taps.
        thoughtAdapter = new DiaryAdapter(activity, this);
        recV_diary.setAdapter(thoughtAdapter);
        // A one-column vertical staggered grid lays the rows out as a plain list.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setItemPrefetchEnabled(false);
        recV_diary.setLayoutManager(mLayoutManager);
        applyDiaryBackground();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The list is static and can change while the fragment is not resumed, so the
            // empty-list prompt is recomputed each time the fragment resumes.
            if (diaryEntriesList != null && diaryEntriesList.size() >= 1) {
                emptyListButton.setVisibility(View.GONE);
                emptyListText.setVisibility(View.GONE);
            } else {
                emptyListButton.setVisibility(View.VISIBLE);
                emptyListText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
