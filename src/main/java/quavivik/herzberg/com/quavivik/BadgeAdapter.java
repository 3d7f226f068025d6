/*
 * Lists every Badge value in a RecyclerView and marks each one locked or unlocked by comparing
 * MainActivity_QuitDrinking.drinksAvoided with the badge's drink count through percentOfGoal. The
 * constructor takes the hosting activity and fills the badge list once. onBindViewHolder picks the
 * colour or grey icon, and a tap on a row's icon or label either opens the activity's badge dialog
 * or shows a toast with the progress. The percentage is recomputed on every bind and tap, so it
 * always uses the static counter's current value.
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

/**
 * shows every Badge value. A badge counts as unlocked once drinksAvoided reaches its drink count.
 */
class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder>
{
    /**
     * Used for the badge dialog, strings and toasts; stays null if the context passed in is not a
     * MainActivity_QuitDrinking.
     */
    private MainActivity_QuitDrinking activity;
    /**
     * Overwritten by every onBindViewHolder call, so these hold the badge and label of the row
     * bound last.
     */
    Badge currentBadge;
    String currentLabel;

    private List<Badge> badges;

    class BadgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final TextView badgeName;
        private final ImageView badgeIcon;

        BadgeViewHolder(View itemView)
        {
            super(itemView);
            
            badgeIcon = itemView.findViewById(R.id.btn_badgeIcon);
            badgeName = itemView.findViewById(R.id.tv_badgeName);
            
            badgeIcon.setOnClickListener(this);
            badgeName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            try
            {
                // If the holder is no longer bound, the position is -1, so get throws and the
                // catch below absorbs the tap.
                Badge b = badges.get(getBindingAdapterPosition());
                double percentOfGoal = percentOfGoal(b.getDrinkCount());

                if(percentOfGoal >= 100)
                {
                    String badgeName = b.getDrinkCount() + " ";

                    activity.showBadgeDialog(b.getIconRes(), badgeName,
                            activity.getString(R.string.drinks_passed));
                }
                else
                {
                    // Precision on the string form of the double cuts it to a fixed width, e.g.
                    // 45.678 becomes "45.6" and 7.25 becomes "7.2".
                    String percentage = percentOfGoal >= 10 ? "%.4s" : "%.3s";
                    Toast.makeText(activity, activity.getString(R.string.unlockBadgeFirst) +
                            "\n ~ " + String.format(percentage, percentOfGoal) + " %", Toast.LENGTH_LONG).show();
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    BadgeAdapter(Context context)
    {
        try
        {
            // A context of any other type throws here, leaving badges null so getItemCount reports
            // 0.
            activity = (MainActivity_QuitDrinking) context;

            loadBadges();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void loadBadges()
    {
        try
        {
            badges = new ArrayList<>();
            badges.addAll(Arrays.asList(Badge.values()));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BadgeViewHolder holder, int position)
    {
        try
        {
            Animations.popInHolder(holder);

            currentBadge = badges.get(holder.getBindingAdapterPosition());
            currentLabel = currentBadge.getDrinkCount() + " ";
            holder.badgeName.setText(currentLabel);

            double percentOfGoal = percentOfGoal(currentBadge.getDrinkCount());

            // A badge stays grey until the percentage reaches 100, that is until drinksAvoided
            // equals or exceeds the badge's drink count.
            if(percentOfGoal < 100)
            {
                holder.badgeIcon.setImageResource(currentBadge.getGreyIconRes());
            }
            else
            {
                holder.badgeIcon.setImageResource(currentBadge.getIconRes());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {
        try
        {
            return badges != null ? badges.size() : 0;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    protected double percentOfGoal(double drinkCount)
    {
        // Multiplying by 100. first keeps the division in floating point; 30 drinks avoided
        // against a 50-drink badge gives 60.0.
        return (MainActivity_QuitDrinking.drinksAvoided * 100.) / drinkCount;
    }

    @NonNull
    @Override
    public BadgeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_row_badgeitem, parent, false);

        return new BadgeViewHolder(view);
    }
}
