/*
 * Shows a dialog where the user types a goal weight, checks it when OK is pressed and stores it in
 * kilograms in MainActivity_QuitDrinking.goalWeight. onAttach keeps the host activity, and every
 * later step uses it for strings, the theme drawable, the unit system and the keyboard service, so
 * the dialog must be attached to a MainActivity_QuitDrinking. onCreateView removes the window
 * title and border, onViewCreated wires the input, unit label and OK button, and onStart widens
 * the window. A valid entry shows a toast, asks the activity to show the weight progress fragment
 * and closes the dialog; an invalid one leaves the dialog open with an error on the field.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

public class AddGoalWeightDialog extends DialogFragment implements View.OnClickListener {

    private MainActivity_QuitDrinking activity;
    private EditText weightInput;
    private RelativeLayout dialogLayout;

    // method to apply the design-background
    private void applyDialogBackground(){
        try {
            int drawableId = this.activity.getThemeDrawable();
            // When getThemeDrawable returns -666, the layout keeps its own background; any other
            // value is loaded as a drawable resource.
            if (drawableId != -666){
                Drawable drawable = ContextCompat.getDrawable(this.activity, drawableId);
                    this.dialogLayout.setBackground(drawable);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking)context;

    }

    @Override
    public void onClick(View view) {

        // Stays 0 only when the input is neither empty nor unparsable, and only 0 lets the value
        // be saved.
        int errorFlag = 0;

        //get inserted value
        if (view.getId() == R.id.btn_Ok) {

            // A comma is read as a decimal mark, so "72,5" becomes "72.5".
            String weightValue = weightInput.getText().toString().replace(",", ".");

            // When a value ends in a dot, its dots are removed before parsing, so "72." becomes
            // "72".
            if(weightValue.length() > 0 && weightValue.charAt(weightValue.length() - 1)=='.')
                weightValue = weightValue.replace(".", "");

            // Empty input sets the error and blocks saving, as does a value that is not a number
            // below.
            if ((weightValue.equals("")) || (weightValue.length() < 1)) {
                weightInput.setError(this.activity.getString(R.string.errMsg_validWeight));
                errorFlag = 1;
            }

            float goalWeight;
            try {
                // Float.valueOf also throws for the empty string, so empty input reaches this
                // catch too and sets the same error again.
                goalWeight = Float.valueOf(weightValue);
            } catch (Exception e){
                e.printStackTrace();
                goalWeight = 0;
                weightInput.setError(this.activity.getString(R.string.errMsg_validWeight));
                errorFlag = 1;
            }

            String unitText = this.activity.getString(R.string.kg);
            // In imperial mode the typed value is taken as pounds and divided by 2.2, so the
            // stored goal is always in kilograms, e.g. 165 becomes 75; the unit text switches to
            // lbs for the toast.
            if (MainActivity_QuitDrinking.globalSystem.equalsIgnoreCase(this.activity.getString(R.string.imperial))) {
                goalWeight = (float) (goalWeight / 2.2);
                unitText = this.activity.getString(R.string.lbs);
            }

            //valid value -> store goal weight, show toast-msg and dismiss dialog
            if (errorFlag == 0) {
                MainActivity_QuitDrinking.goalWeight = goalWeight;

                // The toast shows the typed text, not the converted number, cut to four
                // characters, so "72.25" appears as "72.2".
                String msg = this.activity.getString(R.string.goal_weight)
                        + " " + String.format("%.4s",weightValue) + " " + unitText + " " + getString(R.string.added);
                Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();

                //call main-activity to show the start-frag. again
                this.activity.showWeightProgressFragment();

                // Dismiss runs after showWeightProgressFragment, so the activity swaps fragments
                // while the dialog is still on top.
                AddGoalWeightDialog.this.dismiss();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Dialog myDialog = getDialog();

        if (myDialog != null) {
            //set background to transparent (get rid of ugly white-border)
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            //set dialog to no title
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return inflater.inflate(R.layout.addgoalweight_dialog, container, false);
    }

    @Override
    public void onStart(){
        super.onStart();
        try {
            Dialog dialog = getDialog();

            if (dialog != null) {
                // Assign window properties to fill the parent
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.dialogLayout = view.findViewById(R.id.rl_addGoalWeightDialog);

        weightInput = view.findViewById(R.id.weight_value);
        TextView gkgLbsText = view.findViewById(R.id.txt_gkg_lbs);
        Button ok_btn = view.findViewById(R.id.btn_Ok);

        //display chosen char for kgs or pounds
        if (MainActivity_QuitDrinking.globalSystem.equalsIgnoreCase(this.activity.getString(R.string.imperial)))
            gkgLbsText.setText(this.activity.getString(R.string.lbs));
        else
            gkgLbsText.setText(this.activity.getString(R.string.kg));

        ok_btn.setOnClickListener(this);

        this.applyDialogBackground();

        //show keyboard immediately
        try {
            this.weightInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open for the focused weight field; any failure here is only
            // printed, and the dialog still works.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
