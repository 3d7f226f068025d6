/*
 * Lists craving triggers in a RecyclerView and lets the user select them by tapping rows.
 * AddCravingFragment owns two parallel lists: triggerNames holds the encoded entries, and
 * triggerChecked holds a flag at the same index. The adapter reads and writes both lists directly,
 * so they must keep equal length and order. A tap flips the row's flag and rebinds that row.
 * Binding shows a marker and the accent color for selected rows, and replaces the names of custom
 * trigger ids with the user-set names stored statically on the main activity.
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

class TriggerListAdapter extends RecyclerView.Adapter<TriggerListAdapter.TriggerViewHolder> {
    /**
     * No copy is kept, so a toggle made here is seen at once by the fragment that owns the lists.
     */
    private final AddCravingFragment state;
    private final LayoutInflater inflater;
    /**
     * Only used to look up colors. The passed context must be MainActivity_QuitDrinking, or the
     * constructor throws.
     */
    private final MainActivity_QuitDrinking activity;



    class TriggerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView triggerName;
        private final TextView selectedView;

        TriggerViewHolder(View view){
            super(view);
            triggerName = view.findViewById(R.id.tv_triggerName);
            selectedView = view.findViewById(R.id.tv_selected);

            RelativeLayout item = view.findViewById(R.id.rl_entireItem);

            item.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            if(v.getId() == R.id.rl_entireItem){
                try{
                    // This can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                    // The list access then throws, and the catch prints the error.
                    int position = getBindingAdapterPosition();
                    // toggle the selection state of the clicked trigger
                    if(!state.triggerChecked.get(position)){
                        // position is an int, so remove(int) removes by index. Removing and then
                        // inserting at the same index replaces that flag without shifting the
                        // other indexes. For example, index 2 goes false → true.
                        state.triggerChecked.remove(position);
                        state.triggerChecked.add(position, true);
                    }else{
                        state.triggerChecked.remove(position);
                        state.triggerChecked.add(position, false);
                    }

                    // Rebinds only this row, so onBindViewHolder redraws its marker and color.
                    notifyItemChanged(position);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
    }

    TriggerListAdapter(Context context, AddCravingFragment state){
        this.inflater = LayoutInflater.from(context);
        this.activity = ((MainActivity_QuitDrinking)context);
        this.state = state;
    }


    @Override public void onBindViewHolder(@NonNull TriggerViewHolder holder, int position) {
        if(state.triggerNames != null){
            // entries have the form "<id>_<x>_<name>"
            String[] split = state.triggerNames.get(holder.getBindingAdapterPosition()).split("_");
            // The marker, color and text are set only when the entry has exactly three parts.
            if(split.length == 3){
                String triggerName = split[2];
                // triggerChecked must hold an entry at every index of triggerNames, or this throws
                // IndexOutOfBoundsException.
                if(state.triggerChecked.get(holder.getBindingAdapterPosition())){
                    holder.selectedView.setVisibility(View.VISIBLE);
                    holder.triggerName.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                }else{
                    holder.selectedView.setVisibility(View.GONE);
                    holder.triggerName.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
                }

                // Each of the ten custom ids maps to its own static name, and the first match
                // wins. Any other id keeps the third part of the entry.
                if(split[0].equals(CravingTrigger.CUSTOM1.getId())){
                    triggerName = MainActivity_QuitDrinking.custom1Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM2.getId())){
                    triggerName = MainActivity_QuitDrinking.custom2Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM3.getId())){
                    triggerName = MainActivity_QuitDrinking.custom3Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM4.getId())){
                    triggerName = MainActivity_QuitDrinking.custom4Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM5.getId())){
                    triggerName = MainActivity_QuitDrinking.custom5Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM6.getId())){
                    triggerName = MainActivity_QuitDrinking.custom6Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM7.getId())){
                    triggerName = MainActivity_QuitDrinking.custom7Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM8.getId())){
                    triggerName = MainActivity_QuitDrinking.custom8Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM9.getId())){
                    triggerName = MainActivity_QuitDrinking.custom9Name;
                }else if(split[0].equals(CravingTrigger.CUSTOM10.getId())){
                    triggerName = MainActivity_QuitDrinking.custom10Name;
                }
                holder.triggerName.setText(triggerName);
            }
        }
    }



    @NonNull @Override public TriggerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recview_row_triggeritem, parent, false);
        return new TriggerListAdapter.TriggerViewHolder(view);
    }

    @Override public int getItemCount() {
        if(state.triggerNames != null){
            // The count comes from triggerNames alone; triggerChecked's length is not checked.
            return state.triggerNames.size();
        }
        return 0;
    }
}
