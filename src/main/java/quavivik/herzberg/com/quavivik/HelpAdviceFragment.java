package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.herzberg.easyquitsdrinking.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This tab shows a list of categories and different advice that addresses these categories. It
 * also integrates suggestions for our other apps
 */
public class HelpAdviceFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach. The cast throws ClassCastException if the fragment is hosted by any other
     * activity.
     */
    private MainActivity_QuitDrinking activity;

    /**
     * Static, so the advice from the most recent loadCategory call is shared across all instances
     * of this fragment.
     */
    protected static List<String> adviceItems;

    private RecyclerView adviceList;//Displays the available advice
    private FloatingActionMenu optionsMenu;
    private RelativeLayout adviceLayout;//Is the main layout here

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = ((MainActivity_QuitDrinking) context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//basically the Java replacement for setContentView
        // Only inflates the layout. View lookups wait for onViewCreated, where the view hierarchy
        // exists.
        return inflater.inflate(R.layout.helpadvice, container, false);
    }

    /**
     * Loads the advice of the selected category into "adviceItems"
     *
     * @param topic the category for which advice should be displayed
     */
    protected void loadCategory(HelpCategory topic) {
        String[] options;
        // A null topic makes this switch throw a NullPointerException.
        switch (topic) {
            case REDUCESTRESS:
                options = activity.getResources().getStringArray(R.array.reduceStress);
                adviceItems = new ArrayList<>(Arrays.asList(options));
                break;
            case MOODANDANGER:
                options = activity.getResources().getStringArray(R.array.moodAndAnger);
                adviceItems = new ArrayList<>(Arrays.asList(options));
                break;
            case WEIGHTLOSS:
                options = activity.getResources().getStringArray(R.array.weightLoss);
                adviceItems = new ArrayList<>(Arrays.asList(options));
                break;

            case IMPROVINGSLEEP:
                options = activity.getResources().getStringArray(R.array.improvingSleep);
                adviceItems = new ArrayList<>(Arrays.asList(options));
                break;

            case MENTALSTRENGTH:
                options = activity.getResources().getStringArray(R.array.mentalStrength);
                adviceItems = new ArrayList<>(Arrays.asList(options));
                break;
            default:
                // Any topic not named above, including every later enum constant, falls back to
                // the commonTriggers array.
                options = activity.getResources().getStringArray(R.array.commonTriggers);
                adviceItems = new ArrayList<>(Arrays.asList(options));
        }

        // A fresh adapter is attached on every call, after adviceItems has been replaced. The
        // method therefore needs adviceList to have been found in onViewCreated first.
        AdviceAdapter adapter = new AdviceAdapter(activity);
        adviceList.setAdapter(adapter);
        // A staggered grid with a single span acts as a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setItemPrefetchEnabled(false);
        adviceList.setLayoutManager(staggeredGridLayoutManager);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adviceLayout = view.findViewById(R.id.rl_helpAdvice);
        adviceList = view.findViewById(R.id.recV_listOfAdvice);
        optionsMenu = view.findViewById(R.id.fam_options);
        optionsMenu.setClosedOnTouchOutside(true);

        FloatingActionButton fabOurPedometer = view.findViewById(R.id.fab_PedometerApp);
        fabOurPedometer.setOnClickListener(this);
        FloatingActionButton fabOurHomeWorkout = view.findViewById(R.id.fab_HomeWorkoutApp);
        fabOurHomeWorkout.setOnClickListener(this);
        FloatingActionButton fabOurCalorieCounter = view.findViewById(R.id.fab_CalorieCounterApp);
        fabOurCalorieCounter.setOnClickListener(this);


        RecyclerView helpCategories = view.findViewById(R.id.recV_helpAdviceCategories);
        HelpCategoryAdapter helpCategoryAdapter = new HelpCategoryAdapter(activity, this);
        helpCategories.setAdapter(helpCategoryAdapter);


        RecyclerView.LayoutManager helpCategoryLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        helpCategoryLayoutManager.setItemPrefetchEnabled(false);
        helpCategories.setLayoutManager(helpCategoryLayoutManager);

        // Must come after the findViewById calls, because loadCategory uses adviceList.
        loadCategory(HelpCategory.REDUCESTRESS);//first category to load is reduce stress
        applyBackground();//make the tab suit the theme

        //Change some static menu properties based on whether required apps are installed or not
        try {
            // A label is changed only when neither the pro nor the free variant is installed. It
            // is then the "install" string and the app name joined by a space, for example
            // "Install" + " " + the app name.
            if (!(activity.isPackageInstalled("easypedeometer.example.com.stepcounterpro") || activity.isPackageInstalled("easypedeometer.example.com.stepcounter")))
                fabOurPedometer.setLabelText(activity.getString(R.string.install) + " " + activity.getString(R.string.OurPedometerApp));
            if (!(activity.isPackageInstalled("com.example.easyfitworkoutcoachpro") ||
                    activity.isPackageInstalled("com.example.easyfitworkoutcoach")))
                fabOurHomeWorkout.setLabelText(activity.getString(R.string.install) + " " + activity.getString(R.string.OurHomeWorkoutApp));
            if (!(activity.isPackageInstalled("com.example.easyfitcaloriecounterpro") || activity.isPackageInstalled("com.example.swipeviews_tutorial1")))
                fabOurCalorieCounter.setLabelText(activity.getString(R.string.install) + " " + activity.getString(R.string.OurCalorieCounterApp));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The three branches differ only in the packages they check: pro variant first, then free
        // variant, then the free variant's store page.
        if (v.getId() == R.id.fab_PedometerApp) {
            // Closes the floating menu without animation before launching, so it is not left open
            // when the user returns.
            optionsMenu.close(false);
            try {
                if (activity.isPackageInstalled("easypedeometer.example.com.stepcounterpro")) {
                    // getLaunchIntentForPackage can return null. addCategory would then throw
                    // before startActivityLogged is reached, and the catch below absorbs the
                    // exception.
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("easypedeometer.example.com.stepcounterpro");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityLogged(activity, intent);
                } else {
                    if (activity.isPackageInstalled("easypedeometer.example.com.stepcounter")) {

                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("easypedeometer.example.com.stepcounter");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivityLogged(activity, intent);
                    } else {
                        Uri myUri = Uri.parse("market://details?id=easypedeometer.example.com.stepcounter");

                        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                        startActivityLogged(activity, intent);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.fab_HomeWorkoutApp) {
            optionsMenu.close(false);
            try {
                if (activity.isPackageInstalled("com.example.easyfitworkoutcoachpro")) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.example.easyfitworkoutcoachpro");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityLogged(activity, intent);
                } else {
                    if (activity.isPackageInstalled("com.example.easyfitworkoutcoach")) {

                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.example.easyfitworkoutcoach");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivityLogged(activity, intent);
                    } else {
                        Uri myUri = Uri.parse("market://details?id=com.example.easyfitworkoutcoach");

                        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                        startActivityLogged(activity, intent);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.fab_CalorieCounterApp) {
            optionsMenu.close(false);
            try {
                if (activity.isPackageInstalled("com.example.easyfitcaloriecounterpro")) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.example.easyfitcaloriecounterpro");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityLogged(activity, intent);
                } else {
                    if (activity.isPackageInstalled("com.example.swipeviews_tutorial1")) {

                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.example.swipeviews_tutorial1");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivityLogged(activity, intent);
                    } else {
                        Uri myUri = Uri.parse("market://details?id=com.example.swipeviews_tutorial1");

                        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                        startActivityLogged(activity, intent);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the call and starts the given intent, unless it is null
     */
    public static void startActivityLogged(Context context, Intent intent) {
        // The fixed debug message is logged before the null check, so it is written even when
        // nothing is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Sets the background for the layout containing the advice - depends on the theme
     */
    private void applyBackground() {

        try {

            int drawable = activity.getThemeDrawable();
            // The value -666 leaves the layout's existing background untouched. Any other value is
            // passed to ContextCompat.getDrawable as a resource id.
            if (drawable != -666) {//if there is a specific background

                Drawable background = ContextCompat.getDrawable(activity, drawable);
                adviceLayout.setBackground(background);

            }

        } catch (Exception e) {
            // An invalid resource id, or a call made before adviceLayout is set, ends here instead
            // of crashing the tab.
            e.printStackTrace();
        }
    }
}
