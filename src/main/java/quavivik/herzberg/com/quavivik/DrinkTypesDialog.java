/*
 * A dialog that edits weekly counts for five kinds of drink and stores them in static fields of
 * MainActivity_QuitDrinking. onAttach takes the host activity and keeps the target fragment if it
 * is a SettingsFragment. onCreateView reads the calledFromCaloriesAvoidedPage argument, and
 * onViewCreated fills the five inputs from the stored counts. Saving validates the inputs, writes
 * the counts and their sum as drinksPerWeek, asks the activity to refresh, refreshes the settings
 * page when the dialog was not opened from the calories page, then dismisses. On any error the
 * dialog stays open.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.herzberg.easyquitsdrinking.R;

public class DrinkTypesDialog extends DialogFragment implements View.OnClickListener
{
    private MainActivity_QuitDrinking mainActivity;
    /**
     * Stays null unless the dialog was given a SettingsFragment as its target before attaching.
     */
    private SettingsFragment targetSettingsFragment=null;
    private RelativeLayout settingsLayout;
    private EditText beersInput, winesInput, cocktailsInput, hardLiquorInput, liquorShotsInput;
    /**
     * False unless the arguments carry true for calledFromCaloriesAvoidedPage; it decides which
     * page is refreshed after a save.
     */
    private boolean calledFromCaloriesAvoided;

    /**
     * Uses the activity's focused view to get a window token. With no focused view the keyboard is
     * left as it is.
     */
    private void hideKeyboard()
    {
        try
        {
            View view = mainActivity.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Text that cannot be parsed yields 0 instead of throwing, so the sum in onClick can still be
     * computed. This covers an empty field, "12.5" and any value outside int range.
     */
    private int parseDrinkCount(String text)
    {
        try
        {
            return Integer.valueOf(text);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    private void applyBackground()
    {
        try
        {
            int savedTheme = mainActivity.getThemeDrawable(); // this returns a drawable id
            // When getThemeDrawable returns -666 the layout keeps its own background.
            if (savedTheme!=-666)
            {
                Drawable d = ContextCompat.getDrawable(mainActivity, savedTheme);
                settingsLayout.setBackground(d);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) 
    {
        super.onAttach(context);
        mainActivity = (MainActivity_QuitDrinking) context;
        try
        {
            // The target fragment is set by whoever shows the dialog. The calories page sets none,
            // so the field stays null when opened from there.
            Fragment targetFragment = getTargetFragment();
            if (targetFragment instanceof SettingsFragment) 
            {
                targetSettingsFragment = (SettingsFragment) targetFragment;
            }
            else targetSettingsFragment = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Cancel discards the edits: nothing is written and the stored counts stay as they
            // were.
            if (v.getId()==R.id.btn_cancel)
            {
                hideKeyboard();
                dismiss();
            }
            else if (v.getId()==R.id.btn_save)
            {
                hideKeyboard();

                String beersInputText = beersInput.getText().toString();
                String winesInputText = winesInput.getText().toString();
                String cocktailsInputText = cocktailsInput.getText().toString();
                String hardLiquorInputText = hardLiquorInput.getText().toString();
                String liquorShotsInputText = liquorShotsInput.getText().toString();

                boolean hasError = false;
                // Every empty field is marked before any result is used, so all errors show at
                // once rather than only the first.
                if (beersInputText.equals("") || beersInputText.length() < 1)
                {
                    beersInput.setError(mainActivity.getString(R.string.errMsg_InvalidValue));
                    hasError = true;
                }
                if (winesInputText.equals("") || winesInputText.length() < 1)
                {
                    winesInput.setError(mainActivity.getString(R.string.errMsg_InvalidValue));
                    hasError = true;
                }
                if (cocktailsInputText.equals("") || cocktailsInputText.length() < 1)
                {
                    cocktailsInput.setError(mainActivity.getString(R.string.errMsg_InvalidValue));
                    hasError = true;
                }
                if (hardLiquorInputText.equals("") || hardLiquorInputText.length() < 1)
                {
                    hardLiquorInput.setError(mainActivity.getString(R.string.errMsg_InvalidValue));
                    hasError = true;
                }
                if (liquorShotsInputText.equals("") || liquorShotsInputText.length() < 1)
                {
                    liquorShotsInput.setError(mainActivity.getString(R.string.errMsg_InvalidValue));
                    hasError = true;
                }

                // Counts are parsed even when a field was empty. Such fields come out as 0, and
                // hasError already blocks the save.
                int beerCount=0, wineCount=0, cocktailCount=0, hardLiquorCount=0, shotCount=0;
                // convert text to integer
                beerCount = parseDrinkCount(beersInputText);
                wineCount = parseDrinkCount(winesInputText);
                cocktailCount = parseDrinkCount(cocktailsInputText);
                hardLiquorCount = parseDrinkCount(hardLiquorInputText);
                shotCount = parseDrinkCount(liquorShotsInputText);

                // get the total
                int totalNumberOfDrinks = beerCount+ wineCount+ cocktailCount+ hardLiquorCount+ shotCount;

                // Only the sum is checked against zero. Counts of 0, 0, 0, 0, 0 give 0, show the
                // toast and block the save, while 3, 0, 0, 0, 0 pass with drinksPerWeek set to
                // "3".
                if (totalNumberOfDrinks <=0)
                {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.errMsg_TotalNumberOfDrinks), Toast.LENGTH_SHORT).show();
                    hasError = true;
                    totalNumberOfDrinks = 20; // the value is not important
                }

                // On any error nothing is stored and dismiss is skipped, leaving the dialog open
                // with its marked fields.
                if (!hasError)
                {
                    MainActivity_QuitDrinking.beerCount = beerCount;
                    MainActivity_QuitDrinking.wineCount = wineCount;
                    MainActivity_QuitDrinking.cocktailCount = cocktailCount;
                    MainActivity_QuitDrinking.hardLiquorCount = hardLiquorCount;
                    MainActivity_QuitDrinking.shotCount = shotCount;
                    // drinksPerWeek is stored as text holding the sum of the five counts. All six
                    // static fields are written before refreshAllData runs.
                    MainActivity_QuitDrinking.drinksPerWeek = String.valueOf(totalNumberOfDrinks);

                    // The flag is passed through unchanged, so the activity is told whether the
                    // calories page opened the dialog.
                    mainActivity.refreshAllData(calledFromCaloriesAvoided);

                    // also refresh the target fragment, since it may be active too
                    if (!calledFromCaloriesAvoided) // if we are called from SettingsFragment
                    {
                        if (targetSettingsFragment != null)
                        {
                            targetSettingsFragment.refreshDrinksPerWeek();
                        }
                    }
                    dismiss();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //to get rid of title bar... in addition to the styling for rounding dialog borders:
        Dialog dialog = getDialog();
        if (dialog!=null)
        {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Bundle b = getArguments();
        if (b!=null)
        {
            // Defaults to false when the key is absent. With no arguments at all, the field keeps
            // its initial false.
            calledFromCaloriesAvoided = b.getBoolean("calledFromCaloriesAvoidedPage", false);
        }

        return inflater.inflate(R.layout.dialog_drinktypes,container,false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            Dialog d = getDialog();
            if (d!=null)
            {
                // Runs after super.onStart, once the dialog's window exists. The width fills the
                // parent and the height follows the content.
                d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        settingsLayout = view.findViewById(R.id.rl_caloriesAvoidedSettingsDialog);

        Button saveBtn = (Button)view.findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(this);

        Button cancelBtn = (Button)view.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

        beersInput = view.findViewById(R.id.et_beers_drinkNumber);
        winesInput = view.findViewById(R.id.et_wines_drinkNumber);
        cocktailsInput = view.findViewById(R.id.et_cocktails_drinkNumber);
        hardLiquorInput = view.findViewById(R.id.et_hardLiquor_drinkNumber);
        liquorShotsInput = view.findViewById(R.id.et_liquorShots_drinkNumber);

        try
        {
            // Because the inputs are pre-filled from the static counts, reopening the dialog shows
            // the last saved values.
            beersInput.setText(String.valueOf(MainActivity_QuitDrinking.beerCount));
            winesInput.setText(String.valueOf(MainActivity_QuitDrinking.wineCount));
            cocktailsInput.setText(String.valueOf(MainActivity_QuitDrinking.cocktailCount));
            hardLiquorInput.setText(String.valueOf(MainActivity_QuitDrinking.hardLiquorCount));
            liquorShotsInput.setText(String.valueOf(MainActivity_QuitDrinking.shotCount));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        applyBackground();
    }
}
