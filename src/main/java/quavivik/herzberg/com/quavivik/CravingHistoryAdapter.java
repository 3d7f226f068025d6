/*
 * Turns each string in the activity's static cravingsList into a row. Each entry has three
 * underscore-separated parts: a strength number shown in a colour-coded circular bar, a
 * dot-separated date and time, and a dot-separated list of triggers. Rows are read straight from
 * that static list, so the row count and contents are whatever the activity holds when a row is
 * bound. Tapping a row toggles a single selection kept in selectedPosition, which highlights it
 * and tells the CravingsPieFragment to show or hide its delete button for that position.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import info.abdolahi.CircularMusicProgressBar;

/**
 * Craving history Adapter to show the logged cravings for the craving history Fragment.
 */
class CravingHistoryAdapter extends RecyclerView.Adapter<CravingHistoryAdapter.CravingViewHolder> {
  private final LayoutInflater inflater;
  private final MainActivity_QuitDrinking activity;
  private final CravingsPieFragment listener;
  /**
   * RecyclerView.NO_POSITION (-1) means no row is selected; at most one row is selected at a time.
   */
  private int selectedPosition = RecyclerView.NO_POSITION;

  CravingHistoryAdapter(Context context, CravingsPieFragment listener) {
    this.inflater = LayoutInflater.from(context);
    this.activity = (MainActivity_QuitDrinking) context;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull CravingViewHolder holder, int position) {
    try {
    int bindingAdapterPosition = holder.getBindingAdapterPosition();
    // fill craving data into views
    String[] elements =
        MainActivity_QuitDrinking.cravingsList.get(bindingAdapterPosition).split("_");
      // Entries that do not split into exactly three parts are skipped, so a recycled row keeps
      // whatever it showed before, highlight included.
      if (elements.length == 3) {
        holder.strengthText.setText(elements[0]);
        // Strength is scaled to a percentage, e.g. "7" becomes 70; if it fails to parse, 10 is
        // used.
        float strengthPercent = 10f;
        try {
          strengthPercent = Float.valueOf(elements[0]) * 10;
        } catch (Exception e) {
          e.printStackTrace();
        }
        holder.strengthBar.setValue(strengthPercent);
        // Bands are 0–40 accent, 41–70 yellow and 71–100 red. A value in a gap, such as 40.5 from
        // strength "4.05", or outside 0–100 matches none and keeps the bar's previous colour.
        if (strengthPercent >= 0f && strengthPercent <= 40f) {
          holder.strengthBar.setBorderProgressColor(
              ContextCompat.getColor(activity, R.color.colorAccent));
        } else if (strengthPercent >= 41f && strengthPercent <= 70f) {
          holder.strengthBar.setBorderProgressColor(ContextCompat.getColor(activity, R.color.color_yellow_A400));
        } else if (strengthPercent >= 71f && strengthPercent <= 100f) {
          holder.strengthBar.setBorderProgressColor(ContextCompat.getColor(activity, R.color.color_red_A400));
        }
        String[] dateList = elements[1].split("\\.");
        // Needs exactly five dot-separated fields, shown as "a.b.c", a tab, then "d:e"; any other
        // count leaves the date text unchanged.
        if (dateList.length == 5) {
          String date =
              dateList[0] + "." + dateList[1] + "." + dateList[2] + "\t" + dateList[3] + ":" + dateList[4];
          holder.dateText.setText(date);
        }
        // get craving trigger list and create formatted text
        StringBuilder formattedTriggers = new StringBuilder();
        String[] triggerList = elements[2].split("\\.");
        for (String trigger : triggerList) {
          // Each trigger is expected as three colon-separated parts, and only the third is shown,
          // e.g. "x:y:Stress" adds "Stress. ". Triggers with any other shape are dropped.
          String[] triggerSplit = trigger.split(":");
          if (triggerSplit.length == 3) {
            formattedTriggers.append(triggerSplit[2]).append(". ");
          }
        }
        holder.triggersText.setText(formattedTriggers.toString());
        // Check if position corresponds to selected item of recyclerview
        if (selectedPosition == bindingAdapterPosition) {
          // The background is set or cleared on every bind because holders are recycled and could
          // otherwise keep another row's highlight.
          holder.itemLayout.setBackground(
              ContextCompat.getDrawable(activity, R.drawable.shape_lightghost));
        } else {
          holder.itemLayout.setBackground(null);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @NonNull
  @Override
  public CravingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View mItemView = inflater.inflate(R.layout.recview_row_cravinghistory, parent, false);
    return new CravingViewHolder(mItemView);
  }

  @Override
  public int getItemCount() {
    return MainActivity_QuitDrinking.cravingsList != null
        ? MainActivity_QuitDrinking.cravingsList.size()
        : 0;
  }

  class CravingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final CircularMusicProgressBar strengthBar;
    private final TextView strengthText, triggersText, dateText;
    private final RelativeLayout itemLayout;

    CravingViewHolder(View itemView) {
      super(itemView);
      strengthBar = itemView.findViewById(R.id.cpb_craving);
      strengthText = itemView.findViewById(R.id.tv_cravingStrength);
      triggersText = itemView.findViewById(R.id.tv_TriggersList);
      dateText = itemView.findViewById(R.id.tv_date);
      itemLayout = itemView.findViewById(R.id.rl_entireItem);
      itemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      try {
        int pos = getBindingAdapterPosition();
        // Tapping a different row moves the selection there, while tapping the selected row clears
        // it.
        if(selectedPosition!=pos) {
          // Highlight clicked entry
          selectedPosition = pos;
          // Show delete button
          listener.showDeleteButton(pos);
        }else {
          // Remove highlight from last selected entry
          selectedPosition=RecyclerView.NO_POSITION;
          // Hide delete button
          listener.hideDeleteButton();
        }
        // Update entries to reflect changes
        notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
