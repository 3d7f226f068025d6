/*
 * Shows a dialog for creating or editing one treat record and passes the result to a
 * MoneySavedFragment set as the target fragment. onCreateView reads the arguments (raw record,
 * list position, edit flag, new id). onViewCreated then binds the views and fills them from the
 * record through bindItem. Button taps in onClick validate the input and call the target's
 * removeTreat, addTreatRecord, deactivateCurrentTreat or discardTreat, then finishTreatEdit. An
 * edit is carried out as remove-then-add under the same id. A picked image is downscaled, saved as
 * a PNG named after the treat id in the app's external pictures folder, and reloaded from there
 * when the record is shown.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.herzberg.easyquitsdrinking.R;
import com.safedk.android.utils.Logger;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Dialog for adding or editing a treat, driven by fragment arguments. The stored record is a
 * ':'-separated string: id, name, cost, canReset, current flag, picture file name, count,
 * purchase date. Changes are handed to the target MoneySavedFragment.
 */
public class AddTreatDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Set in onAttach; every helper that reaches resources, the content resolver or system
     * services goes through it.
     */
    private MainActivity_QuitDrinking activity;
    private ImageView treatImage;
    private EditText nameInput, costInput;
    /**
     * Clickable holder for the treat picture; tapping it opens the image picker.
     */
    private CircularMusicProgressBar treatPicProgress;
    private Button cancelButton, deleteButton, resetButton, saveButton;
    private Spinner yesNoSpinner;
    /**
     * Null when the target fragment is missing or is not a MoneySavedFragment, in which case save,
     * delete and reset hand nothing on.
     */
    private MoneySavedFragment targetFragment;
    /**
     * newItemId names the record and picture file of a new treat, itemId those of the edited one;
     * currentItemData is the raw ':'-separated record, empty when adding.
     */
    private String newItemId, currentItemData, itemName, itemId, purchaseDates;
    /**
     * currentItemPosition comes from the arguments (-1 by default) and is passed back unchanged
     * when an edited or reset record is re-added.
     */
    private int currentItemPosition, itemCost, treatCount;
    /**
     * deleteConfirming arms the two-tap delete; isCurrent and canReset are read from the record,
     * and isCurrent may be changed by the spinner on save.
     */
    private boolean editMode, deleteConfirming, isCurrent, canReset;
    private TextView currentTreatTitle;

    /**
     * Bound to the looper of the thread that creates the dialog; used only to delay the keyboard
     * in onResume.
     */
    protected final Handler handler = new Handler();

    /**
     * Decodes the image at imageUri in two passes: the first reads only its size, the second
     * decodes with a power-of-two sample size. Returns null if any step throws, for example when
     * the file does not exist.
     */
    private Bitmap decodeScaledBitmap(Uri imageUri)
    {
        try
        {
            int scale = 1; // Default scale factor
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // stream has to be reopened for the real decode.
            options1.inJustDecodeBounds = true;

            // We just want to determine bitmap's general dimensions!
            InputStream instream = activity.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(instream, null, options1);
            instream.close();
            int requiredSize = 240;

            int curWidth = options1.outWidth, curHeight = options1.outHeight;

            // halve the size while both sides stay at least 240 px
            while ( ((curWidth / 2) >= requiredSize) && ((curHeight / 2) >= requiredSize) )
            {
                curWidth /= 2;
                curHeight /= 2;
                scale *= 2;
            }

            // Now decode the final bitmap at specified scale.
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The decoder keeps every scale-th pixel in each direction, so the result is about the
            // size the loop reached.
            options2.inSampleSize = scale;

            instream = activity.getContentResolver().openInputStream(imageUri);
            Bitmap scaledBitmap = BitmapFactory.decodeStream(instream, null, options2);
            instream.close();
            return scaledBitmap;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Loads a saved treat picture by file name from the app's external pictures folder. Returns
     * null when the file cannot be read, so callers can fall back to a default image.
     */
    private Bitmap loadPictureFile(String fileName)
    {
        Bitmap myBitmap = null;
        try
        {
            File f = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
            // Creates the pictures folder if it is not there yet; the result of mkdirs is not
            // checked.
            if (!f.exists())
            {
                f.mkdirs();
            }

            File newFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
            Uri myUri = Uri.fromFile(new File(newFile.getAbsolutePath()));

            // From Android N on, the Uri comes from the FileProvider whose authority is the
            // package name plus ".provider"; older versions read through the plain file Uri.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                myUri = FileProvider.getUriForFile(activity, (activity.getPackageName() + ".provider"), newFile);
            }

            myBitmap = decodeScaledBitmap(myUri);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * Clears the name error, moves focus to the name field and hides the soft keyboard; it is
     * called only after the input has passed validation.
     */
    private void clearEditErrors()
    {
        try
        {
            if (nameInput != null)
            {
                nameInput.setError(null);
                nameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the views from currentItemData and sets which buttons show. It needs the views from
     * onViewCreated and the arguments read in onCreateView, so it runs last in onViewCreated.
     */
    private void bindItem()
    {
        try
        {
            if (editMode && !currentItemData.equalsIgnoreCase(""))
            {
                String[] splitData = currentItemData.split(":");
                // A record with fewer than 8 fields fills nothing, yet the edit-mode buttons below
                // are still set up.
                if (splitData.length >= 8)
                {
                    itemId = splitData[0];
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                    // other text reads as false.
                    canReset = Boolean.parseBoolean(splitData[3]);
                    isCurrent = Boolean.parseBoolean(splitData[4]);
                    // parseInt throws on a non-numeric count; the catch then skips every later
                    // step, including the button setup below.
                    treatCount = Integer.parseInt(splitData[6]);
                    purchaseDates = splitData[7];

                    costInput.setHint(MainActivity_QuitDrinking.currentCurrency);

                    itemName = splitData[1];
                    nameInput.setText(itemName);

                    itemCost = Integer.parseInt(splitData[2]);
                    costInput.setText(splitData[2]);

                    // The picture is looked up by the file name in field 5; a missing or
                    // unreadable file shows the giftbox drawable instead.
                    Bitmap treatBitmap = loadPictureFile(splitData[5]);
                    if (treatBitmap != null)
                    {
                        treatPicProgress.setImageBitmap(treatBitmap);
                    }
                    else
                    {
                        treatPicProgress.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.giftbox));
                    }

                    // An already-current treat hides the current-treat question, which makes the
                    // save handler keep isCurrent as true.
                    if (isCurrent)
                    {
                        yesNoSpinner.setVisibility(View.GONE);
                        currentTreatTitle.setVisibility(View.GONE);
                    }
                    else
                    {
                        yesNoSpinner.setVisibility(View.VISIBLE);
                        currentTreatTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                // Add mode: empty fields, the currency as the cost hint and the default giftbox
                // picture.
                costInput.setHint(MainActivity_QuitDrinking.currentCurrency);
                treatPicProgress.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.giftbox));
            }

            if (editMode)
            {
                saveButton.setText(activity.getString(R.string.save));
                deleteButton.setVisibility(View.VISIBLE);
            }
            else
            {
                saveButton.setText(activity.getString(R.string.add));
                deleteButton.setVisibility(View.GONE);
            }

            // Reset is offered only when editing a record whose canReset field parsed as true.
            if (editMode && canReset)
            {
                resetButton.setVisibility(View.VISIBLE);
            }
            else
            {
                resetButton.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the activity's theme drawable into the header image when one is set.
     */
    private void applyBackgroundImage()
    {
        try
        {
            int backgroundId = activity.getThemeDrawable();
            if (backgroundId != -666) // -666: no background to apply
            {
                treatImage.setImageResource(backgroundId);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the picker result; request code 100 matches the request sent when the picture is
     * tapped. The picked image is downscaled, written as a PNG and shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            try
            {
                Bitmap bitmap = decodeScaledBitmap(data.getData());
                File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
                if (!dir.exists())
                {
                    dir.mkdirs();
                }

                // The file is named after the treat's id: the new id when adding, the record id
                // when editing. Picking again therefore overwrites the earlier picture of the same
                // treat.
                String newFileName = newItemId;
                if (editMode)
                {
                    newFileName = itemId;
                }
                File newFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), newFileName);
                // A picture that cannot be decoded leaves the stored and the shown picture
                // unchanged.
                if (bitmap == null)
                {
                    return;
                }
                // try-with-resources closes the stream even if compress throws; the picture on
                // screen changes only after the file has been written.
                try (FileOutputStream fOut = new FileOutputStream(newFile))
                {
                    // PNG is lossless, so the quality argument 0 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut);
                    fOut.flush();

                    // show chosen picture on screen...
                    treatPicProgress.setImageBitmap(bitmap);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The host must be MainActivity_QuitDrinking, or this cast throws; the target is kept only
        // when it is a MoneySavedFragment.
        activity = (MainActivity_QuitDrinking) context;
        try
        {
            if (getTargetFragment() instanceof MoneySavedFragment)
            {
                targetFragment = (MoneySavedFragment) getTargetFragment();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches by view id: cancel, two-step delete, reset, picture pick, and save with
     * validation; every branch runs inside one catch.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            int clickedBtn = v.getId();

            if (clickedBtn == R.id.btn_cancelSavingTreat)
            {
                dismiss();
            }
            else if (clickedBtn == R.id.btn_deleteTreat)
            {
                if (editMode)
                {
                    // The first tap only arms the delete, wobbles the button and turns it red; the
                    // second tap performs it. The flag stays set until that second tap, even if
                    // other buttons are used in between.
                    if (!deleteConfirming)
                    {
                        deleteConfirming = true;
                        Animations.wobble(deleteButton);
                        deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.color_red_A400));
                    }
                    else
                    {
                        deleteConfirming = false;

                        if (targetFragment != null && currentItemData != null)
                        {
                            // discardTreat receives the full record, its id and its current flag,
                            // and finishTreatEdit is then handed this dialog.
                            targetFragment.discardTreat(currentItemData, itemId, isCurrent);
                            targetFragment.finishTreatEdit(AddTreatDialog.this);
                        }
                    }
                }
            }
            else if (clickedBtn == R.id.btn_resetPurchase)
            {
                if (editMode)
                {
                    if (targetFragment != null && currentItemData != null)
                    {
                        // delete item and add a new one without purchases
                        targetFragment.removeTreat(currentItemData);
                        // The record is re-added with its loaded name, cost, position and purchase
                        // dates, with canReset false and count 0; text typed into the fields is
                        // not applied by a reset.
                        targetFragment.addTreatRecord(itemId, itemName, itemCost, false, isCurrent, currentItemPosition, 0, purchaseDates);

                        targetFragment.finishTreatEdit(AddTreatDialog.this);
                    }
                }
            }
            else if (clickedBtn == R.id.pb_treatPic)
            {
                try
                {
                    // ACTION_PICK for any image type; the result comes back through
                    // onActivityResult with request code 100.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResultLogged(this, intent, 100);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else if (clickedBtn == R.id.btn_savetreat)
            {
                // ':' and ';' are removed from the name, and ':' is the field separator of the
                // stored record; for example "Sp:a;" becomes "Spa".
                String newItemName = nameInput.getText().toString().replace(":", "").replace(";", "");
                String treatCostStr = costInput.getText().toString();
                int cost = 0;

                // A treat that is already current hides the spinner and stays current; otherwise
                // spinner position 1 makes it current.
                if (yesNoSpinner.getVisibility() == View.VISIBLE)
                {
                    isCurrent = yesNoSpinner.getSelectedItemPosition() == 1;
                }

                boolean isErr = false;
                // The name must keep at least 3 characters after the stripping.
                if (newItemName.equals("") || newItemName.length() < 3)
                {
                    nameInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                    isErr = true;
                }

                // An empty cost or exactly "0" is rejected here, and the parse below also rejects
                // anything that is not a whole number, such as "2.5". Every check runs, so both
                // fields can show an error at once.
                if (treatCostStr.equals("") || treatCostStr.length() < 1 || treatCostStr.equals("0"))
                {
                    costInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                    isErr = true;
                }

                try
                {
                    cost = Integer.parseInt(treatCostStr);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    costInput.setError(activity.getString(R.string.errMsg_InvalidValue));
                    isErr = true;
                }

                // Nothing is handed to the target unless both fields pass; the error marks stay on
                // the fields.
                if (!isErr && targetFragment != null)
                {
                    clearEditErrors();
                    if (editMode)
                    {
                        if (currentItemData != null)
                        {
                            // Edit: the old record is removed and a new one is added under the
                            // same id, position, canReset flag, count and purchase dates, with the
                            // typed name and cost.
                            String[] dataArray = currentItemData.split(":");
                            if (dataArray.length >= 8) // valid data
                            {
                                // delete item and add a new one with edited values!
                                targetFragment.removeTreat(currentItemData);
                                // deactivateCurrentTreat runs after the old record is removed and
                                // before the record is re-added as current.
                                if (isCurrent) // new item should be "current" from now on
                                {
                                    targetFragment.deactivateCurrentTreat();
                                }
                                targetFragment.addTreatRecord(itemId, newItemName, cost, canReset, isCurrent, currentItemPosition, treatCount, purchaseDates);
                                targetFragment.finishTreatEdit(AddTreatDialog.this);
                            }
                        }
                    }
                    else if (!newItemId.equalsIgnoreCase(""))
                    {
                        // When allTreats exists and is empty, the treat being added is made
                        // current regardless of the spinner.
                        if (MainActivity_QuitDrinking.allTreats != null && MainActivity_QuitDrinking.allTreats.size() < 1 && !isCurrent)
                        {
                            isCurrent = true; // since this is the first item, so it should mark as "current" and not "next"
                        }

                        if (isCurrent)
                        {
                            targetFragment.deactivateCurrentTreat();
                        }
                        // New treats get position -1 and a count of 0, and their purchase date
                        // field is the activity's today date.
                        targetFragment.addTreatRecord(newItemId, newItemName, cost, false, isCurrent, -1, 0, activity.getTodayDate());
                        targetFragment.finishTreatEdit(AddTreatDialog.this);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the arguments before the layout is inflated. The window background and the no-title
     * feature are set here because requestWindowFeature must run before the dialog's content is
     * set.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Dialog myDialog = getDialog();
        if (myDialog != null)
        {
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        try
        {
            Bundle inputBundle = getArguments();
            if (inputBundle != null)
            {
                // Defaults for missing keys: an empty record, position -1, add mode and an empty
                // new id; with an empty new id, saving in add mode hands nothing on.
                currentItemData = inputBundle.getString("currentItem", "");
                currentItemPosition = inputBundle.getInt("currentItemPosition", -1);
                editMode = inputBundle.getBoolean("isInEditMode", false);
                newItemId = inputBundle.getString("newItem_ID", "");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return inflater.inflate(R.layout.dlg_add_treat, container, false);
    }

    /**
     * Posts a task to run 300 ms later that focuses the name field, shows the keyboard and selects
     * any existing text, so typing replaces it.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // show the virtual keyboard after the textbox has loaded...
        handler.postDelayed
            (
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (nameInput != null)
                            {
                                nameInput.requestFocus();
                                InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imgr.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
                                CharSequence nameSeq = nameInput.getText();
                                if (nameSeq != null && nameSeq.length() > 0)
                                {
                                    nameInput.setSelection(nameSeq.length()); // this moves the cursor in the EditText to the end!
                                    nameInput.setSelectAllOnFocus(true);
                                    nameInput.selectAll(); // this selects all the text in the EditText automatically!
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }, 300
            );
    }

    /**
     * Sizes the window in onStart, once the dialog exists: full width and 450 dp high, converted
     * to pixels.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            Dialog myDialog = getDialog();

            if (myDialog != null)
            {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = MainActivity_QuitDrinking.dpToPx(450f);
                myDialog.getWindow().setLayout(width, height);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Wires all the buttons and the picture to onClick, and fills the spinner from R.array.yesno.
     * Position 1 means current, as the save handler reads it. It then applies the background and
     * binds the record.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        treatImage = view.findViewById(R.id.iv_mainPage);
        nameInput = view.findViewById(R.id.et_NameOfTreat);
        costInput = view.findViewById(R.id.et_costOfTreat);
        currentTreatTitle = view.findViewById(R.id.tv_currentTreat_title);

        treatPicProgress = view.findViewById(R.id.pb_treatPic);
        // The progress ring around the picture starts at 0.
        treatPicProgress.setValue(0f);
        treatPicProgress.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.btn_cancelSavingTreat);
        deleteButton = view.findViewById(R.id.btn_deleteTreat);
        resetButton = view.findViewById(R.id.btn_resetPurchase);
        saveButton = view.findViewById(R.id.btn_savetreat);

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        yesNoSpinner = view.findViewById(R.id.spnr_currentTreat);
        ArrayAdapter<CharSequence> yesNoSpinnerAdapter = ArrayAdapter.createFromResource(activity, R.array.yesno, R.layout.spinner_item);
        yesNoSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yesNoSpinner.setAdapter(yesNoSpinnerAdapter);

        applyBackgroundImage();
        bindItem();
    }

    // logs the call, then starts the activity unless the intent is null
    public static void startActivityForResultLogged(Fragment fragment, Intent intent, int requestCode)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
        {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
