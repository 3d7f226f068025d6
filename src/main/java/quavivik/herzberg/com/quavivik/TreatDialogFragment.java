/*
 * Shows one saved treat: its name, its price with the currency, a ring showing progress toward it,
 * optional purchase history and its picture. onCreateView reads the arguments (the item string,
 * the list position and the percentage). onViewCreated then binds the views and calls
 * populateTreat, which parses the colon-separated item. Edit and buy go to the target fragment
 * when it is a MoneySavedFragment, and buying is allowed only at 100 percent or more. Share saves
 * the dialog view as a PNG. At 100 percent the buy button is highlighted, a congratulation
 * appears, and confetti falls 300 ms after each resume.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.io.InputStream;

public class TreatDialogFragment extends DialogFragment implements View.OnClickListener {


    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment; it only schedules the confetti.
     */
    protected final Handler handler = new Handler();


    private MainActivity_QuitDrinking activity;
    /**
     * Null unless the target fragment is a MoneySavedFragment; edit and buy check it before use.
     */
    private MoneySavedFragment listener;

    private RelativeLayout treatLayout;
    private TextView nameView;
    private TextView valueView;
    private TextView lastPurchaseLabel;
    private TextView lastPurchaseValue;
    private TextView purchaseCountLabel;
    private TextView purchaseCountValue;
    private TextView percentageView;
    private CircularMusicProgressBar picView;
    private Button closeButton;
    private Button editButton;
    private Button buyButton;
    private Button shareButton;


    /**
     * Comes from the arguments in onCreateView and defaults to an empty string when the key is
     * missing.
     */
    private String currentItem;
    /**
     * Defaults to -1 when the argument is missing; it is only passed on to the edit dialog.
     */
    private int position;
    /**
     * Defaults to 0; a value of 100 or more unlocks buying, the highlighted button and the
     * confetti.
     */
    private int treatPercentage;
    /**
     * Set from fields[0] in populateTreat; it stays null when parsing is skipped.
     */
    private String treatId;






    /**
     * Decodes in two passes. The first reads only the image size; the second decodes with a
     * power-of-two sample size that keeps both sides at 240 px or more. Returns null on any
     * failure.
     */
    private Bitmap decodeSampledBitmap(Uri uri){
        try {

            final int REQUIRED_WIDTH = 240;
            final int REQUIRED_HEIGHT =  240;

            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only decode allocates no pixels and only fills outWidth and outHeight. The
            // stream is opened a second time below because this pass consumes it.
            o.inJustDecodeBounds = true;
            InputStream is = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream (is, null, o);
            is.close();


            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            // Halving stops once either side would drop below 240. For a 1000x800 image, one
            // halving gives 500x400 with scale 2; the next would give a height of 200, so the loop
            // stops at scale 2.
            while(true){
                if(width_tmp/2 < REQUIRED_WIDTH || height_tmp/2 < REQUIRED_HEIGHT) {
                    break;
                }
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }


            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A sample size of 2 keeps every second pixel in each direction, which uses about a
            // quarter of the memory.
            o2.inSampleSize=scale;
            is = activity.getContentResolver().openInputStream(uri);
            Bitmap scaledBitmap = BitmapFactory.decodeStream(is, null, o2);
            is.close();

            return scaledBitmap;
        }
        catch(Exception e) {
            e.printStackTrace();

            return null;
        }

    }







    /**
     * Looks up picPath in the app's external pictures directory and returns the downsampled
     * bitmap, or null.
     */
    private Bitmap loadTreatImage(String picPath){
        try {

            File mediaStorageDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            File pictureFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picPath);
            Uri uri = Uri.fromFile(new File(pictureFile.getAbsolutePath()));

            //The following line of code is only for Android 7.0 Nougat and higher...
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 on, the file is passed as a content URI from FileProvider, whose
                // authority is the package name plus ".provider". Either kind of URI is then read
                // through the content resolver.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName()+ ".provider", pictureFile);
            }

            return decodeSampledBitmap(uri);

        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * currentItem is colon-separated and needs at least 8 fields: [0] id, [1] name, [2] price,
     * [3] history flag, [5] picture file name, [6] purchase count, [7] last purchase date. A field
     * containing ':' shifts every field after it.
     */
    private void populateTreat(){

        try {

            // An empty item, such as when the arguments are missing, leaves the views as they were
            // inflated.
            if(!currentItem.equalsIgnoreCase("")) {

                String[] fields = currentItem.split(":");
                // With fewer than 8 fields nothing is filled in and treatId stays null.
                if (fields.length >= 8) {

                    treatId = fields[0];
                    nameView.setText(fields[1]);

                    // The price normally comes first and the currency after it; for US and GB
                    // locales the currency is placed before the number.
                    String s = fields[2] + " " + MainActivity_QuitDrinking.currentCurrency;
                    if (activity.isLocaleCountry("US") || activity.isLocaleCountry("GB")) {
                        s = MainActivity_QuitDrinking.currentCurrency  + " " + fields[2];
                    }

                    valueView.setText(s);


                    // At 100 percent or more, the buy button gets the accent style and a
                    // congratulation replaces the percentage.
                    if(treatPercentage >= 100){

                        buyButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_accent));
                        buyButton.setTextColor(ContextCompat.getColor(activity, R.color.color_white));

                        String msg_congrats_reached_Treat = activity.getString(R.string.congratulations) + "\n" + activity.getString(R.string.congratsMSGReachingTreat);
                        percentageView.setText(msg_congrats_reached_Treat);


                    }else{

                        buyButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_shape_op160));
                        buyButton.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));

                        // For example, 42 is shown as "42 %".
                        String s2 = treatPercentage + " %";
                        percentageView.setText(s2);
                    }


                    // parseBoolean returns true only for "true", in any letter case; any other
                    // value hides the four history views.
                    boolean txtVisibility =  Boolean.parseBoolean(fields[3]);

                    if(txtVisibility){

                        lastPurchaseLabel.setVisibility(View.VISIBLE);
                        lastPurchaseValue.setVisibility(View.VISIBLE);
                        purchaseCountLabel.setVisibility(View.VISIBLE);
                        purchaseCountValue.setVisibility(View.VISIBLE);

                        lastPurchaseValue.setText(fields[7]);
                        purchaseCountValue.setText(fields[6]);


                    } else{

                        lastPurchaseLabel.setVisibility(View.GONE);
                        lastPurchaseValue.setVisibility(View.GONE);
                        purchaseCountLabel.setVisibility(View.GONE);
                        purchaseCountValue.setVisibility(View.GONE);
                    }


                    // The ring shows the percentage. fields[5] names the picture file, and the
                    // gift box drawable is used when it cannot be loaded.
                    picView.setValue(treatPercentage);
                    Bitmap treatImg = loadTreatImage(fields[5]);
                    if(treatImg != null) {
                        picView.setImageBitmap(treatImg);
                    } else{
                        picView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.giftbox_big));
                    }
                }
            }
        }catch(Exception e){
            // Exceptions are caught, so anything filled in before the failure stays on screen.
            e.printStackTrace();
        }
    }




    private void applyBackground(){
        try{
            int id = activity.getThemeDrawable();

            //"-666": no background is set
            if(id != -666) {
                Drawable d = ContextCompat.getDrawable(activity, id);
                treatLayout.setBackground(d);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be MainActivity_QuitDrinking, otherwise this cast throws.
        this.activity = (MainActivity_QuitDrinking) context;
        try {

            // instanceof is false for null, so listener stays null when no target fragment was
            // set.
            if(getTargetFragment() instanceof MoneySavedFragment){
                listener = (MoneySavedFragment) getTargetFragment();
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onClick(View v) {


        try {
            int viewId = v.getId();
            if (viewId == R.id.btn_close) {

                dismiss();

            } else if (viewId == R.id.btn_editTreat) {

                if(listener != null){
                    // Passes the item string, its position and this dialog to the target fragment.
                    listener.openEditTreatDialog(currentItem, position, this);
                }

            } else if (viewId == R.id.btn_buy) {

                try {

                    // The listener is reached only at 100 percent or more and only when it is set;
                    // every other case falls through to the error toast.
                    if(treatPercentage >= 100){
                        if(listener != null) {

                            listener.purchaseTreat(currentItem, this);
                            return;
                        }
                    }


                    String msg_errBuyTreat = activity.getString(R.string.errMsg_buyTreat);
                    Toast.makeText(activity, msg_errBuyTreat, Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (viewId == R.id.btn_share) {

                try {

                    ScreenshotSharer sharer = new ScreenshotSharer(activity);
                    // treatId must have at least 10 characters. If it is shorter or was never
                    // set, substring throws and the share is skipped.
                    sharer.captureAndShare(getView(), "EasyQuitSobrietyCounter_Treat_" + treatId.substring(0,10) + ".png");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }






    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


         Dialog d = this.getDialog();
        if (d != null) {

            d.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);

            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }


        try{
            Bundle bundle = getArguments();
            if(bundle != null) {
                // Arguments are read here, before onViewCreated runs, because populateTreat
                // depends on them.
                currentItem = bundle.getString("currentItem", "");
                position = bundle.getInt("currentItemPosition", -1);
                treatPercentage = bundle.getInt("treatPercentage", 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }



        return inflater.inflate(R.layout.dialog_single_treat, container, false);
    }




    @Override
    public void onResume() {
        super.onResume();


        // Runs on every resume, so the confetti plays again each time the dialog comes back to the
        // foreground at 100 percent or more.
        if(treatPercentage >= 100){

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            int[] colors = {
                                    ContextCompat.getColor(activity, R.color.color_confetti_1),
                                    ContextCompat.getColor(activity, R.color.color_confetti_2),
                                    ContextCompat.getColor(activity, R.color.color_confetti_3),
                                    ContextCompat.getColor(activity, R.color.color_confetti_4),
                                    ContextCompat.getColor(activity, R.color.color_confetti_5)
                            };

                            // Confetti falls across treatLayout for 3 s at 100 pieces per second,
                            // and each piece lasts 2.5 s.
                            com.github.jinatonic.confetti.CommonConfetti.rainingConfetti(treatLayout, colors)
                                    .stream(3000L)
                                    .setTTL(2500L)
                                    .setEmissionRate(100.0F)
                                    .animate();

                        }catch(Exception e){
                            e.printStackTrace();
                        }


                    }
                }, 300);

        }

    }






    @Override
    public void onStart() {
        super.onStart();

        try{
            Dialog dialog = getDialog();
            if (dialog != null)
            {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height is fixed at 550 dp converted to pixels, while the width fills the
                // screen.
                int height = MainActivity_QuitDrinking.dpToPx(550.0F);

                dialog.getWindow().setLayout(width, height);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }




    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        treatLayout = view.findViewById(R.id.rl_treatDialog);

        nameView = view.findViewById(R.id.tv_treatName);
        valueView = view.findViewById(R.id.tv_treatValue);

        lastPurchaseLabel = view.findViewById(R.id.tv_DateOfLastPurchase);
        lastPurchaseValue = view.findViewById(R.id.tv_DateOfLastPurchaseValue);

        purchaseCountLabel = view.findViewById(R.id.tv_numberOfTimesPurchased);
        purchaseCountValue = view.findViewById(R.id.tv_numberOfTimesPurchasedValue);

        picView = view.findViewById(R.id.pb_treatPic);

        percentageView = view.findViewById(R.id.tv_Percentage);

        shareButton = view.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        editButton = view.findViewById(R.id.btn_editTreat);
        editButton.setOnClickListener(this);

        buyButton =  view.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);


        // Called after all the view lookups because populateTreat writes to these fields.
        applyBackground();
        populateTreat();
    }

}
