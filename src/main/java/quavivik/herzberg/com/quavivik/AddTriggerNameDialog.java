/*
 * Builds a ten-field dialog filled from the activity's static custom1Name to custom10Name. On
 * save, it strips separator characters from each field and passes all ten names, in field order,
 * to the target fragment set by whoever showed the dialog. onAttach must run first, so the
 * activity is known for theming. onViewCreated binds the fields and buttons, and onClick handles
 * both save and cancel.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

/**
 * Lets the user rename the ten personal triggers and hands the names to its AddCravingFragment
 * target.
 */
public class AddTriggerNameDialog extends DialogFragment implements View.OnClickListener {

    private MainActivity_QuitDrinking activity;
    private LinearLayout dialogLayout;
    /**
     * Index i holds the field for trigger i+1. The array is filled in onViewCreated and read back
     * in onClick.
     */
    private final EditText[] nameInputs = new EditText[10];

    private void applyDialogBackground() {
        try {
            int drawableId = activity.getThemeDrawable();
            // A return of -666 leaves the layout's own background in place. A failure to load the
            // drawable is only logged.
            if (drawableId != -666) {
                Drawable drawable = ContextCompat.getDrawable(activity, drawableId);
                dialogLayout.setBackground(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Window settings are made here, before the DialogFragment gives the dialog the view
            // returned below as its content. requestWindowFeature must be called before content is
            // set.
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_trigger_names, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialogLayout = view.findViewById(R.id.ll_triggerNamesDialog);
        int[] inputIds = {R.id.et_triggerName1, R.id.et_triggerName2, R.id.et_triggerName3, R.id.et_triggerName4, R.id.et_triggerName5,
                R.id.et_triggerName6, R.id.et_triggerName7, R.id.et_triggerName8, R.id.et_triggerName9, R.id.et_triggerName10};
        String[] names = {MainActivity_QuitDrinking.custom1Name, MainActivity_QuitDrinking.custom2Name, MainActivity_QuitDrinking.custom3Name,
                MainActivity_QuitDrinking.custom4Name, MainActivity_QuitDrinking.custom5Name, MainActivity_QuitDrinking.custom6Name,
                MainActivity_QuitDrinking.custom7Name, MainActivity_QuitDrinking.custom8Name, MainActivity_QuitDrinking.custom9Name,
                MainActivity_QuitDrinking.custom10Name};
        // The three arrays are parallel: field i shows stored name i and is read back as n[i].
        for (int i = 0; i < 10; i++) {
            nameInputs[i] = view.findViewById(inputIds[i]);
            nameInputs[i].setText(names[i]);
        }
        Button saveButton = view.findViewById(R.id.btn_saveTriggerNames);
        saveButton.setOnClickListener(this);
        Button cancelButton = view.findViewById(R.id.btn_cancelTriggerNames);
        cancelButton.setOnClickListener(this);
        applyDialogBackground();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_saveTriggerNames) {
            String[] n = new String[10];
            for (int i = 0; i < 10; i++) {
                // For example, "Work: late." is passed on as "Work late". An empty field is passed
                // on as an empty string.
                n[i] = nameInputs[i].getText().toString().replace(".", "").replace(":", "").replace("_", ""); // the craving line's separators
            }
            // If no target is set, or the target is not an AddCravingFragment, the failure is only
            // logged and the dialog still closes without passing any names.
            try {
                ((AddCravingFragment) getTargetFragment()).setTriggerNames(n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7], n[8], n[9]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        } else if (v.getId() == R.id.btn_cancelTriggerNames) {
            dismiss();
        }
    }
}
