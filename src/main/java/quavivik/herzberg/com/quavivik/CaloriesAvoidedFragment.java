/*
 * Shows the calories avoided since quitting and turns that total into equivalents: hours of
 * running, swimming and cycling, and the body weight those calories would have added.
 * onViewCreated binds the views, wires the two floating buttons, writes the raw total straight
 * away, then starts CaloriesAvoidedTask on the thread pool. The task builds all four texts off the
 * main thread into its own fields, and onPostExecute copies them into the views. Inputs come from
 * static fields on MainActivity_QuitDrinking (caloriesAvoided, lastDailyWeight, globalSystem), so
 * the page shows the values current when its view is created. The settings button opens
 * DrinkTypesDialog flagged as called from this page.
 */
package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.herzberg.easyquitsdrinking.R;

public class CaloriesAvoidedFragment extends Fragment implements View.OnClickListener
{
    /**
     * Set in onAttach by casting the host context, so the fragment can only attach to a
     * MainActivity_QuitDrinking; any other host throws ClassCastException there.
     */
    private MainActivity_QuitDrinking mainActivity;
    private RelativeLayout entirePageLayout;
    /**
     * Bound in onViewCreated and written only by CaloriesAvoidedTask.onPostExecute.
     */
    private TextView runningTimeView, weightGainTimeView, swimmingTimeView, cyclingTimeView;

    private void applyBackground()
    {
        try
        {
            int savedTheme = mainActivity.getThemeDrawable(); // this returns a drawable id
            // When getThemeDrawable reports -666 the layout keeps its XML background; any other
            // value is used as a drawable resource id. A failure, such as an id that does not
            // resolve, is caught and only logged.
            if (savedTheme!=-666)
            {
                Drawable d = ContextCompat.getDrawable(mainActivity, savedTheme);
                entirePageLayout.setBackground(d);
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
    }

    private void showDrinkTypesDialog()
    {
        try
        {
            Bundle dlgParams = new Bundle();
            // DrinkTypesDialog reads this flag in onCreateView. With true it passes true to
            // refreshAllData after a save and skips the settings-fragment refresh.
            dlgParams.putBoolean("calledFromCaloriesAvoidedPage", true);

            DrinkTypesDialog dialog = new DrinkTypesDialog();
            dialog.setArguments(dlgParams);
            dialog.show(mainActivity.getSupportFragmentManager(), "MyDialog_DrinkTypes");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons share this listener and are told apart by view id; clicks from any other view
     * do nothing.
     */
    @Override
    public void onClick(View v)
    {
        // handle FloatingActionButton (FAB) clicks
        if (v.getId() == R.id.fab_settings)
        {
            showDrinkTypesDialog();
        }
        else if (v.getId() == R.id.fab_share)
        {
            try
            {
                // The file name embeds the activity's text for today, so every share on the same
                // day uses the same name. The whole fragment view from getView() is captured, and
                // any error is only logged.
                String filename = "QuaviVik_CaloriesAvoided_"+mainActivity.getTodayDate()+".png";
                new ScreenshotSharer(mainActivity).captureAndShare(getView(), filename);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        entirePageLayout = view.findViewById(R.id.rl_entirePage);
        TextView caloriesAvoidedText = view.findViewById(R.id.tv_caloriesAvoided);
        runningTimeView = view.findViewById(R.id.tv_running_time);
        weightGainTimeView = view.findViewById(R.id.tv_weightGain_time);
        swimmingTimeView = view.findViewById(R.id.tv_swimming_time);
        cyclingTimeView = view.findViewById(R.id.tv_cycling_time);
        
        FloatingActionButton settingsFab = view.findViewById(R.id.fab_settings);
        settingsFab.setOnClickListener(this);
        FloatingActionButton shareFab = view.findViewById(R.id.fab_share);
        shareFab.setOnClickListener(this);

        try
        {
            // The raw total is shown at once on the main thread; only the derived equivalents wait
            // for the background task.
            caloriesAvoidedText.setText(String.valueOf(MainActivity_QuitDrinking.caloriesAvoided));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Started with THREAD_POOL_EXECUTOR rather than execute(), so it does not queue behind
        // other AsyncTasks on the default serial executor.
        CaloriesAvoidedTask asyncTask = new CaloriesAvoidedTask();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // run the code in a separate thread = Async task

        // Runs right after the task is started, so the background is applied while the figures are
        // still being computed.
        applyBackground();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.calories_avoided, container, false);
    }

    // computes the exercise time and weight gain equivalent to the calories avoided
    @SuppressLint("StaticFieldLeak")
    private class CaloriesAvoidedTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Results of doInBackground, handed to onPostExecute. They stay null if an exception stops
         * the computation before they are assigned.
         */
        CharSequence runningTimeText, swimmingTimeText, cyclingTimeText, weightGainText;
        /**
         * Runs on a worker thread and touches no views. It only reads static state, resources and
         * colours, and stores the styled CharSequences in the fields above.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            float bodyWeight = 0f;
            double calculatedHoursOfRunning=0, calculatedHoursOfCycling=0, calculatedHoursOfSwimming=0;
            float caloriesAvoidedTotal = MainActivity_QuitDrinking.caloriesAvoided;

            try
            {
                bodyWeight = MainActivity_QuitDrinking.lastDailyWeight;
                // The negated test also catches NaN, because NaN > 0 is false. Zero, negative and
                // NaN weights therefore all fall back to 75, which lands in the second bracket.
                if (!(bodyWeight>0)) // use default values to compute the time equivalent of the saved calories when user has no specified weight to the app
                    bodyWeight = 75f;
                // Burn rates, in calories per hour, rise with body weight across four brackets.
                // Example: 900 calories at 75 kg gives 900/450 = 2.0 h running, 900/550 ≈ 1.64 h
                // swimming and 900/350 ≈ 2.57 h cycling.
                if (bodyWeight<70)
                {
                    calculatedHoursOfRunning = caloriesAvoidedTotal/400f;
                    calculatedHoursOfSwimming = caloriesAvoidedTotal/500f;
                    calculatedHoursOfCycling = caloriesAvoidedTotal/300f;
                }
                else if (bodyWeight>=70 && bodyWeight<85)
                {
                    calculatedHoursOfRunning = caloriesAvoidedTotal/450f;
                    calculatedHoursOfSwimming = caloriesAvoidedTotal/550f;
                    calculatedHoursOfCycling = caloriesAvoidedTotal/350f;
                }
                else if (bodyWeight>=85 && bodyWeight<100)
                {
                    calculatedHoursOfRunning = caloriesAvoidedTotal/475f;
                    calculatedHoursOfSwimming = caloriesAvoidedTotal/575f;
                    calculatedHoursOfCycling = caloriesAvoidedTotal/375f;
                }
                else if (bodyWeight>=100)
                {
                    calculatedHoursOfRunning = caloriesAvoidedTotal/500f;
                    calculatedHoursOfSwimming = caloriesAvoidedTotal/600f;
                    calculatedHoursOfCycling = caloriesAvoidedTotal/400f;
                }

                // safety checks
                if (Double.isNaN(calculatedHoursOfRunning) || calculatedHoursOfRunning<0)
                    calculatedHoursOfRunning = 0;
                if (Double.isNaN(calculatedHoursOfSwimming) || calculatedHoursOfSwimming<0)
                    calculatedHoursOfSwimming = 0;
                if (Double.isNaN(calculatedHoursOfCycling) || calculatedHoursOfCycling<0)
                    calculatedHoursOfCycling = 0;

                // shorten times for display
                String roundedCaloriesAvoided_RunningTime;
                // The cut is textual. %.Ns keeps the first N characters of the double's toString
                // and does not round, so 2.5714 becomes "2.5" and 11.111 becomes "11.1". From 99
                // upward the value is truncated to a whole number, so 120.7 shows as "120".
                if (calculatedHoursOfRunning<10) // for single-digit numbers keep the first 3 characters:
                {
                    roundedCaloriesAvoided_RunningTime = String.format("%.3s", calculatedHoursOfRunning);
                }
                else if (calculatedHoursOfRunning<99) // for double-digit numbers keep the first 4 characters:
                {
                    roundedCaloriesAvoided_RunningTime = String.format("%.4s", calculatedHoursOfRunning);
                }
                else
                {
                    roundedCaloriesAvoided_RunningTime = String.valueOf((int)calculatedHoursOfRunning);
                }

                String roundedCaloriesAvoided_SwimmingTime;
                if (calculatedHoursOfSwimming<10) // for single-digit numbers keep the first 3 characters:
                {
                    roundedCaloriesAvoided_SwimmingTime = String.format("%.3s", calculatedHoursOfSwimming);
                }
                else if (calculatedHoursOfSwimming<99) // for double-digit numbers keep the first 4 characters:
                {
                    roundedCaloriesAvoided_SwimmingTime = String.format("%.4s", calculatedHoursOfSwimming);
                }
                else
                {
                    roundedCaloriesAvoided_SwimmingTime = String.valueOf((int)calculatedHoursOfSwimming);
                }

                String roundedCaloriesAvoided_CyclingTime;
                if (calculatedHoursOfCycling<10) // for single-digit numbers keep the first 3 characters:
                {
                    roundedCaloriesAvoided_CyclingTime = String.format("%.3s", calculatedHoursOfCycling);
                }
                else if (calculatedHoursOfCycling<99) // for double-digit numbers keep the first 4 characters:
                {
                    roundedCaloriesAvoided_CyclingTime = String.format("%.4s", calculatedHoursOfCycling);
                }
                else
                {
                    roundedCaloriesAvoided_CyclingTime = String.valueOf((int)calculatedHoursOfCycling);
                }

                // calculate the weight gain expected from the calories avoided:
                float valueOfKgGained = caloriesAvoidedTotal/7000f;
                // The value above assumes 7000 calories per kilogram, so 3500 calories gives 0.5
                // kg.
                String unitOfGainedWeight = mainActivity.getString(R.string.kg);
                // The unit system is compared, ignoring case, with the localized "imperial"
                // string. On a match the kilograms are converted at 2.2 lbs per kg, so 0.5 kg
                // shows as about 1.1 lbs.
                if (MainActivity_QuitDrinking.globalSystem.equalsIgnoreCase(mainActivity.getString(R.string.imperial)))
                {
                    valueOfKgGained *= 2.2f;
                    unitOfGainedWeight = mainActivity.getString(R.string.lbs);
                }
                // shorten weight numbers for display
                String roundedWeightGained;
                if (valueOfKgGained<10) // for single-digit numbers keep the first 3 characters:
                {
                    // Values under 0.001 are forced to 0, so the three-character cut reads "0.0".
                    // Negative values also take this path, since they are below 0.001.
                    roundedWeightGained = String.format("%.3s", valueOfKgGained < 0.001f ? 0f : valueOfKgGained); // below 0.001 the text would be "7.1E-4"
                }
                else if (valueOfKgGained<99) // for double-digit numbers keep the first 4 characters:
                {
                    roundedWeightGained = String.format("%.4s", valueOfKgGained);
                }
                else
                {
                    roundedWeightGained = String.valueOf((int)valueOfKgGained);
                }

                // Each number gets an 18dp size span. Its unit gets a 14dp span in the
                // textColor_Op160 colour. TextUtils.concat joins them with a space and keeps the
                // spans of each part.
                Spannable spanRunningNr = new SpannableString(roundedCaloriesAvoided_RunningTime);
                spanRunningNr.setSpan(new AbsoluteSizeSpan(18, true), 0, spanRunningNr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                Spannable spanRunningHours = new SpannableString(mainActivity.getString(R.string.hours));
                spanRunningHours.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mainActivity, R.color.textColor_Op160)), 0, spanRunningHours.length(), 0);
                //set this time span smaller than the value of running time
                spanRunningHours.setSpan(new AbsoluteSizeSpan(14, true), 0, spanRunningHours.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                runningTimeText = TextUtils.concat(spanRunningNr, " ", spanRunningHours);

                Spannable spanSwimmingNr = new SpannableString(roundedCaloriesAvoided_SwimmingTime);
                spanSwimmingNr.setSpan(new AbsoluteSizeSpan(18, true), 0, spanSwimmingNr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The unit span built for running is reused for swimming and cycling, so all three
                // show the same hours string and style.
                swimmingTimeText = TextUtils.concat(spanSwimmingNr, " ", spanRunningHours);

                Spannable spanCyclingNr = new SpannableString(roundedCaloriesAvoided_CyclingTime);
                spanCyclingNr.setSpan(new AbsoluteSizeSpan(18, true), 0, spanCyclingNr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                cyclingTimeText = TextUtils.concat(spanCyclingNr, " ", spanRunningHours);

                Spannable spanWeightGainedNr = new SpannableString(roundedWeightGained);
                spanWeightGainedNr.setSpan(new AbsoluteSizeSpan(18, true), 0, spanWeightGainedNr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                Spannable spanWeightGainedUnit = new SpannableString(unitOfGainedWeight);
                spanWeightGainedUnit.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mainActivity, R.color.textColor_Op160)), 0, spanWeightGainedUnit.length(), 0);
                //set this unit span smaller than the value of the weight gained
                spanWeightGainedUnit.setSpan(new AbsoluteSizeSpan(14, true), 0, spanWeightGainedUnit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                weightGainText = TextUtils.concat(spanWeightGainedNr, " ", spanWeightGainedUnit);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v)
        {
            try
            {
                // Runs on the main thread after doInBackground. The views were bound in
                // onViewCreated before the task started, and any exception while setting text is
                // only logged.
                runningTimeView.setText(runningTimeText);
                weightGainTimeView.setText(weightGainText);
                swimmingTimeView.setText(swimmingTimeText);
                cyclingTimeView.setText(cyclingTimeText);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
