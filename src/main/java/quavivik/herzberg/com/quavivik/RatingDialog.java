/*
 * Dialog with two buttons whose host must be MainActivity_QuitDrinking, because onAttach casts to
 * it for theming. The rate button sets the activity's static ratingDone flag, builds a market
 * intent for this app's package and hands it to SettingsFragment.startActivitySafely before
 * closing. The later button closes the dialog without changing anything.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

/**
 * Asks for a rating. "Rate" opens the app's store page and marks the rating as done, so the
 * activity stops asking; "later" only closes the dialog, and it comes back after more opens.
 */
public class RatingDialog extends DialogFragment implements View.OnClickListener {

    private MainActivity_QuitDrinking activity;
    private LinearLayout dialogLayout;

    private void applyDialogBackground() {
        try {
            int drawableId = activity.getThemeDrawable();
            // A return of -666 leaves the layout's background as inflated. A failed drawable load
            // is only logged.
            if (drawableId != -666) {
                Drawable drawable = ContextCompat.getDrawable(activity, drawableId);
                dialogLayout.setBackground(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Window settings are made before the DialogFragment gives the dialog the view
            // returned below as its content, as requestWindowFeature must precede setting the
            // content.
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_rating, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialogLayout = view.findViewById(R.id.ll_ratingDialog);
        Button rateButton = view.findViewById(R.id.btn_rateNow);
        rateButton.setOnClickListener(this);
        Button laterButton = view.findViewById(R.id.btn_rateLater);
        laterButton.setOnClickListener(this);
        applyDialogBackground();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rateNow) {
            // Saved as "ratingDone_final_2" by the activity's savePreferences.
            MainActivity_QuitDrinking.ratingDone = true;
            String googlePlayLink = "market://details?id=" + activity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayLink));
            try {
                SettingsFragment.startActivitySafely(activity, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        } else if (v.getId() == R.id.btn_rateLater) {
            dismiss();
        }
    }
}
