/*
 * Runs a memory game on a grid of twelve buttons. newGame shuffles two copies of each symbol into
 * cardSymbols, and each button's tag is its index there. onClick turns cards, compares pairs by
 * their shown text and hides a wrong pair after a delay. Finishing all six pairs updates the
 * activity's static counters and its counter view. The handler, firstCard and the waiting flag
 * carry state between taps, and pending hides are dropped whenever a game restarts or the view
 * goes away.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.herzberg.easyquitsdrinking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The beaten-urges screen: a pairs game to ride out an urge. Every finished game counts one beaten
 * urge (urgeDefeatedCounter, shown on the card) and keeps the lowest number of cards turned in
 * fewestFlips, where 999 means no game finished yet.
 */
public class BeanUrgesScreen extends Fragment implements View.OnClickListener {

    /**
     * Six symbols, each placed twice, give twelve cards. The win check compares the pairs found
     * with this array's length.
     */
    private static final String[] SYMBOLS = {"★", "♥", "♦", "♣", "♠", "●"};
    private static final String HIDDEN = "?";

    private MainActivity_QuitDrinking activity;
    /**
     * Runs the delayed hide of a wrong pair on the main thread, where the views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> cardSymbols = new ArrayList<>();
    private TextView urgesBeatenText, fewestFlipsText, flipsText;
    private LinearLayout rootLayout;
    private GridLayout cardGrid;
    private Button firstCard;
    /**
     * flips counts every card turned in the current game, two per attempt, so a flawless game ends
     * at 12. pairsFound runs from 0 to 6.
     */
    private int flips, pairsFound;
    /**
     * True while a wrong pair is waiting to be turned back. Card taps are ignored until the
     * delayed hide clears it.
     */
    private boolean waiting;

    private void applyBackground() {
        try {
            int backgroundId = activity.getThemeDrawable();
            if (backgroundId != -666) {
                Drawable background = ContextCompat.getDrawable(activity, backgroundId);
                rootLayout.setBackground(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showScores() {
        urgesBeatenText.setText(String.valueOf(MainActivity_QuitDrinking.urgeDefeatedCounter));
        // A value of 999 or more is shown as a dash, because no game has been won yet.
        fewestFlipsText.setText(MainActivity_QuitDrinking.fewestFlips >= 999 ? "-" : String.valueOf(MainActivity_QuitDrinking.fewestFlips));
        flipsText.setText(String.valueOf(flips));
    }

    private void newGame() {
        // Removes any hide left over from the last game, so it can't reset waiting or touch
        // removed buttons after the restart.
        handler.removeCallbacksAndMessages(null);
        cardSymbols.clear();
        for (String symbol : SYMBOLS) {
            cardSymbols.add(symbol);
            cardSymbols.add(symbol);
        }
        Collections.shuffle(cardSymbols);
        cardGrid.removeAllViews();
        for (int i = 0; i < cardSymbols.size(); i++) {
            Button card = new Button(activity);
            card.setTextSize(24);
            // The tag is the card's index in cardSymbols, which showCard uses to look up its
            // symbol.
            card.setTag(i);
            card.setOnClickListener(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = MainActivity_QuitDrinking.dpToPx(64f);
            params.height = MainActivity_QuitDrinking.dpToPx(64f);
            params.setMargins(8, 8, 8, 8);
            cardGrid.addView(card, params);
            hideCard(card);
        }
        firstCard = null;
        flips = 0;
        pairsFound = 0;
        waiting = false;
        showScores();
    }

    private void hideCard(Button card) {
        card.setText(HIDDEN);
        card.setTextColor(Color.WHITE);
        card.setBackgroundColor(Color.parseColor("#546E7A"));
        card.setEnabled(true);
    }

    private void showCard(Button card) {
        card.setText(cardSymbols.get((Integer) card.getTag()));
        card.setTextColor(Color.parseColor("#212121"));
        card.setBackgroundColor(Color.parseColor("#FFD54F"));
        // Disabling a shown card stops a second tap on it from being compared with itself. Matched
        // cards stay disabled until the next game.
        card.setEnabled(false);
    }

    /**
     * The scores are saved by the activity's savePreferences on pause.
     */
    private void gameWon() {
        MainActivity_QuitDrinking.urgeDefeatedCounter++;
        // fewestFlips starts at 999, so the first finished game always sets it. For example, a
        // game won in 20 flips after a best of 24 lowers it to 20.
        if (flips < MainActivity_QuitDrinking.fewestFlips) MainActivity_QuitDrinking.fewestFlips = flips;
        activity.refreshCounterView();
        showScores();
        Animations.wobble(urgesBeatenText);
        Toast.makeText(activity, activity.getString(R.string.scr_urgeBeaten), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beaten_urges, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.ll_beatenUrges);
        urgesBeatenText = view.findViewById(R.id.tv_urgesBeatenValue);
        fewestFlipsText = view.findViewById(R.id.tv_fewestFlipsValue);
        flipsText = view.findViewById(R.id.tv_flipsValue);
        cardGrid = view.findViewById(R.id.gl_urgeCards);
        Button newGameButton = view.findViewById(R.id.btn_newUrgeGame);
        newGameButton.setOnClickListener(this);
        applyBackground();
        newGame();
    }

    @Override
    public void onDestroyView() {
        // Pending hides are removed, so none runs against views that no longer exist.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_newUrgeGame) {
            newGame();
            return;
        }
        // While a wrong pair is still shown, further taps wait.
        if (waiting) return;
        final Button card = (Button) v;
        showCard(card);
        flips++;
        flipsText.setText(String.valueOf(flips));
        if (firstCard == null) {
            firstCard = card;
        } else if (firstCard.getText().toString().equals(card.getText().toString())) {
            firstCard = null;
            pairsFound++;
            if (pairsFound == SYMBOLS.length) gameWon();
        } else {
            final Button other = firstCard;
            firstCard = null;
            waiting = true;
            // After 700 ms both cards of the mismatch are turned back and enabled again, and taps
            // are accepted again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideCard(other);
                    hideCard(card);
                    waiting = false;
                }
            }, 700);
        }
    }
}
