package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.herzberg.easyquitsdrinking.R;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.util.UUID;

/**
 * Screen showing money saved minus the amount subtracted for treats, the list of treats and the
 * share action. Treat records live in MainActivity_QuitDrinking.allTreats as colon-separated
 * strings and are matched by exact string equality.
 */
public class MoneySavedFragment extends Fragment implements View.OnClickListener {
    private MainActivity_QuitDrinking activity;
    /**
     * Static and bound to the main looper, so every delayed task posted from here runs on the UI
     * thread, whichever instance posted it.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecyclerView treatsList; //Container where treat history is listed
    private RecyclerView.Adapter adapter; //Relates the treat list with the record data
    private FloatingActionMenu optionsMenu; //Floating Action Menu with button to add treat and share image
    private FloatingActionButton buyTreatButton; //Button to "purchase" the advance into reached treat and deduct from the totals
    private CircularMusicProgressBar progressBar; //Progress bar showing the current treat and obtained advance into the treat
    private RelativeLayout moneySavedLayout; //Layout of the page
    private TextView moneySavedLabel, moneySavedValue; //Text that displays the amount of money saved minus the amount purchased
    private String currentTreatRecord; //Current treat being spent for
    /**
     * Only values of 100 or more let the buy button purchase currentTreatRecord.
     */
    private int currentPercentage; //Percentage completed of the current treat

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.money_saved, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be MainActivity_QuitDrinking, or attaching throws ClassCastException.
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_addTreat) {
            optionsMenu.close(false);
            try {
                AddTreatDialog dialog = new AddTreatDialog();
                Bundle args = new Bundle();
                args.putString("currentItem", "");
                args.putInt("currentItemPosition", -1);
                args.putBoolean("isInEditMode", false);
                // Position -1 and an empty current item mark a new treat, and it gets a fresh
                // "PT_" id. The edit dialog instead passes an empty id and the real position.
                args.putString("newItem_ID", "PT_" + UUID.randomUUID().toString());
                dialog.setArguments(args);
                dialog.setTargetFragment(this, 0);
                dialog.show(activity.getSupportFragmentManager(), "DLG_AddTreat");
            } catch (Exception noAddDialog) {
                noAddDialog.printStackTrace();
            }

        } else if (view.getId() == R.id.fab_buyTreat) {
            try {
                //Allow purchases only when an item is fully reached
                if (currentPercentage >= 100) {
                    // The button purchases without a dialog, so null is passed and nothing is
                    // dismissed.
                    purchaseTreat(currentTreatRecord, null);
                } else {
                    String errMsg = activity.getString(R.string.errMsg_buyTreat);
                    Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception noPurchase) {
                noPurchase.printStackTrace();
            }

        } else if (view.getId() == R.id.fab_share) {
            try {
                optionsMenu.close(false);
                // The root view is captured now and drawn 300 ms later on the main thread, after
                // this click handler has returned.
                final View content = getView();

                //Share the page content as an image
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // "%.6s" keeps at most six characters of moneySaved's text. For
                            // example 123.456789 gives "EasyQuit_MoneySaved_123.45.png".
                            String fileName = "EasyQuit_MoneySaved_" +
                                    String.format("%.6s", MainActivity_QuitDrinking.moneySaved) + ".png";
                            ScreenshotSharer shareManager = new ScreenshotSharer(activity);
                            shareManager.captureAndShare(content, fileName);
                        } catch (Exception noImg) {
                            noImg.printStackTrace();
                        }
                    }
                }, 300L);

            } catch (Exception noShare) {
                noShare.printStackTrace();
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        moneySavedLayout = view.findViewById(R.id.rl_moneySaved_main);
        progressBar = view.findViewById(R.id.pb_currentTreat);
        progressBar.setOnClickListener(this);
        treatsList = view.findViewById(R.id.recV_treats);
        moneySavedLabel = view.findViewById(R.id.tv_moneySavedMinusPurchased);
        moneySavedValue = view.findViewById(R.id.tv_moneySavedMinusPurchasedValue);

        optionsMenu = view.findViewById(R.id.fam_options);
        optionsMenu.setClosedOnTouchOutside(true);
        FloatingActionButton fabAddTreat = view.findViewById(R.id.fab_addTreat);
        fabAddTreat.setOnClickListener(this);
        FloatingActionButton fabShareImage = view.findViewById(R.id.fab_share);
        fabShareImage.setOnClickListener(this);
        buyTreatButton = view.findViewById(R.id.fab_buyTreat);
        buyTreatButton.setOnClickListener(this);

        // All views are looked up first because updateTotals, setupTreatsList and applyBackground
        // write into them.
        updateTotals();
        Animations.popIn(progressBar, 500);
        setupTreatsList();
        applyBackground();
    }

    /**
     * Displays and adapts the list of treats reached
     */
    private void setupTreatsList() {
        try {
            // A new adapter is built on every call. Calling this method is how the list refreshes
            // after an edit or purchase.
            adapter = new TreatListAdapter(activity, this);
            treatsList.setAdapter(adapter);
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            // Single vertical column with item prefetch turned off.
            gridLayoutManager.setItemPrefetchEnabled(false);
            treatsList.setLayoutManager(gridLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open dialog that can be used to view, delete, edit and switch a particular treat
     * @param currentItem : Colon-separated string with treat details (ID, name, price, active, timesPurchased and purchase dates)
     * @param currentItemPosition : Position in the list where the selected treat is located
     * @param treatPercentage : Percentage of money saved vs treat value
     */
    protected void openSingleTreatDialog(String currentItem, int currentItemPosition, int treatPercentage) {
        try {
            TreatDialogFragment dialog = new TreatDialogFragment();
            Bundle args = new Bundle();
            args.putString("currentItem", currentItem);
            args.putInt("currentItemPosition", currentItemPosition);
            args.putInt("treatPercentage", treatPercentage);
            dialog.setArguments(args);
            dialog.setTargetFragment(this, 0);
            dialog.show(activity.getSupportFragmentManager(), "DLG_SingleTreat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add a treat to the list of available treats
     * @param newItem_ID : Unique ID
     * @param newItem_Name : Name of the treat
     * @param newItem_Value : Treat value
     * @param currentItem_Active : Whether or not it is highlighted
     * @param currentItem_InsertInFront : Whether or not the treat is inserted at the beginning of the list
     * @param currentItemPosition : Position in the list
     * @param currentItem_TimesPurchased : How many times it was bought
     * @param currentItem_PurchaseDates : Dates when it was bought
     */
    protected void addTreatRecord(String newItem_ID, String newItem_Name, int newItem_Value, boolean currentItem_Active, boolean currentItem_InsertInFront, int currentItemPosition, int currentItem_TimesPurchased, String currentItem_PurchaseDates) {
        try {
            if (MainActivity_QuitDrinking.allTreats != null) {
                // Record layout:
                // id:name:value:active:insertInFront:id:timesPurchased:purchaseDates. The id is
                // written twice. Other code splits on ':' and reads fields by index, so a name or
                // date holding ':' shifts every later field.
                String newItem = newItem_ID + ":";
                newItem = newItem + newItem_Name + ":";
                newItem = newItem + newItem_Value + ":";
                newItem = newItem + currentItem_Active + ":";
                newItem = newItem + currentItem_InsertInFront + ":";
                newItem = newItem + newItem_ID + ":";
                newItem = newItem + currentItem_TimesPurchased + ":";
                newItem = newItem + currentItem_PurchaseDates;

                // An identical record already in the list is silently not added again.
                if (!MainActivity_QuitDrinking.allTreats.contains(newItem)) {
                    // With position -1 on a non-empty list, the item goes first or right after the
                    // first item. Index 1 is always valid here because size is at least 1.
                    if (currentItemPosition == -1) { //Insert in the first position or right after the first item
                        if (MainActivity_QuitDrinking.allTreats.size() > 0) {
                            if (currentItem_InsertInFront) {
                                MainActivity_QuitDrinking.allTreats.add(0, newItem);
                            } else {
                                MainActivity_QuitDrinking.allTreats.add(1, newItem);
                            }
                        } else {
                            // An empty list just takes the item, whatever insertInFront says.
                            MainActivity_QuitDrinking.allTreats.add(newItem);
                        }
                    } else if (currentItemPosition >= 0) { //Insert in the first or specified position available
                        if (currentItem_InsertInFront) {
                            MainActivity_QuitDrinking.allTreats.add(0, newItem);
                        } else {
                            // A position past the list size throws IndexOutOfBoundsException,
                            // which is caught and printed, and the item is not added. Positions
                            // below -1 add nothing.
                            MainActivity_QuitDrinking.allTreats.add(currentItemPosition, newItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a treat as active, increases its count of times purchased and sets its purchase date
     * @param selectedItem : Item being purchased
     * @param dialog : Dialog box currently in focus (if it was open) to be closed
     */
    protected void purchaseTreat(String selectedItem, TreatDialogFragment dialog) {
        try {
            // selectedItem must be the full record string exactly as stored, not just an id.
            if (MainActivity_QuitDrinking.allTreats != null && selectedItem != null && !selectedItem.equalsIgnoreCase("") && MainActivity_QuitDrinking.allTreats.contains(selectedItem)) {
                String[] fields = selectedItem.split(":");
                // Records with fewer than eight fields are ignored.
                if (fields.length >= 8) {
                    int currentItem_TimesPurchased = 0;
                    try {
                        // An unreadable count counts as 0, so the purchase leaves it at 1.
                        currentItem_TimesPurchased = Integer.parseInt(fields[6]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentItem_TimesPurchased++;

                    String newItem = fields[0] + ":";
                    newItem = newItem + fields[1] + ":";
                    newItem = newItem + fields[2] + ":";
                    // Field 3 becomes true, the count goes up by one, and the date field is
                    // replaced by today's date alone.
                    newItem = newItem + true + ":";
                    newItem = newItem + fields[4] + ":";
                    newItem = newItem + fields[5] + ":";
                    newItem = newItem + currentItem_TimesPurchased + ":";
                    newItem = newItem + activity.getTodayDate();


                    // The dialog is closed before the list is rebuilt underneath it.
                    if (dialog != null) { //Close dialog if it is open
                        dialog.dismiss();
                    }

                    // The index is read before removal so the rebuilt record can go back into the
                    // same slot.
                    int position = MainActivity_QuitDrinking.allTreats.indexOf(selectedItem); //Get the original position where this item is located
                    MainActivity_QuitDrinking.allTreats.remove(selectedItem);
                    if (!MainActivity_QuitDrinking.allTreats.contains(newItem)) { //Update the item with the same position (so it will keep the same position in the list)
                        MainActivity_QuitDrinking.allTreats.add(position, newItem);
                        setupTreatsList();
                        updateTotals();
                        showConfetti();
                        Toast.makeText(activity, activity.getString(R.string.treatHasBeenPurchased), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete a specific treat from the list
     * @param selectedItem : Treat to be removed
     */
    protected void removeTreat(String selectedItem) {
        try {
            MainActivity_QuitDrinking.allTreats.remove(selectedItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a treat (and optionally resets the progress bar)
     * @param selectedItem : Treat to be removed
     * @param selectedTreatImagePath : Optional image to be removed also
     * @param force : Whether or not the progress bar is reset
     */
    protected void discardTreat(String selectedItem, String selectedTreatImagePath, boolean force) {
        try {
            // Removal is by exact string. An unknown record leaves the list unchanged.
            MainActivity_QuitDrinking.allTreats.remove(selectedItem);

            //Remove optional associated image
            if (selectedTreatImagePath != null && !selectedTreatImagePath.equalsIgnoreCase("")) {
                deleteScreenshot(selectedTreatImagePath);
            }

            //Reset progress bar (no more treat being spent for)
            if (force) {
                if (progressBar != null) {
                    progressBar.setValue(0.0F);
                    progressBar.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.giftbox_big));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the treat creation dialog so that it is pre-populated with the details a given treat (to be edited)
     * @param selectedItem : Treat to be edited
     * @param originalPosition : Position of the treat in the list
     * @param dialog : If an existing dialog is currently open, close it
     */
    protected void openEditTreatDialog(String selectedItem, int originalPosition, TreatDialogFragment dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            AddTreatDialog editDialog = new AddTreatDialog();
            Bundle args = new Bundle();
            args.putString("currentItem", selectedItem);
            args.putInt("currentItemPosition", originalPosition);
            args.putBoolean("isInEditMode", true);
            // Edit mode sends an empty id because the existing record already carries its id.
            args.putString("newItem_ID", "");
            editDialog.setArguments(args);
            editDialog.setTargetFragment(this, 0);
            editDialog.show(activity.getSupportFragmentManager(), "DLG_AddTreat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once the treat has been edited, update the displayed list
     * @param dlg : Dialog currently in focus
     */
    protected void finishTreatEdit(AddTreatDialog dlg) {
        try {
            setupTreatsList();
            dlg.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove selected status from current treat (makes it unselected and updates in the list)
     */
    protected void deactivateCurrentTreat() {
        try {
            if (MainActivity_QuitDrinking.allTreats != null) {
                String originalItem = "";
                String newItem = "";
                int position = -1;
                // Only the first record whose field 4 reads "true" is changed. Records with fewer
                // than eight fields are skipped.
                for (int i = 0; i < MainActivity_QuitDrinking.allTreats.size(); i++) {
                    originalItem = MainActivity_QuitDrinking.allTreats.get(i);
                    String[] fields = originalItem.split(":");
                    if (fields.length >= 8) {
                        if (Boolean.parseBoolean(fields[4]) == true) {
                            newItem = fields[0] + ":";
                            newItem = newItem + fields[1] + ":";
                            newItem = newItem + fields[2] + ":";
                            newItem = newItem + fields[3] + ":";
                            // Field 4 is set to false and every other field is kept.
                            newItem = newItem + false + ":";
                            newItem = newItem + fields[5] + ":";
                            newItem = newItem + fields[6] + ":";
                            newItem = newItem + fields[7];
                            position = i;
                            break;
                        }
                    }
                }

                //Update the treat with a 'deselected' status (if any was selected)
                if (!newItem.equalsIgnoreCase("") && !originalItem.equalsIgnoreCase("") && MainActivity_QuitDrinking.allTreats.contains(originalItem)) {
                    MainActivity_QuitDrinking.allTreats.remove(originalItem);
                    // The record goes back at its old index to keep its place in the list.
                    MainActivity_QuitDrinking.allTreats.add(position, newItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the current treat view with the treat currently being saved for, its percentage so far and its optional associated image
     */
    protected void updateCurrentTreat(String currentItemName, int treatValue, int percentage, int weeksToReach, float daysToReach, Bitmap currentTreatImg, String treatRecord) {
        try {
            progressBar.setValue(percentage);
            if (currentTreatImg != null) {
                progressBar.setImageBitmap(currentTreatImg);
            } else {
                progressBar.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.giftbox_big));
            }

            // Whatever is stored here is what the buy button later looks up by exact equality in
            // allTreats.
            currentTreatRecord = treatRecord;
            currentPercentage = percentage;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the money saved minus the amount spent
     */
    protected void updateTotals() {
        try {
            String moneySavedLabelStr = activity.getString(R.string.money_saved) + " - " + activity.getString(R.string.purchased_treats);
            moneySavedLabel.setText(moneySavedLabelStr);
            // Both values are truncated to int before subtracting. For example 57.9 and 20.4
            // display as "57 - 20 = 37". The amount subtracted is
            // MainActivity_QuitDrinking.moneySpentOnTreats.
            int moneySavedMinusPurchased = (int) MainActivity_QuitDrinking.moneySaved - (int) MainActivity_QuitDrinking.moneySpentOnTreats;
            String moneySavedValueStr = "";
            moneySavedValueStr = moneySavedValueStr + (int) MainActivity_QuitDrinking.moneySaved + " - ";
            moneySavedValueStr = moneySavedValueStr + (int) MainActivity_QuitDrinking.moneySpentOnTreats + " = ";
            moneySavedValueStr = moneySavedValueStr + moneySavedMinusPurchased;
            moneySavedValue.setText(moneySavedValueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a local file from the device
     * @param fileName : Name of the file to be removed
     */
    private void deleteScreenshot(String fileName) {
        try {
            // Creates the app's external pictures directory if it is missing, then deletes
            // fileName relative to it. The result of the delete is not checked.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
            if (!file.exists()) {
                file.mkdirs();
            }
            File pathToScreenshot = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
            pathToScreenshot.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the theme background to the page (if one is available)
     */
    private void applyBackground() {
        try {
            int backgroundId = activity.getThemeDrawable();
            // A value of -666 leaves the layout's background unchanged. Any other value is used as
            // a drawable resource id.
            if (backgroundId == -666) {
                return;
            } else {
                Drawable background = ContextCompat.getDrawable(activity, backgroundId);
                moneySavedLayout.setBackground(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confetti animation
     */
    private void showConfetti() {
        // Runs 300 ms later on the main thread, with moneySavedLayout as the container for the
        // confetti.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] particles = new int[]{ContextCompat.getColor(activity, R.color.color_confetti_1),
                            ContextCompat.getColor(activity, R.color.color_confetti_2),
                            ContextCompat.getColor(activity, R.color.color_confetti_3),
                            ContextCompat.getColor(activity, R.color.color_confetti_4),
                            ContextCompat.getColor(activity, R.color.color_confetti_5)
                    };
                    com.github.jinatonic.confetti.CommonConfetti.rainingConfetti(moneySavedLayout, particles)
                            .stream(3000L)
                            .setTTL(2500L)
                            .setEmissionRate(100.0F)
                            .animate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300L);
    }
}
