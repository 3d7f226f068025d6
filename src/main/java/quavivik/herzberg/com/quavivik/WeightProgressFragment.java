/*
 * Shows the user's daily weights as a line chart and lets them add, edit or delete one entry in an
 * inline panel. onCreateView reads the stored date-to-kilogram map and the month names.
 * onViewCreated wires the views and starts WeightLoadTask, which sorts the date keys in the
 * background and then starts ChartUpdateTask. ChartUpdateTask builds the chart points and the
 * label-to-key map, and it sets the first, last and second-last weights on the activity. A tap on
 * a point goes through selectEntry and enables the edit button. Saving or deleting writes to
 * storage and then asks the activity to show this fragment again; weights are kept in kilograms
 * and converted by 2.2 for the imperial system.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.herzberg.easyquitsdrinking.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment wrapper for loading the weight charts and dialogs.
 */
public class WeightProgressFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach by casting the host context, so attaching to any other activity type throws
     * ClassCastException.
     */
    protected MainActivity_QuitDrinking activity;
    private RelativeLayout addWeightPanel;
    private RelativeLayout chartSection;
    private RelativeLayout coloredSection;
    /**
     * Set in onViewCreated. The chart task checks it for null before drawing.
     */
    private LineChart weightChart;
    private EditText weightInput;
    /**
     * Maps "dd.MM.yyyy" date keys to weight strings in kilograms; it stays an empty map when
     * storage returns nothing.
     */
    private Map<String, String> weightsByDate = new HashMap<>();
    /**
     * Maps each display label (day, month name and optional two-digit year) back to its date key.
     * ChartUpdateTask fills it on a background thread while click handlers read it on the UI
     * thread, hence the synchronized wrapper.
     */
    private Map<String, String> dateLabelToKey = Collections.synchronizedMap(new HashMap<>());
    /**
     * chartZoom is the x-axis zoom factor, points divided by 12; selectedWeight is the tapped
     * point's value in the displayed unit, not necessarily kilograms.
     */
    private float chartZoom, selectedWeight;
    /**
     * Keys of weightsByDate in date order, written by WeightLoadTask and read by ChartUpdateTask;
     * null until the first sort has run.
     */
    private List<String> sortedDates;
    private TextView dateChooserView, unitLabel, goalWeightView;
    /**
     * Static and shared by every instance; month n is read at index n - 1.
     */
    static ArrayList<String> monthNames = new ArrayList<>();
    /**
     * Key of the last tapped chart point, used by both the edit button and the delete button.
     */
    private String selectedDateKey;
    private FloatingActionButton editFab;
    private Button deleteWeightButton;
    /**
     * deleteArmed is true between the first and second tap on delete; useImperial is captured in
     * onViewCreated for use by the background chart task.
     */
    private boolean deleteArmed, useImperial;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking) context;
    }

    /**
     * Handles the panel background, cancel, date chooser, delete and save buttons; the floating
     * buttons and share go to FabClickListener.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping outside the form or on cancel closes the panel without saving.
        if (viewId == R.id.rl_addCurrentWeightDialog || viewId == R.id.btn_cancel) {
            resetAddWeightDialog();
        } else if (viewId == R.id.tv_dateChooser) {
            try {
                Bundle arguments = new Bundle();
                // The chooser shows a label, but the picker needs a key, so the label is mapped
                // back through dateLabelToKey with today's key as fallback.
                String shownDateLabel = dateChooserView.getText().toString();
                String shownDateKey;
                if (dateLabelToKey != null && dateLabelToKey.containsKey(shownDateLabel)) {
                    shownDateKey = dateLabelToKey.get(shownDateLabel);
                } else {
                    shownDateKey = activity.getTodayDate();
                }
                // An empty chooser label always opens the picker on today, even if the lookup
                // found something.
                if (!shownDateLabel.equalsIgnoreCase("")) {
                    arguments.putString("currentChosenDate", shownDateKey);
                } else {
                    arguments.putString("currentChosenDate", activity.getTodayDate());
                }
                // This fragment is set as the picker's target so the chosen date can be handed
                // back to it.
                PlanDatePickerDialog newFragment = new PlanDatePickerDialog();
                newFragment.setTargetFragment(this, 0);
                newFragment.setArguments(arguments);
                newFragment.show(activity.getSupportFragmentManager(), "DatePicker_Weight");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.btn_deleteWeight) {
            // The first tap only arms the button and turns it red. The second tap deletes.
            // hideAddWeightPanel disarms it and turns it white again.
            if (!deleteArmed) {
                deleteArmed = true;
                Animations.wobble(deleteWeightButton);
                deleteWeightButton.setTextColor(ContextCompat.getColor(activity, R.color.color_red_A400));
            } else {
                deleteArmed = false;
                // Deletes only when a point is selected and still stored; the whole remaining map
                // is rewritten with saveMap, and then the activity re-shows the fragment.
                if (weightsByDate != null && weightsByDate.containsKey(selectedDateKey)) {
                    weightsByDate.remove(selectedDateKey);
                    if (weightsByDate != null) {
                        new AdviceFileStorage(activity).saveMap("dailyWightprogressList", weightsByDate);
                        hideKeyboard();
                        activity.showWeightProgressFragment();
                    }
                }
            }
        } else if (viewId == R.id.btn_addWeight) {
            try {
                // A comma is read as a decimal mark, so "78,5" becomes "78.5".
                String weightValue = weightInput.getText().toString().replace(",", ".");
                String addWeightDateLabel = dateChooserView.getText().toString();
                String shownDateKey;
                if (dateLabelToKey != null && dateLabelToKey.containsKey(addWeightDateLabel)) {
                    shownDateKey = dateLabelToKey.get(addWeightDateLabel);
                } else {
                    shownDateKey = activity.getTodayDate();
                }
                // A trailing decimal mark is handled by removing every '.', so "78." becomes "78".
                if (weightValue.length() > 0 && weightValue.charAt(weightValue.length() - 1) == '.') {
                    weightValue = weightValue.replace(".", "");
                }
                // validError set to 1 blocks saving; an empty value, a missing date key or text
                // Float.valueOf cannot parse each set it.
                int validError = 0;
                if (weightValue.equals("") || weightValue.length() < 1) {
                    weightInput.setError(activity.getString(R.string.errMsg_validWeight));
                    validError = 1;
                }
                if (shownDateKey == null || shownDateKey.equalsIgnoreCase("")) {
                    validError = 1;
                }
                float weight = 0f;
                if (validError == 0) {
                    try {
                        weight = Float.valueOf(weightValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        weightInput.setError(activity.getString(R.string.errMsg_validWeight));
                        validError = 1;
                    }
                }
                if (validError == 0) {
                    // Imperial input is converted to kilograms before storing: 170 lbs / 2.2 gives
                    // about 77.27.
                    String unitKey = activity.getString(R.string.kg);
                    if (MainActivity_QuitDrinking.globalSystem.equalsIgnoreCase(activity.getString(R.string.imperial))) {
                        weight = (float) (weight / 2.2);
                        unitKey = activity.getString(R.string.lbs);
                    }
                    try {
                        weightInput.setError(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored as the float's text in kilograms under the resolved date key.
                    saveWeight(shownDateKey, String.valueOf(weight), activity);
                    hideKeyboard();
                    // The message repeats the typed text, not the converted value, cut by %.4s to
                    // four characters: "172.5" shows as "172.".
                    String messageDialog = activity.getString(R.string.currentWeight) + " " + String.format("%.4s", weightValue) + " " + unitKey + " " + activity.getString(R.string.added);
                    hideAddWeightPanel();
                    activity.showWeightProgressFragment();
                    activity.showDelayedMessage(messageDialog);
                } else {
                    // On invalid input the panel stays open with its error and only the
                    // backgrounds are redrawn.
                    updateSectionColors();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads weights and month names before inflating so both are ready when onViewCreated starts
     * the tasks; both rely on activity from onAttach.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadWeights();
        loadMonthNames();
        return inflater.inflate(R.layout.charts_weightprogress, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        weightChart = v.findViewById(R.id.lineChart_weightProgress);
        // An empty no-data text keeps a chart with no entries blank.
        weightChart.setNoDataText("");
        chartSection = v.findViewById(R.id.rl_chartsWeightProgress);
        goalWeightView = v.findViewById(R.id.tv_goalWeight);
        addWeightPanel = v.findViewById(R.id.rl_addCurrentWeightDialog);
        addWeightPanel.setOnClickListener(this);
        coloredSection = v.findViewById(R.id.rl_coloredSection);
        weightInput = v.findViewById(R.id.et_weightKgLbs);
        unitLabel = v.findViewById(R.id.txt_gkg_lbs);
        dateChooserView = v.findViewById(R.id.tv_dateChooser);
        dateChooserView.setOnClickListener(this);
        deleteWeightButton = v.findViewById(R.id.btn_deleteWeight);
        deleteWeightButton.setOnClickListener(this);
        editFab = v.findViewById(R.id.fab_editSelection);
        Button saveWeightButton = v.findViewById(R.id.btn_addWeight);
        saveWeightButton.setOnClickListener(this);
        Button cancelWeightButton = v.findViewById(R.id.btn_cancel);
        cancelWeightButton.setOnClickListener(this);
        // One listener instance serves the add, goal, share and edit buttons.
        FabClickListener fabClickListener = new FabClickListener();
        FloatingActionButton addWeight = v.findViewById(R.id.fab_addWeight);
        addWeight.setOnClickListener(fabClickListener);
        FloatingActionButton addGoalWeight = v.findViewById(R.id.fab_addGoalWeight);
        addGoalWeight.setOnClickListener(fabClickListener);
        Button shareButton = v.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(fabClickListener);
        editFab.setOnClickListener(fabClickListener);
        // Read here on the UI thread so ChartUpdateTask can convert values without touching
        // resources in the background.
        if (activity != null) {
            useImperial = MainActivity_QuitDrinking.globalSystem.equalsIgnoreCase(activity.getString(R.string.imperial));
        }
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them.
        new WeightLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Backgrounds are redrawn only when the text length becomes exactly 1, such as on
                // the first typed digit, not on every keystroke.
                if (s != null && s.length() == 1) {
                    updateSectionColors();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Routes the share, add weight, edit selection and goal weight buttons; add and edit both open
     * the same inline panel.
     */
    private class FabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_share) {
                try {
                    Calendar c = Calendar.getInstance();
                    // The file name joins today's key with the current milliseconds, so repeated
                    // shares on one day get distinct names.
                    new ScreenshotSharer(activity).captureAndShare(getView(), "QuaviVik_" + activity.getTodayDate() + c.getTimeInMillis() + ".png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewId == R.id.fab_addWeight) {
                String todayKey = activity.getTodayDate();
                String todayLabel = formatDateLabel(todayKey);
                // A new entry starts on today's label with an empty weight and the delete button
                // hidden.
                showAddWeightDialog(todayLabel, "", false);
                focusWeightInput();
            } else if (viewId == R.id.fab_editSelection) {
                // Edit prefills the tapped point's label and displayed value and shows delete;
                // selectEntry makes this button visible after a tap.
                String selectedLabel = formatDateLabel(selectedDateKey);
                showAddWeightDialog(selectedLabel, String.valueOf(selectedWeight), true);
                focusWeightInput();
            } else if (viewId == R.id.fab_addGoalWeight) {
                try {
                    AddGoalWeightDialog ad_gw_dialog = new AddGoalWeightDialog();
                    ad_gw_dialog.show(activity.getSupportFragmentManager(), "Add_GoalWeight_dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs first in the chart pipeline and starts ChartUpdateTask from onPostExecute, so
     * sortedDates is set before the chart is built.
     */
    private class WeightLoadTask extends AsyncTask<Void, Void, Void> {
        // Sorts the stored date keys chronologically off the UI thread.
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (weightsByDate != null) {
                    sortedDates = new ArrayList<>(weightsByDate.keySet());
                    // The Date holders are one-element arrays so the anonymous comparator can
                    // reuse them; a key that fails to parse compares as equal.
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    final Date[] firstDate = new Date[1];
                    final Date[] secondDate = new Date[1];
                    Collections.sort(sortedDates, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            int result = 0;
                            try {
                                firstDate[0] = dateFormat.parse(lhs);
                                secondDate[0] = dateFormat.parse(rhs);
                                if (firstDate[0].after(secondDate[0])) {
                                    result = 1;
                                } else if (firstDate[0].before(secondDate[0])) {
                                    result = -1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return result;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The chart task is started before the goal text is set; the two proceed
                // independently.
                new ChartUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                String unitKey = activity.getString(R.string.kg);
                // goalWeight is in kilograms and shown times 2.2 for imperial; %.5s keeps five
                // characters of the float text, so 68.5 kg shows "150.7".
                float displayedGoal = MainActivity_QuitDrinking.goalWeight;
                if (MainActivity_QuitDrinking.globalSystem.equalsIgnoreCase(activity.getString(R.string.imperial))) {
                    displayedGoal *= 2.2;
                    unitKey = activity.getString(R.string.lbs);
                }
                String goalText = String.format("%.5s", displayedGoal) + " " + unitKey;
                goalWeightView.setText(goalText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the chart data off the UI thread, applies it to the chart, and is also the chart's
     * tap listener, so taps resolve against the data it built.
     */
    private class ChartUpdateTask extends AsyncTask<Void, Void, Void> implements OnChartValueSelectedListener {
        /**
         * Written in doInBackground, then read in onPostExecute and in onValueSelected.
         */
        LineData chartData;

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<String> xValues = new ArrayList<>();
            ArrayList<Entry> yValues = new ArrayList<>();
            if (weightsByDate != null && sortedDates != null) {
                int index = 0;
                float value = 0;
                String label = "";
                Calendar c = Calendar.getInstance();
                for (String currentDate : sortedDates) {
                    // A key splits into day, month and year; the label is the day plus the month
                    // name, with the year minus 2000 appended only for other years.
                    String[] parts = currentDate.split("\\.");
                    if (parts != null && parts.length == 3) {
                        try {
                            if (Integer.valueOf(parts[2]) == c.get(Calendar.YEAR)) {
                                label = parts[0] + "." + getMonthName(Integer.valueOf(parts[1]));
                            } else {
                                label = parts[0] + "." + getMonthName(Integer.valueOf(parts[1])) + " " + (Integer.valueOf(parts[2]) - 2000);
                            }
                            // Each label is recorded against its key so taps and the chooser can
                            // recover the date key.
                            dateLabelToKey.put(label, currentDate);
                            // Stored kilograms are multiplied by 2.2 for display when imperial is
                            // active.
                            if (useImperial) {
                                value = (Float.valueOf(weightsByDate.get(currentDate))) * 2.2f;
                            } else {
                                value = (Float.valueOf(weightsByDate.get(currentDate)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A malformed or unparsable key keeps label and value from the previous point,
                    // or "" and 0 for the first, so the lists stay index-aligned.
                    xValues.add(label);
                    // The x index is the position in sortedDates, matching the label at the same
                    // index in xValues.
                    yValues.add(new Entry(value, index));
                    index++;
                }
                // Scales the x-axis so about 12 points fit on screen: 24 points give a factor of
                // 2.0.
                chartZoom = yValues.size() / 12f;
                try {
                    if (sortedDates.size() > 0) {
                        // These shared values use the stored kg strings, not the converted display
                        // values. They must be set before startWeightDifferenceTask.
                        MainActivity_QuitDrinking.lastDailyWeight = Float.valueOf(weightsByDate.get(sortedDates.get(sortedDates.size() - 1)));
                        MainActivity_QuitDrinking.beforeLastDailyWeightValue = MainActivity_QuitDrinking.lastDailyWeight;
                        if (sortedDates.size() > 1) {
                            MainActivity_QuitDrinking.beforeLastDailyWeightValue = Float.parseFloat(weightsByDate.get(sortedDates.get(sortedDates.size() - 2)));
                        }
                        MainActivity_QuitDrinking.firstDailyWeight = Float.valueOf(weightsByDate.get(sortedDates.get(0)));
                        // Started only after the three shared weights are set, since it reads
                        // them.
                        activity.startWeightDifferenceTask();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The data set is built even with no points, so onPostExecute always has chartData to
            // apply.
            LineDataSet lineDataSet = new LineDataSet(yValues, "");
            lineDataSet.setLineWidth(1.75f);
            lineDataSet.setCircleRadius(5f);
            lineDataSet.setColor(Color.WHITE);
            lineDataSet.setCircleColorHole(Color.WHITE);
            lineDataSet.setHighLightColor(Color.WHITE);
            lineDataSet.setValueTextColor(Color.WHITE);
            lineDataSet.setDrawValues(true);
            lineDataSet.setDrawCubic(true);
            lineDataSet.setCircleColors(MainActivity_QuitDrinking.cardColors);
            lineDataSet.setValueTextSize(9f);
            ArrayList<ILineDataSet> plottingData = new ArrayList<>();
            plottingData.add(lineDataSet);
            chartData = new LineData(xValues, plottingData);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (weightChart != null) {
                weightChart.setDescription("");
                weightChart.setDrawGridBackground(false);
                weightChart.setDragEnabled(true);
                weightChart.setScaleEnabled(true);
                weightChart.setPinchZoom(false);
                weightChart.setOnChartValueSelectedListener(this);
                weightChart.getLegend().setEnabled(false);
                weightChart.getAxisLeft().setEnabled(true);
                weightChart.getAxisLeft().setTextColor(Color.WHITE);
                weightChart.getAxisRight().setEnabled(false);
                weightChart.getAxisLeft().setDrawGridLines(false);
                weightChart.getAxisRight().setDrawGridLines(false);
                XAxis xAxis = weightChart.getXAxis();
                xAxis.setTextColor(Color.WHITE);
                xAxis.setDrawGridLines(false);
                xAxis.setTextSize(10f);
                xAxis.setLabelRotationAngle(-45f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setLabelsToSkip(0);
                weightChart.setData(chartData);
                // Zooms horizontally by chartZoom; with 12 or fewer points the factor is at most
                // 1.
                weightChart.zoom(chartZoom, 0f, 3000f, 0f);
                weightChart.animateXY(0, 750);
            }
            // Backgrounds are refreshed even when the chart view is absent.
            updateSectionColors();
        }

        @Override
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            try {
                if (chartData != null && chartData.getXVals() != null && e.getXIndex() <= chartData.getXVals().size() - 1) {
                    String label = chartData.getXVals().get(e.getXIndex());
                    String key;
                    if (dateLabelToKey != null && dateLabelToKey.containsKey(label)) {
                        key = dateLabelToKey.get(label);
                    } else {
                        key = activity.getTodayDate();
                    }
                    selectEntry(key, e.getVal());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected() {

        }
    }



    /**
     * Appends one "dateKey:weight;" record under the same storage name that loadWeights reads and
     * delete rewrites; the weight should already be in kilograms.
     */
    void saveWeight(String dateKeyToAdd, String weightToAdd, MainActivity_QuitDrinking activity) {
        try {
            String saveString = dateKeyToAdd + ":" + weightToAdd + ";";
            new AdviceFileStorage(activity).appendLine("dailyWightprogressList", saveString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty key or a negative weight leaves the previous selection in place, but the edit
     * button is shown either way.
     */
    private void selectEntry(String dateKey, float weight) {
        try {
            if (dateKey != null && !dateKey.equalsIgnoreCase("")) {
                selectedDateKey = dateKey;
            }
            if (weight >= 0f) {
                selectedWeight = weight;
            }
            if (editFab != null) {
                editFab.setVisibility(View.VISIBLE);
                editFab.show(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focuses the input, forces the soft keyboard open and moves the cursor to the end so a
     * prefilled value can be extended.
     */
    private void focusWeightInput() {
        try {
            if (weightInput != null) {
                weightInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                Editable editable = weightInput.getText();
                if (editable != null && editable.length() > 0) {
                    weightInput.setSelection(editable.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The slide-in animation runs only when the panel was hidden, so calling this while it is open
     * just refreshes the fields.
     */
    private void showAddWeightDialog(String dateLabel, String weightValue, boolean canDelete) {
        try {
            if (addWeightPanel != null && addWeightPanel.getVisibility() == View.GONE) {
                addWeightPanel.setVisibility(View.VISIBLE);
                Animations.fadeInSlideRight(addWeightPanel, 300);
            }
            if (unitLabel != null) {
                if (MainActivity_QuitDrinking.globalSystem.equalsIgnoreCase(activity.getString(R.string.imperial))) {
                    unitLabel.setText(activity.getString(R.string.lbs));
                } else {
                    unitLabel.setText(activity.getString(R.string.kg));
                }
            }
            if (weightInput != null) {
                weightInput.setText(weightValue);
            }
            if (dateChooserView != null) {
                dateChooserView.setText(dateLabel);
            }
            if (canDelete) {
                if (deleteWeightButton != null) {
                    deleteWeightButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (deleteWeightButton != null) {
                    deleteWeightButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the input error, then hides the keyboard and the panel.
     */
    private void resetAddWeightDialog() {
        try {
            weightInput.setError(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideKeyboard();
        hideAddWeightPanel();
    }

    private void loadMonthNames() {
        try {
            // Replaces the static list each time the view is created; on failure the previous list
            // stays.
            monthNames = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.monthNames)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same label rule as the chart loop, so its labels match the keys in dateLabelToKey.
     * A key without three parts, or with a non-numeric part, is returned unchanged.
     */
    private String formatDateLabel(String dateKey) {
        String[] dateParts = dateKey.split("\\.");
        Calendar c = Calendar.getInstance();
        if (dateParts.length == 3) {
            try {
                if (Integer.valueOf(dateParts[2]) == c.get(Calendar.YEAR)) {
                    dateKey = dateParts[0] + "." + getMonthName(Integer.valueOf(dateParts[1]));
                } else {
                    dateKey = dateParts[0] + "." + getMonthName(Integer.valueOf(dateParts[1])) + " " + (Integer.valueOf(dateParts[2]) - 2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dateKey;
    }

    /**
     * Months above 12 wrap by recursion, so 14 gives the name for 2; 0 or less gives "", as does a
     * list too short for the index.
     */
    private String getMonthName(int monthNumber) {
        String monthName = "";
        if (monthNumber <= 0) {
            return monthName;
        }
        try {
            if (monthNumber > 12) {
                return getMonthName(monthNumber - 12);
            }
            if (monthNames != null && monthNames.size() >= monthNumber) {
                monthName = monthNames.get(monthNumber - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthName;
    }

    /**
     * Only the view that currently holds focus can close the keyboard; with no focus nothing
     * happens.
     */
    private void hideKeyboard() {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the armed state, then hides the panel and redraws the backgrounds only when the panel
     * was visible.
     */
    private void hideAddWeightPanel() {
        try {
            // Disarms delete and resets the armed red color so the next edit starts white.
            deleteArmed = false;
            if (deleteWeightButton != null && deleteWeightButton.getVisibility() == View.VISIBLE) {
                deleteWeightButton.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
            }
            if (addWeightPanel != null && addWeightPanel.getVisibility() == View.VISIBLE) {
                addWeightPanel.setVisibility(View.GONE);
                updateSectionColors();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new HashMap copies the loaded entries so later removals act on this fragment's map; an
     * empty or null result keeps the initial empty map.
     */
    private void loadWeights() {
        try {
            AdviceFileStorage adviceFileStorage = new AdviceFileStorage(activity);
            Map<String, String> loadedWeights = adviceFileStorage.loadMap("dailyWightprogressList");
            if (loadedWeights != null && loadedWeights.size() > 0) {
                weightsByDate = new HashMap<>();
                weightsByDate.putAll(loadedWeights);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the activity's theme drawable to both sections, and does nothing when
     * getThemeDrawable returns -666.
     */
    private void updateSectionColors() {
        try {
            int theme = activity.getThemeDrawable();
            if (theme != -666) {
                Drawable backgroundImageDrawable = ContextCompat.getDrawable(activity, theme);
                chartSection.setBackground(backgroundImageDrawable);
                coloredSection.setBackground(backgroundImageDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given key's label in the chooser and registers it in dateLabelToKey so save and
     * the picker can map it back; an existing mapping for that label is kept.
     */
    protected void setSelectedDate(String dateKey) {
        if (dateKey != null && !dateKey.equalsIgnoreCase("") && dateChooserView != null) {
            String label = formatDateLabel(dateKey);
            dateChooserView.setText(label);
            if (dateLabelToKey != null && !dateLabelToKey.containsKey(label)) {
                dateLabelToKey.put(label, dateKey);
            }
        }
    }
}
