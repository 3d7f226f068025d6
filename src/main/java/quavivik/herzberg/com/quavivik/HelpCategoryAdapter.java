/*
 * Lists every HelpCategory value, in declaration order, as clickable RecyclerView rows and keeps
 * one row marked as selected. The selected index starts at the first row. A row click moves it,
 * asks for the old and new rows to be redrawn, and passes the clicked category to the
 * HelpAdviceFragment through loadCategory. Binding gives the selected title the accent colour and
 * a pop-in animation, while every other title is white.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class HelpCategoryAdapter extends RecyclerView.Adapter<HelpCategoryAdapter.CategoryViewHolder> {
    private final LayoutInflater inflater;
    private final MainActivity_QuitDrinking activity;
    private List<HelpCategory> categories;

    private final HelpAdviceFragment listener;

    private int selectedPosition = 0;

    HelpCategoryAdapter(Context context, HelpAdviceFragment listener) {
        inflater = LayoutInflater.from(context);
        // The context must be a MainActivity_QuitDrinking; any other Context makes this cast
        // throw, and construction fails.
        activity = (MainActivity_QuitDrinking) context;
        this.listener = listener;
        fillCategories();
    }

    private void fillCategories() {
        // A new ArrayList filled from the enum's values, whose declaration order fixes each
        // category's row position.
        categories = new ArrayList<>();
        categories.addAll(Arrays.asList(HelpCategory.values()));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position_) {
        try{
            // The holder's own binding position drives both the selection test and the lookup; the
            // position argument is ignored.
            int position = holder.getBindingAdapterPosition();

            if(position == selectedPosition){
                holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                // Only the selected row animates, so the pop-in plays again each time that row
                // rebinds, such as right after a click.
                Animations.popInHolder(holder);
            }
            else {
                holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
            }

            if(categories!=null){
                HelpCategory category = categories.get(holder.getBindingAdapterPosition());
                String titleString = activity.getString(category.getNameRes());
                holder.titleView.setText(titleString);
                holder.iconView.setImageResource(category.getDrawableRes());
            }
        } catch (Exception e) {
            // A bind failure is only printed, so the row keeps whatever text and icon it last
            // showed.
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.recview_row_help_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final ImageView iconView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            RelativeLayout categoryBackground = itemView.findViewById(R.id.rl_helpCategory);
            categoryBackground.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.tv_categoryName);
            iconView = itemView.findViewById(R.id.ib_categoryIcon);
        }

        @Override
        public void onClick(View view) {
            try {
                // Redraw the previously selected row, then the newly selected one
                if(selectedPosition >= 0){
                    notifyItemChanged(selectedPosition);
                }
                // The clicked row's position becomes the selection, and the rebind requested next
                // reads this field to colour and animate it.
                selectedPosition = getBindingAdapterPosition();
                notifyItemChanged(selectedPosition);

                // With no listener the highlight still moves, but no category is loaded.
                if (listener != null) {
                    HelpCategory category = categories.get(getBindingAdapterPosition());
                    listener.loadCategory(category);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return (categories != null ? categories.size() : 0);
    }


}
