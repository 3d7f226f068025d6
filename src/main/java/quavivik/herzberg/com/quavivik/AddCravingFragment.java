/*
 * Lets the user log one craving on a two-page screen: page one sets a strength from 1 to 10 plus a
 * day and time, and page two ticks triggers in a grid. onViewCreated wires the buttons to onClick,
 * fills date and time with the current moment and builds the parallel triggerNames and
 * triggerChecked lists that TriggerListAdapter reads. The date picker, time picker and
 * trigger-name dialog call back into setDate, setTime and setTriggerNames. Saving joins strength,
 * date, time and ticked triggers into one string, appends it to the activity's static cravingsList
 * and re-sorts that list newest first.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.herzberg.easyquitsdrinking.R;

import info.abdolahi.CircularMusicProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Handles the clicks of the wired buttons itself through the single onClick, switching on the view
 * id.
 */
public class AddCravingFragment extends Fragment implements View.OnClickListener
{
    /**
     * Set in onAttach and used for strings, colors, the fragment manager and the shared static
     * fields of the activity.
     */
    private MainActivity_QuitDrinking activity;
    /**
     * Kept between 1 and 10 by the plus and minus buttons, and reset to 1 each time the view is
     * created.
     */
    private int cravingStrength;
    private CircularMusicProgressBar cravingProgressBar;
    private TextView cravingStrengthView, triggerQuestionView;
    private RelativeLayout mainLayout, section1, section2;
    private Button cravingDayButton, cravingTimeButton;

    protected ArrayList<String> triggerNames; // Used by "TriggerListAdapter". Entries look like "id_category_name".
    /**
     * Parallel to triggerNames: index i tells whether trigger i is ticked, so both lists must keep
     * the same length and order.
     */
    protected ArrayList<Boolean> triggerChecked;

    /**
     * Day, month and year joined by dots without zero padding; initDateTime on 9 June 2016 gives
     * "9.6.2016".
     */
    private String date;
    /**
     * Hour and minute joined by a dot without padding, so 20:05 becomes "20.5".
     */
    private String time;

    private RecyclerView triggersList;
    private RecyclerView.Adapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.add_craving, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainLayout = (RelativeLayout) view.findViewById(R.id.rl_mainLayout);
        section1 = (RelativeLayout) view.findViewById(R.id.rl_section1);
        section2 = (RelativeLayout) view.findViewById(R.id.rl_section2);

        cravingProgressBar = (CircularMusicProgressBar)view.findViewById(R.id.cpb_craving);
        cravingStrengthView = (TextView) view.findViewById(R.id.tv_cravingStrength);
        // Setting the field before the update makes the first render show "1 / 10" and a ring
        // value of 10.
        cravingStrength = 1; updateCravingStrength();

        FloatingActionButton fab_minus_craving = (FloatingActionButton)view.findViewById(R.id.fab_minus_craving);
        FloatingActionButton fab_plus_craving = (FloatingActionButton)view.findViewById(R.id.fab_plus_craving);
        fab_minus_craving.setOnClickListener(this);
        fab_plus_craving.setOnClickListener(this);

        cravingDayButton = (Button)view.findViewById(R.id.btn_cravingDay); cravingDayButton.setOnClickListener(this);
        cravingTimeButton = (Button)view.findViewById(R.id.btn_cravingTime); cravingTimeButton.setOnClickListener(this);

        Button q1_button = (Button)view.findViewById(R.id.btn_next_q1); q1_button.setOnClickListener(this);

        triggerQuestionView = (TextView)view.findViewById(R.id.tv_trigger_question);
        Button backButton = (Button)view.findViewById(R.id.btn_back); backButton.setOnClickListener(this);

        Button page1BackButton = (Button)view.findViewById(R.id.btn_back_page1); page1BackButton.setOnClickListener(this);

        Button addCravingButton = (Button)view.findViewById(R.id.btn_addCraving); addCravingButton.setOnClickListener(this);  // Add the new craving.

        triggersList = (RecyclerView) view.findViewById(R.id.recV_triggers);
        Button editTriggers = (Button)view.findViewById(R.id.btn_settings);
        editTriggers.setOnClickListener(this);

        applyBackground();           // Apply background.
        initDateTime();
        // initTriggers has to run before setupTriggerList so both lists exist when the adapter
        // binds its items.
        initTriggers();

        setupTriggerList();
    }

    @Override
    public void onClick(View v)
    {
        // Every branch runs inside this try, so any exception is only printed and the click has no
        // further effect.
        try
        {
            int id = v.getId();

            if(id == R.id.fab_plus_craving)
            {
                // Capped at 10; taps at the limit change nothing, and the minus branch likewise
                // stops at 1.
                if(cravingStrength < 10) {cravingStrength++; updateCravingStrength();}
            }
            else if(id == R.id.fab_minus_craving)
            {
                if(cravingStrength > 1) {cravingStrength--; updateCravingStrength();}
            }

            else if(id == R.id.btn_cravingDay)
            {
                try {
                    // The picker gets this fragment as its target so it can call setDate; a
                    // failure to show it is only printed.
                    DatePickerFragment2 datePickerFragment = new DatePickerFragment2();
                    datePickerFragment.setTargetFragment(AddCravingFragment.this, 0);
                    datePickerFragment.show(activity.getSupportFragmentManager(), "DatePicker_CravingDay");
                }
                catch (Exception e){e.printStackTrace();}
            }
            else if(id == R.id.btn_cravingTime)
            {
                try {
                    CravingTimePickerFragment cravingTimePickerFragment = new CravingTimePickerFragment();
                    cravingTimePickerFragment.setTargetFragment(AddCravingFragment.this, 0);
                    cravingTimePickerFragment.show(activity.getSupportFragmentManager(), "TimePicker_CravingHour");
                }
                catch (Exception e){e.printStackTrace();}
            }

            else if(id == R.id.btn_next_q1)
            {
                // Page one becomes GONE and page two slides in; the back button on page two
                // reverses this without animation.
                hideView(section1); showView(section2, true);
            }
            else if(id == R.id.btn_back_page1)
            {
                activity.showFragment(new CravingsPieFragment()); // "Back" on page 1 leaves this screen.
            }
            else if(id == R.id.btn_back)
            {
                hideView(section2); showView(section1, false);
            }
            else if(id == R.id.btn_settings)
            {
                showTriggerNameDialog();
            }
            else if(id == R.id.btn_addCraving)  // Create a str like: "4_09.06.2016.20.54_boredom:forgot:feeling bored" ; if no trigger is checked, nothing is added.
            {
                // Worked example: strength 4 on 9.6.2016 at 20.54 gives the prefix
                // "4_9.6.2016.20.54_", and the ticked triggers follow after the second underscore.
                String craving_string = cravingStrength + "_" + date + "." + time + "_";

                StringBuilder str = new StringBuilder();
                // m is the count of all triggers, not of ticked ones, so whether a dot follows an
                // entry depends on its index in the whole list.
                boolean nothingChecked = true; int m = triggerNames.size();
                for(int i=0; i<m; i++)  // Take triggers that are checked from array "triggerNames", and store them into "craving".
                {
                    if(triggerChecked.get(i))  // If trigger is checked.
                    {
                        // A name containing "_" splits into more than three parts and is left out
                        // of the string, yet it still clears nothingChecked below.
                        String[] trigger = triggerNames.get(i).split("_"); // "id_category_name"
                        if(trigger.length == 3){str.append(trigger[0]).append(":").append(trigger[1]).append(":").append(trigger[2]); if(i < m-1){str.append(".");}}
                        nothingChecked = false;
                    }
                }
                // With nothing ticked, a toast and a wobble on the question are shown and the
                // method returns before cravingsList is touched.
                if(nothingChecked) // If no triggers are checked!
                {
                    Toast.makeText(activity, activity.getString(R.string.select_one_or_more_triggers), Toast.LENGTH_SHORT).show();
                    Animations.wobbleWithDuration(triggerQuestionView, 500);
                    return;
                }
                else{craving_string += str;}

                // cravingsList is static on the activity, so the entry is shared with every screen
                // that reads that list.
                MainActivity_QuitDrinking.cravingsList.add(craving_string); // Add new craving to craving list.

                // The comparator returns -1 when A is later, so the newest craving comes first; an
                // entry dated "10.06.2016.08.15" sorts ahead of one dated "09.06.2016.20.54".
                // Collections.sort is stable, so entries that compare as 0 keep their relative
                // order.
                Collections.sort(MainActivity_QuitDrinking.cravingsList, new Comparator<String>() {public int compare(String strA, String strB) // Sort: oldest dates (smallest) at end of list.
                {
                    int result = 0;
                    try
                    {
                        String strings1[] = strA.split("_"); String strings2[] = strB.split("_"); // [1] = Date ("11.06.2016.08.15")

                        // An entry that does not split into exactly three parts compares as 0
                        // against any other.
                        if(strings1.length == 3 && strings2.length == 3) // Only compare complete entries.
                        {
                            // A new formatter is built for each comparison; unpadded fields such
                            // as "9.6" still parse because the numbers are delimited by dots.
                            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy.HH.mm");

                            Date date1 = null; Date date2 = null;
                            try {
                                date1 = format.parse(strings1[1]);
                                date2 = format.parse(strings2[1]);

                                // Equal times, and any parse failure caught below, leave result at
                                // 0.
                                if(date1.after(date2)) {result = -1;}
                                else if(date1.before(date2)) {result = 1;}
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    }catch(Exception e){e.printStackTrace();}

                    return result;
                }});

                activity.showCravingAddedToast(); // Craving was added to craving list, show toast.
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Rebuilds both lists from CravingTrigger.values() in enum order with every trigger unticked;
     * because triggerChecked is replaced, a caller that wants to keep the ticks must save the old
     * list first.
     */
    private void initTriggers() // Create a list with triggers as strings ("id_category_name"), so that stats still work after the language was changed.
    {
        String currentTrigger;
        triggerNames = new ArrayList<>();
        triggerChecked = new ArrayList<>();

        for(CravingTrigger trigger_ : CravingTrigger.values())
        {
            // Resource ids -771 to -780 take their names from custom1Name through custom10Name in
            // that order; any other id is looked up as a string resource in the current language.
            currentTrigger = (trigger_.getStringResId() == -771) ? MainActivity_QuitDrinking.custom1Name :
                    ((trigger_.getStringResId() == -772) ? MainActivity_QuitDrinking.custom2Name :
                            ((trigger_.getStringResId() == -773) ? MainActivity_QuitDrinking.custom3Name :
                                    ((trigger_.getStringResId() == -774) ? MainActivity_QuitDrinking.custom4Name :
                                            ((trigger_.getStringResId() == -775) ? MainActivity_QuitDrinking.custom5Name :
                                                    ((trigger_.getStringResId() == -776) ? MainActivity_QuitDrinking.custom6Name :
                                                            ((trigger_.getStringResId() == -777) ? MainActivity_QuitDrinking.custom7Name :
                                                                    ((trigger_.getStringResId() == -778) ? MainActivity_QuitDrinking.custom8Name :
                                                                            ((trigger_.getStringResId() == -779) ? MainActivity_QuitDrinking.custom9Name :
                                                                                    ((trigger_.getStringResId() == -780) ? MainActivity_QuitDrinking.custom10Name :
                                                                                            (activity.getString(trigger_.getStringResId()))))))))))); // Access strings-ressources (but not for "-771" to "-780" => those use the custom names)

            currentTrigger = trigger_.getId() + "_" + trigger_.getCategory() + "_" + currentTrigger; // User-defined triggers get IDs too; if their name is replaced, previous cravings will use the new name.
            triggerNames.add(currentTrigger);
            triggerChecked.add(false); // "For each trigger-name set 'triggerChecked' to false."
        }
    }

    private void applyBackground()
    {
        try {
            int themeIndex = activity.getThemeDrawable();
            // A theme value of -666 leaves the layout's own background, and any failure to load
            // the drawable is printed and ignored.
            if(themeIndex != -666){Drawable drawable = ContextCompat.getDrawable(activity, themeIndex); mainLayout.setBackground(drawable);}
        }catch (Exception e){e.printStackTrace();}
    }

    private void initDateTime() // Sets "date" and "time" string.
    {
        Calendar calendar = Calendar.getInstance(); // Get current date.
        // Calendar.MONTH is zero-based, hence the +1: June gives 5 + 1 = 6.
        date = calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH)+1) + "." + calendar.get(Calendar.YEAR);
        time = calendar.get(Calendar.HOUR_OF_DAY) + "." + calendar.get(Calendar.MINUTE);
    }

    /**
     * Does nothing for values outside 1..10, or for a view that is still null. The ring value is
     * strength × 10, so 6 gives 60; the color bands are 1–4 accent, 5–7 yellow and 8–10 red.
     */
    private void updateCravingStrength()
    {
        if(cravingStrengthView != null && cravingStrength <= 10 && cravingStrength >= 1)
        {
            String craving = cravingStrength + " / 10"; cravingStrengthView.setText(craving);
        }
        if(cravingProgressBar != null && cravingStrength <= 10 && cravingStrength >= 1)
        {
            cravingProgressBar.setValue(cravingStrength * 10);
            if(cravingStrength >= 1 && cravingStrength <= 4){cravingProgressBar.setBorderProgressColor(ContextCompat.getColor(activity, R.color.colorAccent));}
            else if(cravingStrength >= 5 && cravingStrength <= 7){cravingProgressBar.setBorderProgressColor(ContextCompat.getColor(activity, R.color.color_yellow_A400));}
            else if(cravingStrength >= 8 && cravingStrength <= 10){cravingProgressBar.setBorderProgressColor(ContextCompat.getColor(activity, R.color.color_red_A400));}
        }
    }

    protected void setDate(int day, int month, int year) // Called by the date picker; stores the date and shows it on the button.
    {
        // If the button is null, the picked date is dropped instead of stored.
        if(cravingDayButton != null)
        {
            date = day + "." + month + "." + year;
            cravingDayButton.setText(date);
        }
    }

    protected void setTime(int hour, int minute) // Called by the time picker; stores the time and shows it on the button.
    {
        if(cravingTimeButton != null)
        {
            // The stored time uses a dot for the saved string, while the button shows "hour :
            // minute"; 8 and 5 give "8.5" and "8 : 5".
            time = hour + "." + minute;
            String hourString = hour + " : " + minute;
            cravingTimeButton.setText(hourString);
        }
    }

    public void showTriggerNameDialog()
    {
        try {
            // The dialog gets this fragment as its target so it can call setTriggerNames; a
            // failure to show it is only printed.
            AddTriggerNameDialog dialogFragment = new AddTriggerNameDialog(); dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(activity.getSupportFragmentManager(), "AddTriggerName_Dialog");
        }
        catch (Exception e){e.printStackTrace();}
    }

    protected void setTriggerNames(String name1, String name2, String name3, String name4, String name5, String name6, String name7, String name8, String name9, String name10) // Store custom trigger names in static variables.
    {
        try {
            MainActivity_QuitDrinking.custom1Name = name1;
            MainActivity_QuitDrinking.custom2Name = name2;
            MainActivity_QuitDrinking.custom3Name = name3;
            MainActivity_QuitDrinking.custom4Name = name4;

            MainActivity_QuitDrinking.custom5Name = name5;
            MainActivity_QuitDrinking.custom6Name = name6;

            MainActivity_QuitDrinking.custom7Name = name7;
            MainActivity_QuitDrinking.custom8Name = name8;

            MainActivity_QuitDrinking.custom9Name = name9;
            MainActivity_QuitDrinking.custom10Name = name10;

            // triggerNames is rebuilt so a saved craving carries the new names; the ticks are kept.
            ArrayList<Boolean> checked = triggerChecked; initTriggers(); triggerChecked = checked;
            // Redraws the grid so the cells show the new names alongside the kept ticks.
            if(adapter != null){adapter.notifyDataSetChanged();}
        }
        catch (Exception e){e.printStackTrace();}
    }

    protected void setupTriggerList()
    {
        // The adapter receives this fragment and reads its triggerNames and triggerChecked, so
        // those lists must be built first.
        adapter = new TriggerListAdapter(activity, this);
        triggersList.setAdapter(adapter);

        // Three columns that scroll vertically.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false); // Disable prefetching of elements.
        triggersList.setLayoutManager(layoutManager);
    }

    protected void hideView(View toShow)
    {
        // Only a VISIBLE view is hidden; null, INVISIBLE and GONE views are left alone.
        if(toShow != null && toShow.getVisibility() == View.VISIBLE)
        {
            toShow.setVisibility(View.GONE);
        }
    }
    protected void showView(View toShow, boolean animate)
    {
        // Visibility is set before the animation starts, so the fade runs on a shown view; null is
        // ignored.
        if(toShow != null){toShow.setVisibility(View.VISIBLE); if(animate){Animations.fadeInSlideRight(toShow, 250);}}
    }
}
