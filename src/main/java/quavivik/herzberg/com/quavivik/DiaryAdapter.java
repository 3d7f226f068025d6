/*
 * Shows the entries of the shared diaryEntriesList from MainActivity_QuitDrinking as RecyclerView
 * rows. Each entry is a single string of four underscore-separated fields (title, mood, date,
 * text), and onBindViewHolder splits it into the row's views and colours the mood button by mood.
 * A tap on a row is passed to the owning DiaryFragment's editThought with the row's position. The
 * adapter keeps no copy of the list, so its rows change only after the fragment notifies it.
 */
package quavivik.herzberg.com.quavivik;

import static quavivik.herzberg.com.quavivik.MainActivity_QuitDrinking.diaryEntriesList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.DiaryViewHolder> {
    private final LayoutInflater inflater;
    private final MainActivity_QuitDrinking activity;
    private final DiaryFragment fragment;

    class DiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView, dateView, textView;
        private final Button moodButton;

        DiaryViewHolder(View itemView) {
            super(itemView);
            RelativeLayout thoughtItem = itemView.findViewById(R.id.rl_diaryItem);
            thoughtItem.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.tv_ThoughtTitle);
            dateView = itemView.findViewById(R.id.tv_dateOfThought);
            textView = itemView.findViewById(R.id.tv_thoughtText);
            moodButton = itemView.findViewById(R.id.btn_mood);
        }

        @Override
        public void onClick(View view) {
            // The binding position is the entry's index in diaryEntriesList, which editThought
            // stores as the index to replace or delete.
            fragment.editThought(getBindingAdapterPosition());
        }
    }

    DiaryAdapter(Context context, DiaryFragment fragment) {
        inflater = LayoutInflater.from(context);
        // The context is cast, so building the adapter from any other Context type throws
        // ClassCastException; the activity is used only to load mood drawables.
        activity = (MainActivity_QuitDrinking) context;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(@NonNull DiaryViewHolder viewHolder, int position) {
        try {
            // Rows up to index 8 add 100 per position to 400 (index 8 gives 1200), and later rows
            // add only 50 (index 9 gives 850), which keeps values for rows further down lower.
            if (viewHolder.getBindingAdapterPosition() > 8)
                Animations.fadeInHolderFromRight(viewHolder, viewHolder.getBindingAdapterPosition() * 50 + 400);
            else
                Animations.fadeInHolderFromRight(viewHolder, viewHolder.getBindingAdapterPosition() * 100 + 400);
            if (diaryEntriesList != null) {
                // Reads by the holder's binding position, not the position argument; both index
                // diaryEntriesList.
                String thoughtLine = diaryEntriesList.get(viewHolder.getBindingAdapterPosition());
                String[] parameters = thoughtLine.split("_");
                // String.split drops trailing empty fields, so "Walk_neutral_<date>_" gives three
                // parts and the row keeps whatever text the recycled view last held.
                if (parameters.length == 4) {
                    viewHolder.titleView.setText(parameters[0]);
                    viewHolder.dateView.setText(parameters[2]);
                    viewHolder.moodButton.setText(parameters[1]);
                    viewHolder.textView.setText(parameters[3]);
                    // A mood other than these three words keeps the background from the view's
                    // previous binding.
                    switch (parameters[1]) {
                        case "positive":
                            viewHolder.moodButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.mood_positive));
                            break;
                        case "negative":
                            viewHolder.moodButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.mood_negative));
                            break;
                        case "neutral":
                            viewHolder.moodButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.mood_neutral));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure during binding, such as an index past the list end, is printed, and the
            // row stays as far as it was bound.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public DiaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recview_row_diaryitem, parent, false);
        return new DiaryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (diaryEntriesList != null)
            return diaryEntriesList.size();
        else
            return 0;
    }
}
