/*
 * Shows the strings in the static HelpAdviceFragment.adviceItems list as RecyclerView rows, one
 * inflated row per string. Each row fades in from the right after a delay that grows with its
 * position. The item count and every bind read that shared list directly, so a null list shows no
 * rows, and the list must be filled before binding starts.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

class AdviceAdapter extends RecyclerView.Adapter<AdviceAdapter.AdviceViewHolder> {
    private final LayoutInflater inflater;

    AdviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    class AdviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView adviceText;

        AdviceViewHolder(View itemView) {
            super(itemView);
            adviceText = itemView.findViewById(R.id.tv_adviceText);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull AdviceViewHolder viewHolder, int position) {
        // Delay examples: row 3 gets 3*100+400 = 700 and row 10 gets 10*50+400 = 900. Row 8 gets
        // 1200, while row 9 drops back to 850.
        try{

            // Staggered delay; rows after the ninth use a shorter step
            if(viewHolder.getBindingAdapterPosition() > 8)
                Animations.fadeInHolderFromRight(viewHolder, (viewHolder.getBindingAdapterPosition() * 50) + 400);
            else
                Animations.fadeInHolderFromRight(viewHolder, (viewHolder.getBindingAdapterPosition() * 100) + 400);

            // Both the text lookup and the delay use the holder's binding position rather than the
            // position argument.
            if(HelpAdviceFragment.adviceItems != null)
                viewHolder.adviceText.setText(HelpAdviceFragment.adviceItems.get(viewHolder.getBindingAdapterPosition()));

        } catch (Exception e){
            // Any failure while binding, such as an index past the list's end, is only printed.
            // The row then keeps its earlier text.
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public AdviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.recview_row_advice_item, viewGroup, false);
        return new AdviceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (HelpAdviceFragment.adviceItems != null ? HelpAdviceFragment.adviceItems.size() : 0);
    }
}
