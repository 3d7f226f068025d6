/*
 * Shows a reached badge's image, name and description in a dialog, rains confetti over it and lets
 * the user share a screenshot of the badge area. The fragment lifecycle sets things up in order.
 * onAttach stores the host activity. onCreateView strips the title, sets a transparent window
 * background and reads the arguments. onViewCreated binds the views and applies the theme
 * background, onStart sizes the window, and onResume posts the confetti with a short delay. The
 * share button captures badgeLayout through ScreenshotSharer and then closes the dialog.
 */
package quavivik.herzberg.com.quavivik;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

import java.util.Calendar;

public class BadgeInfoDialog extends DialogFragment implements View.OnClickListener {

  /**
   * One static handler on the main looper, shared by every instance, so delayed confetti runs on
   * the UI thread where views may be touched.
   */
  protected static final Handler handler = new Handler(Looper.getMainLooper());
  private MainActivity_QuitDrinking activity;
  private String badgeNameText, badgeDesc;
  private int imageId;
  private RelativeLayout badgeLayout;

  private void applyBackground() {
    try {
      int res = activity.getThemeDrawable();
      // -666 marks "no theme drawable", in which case the layout keeps the background from its
      // XML.
      if (res != -666) {
        Drawable drawable = ContextCompat.getDrawable(activity, res);
        badgeLayout.setBackground(drawable);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Requires the host to be MainActivity_QuitDrinking; any other activity throws
    // ClassCastException here, outside any try.
    activity = (MainActivity_QuitDrinking) context;
  }

  @Override
  public void onClick(View view) {
    if(view.getId() == R.id.btn_share){
      try {
        // File name based on the current time
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Only hour and minute are used, without zero padding, so 9:05 yields
        // "EasyQuit_StopSmokingBadge9_5.png" and two shares within the same minute get the same
        // name.
        String fileName = "EasyQuit_StopSmokingBadge" + hour + "_" + minute + ".png";

        // Capture the badge layout and share it
        new ScreenshotSharer(activity).captureAndShare(badgeLayout, fileName);

      } catch (Exception e) {
        e.printStackTrace();
      }
      // Runs whether or not the capture threw, so the dialog closes after every share tap.
      dismiss();
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Hide the DialogFragment title bar and set transparent background
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
      // The no-title feature is requested here, before the fragment's view is placed into the
      // dialog.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // Inflate the layout for this fragment
    Bundle args = getArguments();
    // Without an arguments bundle, imageId stays 0 and both strings stay null; with one, missing
    // keys fall back to the badge drawable and empty text.
    if (args != null) {
      imageId = args.getInt("imageID", R.drawable.badge);
      badgeNameText = args.getString("badgeName", "");
      badgeDesc = args.getString("badgeDesc", "");
    }
    return inflater.inflate(R.layout.dl_badge_info, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so returning to an open dialog replays the confetti.
    showConfetti();
  }

  @Override
  public void onStart() {
    super.onStart();
    // safety measure
    try {

      // set size of dialog
      Dialog dialog = getDialog();
      if (dialog != null) {
        // Height in pixels
        int height = MainActivity_QuitDrinking.dpToPx(600);

        // Set the width and height of the dialog
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
      }
    } catch (Exception x) {
      x.printStackTrace();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Retrieve badge info
    badgeLayout = view.findViewById(R.id.rl_badgeInfo);
    Button badgeButton = view.findViewById(R.id.btn_badgeImage);
    Button shareButton = view.findViewById(R.id.btn_share);
    shareButton.setOnClickListener(this);
    TextView name = view.findViewById(R.id.tv_badgeName);
    TextView desc = view.findViewById(R.id.tv_badgeDescription);

    // Display badge info
    badgeButton.setBackgroundResource(imageId);
    name.setText(badgeNameText);
    desc.setText(badgeDesc);
    // Called after badgeLayout is assigned above, since applyBackground writes to it.
    applyBackground();
  }

  private void showConfetti() {
    handler.postDelayed(
      new Runnable() {
        @Override
        public void run() {
          try {
            int[] colors = {
              ContextCompat.getColor(activity, R.color.color_confetti_1),
              ContextCompat.getColor(activity, R.color.color_confetti_2),
              ContextCompat.getColor(activity, R.color.color_confetti_3),
              ContextCompat.getColor(activity, R.color.color_confetti_4),
              ContextCompat.getColor(activity, R.color.color_confetti_5)
            };

            // Confetti streams from badgeLayout for 1500 ms at 100 pieces per second, with each
            // piece living 1000 ms.
            com.github.jinatonic.confetti.CommonConfetti.rainingConfetti(badgeLayout, colors)
              .stream(1500L)
              .setTTL(1000L)
              .setEmissionRate(100f)
              .animate();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      },
      300); // (ms)handler delay
  }


}
