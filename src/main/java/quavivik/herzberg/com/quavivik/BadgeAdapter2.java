/*
 * Fills a RecyclerView with one row per QuitBadge value, showing the badge's amount and title and
 * a grey or full-colour icon depending on whether the time since quitting has reached the badge's
 * target. The constructor reads the elapsed hours and months from the hosting activity once, so
 * rows show progress as of the adapter's creation, not the moment they are bound. Binding and
 * clicks both go through progressPercent. A click on a reached badge opens the activity's badge
 * dialog, while a click on a locked badge shows a toast with the current percentage.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BadgeAdapter2 extends RecyclerView.Adapter<BadgeAdapter2.BadgeViewHolder> {
  private MainActivity_QuitDrinking activity;
  private List<QuitBadge> badges;
  private float quitHours;
  private int monthsQuit;
  /**
   * Scratch values overwritten on every bind; they only ever hold the most recently bound row's
   * data.
   */
  String displayText;
  QuitBadge currentBadge;

  /**
   * The context must be MainActivity_QuitDrinking; if the cast or the hours lookup throws,
   * loadBadges is skipped, badges stays null and getItemCount reports zero rows.
   */
  BadgeAdapter2(Context context) {
    try {
      activity = (MainActivity_QuitDrinking) context;
      quitHours = activity.calculateHoursSince(MainActivity_QuitDrinking.quitDate);
      loadBadges();
      monthsQuit = activity.calculateMonthsQuit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadBadges() {
    try {
      badges = new ArrayList<>();
      // Rows follow QuitBadge declaration order, so a row position is the badge's index in
      // values().
      badges.addAll(Arrays.asList(QuitBadge.values()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Converts quitHours into the badge's unit (matched case-insensitively) and returns it as a
   * percentage of amount; for example 36 hours with unit DAYS and amount 1 gives 1.5 days, so 150.
   * An unknown unit returns 0, keeping the badge locked.
   */
  protected double progressPercent(String unit, double amount) {
    // time passed, converted into the badge's unit
    float elapsed;
    if (unit.equalsIgnoreCase("HOURS")) {
      elapsed = quitHours;
    } else if (unit.equalsIgnoreCase("DAYS")) {
      elapsed = quitHours / 24;
    } else if (unit.equalsIgnoreCase("WEEKS")) {
      elapsed = quitHours / 24 / 7;
    } else if (unit.equalsIgnoreCase("MONTHS")) {
      // Whole calendar months from the activity are tried first; monthsQuit * 100 is int
      // arithmetic before dividing by the double amount. If that is below 100, the 31-day fallback
      // is used instead, e.g. monthsQuit 2, amount 3 gives 66.7, then 1500 hours / 744 is about
      // 2.016 months, so 67.2.
      double monthsPercent = monthsQuit * 100 / amount;
      if(monthsPercent >= 100){
        return monthsPercent;
      }
      elapsed = quitHours / 24 / 31;
    } else if (unit.equalsIgnoreCase("YEARS")) {
      elapsed = quitHours / 24 / 365;
    } else {
      return 0.0;
    }

    return (elapsed * 100) / amount;
  }

  @Override
  public void onBindViewHolder(@NonNull BadgeViewHolder holder, int position) {
    try {
      Animations.popInHolder(holder);
      // Uses the holder's binding position rather than the position argument; a -1 position makes
      // get throw, which is caught and leaves the row as it was.
      currentBadge = badges.get(holder.getBindingAdapterPosition());
      displayText = currentBadge.getAmount() + " " + activity.getString(currentBadge.getTitleRes());
      holder.badgeName.setText(displayText);
      // locked icon if goal isn't reached yet
      double percentDone = progressPercent(currentBadge.getUnit(), currentBadge.getAmount());
      if (percentDone < 100) {
        holder.badgeIcon.setImageResource(currentBadge.getGreyIconRes());
      } else {
        holder.badgeIcon.setImageResource(currentBadge.getIconRes());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getItemCount() {
    try {
      return badges != null ? badges.size() : 0;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  @Override
  public @NonNull BadgeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return new BadgeViewHolder(inflater.inflate(R.layout.rv_row_badgeitem, parent, false));
  }

  class BadgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView badgeName;
    private final ImageView badgeIcon;

    BadgeViewHolder(View itemView) {
      super(itemView);
      badgeIcon = itemView.findViewById(R.id.btn_badgeIcon);
      badgeName = itemView.findViewById(R.id.tv_badgeName);
      // Both the icon and the name forward to the same onClick, so either one opens the badge
      // details.
      badgeIcon.setOnClickListener(this);
      badgeName.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
          QuitBadge badge = badges.get(getBindingAdapterPosition());
          String toastText;
          double percentDone = progressPercent(badge.getUnit(), badge.getAmount());
          //show badge dialog if goal is reached already
          if (percentDone >= 100) {
            toastText = badge.getAmount() + " " + activity.getString(badge.getTitleRes());
            activity.showBadgeDialog(
              badge.getIconRes(),
              toastText,
              activity.getString(R.string.time_without_drinking));
            // otherwise show a toast with the progress towards this badge
          } else {
            // %s on a double truncates its string form rather than rounding: 7.456 with %.3s
            // becomes "7.4", and 45.678 with %.4s becomes "45.6". Either way, one decimal is kept
            // below 100.
            String precision = "%.3s";
            if (percentDone >= 10) {
              precision = "%.4s";
            }
            toastText =
              activity.getString(R.string.unlockBadgeFirst)
                + "\n ~ "
                + (String.format(precision, percentDone) + " %");
            Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
          }
        }catch (Exception e) {
          e.printStackTrace();
        }
    }
  }
}
