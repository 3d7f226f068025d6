/*
 * Shows a full-screen dialog that advertises the paid version. Tapping the banner or its button
 * opens the store listing, and the close button works only after a countdown ends. onViewCreated
 * wires up the views, applies the activity's theme background, resets the shared secondsLeft to 6
 * and posts CountdownTask to a main-thread handler. Each tick reposts itself one second later,
 * counts down and animates the number; at zero it shows "X" and clears the handler. Back presses
 * are ignored, and onDestroyView drops any pending ticks.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;
import com.safedk.android.utils.Logger;

public class PremiumDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bound to the main looper so every countdown tick updates views on the UI thread.
     */
    protected final Handler handler= new Handler(Looper.getMainLooper());

    private MainActivity_QuitDrinking activity;
    private CountdownTask countdownTask;

    private RelativeLayout rootLayout;
    private Button closeButton;
    private TextView countdownView;
    /**
     * Static, so all instances share it; onViewCreated resets it to 6 and onClick reads it to
     * decide whether closing is allowed.
     */
    private static int secondsLeft;



    private void applyBackground(){
        try{
            // getThemeDrawable returns a drawable resource id, or -666 when no background should
            // be set.
            int id = activity.getThemeDrawable();

            //"-666": no background is set
            if(id != -666) {
                Drawable d = ContextCompat.getDrawable(activity, id);
                rootLayout.setBackground(d);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be MainActivity_QuitDrinking; any other host throws ClassCastException
        // here.
        this.activity = (MainActivity_QuitDrinking) context;

    }




    @Override
    public void onClick(View v) {


        int viewId = v.getId();
        if (viewId == R.id.btn_getPremium || viewId == R.id.rl_premiumVersion) {

            try {
                // The market: URI opens the store app; if nothing can handle it, the exception is
                // caught and printed.
                Uri uri = Uri.parse("market://details?id=com.example.easyquitsdrinkingPro");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityLogged(activity, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewId == R.id.btn_rc_close) {

            // Taps made before the countdown reaches zero do nothing.
            if(secondsLeft <= 0) {
                activity.dismissDialogAndResume(this);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Dialog d = this.getDialog();
        if (d != null) {

            // Window styling happens before inflation, because requestWindowFeature must be called
            // before the dialog's content is set.
            d.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }



        return inflater.inflate(R.layout.premiumversion, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        rootLayout = view.findViewById(R.id.rl_premiumVersion);
        rootLayout.setOnClickListener(this);

        closeButton = view.findViewById(R.id.btn_rc_close);
        closeButton.setOnClickListener(this);

        countdownView = view.findViewById(R.id.tv_rc_close);

        Button getPremium =  view.findViewById(R.id.btn_getPremium);
        getPremium.setOnClickListener(this);


        applyBackground();

        // The first tick runs at once and turns 6 into 5, so the display never shows 6. Five more
        // one-second ticks reach 0, which enables closing about five seconds after the view is
        // created.
        secondsLeft = 6;
        countdownTask = new CountdownTask();
        handler.post(countdownTask);

    }


    // Logs the call and starts the activity unless the intent is null
    public static void startActivityLogged(Context context, Intent intent) {
        // Logs the call before starting the activity; a null intent is logged but not started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }



    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Anonymous Dialog subclass that ignores the back key and makes the window full-screen on
        // start.
        Dialog dialog = new Dialog(activity, getTheme())
        {

            @Override
            public void onBackPressed() {
                // On backpress, do nothing
            }


            @Override
            public void onStart() {
                super.onStart();
                try{
                    // Inside this subclass, getDialog resolves to the enclosing fragment's method.
                    // It returns this same dialog, which is then stretched to fill the screen.
                    Dialog dialog = getDialog();
                    if (dialog != null)
                    {
                        int width = ViewGroup.LayoutParams.MATCH_PARENT;
                        int height = ViewGroup.LayoutParams.MATCH_PARENT;
                        dialog.getWindow().setLayout(width, height);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

        };

        return dialog;
    }





    private class CountdownTask implements Runnable {

        @Override
        public void run() {

            try {

                // The repost comes first, so the tick keeps its one-second rhythm even if a later
                // line throws; reaching zero cancels this repost.
                handler.postDelayed(countdownTask, 1000L);
                secondsLeft--;
                countdownView.setText(String.valueOf(secondsLeft));
                Animations.spinX(countdownView, 250, false, 0);


                if(secondsLeft <= 0) {

                    countdownView.setText("X");
                    Animations.popIn(countdownView, 1000);
                    // Passing null removes every pending callback on this handler, which stops the
                    // countdown.
                    handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // A dialog made again (after a rotation) starts its own countdown; this one's ticks stop.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

}
