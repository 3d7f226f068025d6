/*
 * Fixes the current week key once at construction from the activity's today date, then binds each
 * entry of the static QuitSlowlyFragment.slowPlanEntries by its position. Binding the current
 * week's entry also writes its allowed count into the static
 * MainActivity_QuitDrinking.drinksAllowedThisWeek and asks the fragment to refresh its text.
 * Within this adapter, that value is set during binding, not construction.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Lists QuitSlowlyFragment.slowPlanEntries, each expected as "weekKey:allowed", and highlights the entry
 * whose key matches the current week.
 */
class QuitNowAdapter extends RecyclerView.Adapter<QuitNowAdapter.QuitNowViewHolder> {

    private final MainActivity_QuitDrinking activity;
    private final QuitSlowlyFragment quitSlowlyFragment;
    private final LayoutInflater inflater;
    private final String currentWeekKey;
    /**
     * Holds the split of the most recently bound entry and is shared across binds.
     */
    String[] parts;

    QuitNowAdapter(Context context, QuitSlowlyFragment quitSlowlyFragment) {
        this.inflater = LayoutInflater.from(context);
        this.activity = (MainActivity_QuitDrinking) context;
        this.quitSlowlyFragment = quitSlowlyFragment;
        // Needs activity, so it must come after the assignment above.
        this.currentWeekKey = formatWeekKey(activity.getTodayDate());
    }

    /**
     * Turns "day.month.year" into "year_week". The week comes from WEEK_OF_YEAR under the default
     * locale's rules, and the year is the one that week belongs to, so a late-December date in
     * week 1 gives the next year.
     */
    private String formatWeekKey(String dateString) {
        String year;
        int kw;
        try {
            String[] dateParts = dateString.split("\\.");
            // split = day.month.year
            if (dateParts.length == 3) {
                int day = Integer.valueOf(dateParts[0]);
                int month = Integer.valueOf(dateParts[1]) - 1; // Calendar months are 0-11
                int yearInt = Integer.valueOf(dateParts[2]);
                // GregorianCalendar is lenient by default, so an out-of-range day or month rolls
                // over instead of throwing.
                Calendar calendar = new GregorianCalendar(yearInt, month, day);
                kw = calendar.get(Calendar.WEEK_OF_YEAR);
                year = String.valueOf(calendar.getWeekYear());

                // Week numbers are not padded, so week one gives a key ending in "_1", and plan
                // keys must use the same unpadded form to match.
                return year + "_" + kw;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the string lacks exactly three dot-separated parts or a part fails to
        // parse, so only an entry keyed 2020_1, if any, is highlighted.
        return "2020_1";
    }


    @Override
    @NonNull
    public QuitNowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recview_row_quitnowitem, parent, false);
        return new QuitNowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull QuitNowViewHolder holder, int position) {
        try {
            Animations.popInHolder(holder);
            String plan = QuitSlowlyFragment.slowPlanEntries.get(holder.getBindingAdapterPosition());
            parts = plan.split(":");
            if (parts.length == 2) {
                holder.allowedDrinksView.setText(parts[1]);
            }
            // An entry without a colon leaves parts[0] as the whole string, which is still
            // compared with the week key.
            if (this.currentWeekKey.equalsIgnoreCase(parts[0])) {
                // Both branches set the colour because holders are recycled; without this, a
                // highlight would carry over to another week's row.
                holder.allowedDrinksView.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                // A count that is not a number throws here, and the catch skips the fragment
                // update.
                MainActivity_QuitDrinking.drinksAllowedThisWeek = Integer.valueOf(parts[1]);
                quitSlowlyFragment.updateDrinksAllowedText();
            } else {
                holder.allowedDrinksView.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return QuitSlowlyFragment.slowPlanEntries != null ? QuitSlowlyFragment.slowPlanEntries.size() : 0;
    }

    class QuitNowViewHolder extends RecyclerView.ViewHolder {
        TextView allowedDrinksView;

        QuitNowViewHolder(View itemView) {
            super(itemView);
            allowedDrinksView = itemView.findViewById(R.id.tv_allowedCigs);
        }
    }

}
