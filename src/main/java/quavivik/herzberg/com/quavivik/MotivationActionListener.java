/*
 * Screen for managing the shared motivation list and the reminder settings. onClick cleans the
 * input and either appends it or replaces the entry chosen by editMotivation, then saves the whole
 * list. The adapter calls onMotivationRemoving and onMotivationRemoved around a delete. The switch
 * and the radio group write the static reminder fields, store them at once, and then schedule or
 * cancel alarms through the activity. editing and editIndex carry an edit from the adapter's call
 * to the save tap.
 */
package quavivik.herzberg.com.quavivik;

import static quavivik.herzberg.com.quavivik.MainActivity_QuitDrinking.motivationsList;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.herzberg.easyquitsdrinking.R;

import java.util.ArrayList;

/**
 * The motivations screen: lists the static motivationsList through MotivationAdapter, adds, edits
 * and removes entries, exports and imports them, and turns the motivation reminders on and off.
 * Every change is written to "fileName_listOfMotivations" at once, as CheckMotivations_Receiver
 * reads that file when its alarm fires.
 */
public class MotivationActionListener extends Fragment implements View.OnClickListener {

    private MainActivity_QuitDrinking activity;
    /**
     * Kept so that onClick can report the exact row inserted or changed instead of redrawing the
     * whole list.
     */
    private RecyclerView.Adapter<?> motivationAdapter;
    private EditText motivationInput;
    private Button saveButton;
    private TextView emptyListText;
    private Switch remindersSwitch;
    private LinearLayout motivationsLayout;
    private boolean editing;
    /**
     * Index into motivationsList of the entry being edited. It is -1 while adding and is only read
     * when editing is true.
     */
    private int editIndex = -1;

    private void applyBackground() {
        try {
            int backgroundId = activity.getThemeDrawable();
            if (backgroundId != -666) {
                Drawable background = ContextCompat.getDrawable(activity, backgroundId);
                motivationsLayout.setBackground(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole list each time, so the file matches the in-memory list after every add,
     * edit or delete. The empty-list hint is refreshed along with it.
     */
    private void saveMotivations() {
        if (motivationsList != null)
            new AdviceFileStorage(activity).saveList("fileName_listOfMotivations", motivationsList);
        updateEmptyListText();
    }

    private void updateEmptyListText() {
        if (motivationsList != null && motivationsList.size() > 0)
            emptyListText.setVisibility(View.GONE);
        else
            emptyListText.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the reminder settings where CheckMotivations_Receiver reads them, right away, since
     * its first alarm fires seconds after scheduling.
     */
    private void saveReminderSettings() {
        SharedPreferences.Editor editor = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("motivationReminders_2", MainActivity_QuitDrinking.motivationRemindersEnabled);
        editor.putString("motivationForReminder", MainActivity_QuitDrinking.motivationForReminder);
        editor.putInt("motivationReminder_Freq", MainActivity_QuitDrinking.motivationReminderFreq);
        editor.apply();
    }

    /**
     * Returns the form to add mode. Without this, a later save would overwrite the last edited
     * index again.
     */
    private void resetInput() {
        editing = false;
        editIndex = -1;
        motivationInput.setText("");
        saveButton.setText(activity.getString(R.string.add));
    }

    /**
     * Called by MotivationAdapter's edit button: fills the input with the entry, which the save
     * button then replaces.
     */
    public void editMotivation(String motivation, int position) {
        editing = true;
        editIndex = position;
        motivationInput.setText(motivation);
        saveButton.setText(activity.getString(R.string.saveChanges));
        Animations.wobble(motivationInput);
    }

    /**
     * Called before the adapter removes an entry; an edit in progress would then point at a
     * shifted index, so it is dropped.
     */
    public void onMotivationRemoving() {
        // For example, if index 3 is being edited and index 1 is removed, the entry that was at 4
        // moves to 3, and a save would overwrite it.
        if (editing) resetInput();
    }

    public void onMotivationRemoved() {
        saveMotivations();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.motivations_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        motivationsLayout = view.findViewById(R.id.ll_motivationsScreen);
        motivationInput = view.findViewById(R.id.et_motivation);
        saveButton = view.findViewById(R.id.btn_saveMotivation);
        saveButton.setOnClickListener(this);
        saveButton.setText(activity.getString(R.string.add));
        emptyListText = view.findViewById(R.id.tv_noMotivations);
        view.findViewById(R.id.btn_exportMotivations).setOnClickListener(this);
        view.findViewById(R.id.btn_importMotivations).setOnClickListener(this);

        RecyclerView recV_motivations = view.findViewById(R.id.recV_motivations);
        motivationAdapter = new MotivationAdapter(activity, this);
        recV_motivations.setAdapter(motivationAdapter);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setItemPrefetchEnabled(false);
        recV_motivations.setLayoutManager(mLayoutManager);

        RadioGroup frequencyGroup = view.findViewById(R.id.rg_motivationFrequency);
        // motivationReminderFreq 1, 2 and 3 are the 17, 9 and 5 hour rhythms of
        // scheduleMotivationUpdates.
        if (MainActivity_QuitDrinking.motivationReminderFreq == 3) frequencyGroup.check(R.id.rb_every5Hours);
        else if (MainActivity_QuitDrinking.motivationReminderFreq == 2) frequencyGroup.check(R.id.rb_every9Hours);
        else frequencyGroup.check(R.id.rb_every17Hours);
        // The initial check is made before this listener is attached, so showing the screen
        // neither stores settings nor reschedules alarms.
        frequencyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_every5Hours) MainActivity_QuitDrinking.motivationReminderFreq = 3;
                else if (checkedId == R.id.rb_every9Hours) MainActivity_QuitDrinking.motivationReminderFreq = 2;
                else MainActivity_QuitDrinking.motivationReminderFreq = 1;
                saveReminderSettings();
                // Alarms are only rescheduled while reminders are on. With them off, the new
                // frequency is just stored for later use.
                if (MainActivity_QuitDrinking.motivationRemindersEnabled) activity.scheduleMotivationUpdates();
            }
        });

        remindersSwitch = view.findViewById(R.id.sw_motivationReminders);
        remindersSwitch.setChecked(MainActivity_QuitDrinking.motivationRemindersEnabled);
        remindersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The receiver only schedules a reminder while a motivation is stored for it.
                    if (motivationsList == null || motivationsList.size() < 1) {
                        Toast.makeText(activity, activity.getString(R.string.scr_addMotivationFirst), Toast.LENGTH_SHORT).show();
                        // Unchecking here calls this listener again with false. The else branch
                        // then also runs, storing the flag as off and cancelling any reminder.
                        remindersSwitch.setChecked(false);
                        return;
                    }
                    MainActivity_QuitDrinking.motivationRemindersEnabled = true;
                    // The first entry becomes the initial reminder text, so the receiver has a
                    // motivation to post from its first alarm.
                    MainActivity_QuitDrinking.motivationForReminder = motivationsList.get(0);
                    saveReminderSettings();
                    activity.scheduleMotivationUpdates();
                } else {
                    MainActivity_QuitDrinking.motivationRemindersEnabled = false;
                    saveReminderSettings();
                    activity.cancelMotivationReminder();
                }
            }
        });

        updateEmptyListText();
        applyBackground();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_saveMotivation) {
            try {
                String motivation = motivationInput.getText().toString();
                // ";" ends an item in the stored file, so it can't be part of a motivation.
                motivation = motivation.replace(";", "");
                motivation = motivation.replace("\"", "");
                // Text with fewer than two non-space characters is rejected; for example, " a "
                // fails. Accepted text is stored untrimmed.
                if (motivation.trim().length() < 2) {
                    motivationInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                    return;
                }
                // The static import reads this same field, so from here on motivationsList refers
                // to the new list.
                if (motivationsList == null) MainActivity_QuitDrinking.motivationsList = new ArrayList<>();
                if (editing) {
                    // set keeps the entry's place in the list. editIndex is the adapter position
                    // that was passed to editMotivation.
                    motivationsList.set(editIndex, motivation);
                    motivationAdapter.notifyItemChanged(editIndex);
                } else {
                    motivationsList.add(motivation);
                    motivationAdapter.notifyItemInserted(motivationsList.size() - 1);
                }
                // The form is reset before the file is written, and any exception from either step
                // is only logged.
                resetInput();
                saveMotivations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_exportMotivations) {
            try {
                // The export itself is done by the activity. Any exception it throws is only
                // logged.
                activity.startExportMotivationsTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_importMotivations) {
            try {
                // ImportDialogFragment receives "Motivations" under "importType" in its arguments.
                // The tag names the shown dialog in the activity's support fragment manager.
                Bundle b = new Bundle();
                b.putString("importType", "Motivations");
                ImportDialogFragment dialog = new ImportDialogFragment();
                dialog.setArguments(b);
                dialog.show(activity.getSupportFragmentManager(), "MyDialog_Import");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
