/*
 * Builds and tracks a plan for cutting weekly drinking step by step. The setup form's numbers are
 * validated, stored in static fields of MainActivity_QuitDrinking and turned by generateSlowPlan
 * into "weekKey:amount" strings in the static slowPlanEntries list, which a RecyclerView shows and
 * AdviceFileStorage saves. Guidelines, setup and plan layouts share the screen, and the floating
 * buttons switch between them or take one drink off the current week's allowance. The list is
 * reloaded in onViewCreated when a plan is active and written back in onPause, and ElapsedTimeTask
 * refreshes the time since the last drink.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.herzberg.easyquitsdrinking.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class QuitSlowlyFragment extends Fragment implements View.OnClickListener
{
    private MainActivity_QuitDrinking activity;
    private RelativeLayout rootLayout;
    private ScrollView bottomScrollView;
    /**
     * Static, so the entries outlive this fragment instance; each entry has the form
     * "year_week:drinksLeft".
     */
    protected static ArrayList<String> slowPlanEntries = new ArrayList<>();
    private RecyclerView planRecycler;
    private RelativeLayout slowModeSetupLayout, guidelinesLayout, quittingPlanLayout;
    private EditText currentDrinksEdit, goalDrinksEdit, daysToAchieveEdit, reminderFrequencyEdit;
    private TextView drinksAllowedText, hoursMinutesText;
    private FloatingActionButton toggleLayoutsFab, minusDrinkFab;
    private Button setupPlanButton;
    private LinearLayout createDeleteButtonsLayout;
    /**
     * File name under which AdviceFileStorage saves and loads the plan list.
     */
    private final String slowModeFileName = "quitSlowlyList_FileName";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.quit_slowly, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(R.id.rl_quitSlowly);
        bottomScrollView = view.findViewById(R.id.sv_bottomSection);
        planRecycler = view.findViewById(R.id.recV_quittingPLan);
        slowModeSetupLayout = view.findViewById(R.id.rl_slowModeSetup);
        guidelinesLayout = view.findViewById(R.id.rl_guideLines);
        quittingPlanLayout = view.findViewById(R.id.rl_quittingPlan);
        hoursMinutesText = view.findViewById(R.id.tv_hrs_min);
        drinksAllowedText = view.findViewById(R.id.tv_drinksAllowedThisWeek);

        currentDrinksEdit = view.findViewById(R.id.et_drinksPerWeek_current);
        // The form starts with whatever values the activity's static fields hold from the last
        // plan.
        currentDrinksEdit.setText(String.valueOf(MainActivity_QuitDrinking.currentDrinks));
        goalDrinksEdit = view.findViewById(R.id.et_drinksPerWeek_goal);
        goalDrinksEdit.setText(String.valueOf(MainActivity_QuitDrinking.goalDrinks));
        daysToAchieveEdit = view.findViewById(R.id.et_daysToAchieve);
        daysToAchieveEdit.setText(String.valueOf(MainActivity_QuitDrinking.daysToAchieve));
        reminderFrequencyEdit = view.findViewById(R.id.et_reminderFrequency);
        reminderFrequencyEdit.setText(String.valueOf(MainActivity_QuitDrinking.reminderFreq));
        createDeleteButtonsLayout = view.findViewById(R.id.ll_CreateDeleteButtons);

        Button btn = view.findViewById(R.id.btn_createPlan);
        btn.setOnClickListener(this);
        setupPlanButton = view.findViewById(R.id.btn_SetupPlan);
        setupPlanButton.setOnClickListener(this);
        btn = view.findViewById(R.id.btn_deleteCurrentPlan);
        btn.setOnClickListener(this);
        btn = view.findViewById(R.id.btn_newPlan);
        btn.setOnClickListener(this);
        toggleLayoutsFab = view.findViewById(R.id.fab_toggleLayouts);
        toggleLayoutsFab.setOnClickListener(this);
        minusDrinkFab = view.findViewById(R.id.fab_minusCig);
        minusDrinkFab.setOnClickListener(this);

        try
        {
            // planActivated marks that a plan exists. Only then is the saved list loaded and the view
            // switched from guidelines to the plan.
            if(MainActivity_QuitDrinking.planActivated)
            {
                slowPlanEntries = new AdviceFileStorage(activity).loadList(slowModeFileName);
                // A missing file is treated as an empty plan.
                if(slowPlanEntries == null)
                    slowPlanEntries = new ArrayList<>();

                // Switches to the plan view only if the guidelines layout is the visible one,
                // because toggleLayouts acts on whichever layout is visible.
                toggleLayouts();
            }
            updateCreateDeleteVisibility();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        applyBackground();
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch(v.getId())
            {
                case R.id.fab_toggleLayouts:
                    //toggling is allowed once a plan exists or while the setup screen is shown
                    if(MainActivity_QuitDrinking.planActivated || (slowModeSetupLayout != null && slowModeSetupLayout.getVisibility() == View.VISIBLE))
                        toggleLayouts();
                    else
                        Toast.makeText(activity, activity.getString(R.string.pleaseCreatePlanFirst), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btn_newPlan: case R.id.btn_SetupPlan:
                    // Both buttons open the setup form scrolled to its top and hide the minus
                    // button.
                    bottomScrollView.fullScroll(ScrollView.FOCUS_UP);
                    hideLayout(guidelinesLayout);
                    showLayout(slowModeSetupLayout);
                    toggleLayoutsFab.setImageResource(R.drawable.ic_home_white_36dp);
                    minusDrinkFab.setVisibility(View.GONE);
                    break;
                case R.id.btn_createPlan:
                    String currentDrinks = currentDrinksEdit.getText().toString();
                    String goalDrinks = goalDrinksEdit.getText().toString();
                    String daysToAchieve = daysToAchieveEdit.getText().toString();
                    String reminderFreq = reminderFrequencyEdit.getText().toString();

                    // The zero defaults matter because parsing stops at the first bad field,
                    // leaving the fields after it at 0 for the checks below; a blank current count
                    // leaves both numbers 0, so goal 0 >= current 0 also marks the goal field.
                    int currentDrinksNum = 0, goalDrinksNum = 0, daysToAchieveNum = 0, reminderFreqNum = 0;
                    boolean invalidInput = false;
                    try
                    {
                        currentDrinksNum = Integer.valueOf(currentDrinks);
                        goalDrinksNum = Integer.valueOf(goalDrinks);
                        daysToAchieveNum = Integer.valueOf(daysToAchieve);
                        reminderFreqNum = Integer.valueOf(reminderFreq);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        invalidInput = true;
                    }

                    // The reminder frequency only has to be non-empty here; a non-numeric value is
                    // still rejected by the parse above.
                    if(reminderFreq.equals("") || reminderFreq.length() < 1)
                    {
                        reminderFrequencyEdit.setError(activity.getString(R.string.errMsg_InvalidValue));
                        invalidInput = true;
                    }
                    // Current weekly drinks must be from 1 to 100.
                    if(currentDrinks.equals("") || currentDrinks.length() < 1 || currentDrinksNum < 1 || currentDrinksNum > 100)
                    {
                        currentDrinksEdit.setError(activity.getString(R.string.errMsg_InvalidValue));
                        invalidInput = true;
                    }
                    // The goal must be at least 0 and strictly below the current count, so a
                    // current count of 20 allows goals 0 to 19 and totalDecrease in
                    // generateSlowPlan is positive.
                    if(goalDrinks.equals("") || goalDrinks.length() < 1 || goalDrinksNum < 0 || goalDrinksNum >= currentDrinksNum)
                    {
                        goalDrinksEdit.setError(activity.getString(R.string.errMsg_InvalidValue));
                        invalidInput = true;
                    }
                    // The plan length must be from 1 to 180; generateSlowPlan uses it as the
                    // maximum number of weekly entries.
                    if(daysToAchieve.equals("") || daysToAchieve.length() < 1 || daysToAchieveNum < 1 || daysToAchieveNum > 180)
                    {
                        daysToAchieveEdit.setError(activity.getString(R.string.errMsg_InvalidValue));
                        invalidInput = true;
                    }
                    // Nothing is stored or generated unless every check above passed.
                    if(!invalidInput)
                    {
                        MainActivity_QuitDrinking.planActivated = true;
                        hideLayout(slowModeSetupLayout);
                        showLayout(quittingPlanLayout);

                        MainActivity_QuitDrinking.currentDrinks = currentDrinksNum;
                        // This week's allowance starts at the full current count.
                        MainActivity_QuitDrinking.drinksAllowedThisWeek = currentDrinksNum;
                        MainActivity_QuitDrinking.goalDrinks = goalDrinksNum;
                        MainActivity_QuitDrinking.daysToAchieve = daysToAchieveNum;
                        MainActivity_QuitDrinking.reminderFreq = reminderFreqNum;

                        Calendar cal = Calendar.getInstance();
                        // Today in the day.month.year form that addDaysToDate and toWeekKey parse,
                        // with the month shifted to 1-based.
                        String todayDate = cal.get(Calendar.DAY_OF_MONTH) + "." + (cal.get(Calendar.MONTH)+1) + "." + cal.get(Calendar.YEAR);
                        generateSlowPlan(todayDate, currentDrinksNum, goalDrinksNum, daysToAchieveNum);
                        setupRecycler();

                        activity.scheduleSlowModeNotifications(MainActivity_QuitDrinking.reminderFreq);
                        // Alert_Receiver_QS reads the plan flag from the preferences, so it is saved now.
                        activity.savePreferences(activity);

                        updateDrinksAllowedText();
                        minusDrinkFab.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.btn_deleteCurrentPlan:
                    MainActivity_QuitDrinking.planActivated = false;
                    activity.savePreferences(activity);
                    // A new fragment instance rebuilds the views, which now show the guidelines
                    // and setup button because the flag is false; the static entry list keeps its
                    // contents until a plan is generated again.
                    activity.showFragment(new QuitSlowlyFragment());
                    break;
                case R.id.fab_minusCig:

                    Calendar cal = Calendar.getInstance();
                    // The current week's key, built the same way generateSlowPlan keyed each
                    // entry, so it can be matched below.
                    String todayDateKey = toWeekKey(cal.get(Calendar.DAY_OF_MONTH) + "." + (cal.get(Calendar.MONTH)+1) + "." + cal.get(Calendar.YEAR));

                    // Without entries there is nothing to decrement, so the tap is ignored.
                    if(slowPlanEntries == null || slowPlanEntries.size() <= 0 || todayDateKey.equalsIgnoreCase("")) return;

                    String[] items;
                    int drinksLeftThisWeek = -1, itemPos = -1;

                    for(String item : slowPlanEntries)
                    {
                        // Entries that do not split into exactly a key and a count are skipped.
                        items = item.split(":");
                        if(items.length != 2)
                            continue;

                        if(items[0].equalsIgnoreCase(todayDateKey))
                        {
                            // indexOf finds the first equal string, and the loop stops at the
                            // first match, so both point to the same entry.
                            itemPos = slowPlanEntries.indexOf(item);
                            drinksLeftThisWeek = Integer.valueOf(items[1]);
                            break;
                        }
                    }

                    //reduce this week's remaining drinks by one
                    if(drinksLeftThisWeek >= 1 && itemPos >= 0 && itemPos < slowPlanEntries.size())
                    {
                        // For example "year_week:7" becomes "year_week:6"; once the count is 0 the
                        // condition above fails and nothing changes.
                        String newItem = todayDateKey  + ":" +  (drinksLeftThisWeek-1);
                        slowPlanEntries.set(itemPos, newItem);

                        if(planRecycler != null)
                        {
                            RecyclerView.Adapter<?> adapter = planRecycler.getAdapter();
                            if(adapter != null)
                                adapter.notifyItemChanged(itemPos);
                        }

                        // A logged drink restarts the elapsed-time display, which the task
                        // recomputes from this new timestamp.
                        MainActivity_QuitDrinking.lastDrankTimeStamp = System.currentTimeMillis();
                        new ElapsedTimeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void applyBackground()
    {
        try
        {
            int bgDrawableID = activity.getThemeDrawable();
            // Any value other than -666 is used as a drawable id; otherwise the layout keeps its
            // own background.
            if(bgDrawableID != -666)
            {
                Drawable background = ContextCompat.getDrawable(activity, bgDrawableID);
                rootLayout.setBackground(background);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * turns "day.month.year" into "year_weekOfYear", with the week number following the default
     * locale's Calendar rules and the year that week belongs to. Malformed input returns a fixed
     * fallback key.
     */
    private String toWeekKey(String originalDate)
    {
        try
        {
            String[] dateParts = originalDate.split("\\.");
            if(dateParts.length == 3)
            {
                // The month goes from 1-based to 0-based for GregorianCalendar; non-numeric parts
                // throw and end in the fallback return.
                Calendar calendar = new GregorianCalendar(Integer.valueOf(dateParts[2]), Integer.valueOf(dateParts[1])-1, Integer.valueOf(dateParts[0]));
                return calendar.getWeekYear() + "_" + calendar.get(Calendar.WEEK_OF_YEAR);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return "2020_1";
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Recomputes the time since the last drink each time the fragment becomes visible.
        new ElapsedTimeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        try
        {
            // Saves the list so decrements made with the minus button survive leaving the screen;
            // onViewCreated reloads it under the same file name.
            if(slowPlanEntries != null) new AdviceFileStorage(activity).writeListToFile(slowModeFileName, slowPlanEntries);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void toggleLayouts()
    {
        // Acts only on the first visible layout, checked in the order guidelines, plan, setup;
        // from the plan or the setup screen it goes back to the guidelines.
        if (guidelinesLayout != null && guidelinesLayout.getVisibility() == View.VISIBLE)
        {
            hideLayout(guidelinesLayout);
            showLayout(quittingPlanLayout);
            toggleLayoutsFab.setImageResource(R.drawable.ic_home_white_36dp);
            minusDrinkFab.setVisibility(View.VISIBLE);

            // The adapter is rebuilt each time the plan view opens.
            setupRecycler();
        }
        else if(quittingPlanLayout != null && quittingPlanLayout.getVisibility() == View.VISIBLE)
        {
            hideLayout(quittingPlanLayout);
            showLayout(guidelinesLayout);
            Animations.popIn(guidelinesLayout, 500);
            toggleLayoutsFab.setImageResource(R.drawable.ic_view_module_white_36dp);
            minusDrinkFab.setVisibility(View.GONE);
            // Refreshes which buttons show under the guidelines, because the plan flag may have
            // changed since they were last set.
            updateCreateDeleteVisibility();
        }
        else if(slowModeSetupLayout != null && slowModeSetupLayout.getVisibility() == View.VISIBLE)
        {
            hideLayout(slowModeSetupLayout);
            showLayout(guidelinesLayout);
            Animations.popIn(guidelinesLayout, 500);
            toggleLayoutsFab.setImageResource(R.drawable.ic_view_module_white_36dp);
            minusDrinkFab.setVisibility(View.GONE);
            updateCreateDeleteVisibility();
        }
    }

    /**
     * Computes the time since MainActivity_QuitDrinking.lastDrankTimeStamp in doInBackground and
     * writes it as "HH : MM" to hoursMinutesText in onPostExecute, which runs on the UI thread.
     */
    private class ElapsedTimeTask extends AsyncTask<Void, Void, Void>
    {
        String elapsedText;
        String hoursText;
        String minutesText;
        float elapsedHours;
        float elapsedMinutes;

        @Override
        protected Void doInBackground(Void... voids)
        {
            //get difference to last time the user drank a sip
            elapsedMinutes = (System.currentTimeMillis() - MainActivity_QuitDrinking.lastDrankTimeStamp) / 60000f;
            elapsedHours = elapsedMinutes / 60f;
            // Keeps only the minutes within the current hour: 125 elapsed minutes give 2.08 hours
            // and 5 minutes, shown as "02 : 05".
            if(elapsedMinutes >= 60f)
                elapsedMinutes = elapsedMinutes % 60f;

            int hours = (int) elapsedHours, minutes = (int) elapsedMinutes;

            // A timestamp later than now gives negative values, which are clamped to 0.
            if(hours < 0) hours = 0;
            if(minutes < 0) minutes = 0;

            // Single digits get a leading zero; hours above 99 are shown with all their digits.
            hoursText = hours > 9 ? String.valueOf(hours) : "0" + hours;
                    minutesText = minutes > 9 ? String.valueOf(minutes) : "0" + minutes;

            elapsedText = hoursText + " : " + minutesText;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            hoursMinutesText.setText(elapsedText);
        }
    }

    protected void updateDrinksAllowedText()
    {
        if(drinksAllowedText != null)
            drinksAllowedText.setText(String.valueOf(MainActivity_QuitDrinking.drinksAllowedThisWeek));
    }

    protected void updateCreateDeleteVisibility()
    {
        try
        {
            // With a plan, the delete and new-plan buttons replace the single setup button.
            if(MainActivity_QuitDrinking.planActivated)
            {
                setupPlanButton.setVisibility(View.GONE);
                createDeleteButtonsLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                setupPlanButton.setVisibility(View.VISIBLE);
                createDeleteButtonsLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void setupRecycler()
    {
        try
        {
            QuitNowAdapter adapter = new QuitNowAdapter(activity, this);
            planRecycler.setAdapter(adapter);

            // Stays at 4 columns if the resource cannot be read.
            int screenWidthSegments = 4, minSegments = 4;
            try
            {
                screenWidthSegments = activity.getResources().getInteger(R.integer.quitSlowlyItemWidth);

                // A resource value of 75 or more is taken as a column width in dp, so a 400 dp
                // screen with 100 gives 4 columns; smaller values give 4.
                if(screenWidthSegments >= 75) //dp unit
                    screenWidthSegments = MainActivity_QuitDrinking.getScreenWidthDp() / screenWidthSegments;
                else screenWidthSegments = 4;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // The column count never drops below 4, e.g. 360 / 100 = 3 is raised to 4.
            if(screenWidthSegments < minSegments)
                screenWidthSegments = minSegments;

            RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(screenWidthSegments, StaggeredGridLayoutManager.VERTICAL);
            manager.setItemPrefetchEnabled(false);
            planRecycler.setLayoutManager(manager);
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    protected void generateSlowPlan(String firstWeekDate, int currentDrinksNum, int goalDrinksNum, int daysToAchieveNum)
    {
        try
        {
            slowPlanEntries = new ArrayList<>();
            // Example: current 20, goal 10 and a length of 5 give totalDecrease 10,
            // decreasePerWeek 2 and a starting amount of 20.9.
            float totalDecrease = currentDrinksNum - goalDrinksNum;
            float decreasePerWeek = totalDecrease == 0 ? 0 :
                    totalDecrease / daysToAchieveNum, nextAmountPerWeek = currentDrinksNum + 0.9f;

            // Stops after daysToAchieveNum weeks or once the amount is no longer above the goal;
            // the example yields the entries 20, 18, 16, 14 and 12.
            for (int i=0; nextAmountPerWeek > goalDrinksNum && i < daysToAchieveNum; i++)
            {
                //calculate the next week's date
                String nextWeekDate = activity.addDaysToDate(firstWeekDate, (i * 7));

                //make weekly plan entries
                slowPlanEntries.add(toWeekKey(nextWeekDate) + ":" + (int) nextAmountPerWeek);

                //each week drink less than before
                nextAmountPerWeek = nextAmountPerWeek - decreasePerWeek;
            }

            //save for later use
            new AdviceFileStorage(activity).writeListToFile(slowModeFileName, slowPlanEntries);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void hideLayout(RelativeLayout layout)
    {
        if(layout != null)
            layout.setVisibility(View.GONE);
    }

    protected void showLayout(RelativeLayout layout)
    {
        if(layout != null)
            layout.setVisibility(View.VISIBLE);
    }
}
