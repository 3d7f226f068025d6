/*
 * Shows the motivation strings held in the static list MainActivity_QuitDrinking.motivationsList
 * as RecyclerView rows, and treats a null list as empty. Only one row at a time can be selected,
 * and only that row shows its editing options. selectedPosition is state shared by the adapter and
 * its holders, and every change to it is followed by notifyItemChanged so that onBindViewHolder
 * redraws the affected rows. The edit button passes a row's text and position to the listener;
 * delete calls onMotivationRemoving, removes the entry from the shared list, notifies the removal
 * and then calls onMotivationRemoved.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

class MotivationAdapter extends RecyclerView.Adapter<MotivationAdapter.MotivationViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Position of the row that shows its editing options, or -1 when no row is selected.
     */
    private int selectedPosition = -1;
    private final MotivationActionListener interactor;

    MotivationAdapter(Context context, MotivationActionListener interactor) {
        inflater = LayoutInflater.from(context);
        this.interactor = interactor;
    }

    @Override
    public void onBindViewHolder(@NonNull MotivationViewHolder motivationViewHolder, int position) {
        // Visibility comes from comparing the holder's bound position with selectedPosition, so a
        // rebind after a selection change hides the old row's options and shows the new row's.
        // Exceptions, such as an out-of-range list index, are caught and printed so the bind does
        // not crash.
        final int adapterPos = motivationViewHolder.getBindingAdapterPosition();
        try {
            if (adapterPos == selectedPosition) {
                motivationViewHolder.editingOptionsLayout.setVisibility(View.VISIBLE);
            } else
                motivationViewHolder.editingOptionsLayout.setVisibility(View.GONE);

            if (MainActivity_QuitDrinking.motivationsList != null)
                motivationViewHolder.motivationText.setText(MainActivity_QuitDrinking.motivationsList.get(adapterPos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public MotivationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; parent is passed
        // only so the layout params from the row XML apply.
        View view = inflater.inflate(R.layout.recview_row_motivationitem, parent, false);
        return new MotivationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null shared list counts as zero rows, which matches the null guard in
        // onBindViewHolder.
        if (MainActivity_QuitDrinking.motivationsList != null)
            return MainActivity_QuitDrinking.motivationsList.size();
        else return 0;
    }

    class MotivationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView motivationText;
        private final RelativeLayout editingOptionsLayout;

        MotivationViewHolder(View itemView) {
            super(itemView);
            // The row area and both buttons use this holder as their click listener, so onClick
            // tells them apart by view id.
            RelativeLayout motivationClicker = itemView.findViewById(R.id.rl_motivationItem);
            motivationClicker.setOnClickListener(this);
            motivationText = itemView.findViewById(R.id.tv_motivation);
            editingOptionsLayout = itemView.findViewById(R.id.rl_editingOptions);
            Button deleteEntryButton = itemView.findViewById(R.id.btn_delete);
            deleteEntryButton.setOnClickListener(this);
            Button editEntryButton = itemView.findViewById(R.id.btn_edit);
            editEntryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Toggle which row shows its editing options
            try {
                // Every click runs this toggle first, including clicks on the edit and delete
                // buttons. With row 2 selected, a tap on row 5 redraws row 2 with its options
                // hidden, then sets 5 and redraws row 5 with its options shown. A second tap on
                // row 5 sets -1 and redraws row 5.
                if (selectedPosition == getBindingAdapterPosition()) {
                    int previousSelectedPos = selectedPosition;
                    selectedPosition = -1;
                    notifyItemChanged(previousSelectedPos);
                } else {
                    if (selectedPosition >= 0) {
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = getBindingAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if(view.getId() == R.id.btn_edit){
                try {
                    interactor.editMotivation(motivationText.getText().toString(), getBindingAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    if (view.getId() == R.id.btn_delete && MainActivity_QuitDrinking.motivationsList != null) {
                        // The listener hears onMotivationRemoving before the list changes and
                        // onMotivationRemoved after the removal has been notified. Both
                        // getBindingAdapterPosition calls run before the adapter is told of the
                        // removal, so the list removal and notifyItemRemoved refer to the same
                        // row.
                        interactor.onMotivationRemoving();
                        MainActivity_QuitDrinking.motivationsList.remove(getBindingAdapterPosition());
                        notifyItemRemoved(getBindingAdapterPosition());
                        interactor.onMotivationRemoved();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
