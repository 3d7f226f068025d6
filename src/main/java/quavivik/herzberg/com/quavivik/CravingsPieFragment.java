/*
 * Shows a pie chart of how often each craving trigger appears in the activity's shared
 * cravingsList. It also offers a history list of the same entries that the user can switch to.
 * Each category tab, and the statistics tab, starts a new ChartLoadTask with a type filter. The
 * task's background step parses the entries and counts their triggers, keeping at most ten sorted
 * slices, and its UI step styles the chart and installs that data. The history tab hides the chart
 * and rebuilds a CravingHistoryAdapter that receives this fragment. showDeleteButton records a row
 * index, and the delete button then removes that index from cravingsList.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.herzberg.easyquitsdrinking.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CravingsPieFragment extends Fragment {
	private MainActivity_QuitDrinking activity;
	private TextView mixedTab, feelingsTab, peopleTab, activitiesTab, personalTab, placesTab, foodAndDrinksTab,
			statisticsTab, historyTab, statisticsLine, historyLine;
	/**
	 * Static, so every instance of this fragment shares it; each onViewCreated rebinds it, and
	 * each ChartLoadTask's onPostExecute writes to whichever view it holds at that moment.
	 */
	private static PieChart cravingsPieChart;
	private RelativeLayout chartContainer;
	private LinearLayout typesLayoutOne, typesLayoutTwo;
	private RecyclerView historyRecycler;
	private Button deleteButton;
	/**
	 * Position of the history row picked for deletion, or -1 when none; only showDeleteButton and
	 * hideDeleteButton set it, and the delete click reads it.
	 */
	private int selectedIndex = -1;

	/**
	 * Paints the chart container with the activity's theme drawable; a returned id of -666 leaves
	 * the current background in place, and any failure is only logged.
	 */
	private void applyBackground() {
		try {
			int bgId = activity.getThemeDrawable();
			if (bgId != -666) {
				Drawable background = ContextCompat.getDrawable(activity, bgId);
				chartContainer.setBackground(background);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// highlight selected tab
	private void highlightTab(TextView tab) {
		// Resets all seven category tabs to the dimmed text color with no background before
		// styling the given tab, so only that tab stands out; statisticsTab and historyTab are not
		// touched here.
		try {
			mixedTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
			feelingsTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
			peopleTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
			activitiesTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
			personalTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
			placesTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
			foodAndDrinksTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));

			mixedTab.setBackground(null);
			feelingsTab.setBackground(null);
			peopleTab.setBackground(null);
			activitiesTab.setBackground(null);
			personalTab.setBackground(null);
			placesTab.setBackground(null);
			foodAndDrinksTab.setBackground(null);

			tab.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
			tab.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_lightghost));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The cast requires the host to be MainActivity_QuitDrinking; any other host throws
		// ClassCastException here.
		this.activity = (MainActivity_QuitDrinking) context;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the unfiltered chart each time the fragment resumes, so changes made to
		// cravingsList while it was away are counted; the tab highlight is not changed here.
		new ChartLoadTask(activity, "", activity.getString(R.string.mixed))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView and before onResume, so every view used by the click listener
		// and ChartLoadTask is bound before the first task starts.
		chartContainer = view.findViewById(R.id.rl_chartsCravingsPie);
		cravingsPieChart = view.findViewById(R.id.piechart_cravings);
		typesLayoutOne = view.findViewById(R.id.ll_cavingTypes1);
		typesLayoutTwo = view.findViewById(R.id.ll_cavingTypes2);
		historyRecycler = view.findViewById(R.id.recV_cravingHistory);
		Button addButton = view.findViewById(R.id.btn_addCraving);
		// One listener serves all buttons and tabs and dispatches on view id.
		CravingsClickListener clickListener = new CravingsClickListener();
		addButton.setOnClickListener(clickListener);
		deleteButton = view.findViewById(R.id.btn_deleteCraving);
		deleteButton.setOnClickListener(clickListener);
		mixedTab = view.findViewById(R.id.tv_mixed);
		mixedTab.setOnClickListener(clickListener);
		feelingsTab = view.findViewById(R.id.tv_feelings);
		feelingsTab.setOnClickListener(clickListener);
		peopleTab = view.findViewById(R.id.tv_people);
		peopleTab.setOnClickListener(clickListener);
		activitiesTab = view.findViewById(R.id.tv_activities);
		activitiesTab.setOnClickListener(clickListener);
		personalTab = view.findViewById(R.id.tv_personal);
		personalTab.setOnClickListener(clickListener);
		placesTab = view.findViewById(R.id.tv_places);
		placesTab.setOnClickListener(clickListener);
		foodAndDrinksTab = view.findViewById(R.id.tv_FoodAndDrinks);
		foodAndDrinksTab.setOnClickListener(clickListener);
		statisticsTab = view.findViewById(R.id.tv_triggerStatistics);
		statisticsTab.setOnClickListener(clickListener);
		historyTab = view.findViewById(R.id.tv_cravingHistory);
		historyTab.setOnClickListener(clickListener);
		statisticsLine = view.findViewById(R.id.tv_triggerStatisticsLine);
		historyLine = view.findViewById(R.id.tv_cravingHistoryLine);
	}

	protected void setupHistoryList() {
		// Builds a new adapter on each call, so the list reflects cravingsList as it stands now.
		CravingHistoryAdapter adapter = new CravingHistoryAdapter(activity, this);
		historyRecycler.setAdapter(adapter);
		// A single vertical span makes the staggered grid behave as a plain list; item prefetch is
		// switched off for it.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setItemPrefetchEnabled(false);
		historyRecycler.setLayoutManager(layoutManager);
	}

	protected void hideDeleteButton() {
		// Clearing the index as well as hiding the button keeps a stale position from being
		// deleted later; the null check covers calls made before onViewCreated has bound the
		// button.
		selectedIndex = -1;
		if (deleteButton != null) {
			deleteButton.setVisibility(View.GONE);
		}
	}

	protected void showDeleteButton(int position) {
		// No range check is done here; the delete click checks the index against the list size
		// before removing.
		selectedIndex = position;
		if (deleteButton != null) {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	private class CravingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int vId = view.getId();
			if (vId == R.id.btn_addCraving) {
				activity.showFragment(new AddCravingFragment());
			} else if (vId == R.id.btn_deleteCraving) {
				try {
					// The bounds checks skip a position that no longer exists in cravingsList;
					// after removal the selection is cleared and the adapter is rebuilt so
					// positions match the shortened list.
					if (selectedIndex != -1 && MainActivity_QuitDrinking.cravingsList != null
							&& selectedIndex < MainActivity_QuitDrinking.cravingsList.size()) {
						MainActivity_QuitDrinking.cravingsList.remove(selectedIndex);
						hideDeleteButton();
						setupHistoryList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (vId == R.id.tv_mixed) {
				highlightTab(mixedTab);
				// An empty filter counts every trigger type; the second argument is only the label
				// shown in the chart centre.
				new ChartLoadTask(activity, "", activity.getString(R.string.mixed))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (vId == R.id.tv_feelings) {
				highlightTab(feelingsTab);
				// A trigger is counted only when its second colon-separated field equals this
				// filter string exactly, e.g. "FEELINGS".
				new ChartLoadTask(activity, "FEELINGS", activity.getString(R.string.feelings))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (vId == R.id.tv_people) {
				highlightTab(peopleTab);
				new ChartLoadTask(activity, "PEOPLE", activity.getString(R.string.people))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (vId == R.id.tv_activities) {
				highlightTab(activitiesTab);
				new ChartLoadTask(activity, "ACTIVITY", activity.getString(R.string.activites))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (vId == R.id.tv_personal) {
				highlightTab(personalTab);
				new ChartLoadTask(activity, "CUSTOM", activity.getString(R.string.personal))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (vId == R.id.tv_places) {
				highlightTab(placesTab);
				new ChartLoadTask(activity, "PLACES", activity.getString(R.string.places))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (vId == R.id.tv_FoodAndDrinks) {
				highlightTab(foodAndDrinksTab);
				new ChartLoadTask(activity, "FOODANDDRINKS", activity.getString(R.string.foodAndDrinks))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (vId == R.id.tv_triggerStatistics) {
				// Moves the accent color and underline to the statistics tab, shows the chart and
				// both type rows, and resets to the mixed filter with no delete selection.
				historyTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
				statisticsTab.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
				historyLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_transparent));
				statisticsLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
				historyRecycler.setVisibility(View.GONE);
				cravingsPieChart.setVisibility(View.VISIBLE);
				typesLayoutOne.setVisibility(View.VISIBLE);
				typesLayoutTwo.setVisibility(View.VISIBLE);
				new ChartLoadTask(activity, "", activity.getString(R.string.mixed))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				highlightTab(mixedTab);
				hideDeleteButton();

			} else if (vId == R.id.tv_cravingHistory) {
				// Moves the accent color and underline to the history tab, hides the chart and
				// both type rows, shows the list rebuilt from cravingsList, and clears any pending
				// delete selection.
				historyTab.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
				statisticsTab.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
				historyLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
				statisticsLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_transparent));
				cravingsPieChart.setVisibility(View.GONE);
				typesLayoutOne.setVisibility(View.GONE);
				typesLayoutTwo.setVisibility(View.GONE);
				historyRecycler.setVisibility(View.VISIBLE);
				setupHistoryList();
				hideDeleteButton();
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.charts_cravingspie, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/*
	 * Instances of AsyncTask have to be recreated to be executed again!
	 */
	private class ChartLoadTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Shadows the fragment's field; doInBackground uses this reference for its string lookups.
		 */
		private final MainActivity_QuitDrinking activity;
		private final String filterType;
		/**
		 * Label placed under the top-triggers text in the chart centre; a local of the same name
		 * in doInBackground hides it there.
		 */
		private final String title;
		/**
		 * Built in doInBackground and read in onPostExecute; it stays null when cravingsList is
		 * null or empty, or when the background step throws before assigning it.
		 */
		private PieData chartData;

		ChartLoadTask(MainActivity_QuitDrinking activity, String filterType, String title) {
			this.activity = activity;
			this.filterType = filterType;
			this.title = title;
		}

		@Override
		protected Void doInBackground(Void... args) {
			try {
				// Runs on a pool thread and only reads cravingsList and the custom names; no view
				// is touched until onPostExecute.
				if (MainActivity_QuitDrinking.cravingsList != null && MainActivity_QuitDrinking.cravingsList.size() > 0) {
					Map<String, Integer> map = new HashMap<>();
					for (String element : MainActivity_QuitDrinking.cravingsList) {
						// Each entry must split on underscores into exactly three parts; the third
						// holds dot-separated triggers, each needing exactly three colon parts
						// with the key first and the type second. For
						// "a_b_K1:PEOPLE:x.K2:PLACES:y" with filter "PEOPLE", only K1 gains one
						// count; entries or triggers of any other shape are skipped.
						String[] elementSplit = element.split("_");
						if (elementSplit.length == 3) {
							String cravingTriggersString = elementSplit[2];
							String[] triggerSplit = cravingTriggersString.split("\\.");
							for (String t : triggerSplit) {
								String[] trigger = t.split(":");
								if (trigger.length == 3) {
									if (filterType.equals("") || filterType.equals(trigger[1])) {
										String triggerKey = trigger[0];
										if (map.containsKey(triggerKey)) {
											Integer integer = map.get(triggerKey);
											if(integer != null) {
												map.put(triggerKey, integer + 1);
											}
										} else {
											map.put(triggerKey, 1);
										}
									}
								}
							}
						}
					}
					// Counts are flattened into "key_count" strings so one list can be sorted by
					// count and read back by splitting on the underscore.
					List<String> list = new ArrayList<>();
					for(String key : map.keySet()) {
						list.add(key + "_" + map.get(key));
					}

					// Orders by count, highest first; equal counts, or strings that do not split
					// into two parts, compare as 0, so their order follows the HashMap's iteration
					// order.
					Collections.sort(list, new Comparator<String>() {
						@Override
						public int compare(String o1, String o2) {
							int val = 0;
							try {
								String[] o1Split = o1.split("_");
								String[] o2Split = o2.split("_");
								if(o1Split.length == 2 && o2Split.length == 2) {
									int a = Integer.valueOf(o1Split[1]);
									int b = Integer.valueOf(o2Split[1]);
									if (a > b) {
										val = -1; // a comes before b
									} else if (b > a) {
										val = 1; // b before a
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return val;
						}
					});

					// Indexes every CravingTrigger by its id so that counted keys can be resolved
					// to a display label; keys with no matching trigger are dropped from the
					// chart.
					Map<String, CravingTrigger> triggerStringIdMap = new HashMap<>();
					for (CravingTrigger trigger : new ArrayList<>(Arrays.asList(CravingTrigger.values()))) {
						triggerStringIdMap.put(trigger.getId(), trigger);
					}

					List<String> xVals = new ArrayList<>();
					List<Entry> yVals = new ArrayList<>();
					int maxSize = list.size();
					// Only the ten highest counts become slices; with 14 distinct triggers, the
					// four lowest are left out.
					boolean manyTypes = maxSize > 10;
					if(manyTypes){
						maxSize = 10;
					}
					for(int i = 0; i < maxSize; i++) {
						String[] keyValue = list.get(i).split("_");
						if(keyValue.length == 2) {
							String triggerStringId = keyValue[0];
							int value = 0;
							try {
								value = Integer.valueOf(keyValue[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (triggerStringIdMap.containsKey(triggerStringId)) {
								CravingTrigger foundTrigger = triggerStringIdMap.get(triggerStringId);
								if (foundTrigger != null) {
									int stringResId = foundTrigger.getStringResId();
									// Resource ids -771 through -780 pick the matching custom1Name
									// to custom10Name held by the activity; any other value is
									// looked up as a string resource.
									String title = stringResId == -771 ? MainActivity_QuitDrinking.custom1Name :
											stringResId == -772 ? MainActivity_QuitDrinking.custom2Name :
													stringResId == -773 ? MainActivity_QuitDrinking.custom3Name :
															stringResId == -774 ? MainActivity_QuitDrinking.custom4Name :
																	stringResId == -775 ? MainActivity_QuitDrinking.custom5Name :
																			stringResId == -776 ? MainActivity_QuitDrinking.custom6Name :
																					stringResId == -777 ? MainActivity_QuitDrinking.custom7Name :
																							stringResId == -778 ? MainActivity_QuitDrinking.custom8Name :
																									stringResId == -779 ? MainActivity_QuitDrinking.custom9Name :
																											stringResId == -780 ? MainActivity_QuitDrinking.custom10Name :
																													activity.getString(stringResId);
									xVals.add(title);
									// The entry's index is the position of the label just added,
									// so skipped keys leave no gaps between labels and slices.
									yVals.add(new Entry(value, xVals.size() - 1)); // the index of its label
								}
							}
						}
					}

					// PieData is built here from a String array of labels, hence the copy from the
					// list.
					String[] xValsArr = new String[xVals.size()];
					for (int i = 0; i < xVals.size(); i++) {
						xValsArr[i] = xVals.get(i);
					}

					PieDataSet dataSet = new PieDataSet(yVals, "");
					dataSet.setSliceSpace(1f);
					dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

					//setting colors
					int[] paletteColors = ColorTemplate.VORDIPLOM_COLORS;
					// The palette is copied twice end to end, giving twice as many colors before
					// slices start reusing them.
					int[] chartDataSetColors = new int[(paletteColors.length) + (paletteColors.length)];
					System.arraycopy(paletteColors, 0, chartDataSetColors, 0, paletteColors.length);
					System.arraycopy(paletteColors, 0, chartDataSetColors, paletteColors.length, paletteColors.length);

					//setting data
					dataSet.setColors(chartDataSetColors);
					chartData = new PieData(xValsArr, dataSet);
					// Together with setUsePercentValues in onPostExecute, slice values are shown
					// as percentages of the total count rather than raw counts.
					chartData.setValueFormatter(new PercentFormatter());
					chartData.setValueTextSize(11f);
					chartData.setValueTextColor(Color.BLACK);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				//pie chart styling
				cravingsPieChart.setUsePercentValues(true);
				cravingsPieChart.setDescription("");
				cravingsPieChart.setNoDataText(CravingsPieFragment.this.activity.getString(R.string.addCraving));
				cravingsPieChart.setDrawHoleEnabled(true);
				cravingsPieChart.setDrawCenterText(true);
				// Joins the top-triggers string, a newline, and the field title passed in by the
				// tab that started this task.
				String centerText = CravingsPieFragment.this.activity.getString(R.string.toptriggers) + "\n" + title;
				cravingsPieChart.setCenterText(centerText);
				cravingsPieChart.setCenterTextColor(Color.WHITE);
				cravingsPieChart.setCenterTextSize(14f);
				cravingsPieChart.setHoleColor(Color.TRANSPARENT);
				cravingsPieChart.setHoleRadius(40f);
				cravingsPieChart.setTransparentCircleRadius(40f);
				cravingsPieChart.setMinimumHeight(CravingsPieFragment.this.activity.getScreenWidth());
				cravingsPieChart.setTransparentCircleColor(Color.WHITE);
				cravingsPieChart.setRotationEnabled(true);

				//set legend
				ComponentBase l = cravingsPieChart.getLegend();
				l.setEnabled(false);
				l.setTextColor(ContextCompat.getColor(activity, R.color.text_primary_dark));

				//set data
				cravingsPieChart.setData(chartData);
				// Clears any slice highlighted under the previous data, then animates both axes
				// over one second.
				cravingsPieChart.highlightValues(null);
				cravingsPieChart.animateXY(1000, 1000);

				// The container background is reapplied after each load.
				applyBackground();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
