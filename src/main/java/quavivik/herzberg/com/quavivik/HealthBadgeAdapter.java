/*
 * Shows one progress badge per HealthMilestone, in enum declaration order, comparing the hours
 * since the activity's quit date with each milestone's hour threshold. The constructor reads that
 * hour count once from the hosting MainActivity_QuitDrinking, so every bind and click uses the
 * same snapshot. Binding fills a name, an image and a percentage from 0 to 100. Tapping the bar or
 * the name splits the hours still left into years, months, days and hours and opens a
 * HealthBadgeDialog with those values in its arguments bundle.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import info.abdolahi.CircularMusicProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class HealthBadgeAdapter extends RecyclerView.Adapter<HealthBadgeAdapter.HealthBadgeViewHolder> {

    /**
     * Scratch values overwritten on every bind; afterwards they hold whichever row was bound last.
     */
    float percentage;
    HealthMilestone currentMilestone;
    String currentName;
    private MainActivity_QuitDrinking activity;
    private List<HealthMilestone> milestones;
    private float quitHours;

    HealthBadgeAdapter(Context context) {
        try {
            // The context must be the MainActivity_QuitDrinking instance; otherwise the cast
            // throws, the catch swallows it, milestones stays null and getItemCount reports no
            // rows.
            activity = (MainActivity_QuitDrinking) context;
            quitHours = activity.calculateHoursSince(MainActivity_QuitDrinking.quitDate);
            loadMilestones();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadMilestones() {
        try {
            milestones = new ArrayList<>();
            milestones.addAll(Arrays.asList(HealthMilestone.values()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public HealthBadgeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new HealthBadgeViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_row_healthbadgeitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HealthBadgeViewHolder holder, int position) {
        try {
            Animations.popInHolder(holder);
            currentMilestone = milestones.get(holder.getBindingAdapterPosition());
            currentName = activity.getString(currentMilestone.getNameRes());
            holder.nameView.setText(currentName);
            holder.progressBar.setImageResource(currentMilestone.getImageRes());
            // With 36 quit hours, the 24-hour milestone gives 150, which is capped to 100, and the
            // 72-hour one gives 50; a quit date in the future gives a negative value, which is
            // raised to 0.
            percentage = quitHours * 100 / currentMilestone.getHours();
            if (percentage > 100) percentage = 100;
            else if (percentage < 0) percentage = 0;
            holder.progressBar.setValue(percentage);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        try {
            return milestones != null ? milestones.size() : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Non-static, so onClick can read the adapter's milestones, quitHours and activity.
     */
    class HealthBadgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CircularMusicProgressBar progressBar;
        private final TextView nameView;

        HealthBadgeViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_healthBadge);
            nameView = itemView.findViewById(R.id.tv_badgeName);

            progressBar.setOnClickListener(this);
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                HealthMilestone itemClicked = milestones.get(getBindingAdapterPosition());
                float percentage = quitHours * 100 / itemClicked.getHours();

                if (percentage > 100) percentage = 100;
                if (percentage < 0) percentage = 0;

                // hours left
                int hLeft = itemClicked.getHours() - (int) quitHours;
                // A year is 8760 hours (365 days), a month 730 (a twelfth of that) and a day 24,
                // and each unit works on what the larger ones leave. With 36.7 quit hours against
                // 168, truncation gives hLeft 132, which is 0 years, 0 months, 5 days and 12
                // hours.
                int years = (int) Math.floor(hLeft / 8760.0F);
                int months = (int) Math.floor((hLeft % 8760) / 730.0F);
                int days = (int) Math.floor((hLeft % 8760 % 730) / 24.0F);
                int hours = (int) Math.floor(hLeft % 8760 % 730) % 24;

                // Prevent negative numbers in MyDialog!
                if (hours < 0) hours = 0;
                // After a milestone is passed, hLeft is negative and floor rounds down, so hLeft
                // -10 gives years -1; this is why each unit is clamped.
                if (days < 0) days = 0;
                if (months < 0) months = 0;
                if (years < 0) years = 0;

                // Format as string in desired string format
                String formattedHours = hours > 9 ? String.valueOf(hours) : "0" + hours;
                // Single digits get a leading zero, so 5 becomes "05".
                String formattedDays = days > 9 ? String.valueOf(days) : "0" + days;
                String formattedMonths = months > 9 ? String.valueOf(months) : "0" + months;
                String formattedYears = years > 9 ? String.valueOf(years) : "0" + years;

                // Package up for Fragment Launch
                Bundle bundle = new Bundle();
                bundle.putString("badgeName", activity.getString(itemClicked.getNameRes()));
                bundle.putString("badgeExplanation", activity.getString(itemClicked.getExplanationRes()));
                bundle.putInt("badgePictureID", itemClicked.getImageRes());

                // Recomputed and clamped here rather than read from the percentage field, which
                // holds the last bound row, not the clicked one.
                bundle.putFloat("badgePercentage", percentage);
                bundle.putString("leftYears", formattedYears);
                bundle.putString("leftMonths", formattedMonths);
                bundle.putString("leftDays", formattedDays);
                bundle.putString("leftHours", formattedHours);

                // launch health badge dialog fragment
                HealthBadgeDialog healthBadgeDialog = new HealthBadgeDialog();
                healthBadgeDialog.setArguments(bundle);
                healthBadgeDialog.show(activity.getSupportFragmentManager(), "MyDialog_HealthBadge");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
