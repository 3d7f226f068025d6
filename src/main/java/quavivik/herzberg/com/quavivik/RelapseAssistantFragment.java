/*
 * Walks the user through logging a drinking relapse and chooses how far to move the quit date
 * back. The screen opens with the total relapse count and the longest streak, then shows three
 * question panels in turn: the number of drinks, then two questions answered yes, maybe or no way.
 * calculateResetOption turns those answers, the days since the quit date and the relapse count
 * into one of four options, which the user may override before applying it. All counters and dates
 * live in static fields of MainActivity_QuitDrinking, which this class reads and writes directly,
 * so onAttach must set activity before any view or click code runs.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.herzberg.easyquitsdrinking.R;

/**
 * One click listener serves every button and dispatches on the view id, so the flow advances only
 * through onClick.
 */
public class RelapseAssistantFragment extends Fragment implements View.OnClickListener {

    /**
     * TextViews for the info text, the explanation of the chosen option and the two stats; all are
     * looked up in onViewCreated.
     */
    private TextView
            relapseInfoMessage,
            optionExplanation,
            longestStreakValue,
            totalRelapsesValue;

    /**
     * Panels that onClick hides and shows in turn as the flow moves from stats to questions to the
     * recommended option.
     */
    private RelativeLayout
            mainLayout,
            relapsesLayout,
            question1Layout,
            question2Layout,
            question3Layout,
            recommendedOptionLayout;

    /**
     * Drinks entry; onViewStateRestored fills it with "1", and the q1 step reads and validates it.
     */
    private EditText
            drinksInput;

    /**
     * Each of these buttons gets this fragment as its click listener in onViewCreated, so any
     * button added here also needs an id branch in onClick.
     */
    private Button
            addRelapseButton,
            nextQ1Button,
            nextQ2Button,
            nextQ3Button,
            applyActionButton,
            yesQ2Button,
            maybeQ2Button,
            noWayQ2Button,
            yesQ3Button,
            maybeQ3Button,
            noWayQ3Button,
            optionIgnoreButton,
            optionSoftResetButton,
            optionMediumResetButton,
            optionHardResetButton;

    /**
     * Host activity, set in onAttach; used for strings, drawables, date math, the quit-date change
     * and leaving the screen.
     */
    private MainActivity_QuitDrinking activity;
    //resetOption: 0 = ignore relapse, 1 = soft reset, 2 = medium reset, 3 = hard reset
    private int drinksHad, resetOption, q2Answer, q3Answer;

    private void refreshStats() {
        try {
            // The running streak counts toward the record here, so a current streak longer than
            // the stored one overwrites the static field before it is shown.
            float hoursSinceLastRelapse = activity.calculateHoursSince(MainActivity_QuitDrinking.lastRelapseDate);

            if (hoursSinceLastRelapse > MainActivity_QuitDrinking.longestStreakHours)
                MainActivity_QuitDrinking.longestStreakHours = hoursSinceLastRelapse;

            totalRelapsesValue.setText(String.valueOf(MainActivity_QuitDrinking.totalRelapses));
            showLongestStreak(MainActivity_QuitDrinking.longestStreakHours);
        }
        catch (Exception e){
            // An exception stops the refresh partway, so the relapse count or streak text may keep
            // its layout default.
            e.printStackTrace();
        }
    }

    /**
     * Picks the suggested option 0 to 3 from days since the quit date, the q2 and q3 answers (1
     * yes, 0 maybe, -1 no way), drinksHad and totalRelapses. The bands are 15, 30, 60, 120
     * and 240 days, each lower bound inclusive, so 720 hours gives exactly 30 days and falls in
     * the 30 to 60 band. For example, 45 days, both answers "no way", 10 drinks and 1 earlier
     * relapse returns 1. Any error returns 3, the most cautious choice.
     */
    private int calculateResetOption() {
        try {
            // Fractional days are kept, so 359 hours gives about 14.96 days and still counts as
            // under 15.
            float hoursSinceQuittingDate = activity.calculateHoursSince(MainActivity_QuitDrinking.quitDate);
            float daysSinceQuittingDate = hoursSinceQuittingDate / 24;

            // A quit date in the future gives a negative count, which also lands in this branch.
            if (daysSinceQuittingDate < 15) //less than 15 days -> always hard reset
                return 3;
            else if (daysSinceQuittingDate >= 15 && daysSinceQuittingDate < 30) { //between 15 and 30 days
                // In this band only two "no way" answers can avoid a hard reset, and a soft reset
                // also needs at most 5 drinks and no earlier relapse.
                if (q2Answer == -1 && q3Answer == -1) { //both questions answered with "no way"

                    if (drinksHad <= 5 && MainActivity_QuitDrinking.totalRelapses <= 0)
                        return 1;
                    else
                        return 3;

                }
                else //at least one question answered with "yes" or "maybe"
                    return 3;
            }
            else if (daysSinceQuittingDate >= 30 && daysSinceQuittingDate < 60) { //between four weeks and two months

                // The allowed option grows with fewer drinks: up to 5 drinks allows ignoring and 6
                // to 25 a soft reset, both with at most one earlier relapse, while 26 to 100 gives
                // a medium reset only with none.
                if (q2Answer == -1 && q3Answer == -1) { //both questions answered with "no way"

                    if (drinksHad <= 5 && MainActivity_QuitDrinking.totalRelapses <= 1)
                        return 0;
                    else if (drinksHad > 5 && drinksHad <= 25 && MainActivity_QuitDrinking.totalRelapses <= 1)
                        return 1;
                    else if (drinksHad > 25 && drinksHad <= 100 && MainActivity_QuitDrinking.totalRelapses <= 0)
                        return 2;
                    else
                        return 3;

                }
                else { //at least one question answered with "yes" or "maybe"
                    // Any "yes" forces a hard reset; what remains in this branch is at least one
                    // "maybe" and no "yes".
                    if (q2Answer == 1 || q3Answer == 1)
                        return 3;
                    else {
                        // With a "maybe", at most 5 drinks and at most one earlier relapse give a
                        // medium reset; for example 3 drinks and 1 relapse return 2.
                        if (drinksHad <= 5 && MainActivity_QuitDrinking.totalRelapses <= 1)
                            return 2;
                        else
                            return 3;
                    }
                }
            }
            else if (daysSinceQuittingDate >= 60 && daysSinceQuittingDate < 120) { //between two months and four months

                // Same pattern with wider drink bands of 10, 40 and 60; for example 30 drinks and
                // no earlier relapse return 1, and more than 60 drinks always return 3.
                if (q2Answer == -1 && q3Answer == -1) { //both questions answered with "no way"

                    if (drinksHad <= 10 && MainActivity_QuitDrinking.totalRelapses <= 1)
                        return 0;
                    else if (drinksHad > 10 && drinksHad <= 40 && MainActivity_QuitDrinking.totalRelapses <= 1)
                        return 1;
                    else if (drinksHad > 40 && drinksHad <= 60 && MainActivity_QuitDrinking.totalRelapses <= 0)
                        return 2;
                    else
                        return 3;

                }
                else { //at least one question answered with "yes" or "maybe"
                    if (q2Answer == 1 || q3Answer == 1)
                        return 3;
                    else {
                        // In this band a "maybe" still allows a medium reset for up to 60 drinks.
                        if (drinksHad <= 60 && MainActivity_QuitDrinking.totalRelapses <= 1)
                            return 2;
                        else
                            return 3;
                    }
                }
            }
            else if (daysSinceQuittingDate >= 120 && daysSinceQuittingDate < 240) { //between four months and eight months

                if (q2Answer == -1 && q3Answer == -1) { //both questions answered with "no way"

                    // Drink bands of 25, 40 and 60, with relapse limits of 2, 2 and 1; for example
                    // 30 drinks and 2 relapses return 1.
                    if (drinksHad <= 25 && MainActivity_QuitDrinking.totalRelapses <= 2)
                        return 0;
                    else if (drinksHad > 25 && drinksHad <= 40 && MainActivity_QuitDrinking.totalRelapses <= 2)
                        return 1;
                    else if (drinksHad > 40 && drinksHad <= 60 && MainActivity_QuitDrinking.totalRelapses <= 1)
                        return 2;
                    else
                        return 3;

                }
                else { //at least one question answered with "yes" or "maybe"
                    if (q2Answer == 1 || q3Answer == 1)
                        return 3;
                    else {
                        if (drinksHad <= 60 && MainActivity_QuitDrinking.totalRelapses <= 1)
                            return 2;
                        else
                            return 3;
                    }
                }
            }
            else if (daysSinceQuittingDate >= 240) { //more than eight months

                if (q2Answer == -1 && q3Answer == -1) { //both questions answered with "no way"

                    // Past eight months each drink band allows up to 3 earlier relapses; for
                    // example 50 drinks and 3 relapses return 2.
                    if (drinksHad <= 25 && MainActivity_QuitDrinking.totalRelapses <= 3)
                        return 0;
                    else if (drinksHad > 25 && drinksHad <= 40 && MainActivity_QuitDrinking.totalRelapses <= 3)
                        return 1;
                    else if (drinksHad > 40 && drinksHad <= 60 && MainActivity_QuitDrinking.totalRelapses <= 3)
                        return 2;
                    else
                        return 3;

                }
                else { //at least one question answered with "yes" or "maybe"
                    if (q2Answer == 1 || q3Answer == 1)
                        return 3;
                    else {
                        if (drinksHad <= 60 && MainActivity_QuitDrinking.totalRelapses <= 3)
                            return 2;
                        else
                            return 3;
                    }
                }
            }
            else
                return 3;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 3;
    }

    private void hideKeyboard() {
        try {
            // Uses the window token of whichever view holds focus; with nothing focused, or no
            // input method service, nothing happens.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    *   splits the hours into whole days and the remaining whole hours:
    *   24 hours = 1 day
     */
    private void showLongestStreak(float hours) {
        try {
            // Days come from the full hour count before hours is cut to its remainder, so 50 hours
            // shows 2 days and 2 hours; the int casts below drop fractions, so 5.7 hours shows as
            // 5 hours.
            float days = hours / 24;
            if (hours >= 24) hours = hours % 24;

            // longestStreakValue is null until onViewCreated has looked it up, and then nothing is
            // drawn.
            if (longestStreakValue != null) {
                SpannableString streakDaysText = new SpannableString(String.valueOf((int) days));
                // Numbers use 16 dp text, and the labels below use 11 dp in a dimmer color, so the
                // values stand out.
                streakDaysText.setSpan(new AbsoluteSizeSpan(16, true), 0, streakDaysText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableString streakHoursText = new SpannableString(String.valueOf((int) hours));
                streakHoursText.setSpan(new AbsoluteSizeSpan(16, true), 0, streakHoursText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableString daysLabel = new SpannableString(getString(R.string.days));
                daysLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.textColor_Op160)), 0, daysLabel.length(), 0);
                daysLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, daysLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableString hoursLabel = new SpannableString(getString(R.string.hours));
                hoursLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.textColor_Op160)), 0, hoursLabel.length(), 0);
                hoursLabel.setSpan(new AbsoluteSizeSpan(11, true), 0, hoursLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                CharSequence longestStreak = "";

                // days reaches 1 exactly when hours was at least 24, so a streak under a day shows
                // only its hour part.
                if (days >= 1)
                    longestStreak = TextUtils.concat(streakDaysText, " ", daysLabel, " ", streakHoursText, " ", hoursLabel);
                else
                    longestStreak = TextUtils.concat(streakHoursText, " ", hoursLabel);

                longestStreakValue.setText(longestStreak);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLastRelapseDate() {
        try {
            // The ending streak is measured and compared before lastRelapseDate is overwritten; in
            // the other order the measure would start from today and the streak that just ended
            // would be lost.
            float hoursSinceCurrentRelapse = activity.calculateHoursSince(MainActivity_QuitDrinking.lastRelapseDate);

            if (hoursSinceCurrentRelapse > MainActivity_QuitDrinking.longestStreakHours)
                MainActivity_QuitDrinking.longestStreakHours = hoursSinceCurrentRelapse;

            MainActivity_QuitDrinking.lastRelapseDate = activity.getTodayDate();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyBackground() {
        try {
            int drawableID = activity.getThemeDrawable();
            if (drawableID != -666) { //valid theme id?
                Drawable drawable = ContextCompat.getDrawable(activity, drawableID);
                mainLayout.setBackground(drawable);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives exactly one of the four option buttons the accent shape and the rest the outline
     * shape, and sets the apply button text: shift for 1 and 2, reset for 3, ignore for 0 or any
     * other value. Callers catch the declared Exception.
     */
    protected void highlightResetOption(int mode) throws Exception {
        switch (mode){
            case 1:
                optionSoftResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                optionIgnoreButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                optionMediumResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                optionHardResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                applyActionButton.setText(activity.getString(R.string.shiftQuittingDate));
                break;
            case 2:
                optionMediumResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                optionSoftResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                optionIgnoreButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                optionHardResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                applyActionButton.setText(activity.getString(R.string.shiftQuittingDate));
                break;
            case 3:
                optionHardResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                optionSoftResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                optionIgnoreButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                optionMediumResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                applyActionButton.setText(activity.getString(R.string.resetQuittingDate));
                break;
            case 0:
            default:
                optionIgnoreButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                optionSoftResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                optionMediumResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                optionHardResetButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                applyActionButton.setText(activity.getString(R.string.ignoreRelapse));
                break;
        }
    }

    /**
     * Same pattern for the second question's three buttons: 1 marks yes, 0 marks maybe, and -1 or
     * any other value marks no way.
     */
    protected void highlightQ2Option(int mode) throws Exception {

        switch (mode){
            case 0:
                maybeQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                noWayQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                yesQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                break;
            case 1:
                yesQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                noWayQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                maybeQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                break;
            case -1:
            default:
                noWayQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                yesQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                maybeQ2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                break;
        }
    }

    /**
     * Same mapping as highlightQ2Option, applied to the third question's buttons.
     */
    protected void highlightQ3Option(int mode) throws Exception {

        switch (mode){
            case 0:
                maybeQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                noWayQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                yesQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                break;
            case 1:
                yesQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                noWayQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                maybeQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                break;
            case -1:
            default:
                noWayQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                yesQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                maybeQ3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_white_stroke));
                break;
        }
    }

    //view related
    protected void hideView(View view) {
        // Only a VISIBLE view is switched to GONE; an INVISIBLE view stays INVISIBLE, and null is
        // ignored.
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE)
                view.setVisibility(View.GONE);
        }
    }

    /**
     * Always makes the view VISIBLE; the animation plays only when animate is true, which onClick
     * passes for panels but not for their buttons.
     */
    protected void showView(View view, boolean animate) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (animate) Animations.fadeInSlideRight(view, 250);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host of any other type makes this cast throw ClassCastException, since every other
        // method relies on MainActivity_QuitDrinking members.
        activity = (MainActivity_QuitDrinking)context;
    }

    @Override
    public void onClick(View view) {
        // An exception in any branch lands in the catch at the end, so whatever the branch had
        // already changed stays and the rest is skipped.
        try {
            int id = view.getId();

            // First step: the stats panel and start button go away and the drinks question
            // appears.
            if (id == R.id.btn_addRelapse) {
                hideView(relapsesLayout);
                hideView(addRelapseButton);

                showView(question1Layout, true);
                showView(nextQ1Button, false);
            }
            else if (id == R.id.btn_next_q1) {
                String drinksText = drinksInput.getText().toString();
                // Rejects exactly "0", an empty field and a single space; other text goes to
                // Integer.valueOf, which throws for non-numeric text, and the catch below then
                // leaves the panel where it is.
                if (drinksText.equalsIgnoreCase("0") || drinksText.equalsIgnoreCase("") || drinksText.equalsIgnoreCase(" "))
                    drinksInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                else {
                    drinksHad = Integer.valueOf(drinksText);

                    hideView(question1Layout);
                    hideView(nextQ1Button);

                    showView(question2Layout, true);
                    showView(nextQ2Button, false);

                    // The keyboard opened for the drinks field is closed here because the
                    // following panels take only button taps.
                    hideKeyboard();
                }
            }
            else if (id == R.id.btn_next_q2) {
                // Moving on without tapping an answer keeps whatever q2Answer already holds, which
                // is -1 after onViewStateRestored.
                hideView(question2Layout);
                hideView(nextQ2Button);

                showView(question3Layout, true);
                showView(nextQ3Button, false);
            }
            else if (id == R.id.btn_next_q3) {
                hideView(question3Layout);
                hideView(nextQ3Button);
                // The info text is hidden along with the third question so the recommendation
                // panel stands alone.
                hideView(relapseInfoMessage);

                showView(recommendedOptionLayout, true);
                showView(applyActionButton, false);

                //highlight suggested option and show explanation
                resetOption = calculateResetOption();

                // The suggestion is stored in resetOption before highlighting, so tapping apply
                // without another choice acts on it.
                highlightResetOption(resetOption);
                String explanation = "";

                // Each option code maps to its own explanation string, matching the codes
                // highlightResetOption uses.
                switch (resetOption){
                    case 0:
                        explanation = activity.getString(R.string.ignoreRelapse_Explanation);
                        break;
                    case 1:
                        explanation = activity.getString(R.string.softReset_Explanation);
                        break;
                    case 2:
                        explanation = activity.getString(R.string.mediumReset_Explanation);
                        break;
                    case 3:
                        explanation = activity.getString(R.string.hardReset_Explanation);
                        break;
                    default:
                        explanation = activity.getString(R.string.ignoreRelapse_Explanation);
                }
                optionExplanation.setText(explanation);
                Animations.wobbleWithDuration(optionExplanation, 150);
            }
            else if (id == R.id.btn_yes_q2) {
                // Answer codes are 1 yes, 0 maybe and -1 no way, the same values
                // calculateResetOption compares against.
                q2Answer = 1;
                highlightQ2Option(q2Answer);
            }
            else if (id == R.id.btn_maybe_q2) {
                q2Answer = 0;
                highlightQ2Option(q2Answer);
            }
            else if (id == R.id.btn_noway_q2) {
                q2Answer = -1;
                highlightQ2Option(q2Answer);
            }
            else if (id == R.id.btn_yes_q3) {
                q3Answer = 1;
                highlightQ3Option(q3Answer);
            }
            else if (id == R.id.btn_maybe_q3) {
                q3Answer = 0;
                highlightQ3Option(q3Answer);
            }
            else if (id == R.id.btn_noway_q3) {
                q3Answer = -1;
                highlightQ3Option(q3Answer);
            }
            else if (id == R.id.btn_optionIgnore) {
                // A manual pick overwrites the suggestion in resetOption, and apply acts on
                // whichever value was set last.
                resetOption = 0;
                highlightResetOption(resetOption);

                optionExplanation.setText(activity.getString(R.string.ignoreRelapse_Explanation));
                Animations.wobbleWithDuration(optionExplanation, 150);
            }
            else if (id == R.id.btn_option_softReset) {
                resetOption = 1;
                highlightResetOption(resetOption);

                optionExplanation.setText(activity.getString(R.string.softReset_Explanation));
                Animations.wobbleWithDuration(optionExplanation, 150);
            }
            else if (id == R.id.btn_option_mediumReset) {
                resetOption = 2;
                highlightResetOption(resetOption);

                optionExplanation.setText(activity.getString(R.string.mediumReset_Explanation));
                Animations.wobbleWithDuration(optionExplanation, 150);
            }
            else if (id == R.id.btn_option_hardReset) {
                resetOption = 3;
                highlightResetOption(resetOption);

                optionExplanation.setText(activity.getString(R.string.hardReset_Explanation));
                Animations.wobbleWithDuration(optionExplanation, 150);
            }
            else if (id == R.id.btn_applyAction) {
                // Runs for every option, so the ending streak is folded into longestStreakHours
                // and lastRelapseDate moves to today before the switch, even for the date picker
                // of option 3.
                updateLastRelapseDate();

                switch (resetOption){
                    case 1: //shift by one week
                        // Options 0, 1 and 2 each add one relapse before leaving the screen;
                        // option 3 does not change the counter in this method.
                        MainActivity_QuitDrinking.totalRelapses++;
                        // Passes 7 days with the current quit date and hour text; the medium reset
                        // passes 30 instead.
                        activity.changeQuitDate(7, MainActivity_QuitDrinking.quitDate, activity.getCurrentHourText());
                        activity.onBackPressed();
                        break;
                    case 2: //shift by 30 days
                        MainActivity_QuitDrinking.totalRelapses++;
                        activity.changeQuitDate(30, MainActivity_QuitDrinking.quitDate, activity.getCurrentHourText());
                        activity.onBackPressed();
                        break;
                    case 3: //custom date reset
                        // Opens a date picker instead of leaving, so this branch neither
                        // increments totalRelapses nor calls onBackPressed.
                        new RelapseDatePickerDialog().show(activity.getFragmentManager(), "DatePicker_Relapses");
                        break;
                    case 0:
                    default:
                        MainActivity_QuitDrinking.totalRelapses++;
                        MainActivity_QuitDrinking.lastRelapseDate = activity.getTodayDate();

                        float hoursSinceLastRelapse = activity.calculateHoursSince(MainActivity_QuitDrinking.lastRelapseDate);
                        if (hoursSinceLastRelapse > MainActivity_QuitDrinking.longestStreakHours)
                            MainActivity_QuitDrinking.longestStreakHours = hoursSinceLastRelapse;

                        // The toast joins the ignore label and the success text on two lines.
                        String notificationText = activity.getString(R.string.ignoreRelapse) + "\n" +
                                activity.getString(R.string.success);
                        Toast.makeText(activity, notificationText, Toast.LENGTH_SHORT).show();
                        // Leaves the assistant after the counters are updated, as the two reset
                        // branches do.
                        activity.onBackPressed();
                        break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.relapse_assistant, container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs each time the screen's view is made, so opening this screen starts the answers at
        // 1 drink and "no way" for both questions, while answers given survive a switch to another
        // app. These are also the values that reach the "no way" branches of
        // calculateResetOption when a question is skipped.
        drinksInput.setText("1");
        q2Answer = -1;
        q3Answer = -1;

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every lookup and listener below must run before refreshStats or any click, since both
        // dereference these fields.
        mainLayout = view.findViewById(R.id.rl_mainLayout);
        relapseInfoMessage = view.findViewById(R.id.tv_RelapseInfoMessage);
        drinksInput = view.findViewById(R.id.et_cigarettesSmoked);
        relapsesLayout = view.findViewById(R.id.rl_relapses);
        question1Layout = view.findViewById(R.id.rl_question1);
        question2Layout = view.findViewById(R.id.rl_question2);
        question3Layout = view.findViewById(R.id.rl_question3);
        recommendedOptionLayout = view.findViewById(R.id.rl_recommendedOption);

        addRelapseButton = view.findViewById(R.id.btn_addRelapse);
        addRelapseButton.setOnClickListener(this);
        nextQ1Button = view.findViewById(R.id.btn_next_q1);
        nextQ1Button.setOnClickListener(this);
        nextQ2Button = view.findViewById(R.id.btn_next_q2);
        nextQ2Button.setOnClickListener(this);
        nextQ3Button = view.findViewById(R.id.btn_next_q3);
        nextQ3Button.setOnClickListener(this);
        applyActionButton = view.findViewById(R.id.btn_applyAction);
        applyActionButton.setOnClickListener(this);

        yesQ2Button = view.findViewById(R.id.btn_yes_q2);
        yesQ2Button.setOnClickListener(this);
        maybeQ2Button = view.findViewById(R.id.btn_maybe_q2);
        maybeQ2Button.setOnClickListener(this);
        noWayQ2Button = view.findViewById(R.id.btn_noway_q2);
        noWayQ2Button.setOnClickListener(this);

        yesQ3Button = view.findViewById(R.id.btn_yes_q3);
        yesQ3Button.setOnClickListener(this);
        maybeQ3Button = view.findViewById(R.id.btn_maybe_q3);
        maybeQ3Button.setOnClickListener(this);
        noWayQ3Button = view.findViewById(R.id.btn_noway_q3);
        noWayQ3Button.setOnClickListener(this);

        optionIgnoreButton = view.findViewById(R.id.btn_optionIgnore);
        optionIgnoreButton.setOnClickListener(this);
        optionSoftResetButton = view.findViewById(R.id.btn_option_softReset);
        optionSoftResetButton.setOnClickListener(this);
        optionMediumResetButton = view.findViewById(R.id.btn_option_mediumReset);
        optionMediumResetButton.setOnClickListener(this);
        optionHardResetButton = view.findViewById(R.id.btn_option_hardReset);
        optionHardResetButton.setOnClickListener(this);

        optionExplanation = view.findViewById(R.id.tv_optionExplanation);
        longestStreakValue = view.findViewById(R.id.tv_longestStreakValue);
        totalRelapsesValue = view.findViewById(R.id.tv_TotalRelapsesValue);

        // Called only after the stat TextViews are found, since it writes to them.
        refreshStats();

        drinksInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and returns true to consume the action; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        hideKeyboard();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
                else
                    return false;
            }
        });

        // Runs after mainLayout is assigned, since it sets that layout's background.
        applyBackground();
    }

}
