/*
 * Shows a weight-change summary screen with the total and the recent change, a delayed confetti
 * animation, and buttons to share a screenshot or go back. onViewCreated binds the views and fills
 * the two texts from the activity's static first, last and before-last daily weights. It then
 * applies the theme background, and onResume starts the confetti 300 ms later. Values appear in
 * pounds or kilograms, depending on the activity's unit spinner position, with each number cut to
 * a set count of characters.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.herzberg.easyquitsdrinking.R;

import java.util.Calendar;

public class CongratulationsFragment extends Fragment implements View.OnClickListener
{
    /**
     * Set in onAttach; the strings, colors, theme drawable and date all come from it.
     */
    private MainActivity_QuitDrinking activity;

    /**
     * Static and bound to the main looper, so the posted confetti task runs on the UI thread.
     */
    protected static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private RelativeLayout congratulationsLayout;
    private TextView totalWeightLossText, recentWeightLossText;


    /**
     * The total change is last minus first and the recent change is last minus before-last, so a
     * loss is negative. Format "%.Ns" turns the boxed float into its string and keeps only its
     * first N characters.
     */
    private void updateWeightTexts()
    {
        try
        {
            float firstWeight = MainActivity_QuitDrinking.firstDailyWeight;
            float lastWeight = MainActivity_QuitDrinking.lastDailyWeight;
            float secondLastWeightValue = MainActivity_QuitDrinking.beforeLastDailyWeightValue;
            float totalReductionValue = lastWeight - firstWeight;
            float recentReductionValue = lastWeight - secondLastWeightValue;

            String titleFormat = "%.4s";
            String recentTitleFormat = "%.4s";
            int spinnerPos = MainActivity_QuitDrinking.spinnerPositionUnits;
            String totLossTitle;
            String recentLossTitle;
            if (spinnerPos == 1) // the user chose to measure the weight in Pounds
            {
                // The kilogram difference is multiplied by 2.2 to give pounds.
                totalReductionValue *= 2.2f;

                if (totalReductionValue < 0) // negative value
                {
                    // Pushing the value 0.001 away from zero makes whole values show a second
                    // digit. For example, -3 kg gives -6.6 lbs, about -6.601, which "%.5s" shows
                    // as "-6.60".
                    totalReductionValue -= 0.001f;
                }
                else
                {
                    totalReductionValue += 0.001f;
                }

                recentReductionValue *= 2.2f;

                if(recentReductionValue < 0) // negative value
                {
                    recentReductionValue -= 0.001f;
                }
                else
                {
                    recentReductionValue += 0.001f;
                }

                // A negative value keeps one more character for the minus sign. From 100 lbs on,
                // one more is kept for the third digit, so 123.4 lbs, nudged to about 123.401,
                // shows through "%.5s" as "123.4".
                if (totalReductionValue < 0)
                {
                    titleFormat = "%.5s";
                }

                if (recentReductionValue < 0)
                {
                    recentTitleFormat = "%.5s";
                }

                if (Math.abs(totalReductionValue) >= 100) // 100 lbs
                {
                    if (totalReductionValue < 0)
                    {
                        titleFormat = "%.6s";
                    }
                    else
                    {
                        titleFormat = "%.5s";
                    }
                }

                if (Math.abs(recentReductionValue) >= 100) // 100 lbs
                {
                    if (recentReductionValue < 0)
                    {
                        recentTitleFormat = "%.6s";
                    }
                    else
                    {
                        recentTitleFormat = "%.5s";
                    }
                }

                String lbsStr = activity.getString(R.string.lbs);
                totLossTitle = String.format(titleFormat, totalReductionValue) + " " + lbsStr;
                recentLossTitle = String.format(recentTitleFormat, recentReductionValue) + " " + lbsStr;
            }
            else // the user chose to measure the weight in Kilograms
            {
                // Kilograms: the weights are scaled by ten, subtracted and scaled back, with
                // "%.3s" for a positive change and "%.4s" for a negative one; for example 2.5
                // shows "2.5" and -2.5 shows "-2.5".
                firstWeight *= 10.0f;
                lastWeight *= 10.0f;

                secondLastWeightValue *= 10.0f;
                float scaledTotalChange = lastWeight - firstWeight;
                float scaledRecentChange = lastWeight - secondLastWeightValue;
                if (scaledTotalChange < 0)
                {
                    titleFormat = "%.4s";
                }
                else
                {
                    titleFormat = "%.3s";
                }
                if (scaledRecentChange < 0)
                {
                    recentTitleFormat = "%.4s";
                }
                else
                {
                    recentTitleFormat = "%.3s";
                }

                totalReductionValue = scaledTotalChange / 10.0f;

                // From 10 kg one more character is kept, and from 100 kg two more; 12.5 through
                // "%.4s" shows "12.5". This branch has no nudge, so 3.0 shows as "3.0".
                if (Math.abs(totalReductionValue) >= 10) // 10 kg
                {
                    if (totalReductionValue < 0)
                    {
                        titleFormat = "%.5s";
                    }
                    else
                    {
                        titleFormat = "%.4s";
                    }
                }

                if (Math.abs(totalReductionValue) >= 100) // 100 kg
                {
                    if (totalReductionValue < 0)
                    {
                        titleFormat = "%.6s";
                    }
                    else
                    {
                        titleFormat = "%.5s";
                    }
                }

                recentReductionValue = scaledRecentChange / 10.0f;

                if (Math.abs(recentReductionValue) >= 10) // 10 kg
                {
                    if (recentReductionValue < 0)
                    {
                        recentTitleFormat = "%.5s";
                    }
                    else
                    {
                        recentTitleFormat = "%.4s";
                    }
                }

                if (Math.abs(recentReductionValue) >= 100) // 100 kg
                {
                    if (recentReductionValue < 0)
                    {
                        recentTitleFormat = "%.6s";
                    }
                    else
                    {
                        recentTitleFormat = "%.5s";
                    }
                }

                String kgStr = activity.getString(R.string.kg);
                totLossTitle = String.format(titleFormat, totalReductionValue) + " " + kgStr;
                recentLossTitle = String.format(recentTitleFormat, recentReductionValue) + " " + kgStr;
            }

            totalWeightLossText.setText(totLossTitle);
            recentWeightLossText.setText(recentLossTitle);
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
            // Paints the activity's theme drawable behind the whole layout when one is set.
            int backgroundId = activity.getThemeDrawable();
            if (backgroundId != -666) // -666: no background to apply
            {
                Drawable backgroundDrawable = ContextCompat.getDrawable(activity, backgroundId);
                congratulationsLayout.setBackground(backgroundDrawable);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public void onClick(View v)
    {
        // Share captures the layout into a PNG whose name holds today's date and the current
        // milliseconds, so each capture gets its own name. Close runs the activity's back
        // handling.
        int clickedBtn = v.getId();

        if (clickedBtn == R.id.btn_share)
        {
            try
            {
                Calendar cal = Calendar.getInstance();
                ScreenshotSharer screenSharer = new ScreenshotSharer(activity);
                String fileName = "EasyQuitSmoking_" + activity.getTodayDate() + cal.getTimeInMillis() + ".png";
                screenSharer.captureAndShare(congratulationsLayout, fileName);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else if (clickedBtn == R.id.btn_close)
        {
            activity.onBackPressed();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // show the confetti effect after the screen's layout has loaded...
        uiHandler.postDelayed
        (
            new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The task runs 300 ms after resume and reads activity at that time; it
                        // uses the five confetti colors.
                        int[] colorConfetti = new int[] {
                                ContextCompat.getColor(activity, R.color.color_confetti_1),
                                ContextCompat.getColor(activity, R.color.color_confetti_2),
                                ContextCompat.getColor(activity, R.color.color_confetti_3),
                                ContextCompat.getColor(activity, R.color.color_confetti_4),
                                ContextCompat.getColor(activity, R.color.color_confetti_5)
                        };

                        // Confetti rains over congratulationsLayout, streaming for 3000 ms; each
                        // piece lives 2500 ms, at an emission rate of 100 per second.
                        com.github.jinatonic.confetti.CommonConfetti.rainingConfetti(congratulationsLayout, colorConfetti).stream(3000).setTTL(2500).setEmissionRate(100f).animate();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }, 300
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        congratulationsLayout = view.findViewById(R.id.rl_congratulations);

        Button closeButton = view.findViewById(R.id.btn_close);
        Button shareButton = view.findViewById(R.id.btn_share);

        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        totalWeightLossText = view.findViewById(R.id.tv_totalWeightLoss_value);
        recentWeightLossText = view.findViewById(R.id.tv_recentWeightloss_value);
        try
        {
            // updateWeightTexts catches its own errors; if formatting fails, the texts keep their
            // layout content.
            updateWeightTexts();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        applyBackground();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.congratulations_weightloss, container, false);
    }
}
