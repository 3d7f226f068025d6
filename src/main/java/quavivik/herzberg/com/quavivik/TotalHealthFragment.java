/*
 * Fragment that shows overall health progress since quitting as one percentage, plus a grid of
 * health badges. onViewCreated binds the views, starts HealthPercentageTask on the thread pool,
 * attaches a HealthBadgeAdapter to a staggered grid and applies the theme background. The task
 * averages progress over every HealthMilestone in the background and writes the result into the
 * fragment's percentage text on the UI thread. That view must therefore be bound before the task
 * starts.
 */
package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.herzberg.easyquitsdrinking.R;

public class TotalHealthFragment extends Fragment {

    private MainActivity_QuitDrinking activity;
    private TextView healthPercentageText;
    private RelativeLayout badgeSection;

    //method for applying the background to the badge-section
    private void applyBadgeBackground(){
        try {
            int drawableID = activity.getThemeDrawable();

            // When getThemeDrawable returns -666, the section keeps its layout background; errors
            // from loading the drawable are printed and ignored.
            if (drawableID != -666){
                Drawable drawable = ContextCompat.getDrawable(activity, drawableID);
                this.badgeSection.setBackground(drawable);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.total_health, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //connect member vars with layout
        this.badgeSection = view.findViewById(R.id.rl_BadgeSection);
        this.healthPercentageText = view.findViewById(R.id.tv_totalHealthPercentage);

        // Started only after healthPercentageText is bound, because onPostExecute writes into it;
        // THREAD_POOL_EXECUTOR keeps it from waiting behind other AsyncTasks on the serial
        // executor.
        new HealthPercentageTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //connect the recyclerView with the layout-resource and the adapter-class
        RecyclerView recV_healthBadges = view.findViewById(R.id.rv_healthBadges);
        HealthBadgeAdapter adap = new HealthBadgeAdapter(this.activity);
        recV_healthBadges.setAdapter(adap);


        // One column per 150 dp, capped at three: 360 dp gives 2, and 480 dp gives 3.
        int spanCount = ((MainActivity_QuitDrinking.getScreenWidthDp()/150));
        if (spanCount > 3)
            spanCount = 3;

        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        lm.setItemPrefetchEnabled(false);

        recV_healthBadges.setLayoutManager(lm);

        this.applyBadgeBackground();
    }


    @SuppressLint("StaticFieldLeak")
    private class HealthPercentageTask extends AsyncTask<Void, Void, Void>{

        /**
         * Passed in separately from the fragment's field; if it is null, the calculation is
         * skipped and the text shows "0.0 %".
         */
        private final MainActivity_QuitDrinking activity;
        /**
         * Starts at 0, sums the capped percentages and then holds their average.
         */
        private float percentageSum;

        HealthPercentageTask(MainActivity_QuitDrinking activity){
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (this.activity == null) {
                return null;
            }

            try{
                float hoursSinceQuit = this.activity.calculateHoursSince(MainActivity_QuitDrinking.quitDate);

                for (HealthMilestone milestone : HealthMilestone.values()) {
                    // Each milestone's share is the elapsed hours over its required hours, capped
                    // at 100, e.g. 12 hours against a 48-hour milestone gives 25.
                    float percentage = (100 * hoursSinceQuit) / milestone.getHours();

                    if (percentage > 100) {
                        percentage = 100;
                    }
                    percentageSum += percentage;
                }
                // The sum is divided by the number of milestones, e.g. two milestones at 100 and
                // 25 give 62.5.
                percentageSum = (percentageSum / HealthMilestone.values().length);
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {

                String format = "%.4s";
                // The number is cut, not rounded: four characters below 10, such as "7.25", and
                // five from 10 upward, such as "45.67" or "100.0".
                if (percentageSum >= 10){
                    format = "%.5s";
                }

                String healthPercentageString = String.format(format, percentageSum) + " %";
                // onPostExecute runs on the UI thread, so the TextView of the enclosing fragment
                // can be updated here.
                healthPercentageText.setText(healthPercentageString);

            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
