/*
 * Presents the settings screen of the host activity: quitting-plan inputs, theme and language
 * choices, feedback, policy text, sharing, and an export of stored data to another installed
 * package. onAttach keeps the host as `activity`, onCreateView inflates the layout, and
 * onViewCreated looks up the views, fills them from static fields of MainActivity_QuitDrinking and
 * registers this fragment as their click listener. Every click therefore lands in onClick, which
 * picks one branch by view id. Sub-panels open through hideOpenLayouts followed by showLayout.
 * Most choices are written back into those shared static fields, after which the host restarts,
 * stores the plan or navigates back.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.herzberg.easyquitsdrinking.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

/**
 * Only works inside MainActivity_QuitDrinking, because onAttach casts the context to it and nearly
 * every handler calls methods of that activity.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener
{
    /**
     * Assigned only in onAttach. onViewCreated and all handlers assume it is non-null, which holds
     * because attach always precedes view creation in the fragment lifecycle.
     */
    private MainActivity_QuitDrinking activity;
    private EditText moneySpentWeeklyInput;
    private EditText currencySymbolInput;
    private Spinner quittingHourSpinner;
    private Spinner unitSystemSpinner;
    /**
     * Local copy of the static drinksPerWeek, taken in onViewCreated and refreshDrinksPerWeek. The
     * save branch passes this copy rather than the static field to setPlanValues, so a value
     * changed elsewhere reaches the plan only after refreshDrinksPerWeek has run.
     */
    private String drinksPerWeekValue;
    private Button drinksPerWeekButton;

    //------ Layouts
    private RelativeLayout privacyPolicyLayout;
    /**
     * The four collapsible panels: hideOpenLayouts closes one of them per call, and showLayout
     * pops one in.
     */
    private RelativeLayout quittingDataLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout colorsAndFeaturesLayout;
    /**
     * Root of the screen; applyBackground replaces its background with the host's theme drawable.
     */
    private RelativeLayout settingsMainLayout;

    private Button sendMessageButton;
    private EditText feedbackMessageInput;
    private Spinner feedbackOptionsSpinner;
    /**
     * Email subject set by the feedback spinner listener and read when the message is sent.
     * Position 1 does not touch it, because that choice opens the store page instead of composing
     * an email.
     */
    private String feedbackSubject;

    private TextView quittingDataTitleText;
    private TextView quittingDateText;
    private TextView privacyPolicyTitleText;
    private TextView policyText;

    /**
     * Indexed directly by the language spinner's position, so its entries are expected in the same
     * order as the names in R.array.languagenames.
     */
    private String[] languageCodes;

    /**
     * Sets the shown date and wobbles it for 750 ms. Does nothing before onViewCreated, because
     * quittingDateText is assigned only there.
     */
    protected void fadeInQuittingDateText(String valueToDisplay)
    {
        if(quittingDateText != null)
        {
            quittingDateText.setText(valueToDisplay);
            Animations.wobbleWithDuration(quittingDateText, 750);
        }
    }

    /**
     * Re-reads the shared static drinksPerWeek into the copy the save branch uses. The field is
     * updated even when there is no view yet; the button text is updated only when the button
     * exists.
     */
    protected void refreshDrinksPerWeek()
    {
        try
        {
            drinksPerWeekValue = MainActivity_QuitDrinking.drinksPerWeek;
            if(drinksPerWeekButton != null) drinksPerWeekButton.setText(drinksPerWeekValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Wires the feedback and language spinners; called from onViewCreated once `activity` is set.
     * The feedback listener writes to sendMessageButton and feedbackMessageInput, so both are
     * looked up before the adapter and listener are attached.
     */
    protected void setupFeedbackSection(View view)
    {
        feedbackMessageInput = (EditText) view.findViewById(R.id.editTxt_Messsagebody);
        feedbackOptionsSpinner = (Spinner) view.findViewById(R.id.feedbackOptionsSpinner);
        Spinner languageSpinner = (Spinner) view.findViewById(R.id.spnr_languages);

        sendMessageButton = (Button) view.findViewById(R.id.btn_sendMessage);
        // Sending is dispatched in onClick, where the selected feedback position decides between
        // the store page and an email.
        sendMessageButton.setOnClickListener(this);

        // ------ Feedback options spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource
                                             (
                                                     activity,
                                                     R.array.feedback_options,
                                                     R.layout.spinner_item
                                             );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        feedbackOptionsSpinner.setAdapter(adapter);
        // Each position of R.array.feedback_options sets the hint and button label, and every
        // position except 1 also sets the subject. The send branch checks the same position, where
        // 1 means a rating. Positions above 3 change nothing.
        feedbackOptionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                    if(pos == 0)
                    {
                        feedbackMessageInput.setHint(activity.getString(R.string.info_askQuestion));
                        feedbackSubject  =  "Question About EasyQuit Drinking";
                        sendMessageButton.setText(activity.getString(R.string.send_message));
                    }
                    else if(pos == 1)
                    {
                        feedbackMessageInput.setHint(activity.getString(R.string.info_rate5stars));
                        sendMessageButton.setText(activity.getString(R.string.fiveStars));
                    }
                    else if(pos == 2)
                    {
                        feedbackMessageInput.setHint(activity.getString(R.string.info_reportError));
                        feedbackSubject  =  "Saw an Error in EasyQuit Drinking";
                        sendMessageButton.setText(activity.getString(R.string.send_message));
                    }
                    else if(pos == 3)
                    {
                        feedbackMessageInput.setHint(activity.getString(R.string.info_requestfeature));
                        feedbackSubject  =  "Request about EasyQuit Drinking";
                        sendMessageButton.setText(activity.getString(R.string.send_message));
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // ------ Language spinner
        ArrayAdapter<CharSequence> languageAdapter = ArrayAdapter.createFromResource
                (
                        activity,
                        R.array.languagenames,
                        R.layout.spinner_item_3
                );

        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(languageAdapter);
        // Read once here; the listener below indexes it by spinner position.
        languageCodes = getResources().getStringArray(R.array.languagecodes);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Position 0 is skipped. Since this spinner is never moved with setSelection, its
                // first automatic selection is position 0 and does not restart the host. Picking,
                // for example, position 2 stores languageCodes[2] and recreates the host. A
                // position past the end of the array throws, and the catch absorbs it.
                if(pos > 0 && languageCodes != null && languageCodes.length > 0)
                {
                    try
                    {
                        MainActivity_QuitDrinking.currentLanguageCode = languageCodes[pos];
                        activity.restartActivity();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Sends a click on each theme swatch to onClick. Every id registered here has a branch there
     * that maps it to a theme name. A swatch registered without such a branch would do nothing.
     */
    protected void setupThemeColorListeners(View rootView)
    {
        TextView t = (TextView) rootView.findViewById(R.id.tv_cyan);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_purple);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_yellow);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_pink);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_indigo);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_orange);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_green);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_red);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_teal);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_blue);
        t.setOnClickListener(this);

        //-------- Dark Colors
        t = (TextView) rootView.findViewById(R.id.tv_cyan_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_purple_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_yellow_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_pink_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_indigo_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_orange_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_green_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_red_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_teal_d);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_blue_d);
        t.setOnClickListener(this);

        //--------------- Gradient COLORS
        t = (TextView) rootView.findViewById(R.id.tv_blue_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_pink_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_grey_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_orange_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_teal_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_purple_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_pinkOrange_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_pinkBlue_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_blue_purple_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_blue_lightPink_gradient);
        t.setOnClickListener(this);

        t = (TextView) rootView.findViewById(R.id.tv_pinkPastel_gradient);
        t.setOnClickListener(this);
    }

    /**
     * Points a tutorial step at the quitting-data title and passes on the number of the step that
     * follows. It is silently skipped until both the title view and the host exist.
     */
    protected void showQuittingSetupTutorial(int nextStepNumber)
    {
        if(quittingDataTitleText != null && activity != null)
        {
            String message = activity.getResources().getString(R.string.tutorialTxT_QuittingSetupFAB);
            // The message comes from resources, so the tutorial text follows the current language.
            activity.showTutorialStep(quittingDataTitleText, 90, message, nextStepNumber);
        }
    }

    /**
     * Checks the panels in the order feedback, quitting data, colors, privacy policy, and hides
     * only the first visible one. One call therefore closes one panel; a second visible panel
     * stays open.
     */
    protected void hideOpenLayouts()
    {
        if(feedbackLayout != null && feedbackLayout.getVisibility() == View.VISIBLE)
        {
            feedbackLayout.setVisibility(View.GONE);
        }
        else if(quittingDataLayout != null && quittingDataLayout.getVisibility() == View.VISIBLE)
        {
            quittingDataLayout.setVisibility(View.GONE);
        }
        else if(colorsAndFeaturesLayout != null && colorsAndFeaturesLayout.getVisibility() == View.VISIBLE)
        {
            colorsAndFeaturesLayout.setVisibility(View.GONE);
        }
        else if(privacyPolicyLayout != null && privacyPolicyLayout.getVisibility() == View.VISIBLE)
        {
            privacyPolicyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the view visible before animating it, so the 500 ms pop-in runs on a shown view. A null
     * layout is ignored.
     */
    protected void showLayout(RelativeLayout layout)
    {
        if(layout != null)
        {
            layout.setVisibility(View.VISIBLE);
            Animations.popIn(layout, 500);
        }
    }

    @Override
    public View onCreateView ( @NonNull LayoutInflater inflater, ViewGroup parent,
                               Bundle savedInstanceState )
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate( R.layout.settings, parent, false );
    }

    @Override
    public void onAttach ( @NonNull Context context )
    {
        super.onAttach( context );
        // Throws ClassCastException when the fragment is attached to any other kind of context.
        activity = (MainActivity_QuitDrinking) context;
    }

    /**
     * Returns the parsed integer, or 0 when the text is null, empty or not a whole number. For
     * example "20" gives 20 and "2.5" gives 0. exportToPro uses it to derive the default wine
     * count.
     */
    private int parseIntOrZero(String numberAsString)
    {
        try
        {
            return Integer.valueOf(numberAsString);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return 0;
        }
    }

    /**
     * Single dispatcher for every view registered with this listener. The view id selects exactly
     * one branch, and ids without a branch are ignored.
     */
    @Override
    public void onClick(View v)
    {
        int currentID = v.getId();

        if(currentID == R.id.rl_quittingData_clickable)
        {
            // Closes whatever panel is open before showing the requested one.
            hideOpenLayouts();
            showLayout(quittingDataLayout);
        }
        else if(currentID == R.id.btn_cancel_quittingData)
        {
            hideOpenLayouts();
            // Cancel writes nothing back to the shared fields; it closes the panel and asks the
            // host to show the settings screen again.
            activity.showSettingsFragment();
        }
        else if(currentID == R.id.rl_designAndFeatures)
        {
            hideOpenLayouts();
            showLayout(colorsAndFeaturesLayout);
        }
        else if(currentID == R.id.btn_saveSettings)
        {
            // The colors panel stores nothing on save, because theme and checkbox changes are
            // written the moment they are made.
            hideOpenLayouts();
        }
        else if(currentID == R.id.rl_contact)
        {
            hideOpenLayouts();
            showLayout(feedbackLayout);
        }
        else if(currentID == R.id.btn_cancel_Feedback)
        {
            hideOpenLayouts();
        }
        else if(currentID == R.id.rl_personalData)
        {
            // The personal-data and privacy-policy rows share one panel and only swap its title
            // and body. Neither calls hideOpenLayouts first.
            showLayout(privacyPolicyLayout);
            privacyPolicyTitleText.setText(activity.getString(R.string.personalData));
            policyText.setText(activity.getString(R.string.personalData_Text));

        }
        else if(currentID == R.id.btn_close_pp)
        {
            hideOpenLayouts();
        }
        else if(currentID == R.id.rl_privacyPolicy)
        {
            showLayout(privacyPolicyLayout);
            privacyPolicyTitleText.setText(activity.getString(R.string.privacyPolicy_Word));
            policyText.setText(activity.getString(R.string.privacyPolicy));
        }
        else if(currentID == R.id.tv_adCompaniesAndPolicies)
        {
            // Opens the page in whatever app handles a view intent. If no app does, startActivity
            // throws ActivityNotFoundException, which the catch logs.
            String link = "https://app.example/adCompaniesAndPolicies";
            Uri uri = Uri.parse(link);
            Intent intent = new Intent( Intent.ACTION_VIEW, uri );
            try
            {
                startActivitySafely( activity, intent );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(currentID == R.id.tv_myPolicy)
        {
            String link = "https://app.example/privacypolicy";
            Uri uri = Uri.parse(link);
            Intent intent = new Intent( Intent.ACTION_VIEW, uri );
            try
            {
                startActivitySafely( activity, intent );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(currentID == R.id.tv_admobProviders)
        {
            String link = "https://app.example/admobproviders";
            Uri uri = Uri.parse(link);
            Intent intent = new Intent( Intent.ACTION_VIEW, uri );
            try
            {
                startActivitySafely( activity, intent );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (currentID == R.id.rl_myApps)
        {
            // Same view-intent pattern, aimed at the developer's store listing.
            String link = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
            Uri uri = Uri.parse(link);
            Intent intent = new Intent( Intent.ACTION_VIEW, uri );
            try
            {
                startActivitySafely( activity, intent );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(currentID == R.id.rl_shareApp)
        {
            // Builds a plain-text send intent with the localized app name and sharing message.
            // This branch has no catch around the start call.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra ( Intent.EXTRA_SUBJECT, activity.getString(R.string.share_fullAppName) );
            sendIntent.putExtra (Intent.EXTRA_TEXT, activity.getString(R.string.share_sharingMessage));

            // The chooser makes the system list the matching apps instead of launching a default
            // one directly.
            Intent chooserIntent = Intent.createChooser(sendIntent, "Share via");
            startActivitySafely(activity, chooserIntent);
        }
        else if(currentID == R.id.rl_tutorials)
        {
            // Leaves this screen through the host's back handling first, then starts the tutorial
            // from step 0.
            activity.onBackPressed();
            try
            {
                activity.startTutorial(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(currentID == R.id.rl_proVersion)
        {
            try
            {
                // pendingScreenId is set to -1 before the dialog is shown. setCancelable(false)
                // means back or an outside tap does not dismiss it, so only the dialog's own
                // controls close it.
                activity.pendingScreenId = -1;
                DialogFragment newFragment = new PremiumDialogFragment();
                newFragment.setCancelable(false);
                newFragment.show(activity.getSupportFragmentManager(), "PremiumVersion");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(currentID == R.id.tv_QuittingDate)
        {
            try
            {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                // Registers this fragment as the picker's target with request code 234, so the
                // picker can hand the chosen date back to it.
                datePickerFragment.setTargetFragment(this, 234);
                datePickerFragment.show(activity.getSupportFragmentManager(), "MyDatePicker_Tag");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(currentID == R.id.btn_drinksPerWeek)
        {
            // Drink counts are edited in a dialog rather than a text field; see
            // showDrinkTypesDialog.
            showDrinkTypesDialog();
        }
        else if(currentID == R.id.btn_saveQuittingSettings)
        {
            // Validates currency and weekly money independently, so both error marks can appear in
            // one pass. Nothing is stored unless both checks pass.
            boolean displayErrorMessage = false;
            String quittingHour         = quittingHourSpinner.getSelectedItem().toString();
            String units                = unitSystemSpinner.getSelectedItem().toString();
            String sQuittingDate        = quittingDateText.getText().toString();
            String moneyPerWeek         = moneySpentWeeklyInput.getText().toString();
            String currentCurrency      = currencySymbolInput.getText().toString();

            if(currentCurrency.equalsIgnoreCase(""))
            {
                currencySymbolInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                displayErrorMessage = true;
            }

            // If the text ends with '.', replace removes every dot in it. "12." becomes "12", and
            // a lone "." becomes empty and is rejected by the next check.
            if(moneyPerWeek.length() > 0)
            {
               char lastCharacter = moneyPerWeek.charAt(moneyPerWeek.length()-1);
               if(lastCharacter == '.') moneyPerWeek = moneyPerWeek.replace(".","");
            }

            // Rejects empty text and the exact texts "0" and "0.0"; any other text passes to the
            // save step unchanged.
            if(moneyPerWeek.equals("") || moneyPerWeek.length() < 1 || moneyPerWeek.equals("0") || moneyPerWeek.equals("0.0"))
            {
                moneySpentWeeklyInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                displayErrorMessage = true;
            }

            if(!displayErrorMessage)
            {
                // Any label other than the localized imperial string is stored as metric, so
                // globalSystem always holds one of the two resource strings after saving.
                if(units.equalsIgnoreCase(activity.getString(R.string.imperial))) MainActivity_QuitDrinking.globalSystem = activity.getString(R.string.imperial);
                else
                {
                    MainActivity_QuitDrinking.globalSystem = activity.getString(R.string.metric);
                }
                // The position is stored alongside the label, but getUnitSystemPosition rebuilds
                // the selection from the label, not from this field.
                MainActivity_QuitDrinking.spinnerPositionUnits = unitSystemSpinner.getSelectedItemPosition();
                // The plan receives the hour text as shown in the spinner, the date text as
                // displayed, the drinksPerWeekValue copy and the trimmed money text. The host then
                // scrolls and navigates back.
                activity.setPlanValues(quittingHour, sQuittingDate, drinksPerWeekValue, moneyPerWeek, currentCurrency);
                activity.scrollToEdge(true);
                activity.goBackAndCheckPermission();
            }
        }
        else if (currentID == R.id.btn_sendMessage)
        {
            // Position 1 is the rating choice. It opens this app's store page through the market
            // scheme, built from the package name, instead of composing an email.
            if(feedbackOptionsSpinner.getSelectedItemPosition() == 1)
            {
                String googlePlayLink = "market://details?id=" + activity.getPackageName();
                Uri uri = Uri.parse(googlePlayLink);
                Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                try
                {
                    startActivitySafely( activity, intent );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    // Uses the message body as typed, including empty text. The subject is
                    // whatever the spinner listener set last.
                    String bodyText = feedbackMessageInput.getText().toString();
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, feedbackSubject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    emailIntent.setType("message/rfc822");
                    startActivitySafely(activity, Intent.createChooser(emailIntent, "Select an Email Client:"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if (currentID == R.id.tv_cyan)
        {
            // Every swatch branch from here down follows one pattern. It writes a theme name into
            // the shared static themeName, then calls restartActivity on the host. Names ending in
            // _900 belong to the dark swatches, and the _Gradient or _gradient names belong to the
            // gradient swatches.
            MainActivity_QuitDrinking.themeName = "AppTheme_Cyan";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_purple)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Purple";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_yellow)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Yellow";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_pink)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Pink";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_indigo)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Indigo";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_orange)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Orange";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_green)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Green";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_red)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Red";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_teal)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Teal";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_blue)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Blue";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_cyan_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Cyan_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_purple_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Purple_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_yellow_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Yellow_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_pink_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Pink_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_indigo_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Indigo_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_orange_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Orange_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_green_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Green_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_red_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Red_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_teal_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Teal_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_blue_d)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Blue_900";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_blue_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Blue_Gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_pink_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Pink_Gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_grey_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Grey_Gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_orange_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Orange_Gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_teal_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Teal_Gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_purple_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_Purple_Gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_pinkOrange_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_PinkOrange_Gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_pinkBlue_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_PinkBlue_gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_blue_purple_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_BluePurple_gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_blue_lightPink_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_BlueLightPink_gradient";
            activity.restartActivity();
        }
        else if (currentID == R.id.tv_pinkPastel_gradient)
        {
            MainActivity_QuitDrinking.themeName = "AppTheme_PinkPastel_gradient";
            activity.restartActivity();
        }
        else if(currentID == R.id.rl_FB)
        {
            try
            {
                // Uses the Facebook app only when it is installed and enabled. getApplicationInfo
                // throws NameNotFoundException when the app is absent, and the outer catch sends
                // that case, like every other failure here, to the browser page.
                PackageManager packageManager = activity.getPackageManager();
                if(packageManager != null)
                {   //Check if FB is installed or disabled
                    boolean enabled = packageManager.getApplicationInfo("com.facebook.katana", 0).enabled;
                    if (enabled)
                    {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("fb://facewebmodal/f?href=" +
                                        "https://www.facebook.com/groups/GROUP_ID"));
                        try
                        {
                             // If the app cannot handle the fb: link, the inner catch falls back
                             // to the browser page.
                             startActivitySafely( activity, facebookIntent );
                        }
                        catch (Exception e)
                        {
                            openFacebookGroup();
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        openFacebookGroup();
                    }
                }
                else
                {
                    openFacebookGroup();
                }
            }
            catch (Exception e)
            {
                //FB app missing or failing: open the group in the browser
                openFacebookGroup();
                e.printStackTrace();
            }
        }
        else if(currentID == R.id.rl_ExportToPro)
        {
            try
            {
                // Runs only when the pro package is installed. Its launch intent is filled with
                // this app's data by exportToPro. If that intent is null, the first putExtra
                // throws NullPointerException, which is caught below.
                if(activity.isPackageInstalled("com.example.easyquitsdrinkingPro"))
                {
                    Intent i  =  activity.getPackageManager().getLaunchIntentForPackage("com.example.easyquitsdrinkingPro");
                    exportToPro(i);
                }
                else
                {
                    // When the package is missing, the user is told so with a short toast and
                    // nothing is exported.
                    Toast.makeText(activity, activity.getString(R.string.proVersionNotInstalled), Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Browser fallback for every failure path of the group row in onClick. It logs without
     * retrying when no app can open the link.
     */
    private void openFacebookGroup()
    {
        String link = "https://www.facebook.com/groups/GROUP_ID";
        Uri uri = Uri.parse(link);
        Intent intent = new Intent( Intent.ACTION_VIEW, uri );
        try
        {
            startActivitySafely( activity, intent );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies this app's stored lists and preferences into extras on the given launch intent, then
     * starts it. Each preference goes out under its stored key name, so the receiving app must
     * read the same names. Any exception before the start propagates to the caller's catch.
     */
    private void exportToPro(Intent i) throws Exception
    {
        i.putExtra("QUAVIVIK_PACKAGE", activity.getPackageName());

        //-------- 1. List of Diaries
        ArrayList<String> listOfDiaryEntries = new AdviceFileStorage(activity).loadList("fileName_listOfDiaryEntries");
        // Each list is attached only when it loaded with at least one entry; an empty or null list
        // sends no extra at all.
        if (listOfDiaryEntries != null && listOfDiaryEntries.size()>0) i.putExtra("QUAVIVIK_LISTOFDIARIES", listOfDiaryEntries);

        //-------- 2. List of Motivations
        ArrayList<String> listOfMotivations = new AdviceFileStorage(activity).loadList("fileName_listOfMotivations");
        if (listOfMotivations != null && listOfMotivations.size()>0) i.putExtra("QUAVIVIK_LISTOFMOTIVATIONS", listOfMotivations);

        //-------- 3. List of Quitslowly Steps
        ArrayList<String> quitSlowlyList = new AdviceFileStorage(activity).loadList("quitSlowlyList_FileName");
        if (quitSlowlyList != null && quitSlowlyList.size()>0) i.putExtra("QUAVIVIK_QUITSLOWLYLIST", quitSlowlyList);

        //---------- 4. Put all values from the shared preferences
        SharedPreferences preferences = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
        if (preferences != null)
        {
            i.putExtra("moneySaved", preferences.getFloat("moneySaved", 0));
            i.putExtra("treatvalue", preferences.getInt("treatvalue", 1));
            i.putExtra("treatName", preferences.getString("treatName", activity.getString(R.string.mytreat)));
            i.putExtra("quittingDate", preferences.getString("quittingDate", activity.getTodayDate()));
            i.putExtra("quittingHour", preferences.getString("quittingHour", activity.getCurrentHourText()));
            i.putExtra("drinksPerWeek", preferences.getString("drinksPerWeek", "20"));
            i.putExtra("moneySpentWeekly", preferences.getString("moneySpentWeekly", "30"));
            i.putExtra("totalTimeToReachTREAT", preferences.getString("totalTimeToReachTREAT", " "));
            i.putExtra("drinksAllowedThisWeek", preferences.getInt("drinksAllowedThisWeek", 0));
            i.putExtra("moneySpentOnTreats", preferences.getFloat("moneySpentOnTreats", 0));
            i.putExtra("urgeDefeatedCounter", preferences.getInt("urgeDefeatedCounter", 0));
            i.putExtra("reminder_Freq", preferences.getInt("reminder_Freq", 0));
            i.putExtra("daysTo_Achieve", preferences.getInt("daysTo_Achieve", 1));
            i.putExtra("goal_drinks", preferences.getInt("goal_drinks", 20));
            i.putExtra("current_drinks", preferences.getInt("current_drinks", 20));
            i.putExtra("slowModeDate", preferences.getString("slowModeDate", activity.getTodayDate()));
            i.putExtra("motivationReminders_2", preferences.getBoolean("motivationReminders_2", false));
            i.putExtra("motivationForReminder", preferences.getString("motivationForReminder", ""));
            i.putExtra("planHasBeenActivated", preferences.getBoolean("planHasBeenActivated", false));
            i.putExtra("dayOfLastClick", preferences.getString("dayOfLastClick", activity.getTodayDate()));
            i.putExtra("lastRelapseDate", preferences.getString("lastRelapseDate", MainActivity_QuitDrinking.quitDate));
            i.putExtra("longestStreak_Hours", preferences.getFloat("longestStreak_Hours", 0));
            i.putExtra("totalRelapses", preferences.getInt("totalRelapses", 0));
            i.putExtra("fewestFlips_2", preferences.getInt("fewestFlips_2", 999));
            // Without a stored timestamp, the time of export is sent.
            i.putExtra("lastDrank_TimeStamp", preferences.getLong("lastDrank_TimeStamp", System.currentTimeMillis()));
            i.putExtra("drinkTypes_I_beer", preferences.getInt("drinkTypes_I_beer", 0));
            // When no wine count is stored, the stored drinksPerWeek text parsed as an int is used
            // instead. With nothing stored at all this is parseIntOrZero("20"), which is 20, and
            // unparsable text gives 0.
            i.putExtra("drinkTypes_II_wines", preferences.getInt("drinkTypes_II_wines", parseIntOrZero(preferences.getString("drinksPerWeek", "20"))));
            i.putExtra("drinkTypes_III_cocktails", preferences.getInt("drinkTypes_III_cocktails", 0));
            i.putExtra("drinkTypes_IV_hardLiquor", preferences.getInt("drinkTypes_IV_hardLiquor", 0));
            i.putExtra("drinkTypes_V_shots", preferences.getInt("drinkTypes_V_shots", 0));
            i.putExtra("calories_avoided", preferences.getInt("calories_avoided", 0));
            i.putExtra("chosenGlobalSystem", preferences.getString("chosenGlobalSystem", activity.getString(R.string.metric)));
            i.putExtra("chosenGoalWeight", preferences.getFloat("chosenGoalWeight", 0));
            i.putExtra("lastDailyWeightValue", preferences.getFloat("lastDailyWeightValue", 0));
            i.putExtra("firstDailyWeightValue", preferences.getFloat("firstDailyWeightValue", 0));
            i.putExtra("beforeLastDailyWeightValue", preferences.getFloat("beforeLastDailyWeightValue", 0));
            i.putExtra("congratulationsDate_weightLoss", preferences.getString("congratulationsDate_weightLoss", ""));
            i.putExtra("spnr_position_units", preferences.getInt("spnr_position_units", 0));
            i.putExtra("motivationReminder_Freq", preferences.getInt("motivationReminder_Freq", 1));
            // Language defaults come from the device locale at the time of export.
            i.putExtra("currentLanguageCode", preferences.getString("currentLanguageCode", Locale.getDefault().getLanguage()));
            i.putExtra("currentLanguageName", preferences.getString("currentLanguageName", Locale.getDefault().getDisplayLanguage()));
            i.putExtra("useDarkTheme", preferences.getBoolean("useDarkTheme", false));
            i.putExtra("useDiscreteMode", preferences.getBoolean("useDiscreteMode", false));
            // Default names are the localized "personal" word, a space and the slot number, from 1
            // to 10.
            String pLabel = activity.getString(R.string.personal) + " ";
            i.putExtra("custom1Name", preferences.getString("custom1Name", pLabel + "1"));
            i.putExtra("custom2Name", preferences.getString("custom2Name", pLabel + "2"));
            i.putExtra("custom3Name", preferences.getString("custom3Name", pLabel + "3"));
            i.putExtra("custom4Name", preferences.getString("custom4Name", pLabel + "4"));
            i.putExtra("custom5Name", preferences.getString("custom5Name", pLabel + "5"));
            i.putExtra("custom6Name", preferences.getString("custom6Name", pLabel + "6"));
            i.putExtra("custom7Name", preferences.getString("custom7Name", pLabel + "7"));
            i.putExtra("custom8Name", preferences.getString("custom8Name", pLabel + "8"));
            i.putExtra("custom9Name", preferences.getString("custom9Name", pLabel + "9"));
            i.putExtra("custom10Name", preferences.getString("custom10Name", pLabel + "10"));
            i.putExtra("listOfAllCravingsAsString", preferences.getString("listOfAllCravingsAsString", ""));
            i.putExtra("allTreats", preferences.getString("allTreats", ""));

            // Derives the default currency symbol from the device locale. Currency.getInstance
            // throws IllegalArgumentException for a locale whose country has no currency, such as
            // a locale with no country, and the catch then uses "$".
            String defaultCurrencySymbol;
            try
            {
                Currency currentCurrency = Currency.getInstance(Locale.getDefault());
                defaultCurrencySymbol = currentCurrency.getSymbol();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                defaultCurrencySymbol = "$";
            }
            i.putExtra("currentCurrency", preferences.getString("currentCurrency", defaultCurrencySymbol));
            i.putExtra("THEME_NAME_THIRD", preferences.getString("THEME_NAME_THIRD", "AppTheme_BlueLightPink_gradient"));
            // Unlike the lists above, the weight list is always attached: it is replaced by an
            // empty list when nothing was loaded.
            ArrayList<String> dailyWeightList = new AdviceFileStorage(activity).loadListIfExists("dailyWightprogressList");
            if (dailyWeightList == null) dailyWeightList = new ArrayList<>();
            i.putExtra("daily_weightsList_fileName", dailyWeightList);
        }

        // Adds the launcher category to the launch intent, then starts the other package with all
        // the extras attached.
        i.addCategory("android.intent.category.LAUNCHER");
        startActivitySafely(activity, i);
    }


    /**
     * Always returns false, so onViewCreated always leaves the pro and export rows visible.
     */
    private boolean shouldHideProFeatures()
    {
        return false;
    }

    /**
     * Applies the host's theme drawable to the main layout, unless getThemeDrawable returns -666,
     * in which case the layout keeps the background set in XML. An invalid resource id throws
     * Resources.NotFoundException, which the catch logs.
     */
    private void applyBackground()
    {
        try
        {
            int newBgID = activity.getThemeDrawable();
            if(newBgID != -666)
            {
                Drawable backgroundDrawable = ContextCompat.getDrawable(activity,newBgID);
                settingsMainLayout.setBackground(backgroundDrawable);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the drink-type dialog with this fragment as target under request code 567. The
     * argument calledFromCaloriesAvoidedPage is set to false for this caller.
     */
    private void showDrinkTypesDialog()
    {
        try
        {
            Bundle args = new Bundle();
            args.putBoolean("calledFromCaloriesAvoidedPage", false);
            DrinkTypesDialog newFragment = new DrinkTypesDialog();
            newFragment.setArguments(args);
            newFragment.setTargetFragment(this, 567);
            newFragment.show(activity.getSupportFragmentManager(), "MyDialog_DrinkTypes");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onAttach, so `activity` is available. Each view is looked up, seeded from the
     * host's shared static values and, where clickable, routed to onClick. Views reached only from
     * handlers are kept in fields for later use.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        settingsMainLayout = (RelativeLayout) view.findViewById(R.id.rl_settingsMain);
        RelativeLayout quittingDataRow = (RelativeLayout) view.findViewById(R.id.rl_quittingData_clickable);
        quittingDataRow.setOnClickListener(this);

        quittingDataLayout = (RelativeLayout) view.findViewById(R.id.rl_quittingData);
        quittingDateText = (TextView) view.findViewById(R.id.tv_QuittingDate);
        // Seeds the date text from the shared quitDate. The save branch reads this text back as
        // the new date, so whatever is displayed is what gets saved.
        quittingDateText.setText(MainActivity_QuitDrinking.quitDate);
        quittingDateText.setOnClickListener(this);

        quittingDataTitleText = (TextView) view.findViewById(R.id.tv_quittingData_title);

        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel_quittingData);
        cancelButton.setOnClickListener(this);

        currencySymbolInput  = (EditText) view.findViewById(R.id.et_currencySymbol);
        // Prefills the currency field from the shared value; an empty field blocks saving.
        currencySymbolInput.setText(MainActivity_QuitDrinking.currentCurrency);

        privacyPolicyLayout = (RelativeLayout) view.findViewById(R.id.rl_pp);
        privacyPolicyLayout.setOnClickListener(this);

        RelativeLayout rl_exportToPro  = (RelativeLayout) view.findViewById(R.id.rl_ExportToPro);
        rl_exportToPro.setOnClickListener(this);

        drinksPerWeekButton = (Button) view.findViewById(R.id.btn_drinksPerWeek);
        drinksPerWeekButton.setOnClickListener(this);
        drinksPerWeekValue = MainActivity_QuitDrinking.drinksPerWeek;
        // The button shows the drinks-per-week value and opens the drink-type dialog when clicked.
        drinksPerWeekButton.setText(drinksPerWeekValue);

        moneySpentWeeklyInput = (EditText) view.findViewById(R.id.et_moneySpentWeekly);
        // Shows the static weekly amount as text. The save branch reads it back as a string, and
        // the host's setPlanValues receives it in that form.
        moneySpentWeeklyInput.setText(String.valueOf(MainActivity_QuitDrinking.moneySpentWeekly));

        TextView currencyTV =  (TextView) view.findViewById(R.id.tv_currency);
        currencyTV.setText(MainActivity_QuitDrinking.currentCurrency);

        Button saveButton = (Button) view.findViewById(R.id.btn_saveQuittingSettings);
        saveButton.setOnClickListener(this);

        RelativeLayout proVersionLayout = (RelativeLayout) view.findViewById(R.id.rl_proVersion);
        proVersionLayout.setOnClickListener(this);

        RelativeLayout rl_tutorials = (RelativeLayout) view.findViewById(R.id.rl_tutorials);
        rl_tutorials.setOnClickListener(this);

        RelativeLayout colorSettingsLayout = (RelativeLayout) view.findViewById(R.id.rl_designAndFeatures);
        colorSettingsLayout.setOnClickListener(this);
        colorsAndFeaturesLayout = (RelativeLayout) view.findViewById(R.id.rl_colorsAndFeatures);
        Button saveSettingsButton = (Button) view.findViewById(R.id.btn_saveSettings);
        saveSettingsButton.setOnClickListener(this);

        RelativeLayout contactLayout = (RelativeLayout) view.findViewById(R.id.rl_contact);
        contactLayout.setOnClickListener(this);

        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_feedback);

        Button cancelFeedbackButton = (Button) view.findViewById(R.id.btn_cancel_Feedback);
        cancelFeedbackButton.setOnClickListener(this);

        RelativeLayout myAppsLayout = (RelativeLayout) view.findViewById(R.id.rl_myApps);
        myAppsLayout.setOnClickListener(this);

        RelativeLayout shareAppLayout = (RelativeLayout) view.findViewById(R.id.rl_shareApp);
        shareAppLayout.setOnClickListener(this);

        RelativeLayout personalDataLayout = (RelativeLayout) view.findViewById(R.id.rl_personalData);
        personalDataLayout.setOnClickListener(this);

        privacyPolicyTitleText = (TextView) view.findViewById(R.id.tv_privacyPolicy_Title);
        policyText = (TextView) view.findViewById(R.id.tv_policy);

        Button closePP = (Button) view.findViewById(R.id.btn_close_pp);
        closePP.setOnClickListener(this);

        RelativeLayout privacyPolicyRow = (RelativeLayout) view.findViewById(R.id.rl_privacyPolicy);
        privacyPolicyRow.setOnClickListener(this);

        RelativeLayout FBLayout = (RelativeLayout) view.findViewById(R.id.rl_FB);
        FBLayout.setOnClickListener(this);

        TextView adCompanies = (TextView) view.findViewById(R.id.tv_adCompaniesAndPolicies);
        adCompanies.setOnClickListener(this);

        TextView t = (TextView) view.findViewById(R.id.tv_myPolicy);
        t.setOnClickListener(this); //Has different link than privacyPolicyRow - PRIVACYPOLICY

        t = (TextView) view.findViewById(R.id.tv_admobProviders);
        t.setOnClickListener(this);

        TextView languagesExplanation = (TextView) view.findViewById(R.id.tv_languagesExpl);
        // Shows the name of the current language; the spinner itself starts at position 0.
        languagesExplanation.setText(MainActivity_QuitDrinking.currentLanguageName);

        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_useDarkThemeWidgets);
        cb.setChecked(MainActivity_QuitDrinking.darkThemeEnabled);
        // Each toggle writes straight to the shared static flag; no save button is involved.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                MainActivity_QuitDrinking.darkThemeEnabled = isChecked;
            }
        });

        cb = (CheckBox) view.findViewById(R.id.cb_useDiscreteModeWidgets);
        cb.setChecked(MainActivity_QuitDrinking.discreteModeEnabled);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                MainActivity_QuitDrinking.discreteModeEnabled = isChecked;
            }
        });

        unitSystemSpinner = (Spinner) view.findViewById(R.id.spnr_unitSystem);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource
                                             (
                                                     activity,
                                                     R.array.unitSystem,
                                                     R.layout.spinner_item_largetext
                                             );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSystemSpinner.setAdapter(adapter);
        // The selection is rebuilt from the stored label: imperial maps to 1, anything else to 0.
        unitSystemSpinner.setSelection(getUnitSystemPosition());

        quittingHourSpinner = (Spinner) view.findViewById(R.id.spnr_QuittingHour);
        ArrayAdapter<CharSequence> quittingHourAdapter = ArrayAdapter.createFromResource
                                             (
                                                     activity,
                                                     R.array.quittingHours,
                                                     R.layout.spinner_item_largetext
                                             );

        quittingHourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quittingHourSpinner.setAdapter(quittingHourAdapter);
        // Preselects the stored hour, so saving without touching this spinner keeps the previous
        // hour.
        quittingHourSpinner.setSelection(getQuittingHourPosition());

        // These helpers run last. applyBackground needs settingsMainLayout, which is assigned at
        // the start of this method.
        setupFeedbackSection(view);
        setupThemeColorListeners(view);
        applyBackground();

        // shouldHideProFeatures returns false, so only the else branch below runs.
        boolean userHasProVersion = shouldHideProFeatures();

        if(userHasProVersion)
        {
            proVersionLayout.setVisibility(View.GONE);
            proVersionLayout.setVisibility(View.GONE);
            rl_exportToPro.setVisibility(View.GONE);
        }
        else
        {
            proVersionLayout.setVisibility(View.VISIBLE);
            proVersionLayout.setVisibility(View.VISIBLE);
            rl_exportToPro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assumes imperial is at index 1 of R.array.unitSystem. A null globalSystem throws inside the
     * try and yields 0.
     */
    private int getUnitSystemPosition()
    {
        try
        {
            if(MainActivity_QuitDrinking.globalSystem.equalsIgnoreCase(activity.getString(R.string.imperial))) return 1;
            else return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps the stored hour text to a spinner position equal to its numeric value, so the
     * quittingHours array is expected to list hours 00 through 23 in order. For example, "7" is
     * padded to "07" and gives position 7.
     */
    private int getQuittingHourPosition() //e.g. "21" = 21
    {
        try
        {
            // A null quittingHour makes the string switch throw NullPointerException, which is
            // caught. Null, "00" and any unlisted text all give position 0. An unpadded hour, as
            // getCurrentHourText() stores it ("9"), is padded to its spinner form ("09") first.
            switch (MainActivity_QuitDrinking.quittingHour.length() == 1 ? "0" + MainActivity_QuitDrinking.quittingHour : MainActivity_QuitDrinking.quittingHour)
            {
                case "01": return 1;
                case "02": return 2;
                case "03": return 3;
                case "04": return 4;
                case "05": return 5;
                case "06": return 6;
                case "07": return 7;
                case "08": return 8;
                case "09": return 9;
                case "10": return 10;
                case "11": return 11;
                case "12": return 12;
                case "13": return 13;
                case "14": return 14;
                case "15": return 15;
                case "16": return 16;
                case "17": return 17;
                case "18": return 18;
                case "19": return 19;
                case "20": return 20;
                case "21": return 21;
                case "22": return 22;
                case "23": return 23;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Logs a fixed diagnostic line, then starts the intent unless it is null. Other failures, such
     * as no app handling the intent, propagate to the caller, which is why most call sites wrap
     * this in a try/catch.
     */
    public static void startActivitySafely(Context context, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }

}
