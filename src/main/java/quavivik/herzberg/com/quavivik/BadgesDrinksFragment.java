/*
 * Fragment that shows the count of avoided drinks and a grid of drink badges. onAttach keeps the
 * host MainActivity_QuitDrinking. onViewCreated then reads the static drinksAvoided value and the
 * screen width, formats the count, attaches a BadgeAdapter to a vertical staggered grid and
 * applies the theme background.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.herzberg.easyquitsdrinking.R;

public class BadgesDrinksFragment extends Fragment {

    private MainActivity_QuitDrinking activity;
    private RelativeLayout badgeSection;

    //method for applying the background to the badge-section
    private void applyBadgeBackground(){
        try {
            int drawableID = this.activity.getThemeDrawable();

            // When getThemeDrawable returns -666, the section keeps its layout background; errors
            // from loading the drawable are printed and ignored.
            if (drawableID != -666){
                Drawable drawable = ContextCompat.getDrawable(this.activity, drawableID);
                this.badgeSection.setBackground(drawable);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.badges_drinks, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        this.activity = (MainActivity_QuitDrinking)context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //connect member vars with layout
        this.badgeSection = view.findViewById(R.id.rl_BadgeSection);

        TextView tv_DrinksPassed = view.findViewById(R.id.tv_DrinksPassed);

        //prepare string in specific format
        // The text of the number is cut to 6 characters, not rounded, e.g. "1234.56" shows as
        // "1234.5".
        String drinksPassedText = String.format("%.6s", MainActivity_QuitDrinking.drinksAvoided);

        // Counts under 1000 are cut to three characters instead, e.g. 7.25 shows as "7.2".
        if (MainActivity_QuitDrinking.drinksAvoided < 1000)
            drinksPassedText = String.format("%.3s", MainActivity_QuitDrinking.drinksAvoided);

        tv_DrinksPassed.setText(drinksPassedText);

        //connect the recyclerView with the layout-resource and the adapter-class
        RecyclerView recV_badgesDrinks = view.findViewById(R.id.recV_badgesDrinks);
        BadgeAdapter adap = new BadgeAdapter(this.activity);
        recV_badgesDrinks.setAdapter(adap);

        // One column per 100 dp of screen width, capped at four: 360 dp gives 3, and 520 dp gives
        // 5, which is cut to 4.
        int spanCount = ((MainActivity_QuitDrinking.getScreenWidthDp()/100));
        if (spanCount > 4)
            spanCount = 4;

        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        lm.setItemPrefetchEnabled(false);

        recV_badgesDrinks.setLayoutManager(lm);

        // Called after badgeSection is bound above, because applyBadgeBackground sets that view's
        // background.
        this.applyBadgeBackground();
    }

}
