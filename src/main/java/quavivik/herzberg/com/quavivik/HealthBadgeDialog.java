/*
 * A dialog that shows how far the user has got toward one health badge, with confetti once the
 * badge is unlocked. onCreateView reads the badge's text, picture, percentage and time-left
 * strings from the fragment arguments, onViewCreated puts them into the views, and onStart
 * stretches the window to full width. Each time the dialog resumes at 100 percent or more, a
 * confetti burst is posted to the main thread after 300 ms. The share button saves the badge
 * layout as a PNG through ScreenshotSharer only when the badge is unlocked. The host activity must
 * be a MainActivity_QuitDrinking, because onAttach casts the context to it.
 */
package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

import info.abdolahi.CircularMusicProgressBar;

import java.util.Calendar;

// Dialog showing the progress of a health badge, with confetti once it is unlocked
public class HealthBadgeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * One Handler for all instances, tied to the main looper, so the delayed confetti task runs on
     * the UI thread.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set in onAttach and used as the Context for toasts, strings, colours and drawables.
     */
    private MainActivity_QuitDrinking activity;
    private String explanation;
    private int pictureId;
    private RelativeLayout badgeDialogLayout, confettiArea;
    /**
     * Read from the arguments and left at 0 if the key is missing; at 100 or above the badge
     * counts as unlocked for sharing, text and confetti.
     */
    private float percentage;
    /**
     * These four strings are shown exactly as given, and are empty if their keys are missing.
     */
    private String yearsLeft;
    private String monthsLeft;
    private String daysLeft;
    private String hoursLeft;


    /**
     * Must run after badgeDialogLayout is assigned; if anything throws, the dialog keeps the
     * background from its layout.
     */
    private void applyBackground(){
        try{
            int backgroundID = activity.getThemeDrawable();
            if(backgroundID!= -666){ // -666 means no theme background is set
                @SuppressLint("UseCompatLoadingForDrawables")
                Drawable drawable = ContextCompat.getDrawable(activity, backgroundID);
                badgeDialogLayout.setBackground(drawable);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking)context;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_share){
            try{
                // Returning here skips the dismiss below, so a locked badge leaves the dialog on
                // screen.
                if(percentage<100){ // show alert, keep dialog open
                    Toast.makeText(activity, activity.getString(R.string.unlockBadgeFirst),Toast.LENGTH_SHORT).show();
                    return;
                }else { // share
                    Calendar calendar = Calendar.getInstance();
                    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = calendar.get(Calendar.MINUTE);
                    // The name uses only the hour and an unpadded minute, for example 14:05 gives
                    // "...HealthBadge14_5.png", so two shares in the same minute get the same
                    // name.
                    String fileName = "EasyQuit_SobrietyCounterHealthBadge" + currentHour + "_" + currentMinute + ".png";
                    ScreenshotSharer screenshotSharer = new ScreenshotSharer(activity);
                    screenshotSharer.captureAndShare(badgeDialogLayout, fileName);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // Reached after a share attempt even if it threw, so the dialog always closes once
            // sharing has been tried.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The arguments must be read here, before onViewCreated fills the views; if there are no
        // arguments at all, the strings stay null and the percentage stays 0.
        Bundle mArgs = getArguments();
        if (mArgs != null){
            explanation = mArgs.getString("badgeExplanation","");
            pictureId = mArgs.getInt("badgePictureID",R.drawable.bloodpressure);
            percentage = mArgs.getFloat("badgePercentage",0f);
            yearsLeft = mArgs.getString("leftYears","");
            monthsLeft = mArgs.getString("leftMonths","");
            daysLeft = mArgs.getString("leftDays","");
            hoursLeft = mArgs.getString("leftHours","");
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_healthbadge, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on every resume, so the confetti plays again, for example after the user
        // comes back from the share sheet.
        if(percentage>=100){
            launchConfetti();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try{
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(width, height);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        badgeDialogLayout = view.findViewById(R.id.rl_badgeDialog);
        confettiArea = view.findViewById(R.id.rl_confettiArea);
        TextView percetageTV = view.findViewById(R.id.tv_Percentage);
        TextView explanationTV = view.findViewById(R.id.tv_Explanation);
        TextView timeLeft = view.findViewById(R.id.tv_timeLeft);
        TextView tv_countdown_years = view.findViewById(R.id.tv_cd_yearV);
        TextView tv_countdown_months = view.findViewById(R.id.tv_cd_monthsV);
        TextView tv_countdown_days = view.findViewById(R.id.tv_cd_daysV);
        TextView tv_countdown_hours = view.findViewById(R.id.tv_cd_hoursV);
        CircularMusicProgressBar pb_healthBadge = view.findViewById(R.id.pb_healthBadge);
        Button btnShare = view.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

        try{
            tv_countdown_years.setText(yearsLeft);
            tv_countdown_months.setText(monthsLeft);
            tv_countdown_days.setText(daysLeft);
            tv_countdown_hours.setText(hoursLeft);

            explanationTV.setText(explanation);
            // %.4s cuts the float's string form to four characters, so 3.14159 becomes "3.14".
            String percentageText = String.format("%.4s", percentage < 0.001f ? 0f : percentage) + " %"; // below 0.001 the text would be "1.0E-4"
            // From 10 up, one more character keeps two decimals: 12.3456 becomes "12.34".
            if(percentage>=10){
                percentageText = String.format("%.5s",percentage) + " %";
            }
            // From 100 up only three characters are kept, so 100.0 becomes "100".
            if(percentage>=100){
                percentageText = String.format("%.3s",percentage) + " %";
            }

            // An unlocked badge puts the congratulations text and a blank line before the
            // percentage.
            percetageTV.setText(percentage>=100 ? activity.getString(R.string.congratulations)+"\n\n"+ percentageText : percentageText);
            pb_healthBadge.setValue(percentage);
            pb_healthBadge.setImageResource(pictureId);

        }catch(Exception e){
            e.printStackTrace();
        }

        badgeDialogLayout = view.findViewById(R.id.rl_badgeDialog);
        // The background is applied last, after the layout reference has been set again just
        // above.
        applyBackground();
    }

    private void launchConfetti(){
        // The 300 ms delay lets the dialog appear before the confetti starts.
        final int delay = 300; // Delay duration in milliseconds

        // Using a Handler to post a delayed task
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Create an array of colors from the resources
                    int[] RAINBOW = {
                            ContextCompat.getColor(activity, R.color.color_confetti_1),
                            ContextCompat.getColor(activity, R.color.color_confetti_2),
                            ContextCompat.getColor(activity, R.color.color_confetti_3),
                            ContextCompat.getColor(activity, R.color.color_confetti_4),
                            ContextCompat.getColor(activity, R.color.color_confetti_5)
                    };

                    // Confetti rains inside confettiArea for 1500 ms at 100 pieces per second, and
                    // each piece lives for one second.
                    com.github.jinatonic.confetti.CommonConfetti.rainingConfetti(confettiArea, RAINBOW)
                            .stream(1500L)
                            .setTTL(1*1000L)
                            .setEmissionRate(100F)
                            .animate();

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, delay);
    }
}
