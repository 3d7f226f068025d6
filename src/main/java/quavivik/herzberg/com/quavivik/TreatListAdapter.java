package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.herzberg.easyquitsdrinking.R;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per treat. Each treat is a colon-separated record in
 * MainActivity_QuitDrinking.allTreats: [1] name, [2] integer price, [3] purchased flag, [4]
 * current-treat flag, [5] image file name, [6] purchase count, [7] purchase date. The lists
 * below are filled once, in record order, and only for records with at least eight fields.
 */
class TreatListAdapter extends RecyclerView.Adapter<TreatListAdapter.TreatViewHolder> {

    private final LayoutInflater inflater;
    private final List<String> names = new ArrayList<>();
    private final List<Integer> percentages = new ArrayList<>();
    private final List<Integer> weeksToReach = new ArrayList<>();
    private final List<Float> daysToReach = new ArrayList<>();
    private final List<Integer> amounts = new ArrayList<>();
    private final List<Bitmap> images = new ArrayList<>();
    private final List<Boolean> purchased = new ArrayList<>(); //will not actually be used here
    private final List<Boolean> current = new ArrayList<>();
    private final List<Integer> purchaseCounts = new ArrayList<>();//will not actually be used here
    private final List<String> purchaseDates = new ArrayList<>(); //will not actually be used here
    private final List<String> records = new ArrayList<>(); //the records shown, in the order of the lists above
    private final MainActivity_QuitDrinking activity;
    private final MoneySavedFragment callback;

    class TreatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CircularMusicProgressBar musicProgress;
        private final TextView daysView;
        private final TextView nameView;
        private final TextView weeksView;
        private final TextView valueView;
        private final ProgressBar progressBar;
        private final RelativeLayout rootLayout;

        TreatViewHolder(View itemView) {
            super(itemView);
            musicProgress = itemView.findViewById(R.id.pb_treatPic);
            nameView = itemView.findViewById(R.id.tv_treatName);
            progressBar = itemView.findViewById(R.id.pb_treatProgress);
            weeksView = itemView.findViewById(R.id.tv_timeToReachWeeks);
            daysView = itemView.findViewById(R.id.tv_timeToReachDays);
            valueView = itemView.findViewById(R.id.tv_treatValue);
            rootLayout = itemView.findViewById(R.id.rl_treatsItem);
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                if (callback != null) {
                    // This is RecyclerView.NO_POSITION (-1) while the row is not bound; the get
                    // calls then throw and the click is dropped by the catch.
                    int dataId = getBindingAdapterPosition();
                    callback.openSingleTreatDialog(records.get(dataId), MainActivity_QuitDrinking.allTreats.indexOf(records.get(dataId)), percentages.get(dataId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @NonNull
    @Override
    public TreatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recview_row_treatsitem, parent, false);
        return new TreatViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull TreatViewHolder holder, int position) {

        try {

            int animationDuration;
            // Staggers the fade-in. Positions 0 to 8 step 100 ms (0 gives 400, 8 gives 1200). From
            // 9 on the step is 50 ms, so 9 gives 850 and 20 gives 1400.
            if (holder.getBindingAdapterPosition()>8) {
                animationDuration = 50 * holder.getBindingAdapterPosition() + 400;
            } else {
                animationDuration = 100 * holder.getBindingAdapterPosition() + 400;
            }
            Animations.fadeInHolderFromRight(holder, animationDuration);

            int myIndex = holder.getBindingAdapterPosition();
            holder.nameView.setText(names.get(myIndex));
            holder.progressBar.setProgress(percentages.get(myIndex));

            // "%.3s" cuts the days' text form to three characters without rounding: 2.857143
            // shows "2.8". Weeks show whole.
            holder.weeksView.setText(String.valueOf(weeksToReach.get(myIndex)));
            holder.daysView.setText(String.format("%.3s", daysToReach.get(myIndex)));

            String text = amounts.get(myIndex).toString() +" " + MainActivity_QuitDrinking.currentCurrency;
            holder.valueView.setText(text);
            if (images.get(myIndex) != null) {
                holder.musicProgress.setImageBitmap(images.get(myIndex));
            } else {
                holder.musicProgress.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.giftbox));
            }

            // The current treat gets a white stroke and white text; all others get the default shape
            // and dimmed text.
            if (current.get(myIndex)) {
                holder.rootLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.shape_white_stroke));
                holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                holder.valueView.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
            } else {
                holder.rootLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.et_shape));
                holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
                holder.valueView.setTextColor(ContextCompat.getColor(activity, R.color.textColor_Op160));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {

        // The count follows the lists filled in populateItems, which skip short records.
        if (MainActivity_QuitDrinking.allTreats != null) {
            return records.size();
        }
        return 0; // in case the treat list is not initialized
    }

    TreatListAdapter(Context context, MoneySavedFragment callback) {

        this.inflater = LayoutInflater.from(context);
        // The context must be a MainActivity_QuitDrinking, otherwise this cast throws
        // ClassCastException.
        this.activity = (MainActivity_QuitDrinking) context;
        this.callback = callback;

        // The lists are built only here, so later changes to allTreats show up only in a new
        // adapter.
        populateItems();
    }

    private void populateItems() {
        try {
            if (MainActivity_QuitDrinking.allTreats != null) {

                float moneySaved = MainActivity_QuitDrinking.moneySaved;
                // Money already used by purchased treats is subtracted from moneySaved before each
                // treat's progress is measured.
                float spentOnTreats = computeTotal();//calculates all the amounts we already spent
                // A weekly figure that does not parse throws here. The outer catch then leaves
                // every list empty and skips updateTotals.
                float moneySpentWeekly = Float.valueOf(MainActivity_QuitDrinking.moneySpentWeekly);
                float moneySpentDaily = moneySpentWeekly/7;
                int percentage;
                float days; //days left until we can buy the treat, without the whole weeks
                int weeks; //whole weeks left until we can buy the treat
                // a failed parse keeps the amount of the previous treat
                int amount = 0;

                for (String data : MainActivity_QuitDrinking.allTreats) {

                    boolean isCurrent = false;
                    String imgName;

                    String[] dataSplit;
                    dataSplit = data.split(":");

                    if (dataSplit.length >=8 ) {
                        String name = dataSplit[1];
                        names.add(name);
                        records.add(data);

                        try {
                            amount = Integer.parseInt(dataSplit[2]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        amounts.add(amount);


                        // Example: saved 100, spent on treats 40, price 90. Then 60 is available, 30
                        // remains and the percentage is 66. The percentage is not capped, so 200
                        // available gives 222. A price of 0 makes the float ratio infinite, and
                        // the cast yields Integer.MAX_VALUE.
                        float remainingAmountFloat = amount-(moneySaved-spentOnTreats);
                        percentage = (int) (100 * (moneySaved-spentOnTreats) / amount);
                        if (percentage<0) {
                            percentage = 0;
                        }
                        //divide amount difference by amount of one day (we make it float in case we have an entered amount less than 1)
                        days = remainingAmountFloat/moneySpentDaily;
                        if (days<0) {
                            days = 0;
                        }
                        // Example: 17.5 days gives 2 weeks, and the remainder below leaves 3.5
                        // days. With a weekly spend of 70, 30 remaining gives 3.0 days and 0
                        // weeks.
                        weeks = (int) (days/7);
                        if (days>=7) {
                            days %=7;
                        }

                        percentages.add(percentage);
                        weeksToReach.add(weeks);
                        daysToReach.add(days);

                        imgName = dataSplit[5];
                        Bitmap bitMap = loadImage(imgName);
                        images.add(bitMap);


                        // parseBoolean never throws; any text other than "true" (in any case)
                        // reads as false.
                        purchased.add(Boolean.parseBoolean(dataSplit[3]));
                        isCurrent = Boolean.parseBoolean(dataSplit[4]);
                        current.add(isCurrent);
                        // A non-numeric count throws here and ends the whole loop. This record's
                        // earlier lists have then been appended, while purchaseCounts and
                        // purchaseDates have not.
                        purchaseCounts.add(Integer.parseInt(dataSplit[6]));
                        purchaseDates.add(dataSplit[7]);

                        // Every current treat is passed on in list order, so the last current
                        // record is the final one the callback receives.
                        if (isCurrent && callback != null) {
                            callback.updateCurrentTreat(name,amount, percentage, weeks, days, bitMap, data);
                        }
                    }
                }
                if (callback != null) {
                    callback.updateTotals();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Decodes the image at reduced size, reading the stream twice: first only for bounds, then for
     * pixels.
     */
    private Bitmap decodeSampledBitmap(Uri imgUri) {

        Bitmap bm;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = activity.getContentResolver().openInputStream(imgUri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            final int REQUIRED_SIZE = 240;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            int scale = 1;
            // The scale doubles while both halved sides stay at least 240. Example: 1000x800 gives
            // scale 2 (about 500x400), because a further halving would make the height 200. Images
            // under 480 on either side keep scale 1.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            // The first stream was consumed by the bounds pass, so a fresh one is opened.
            input = activity.getContentResolver().openInputStream(imgUri);
            bm = BitmapFactory.decodeStream(input, null, options2);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bm;
    }

    /**
     * Sums price times count over treats flagged as purchased, for example 20 × 3 = 60. The sum is
     * also stored in moneySpentOnTreats. A bad number in any purchased record returns 0 and leaves moneySpentOnTreats
     * unchanged.
     */
    private float computeTotal() {

        int amount = 0;

        try {
            if (MainActivity_QuitDrinking.allTreats != null){

                for (String data : MainActivity_QuitDrinking.allTreats) {

                    int price = 0;
                    int times = 0;
                    boolean isPurchased = false;

                    String[] dataSplit;
                    dataSplit = data.split(":");
                    if (dataSplit.length >=8 ) {

                        try {
                            isPurchased = Boolean.parseBoolean(dataSplit[3]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isPurchased) {
                            price = Integer.parseInt(dataSplit[2]);
                            times = Integer.parseInt(dataSplit[6]);
                            // The int product can overflow for very large prices or counts.
                            amount += price*times;
                        }
                    }
                }
                MainActivity_QuitDrinking.moneySpentOnTreats = amount;
                return amount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }



    /**
     * Images live in the app's external Pictures directory.
     */
    private Bitmap loadImage(String imgName) {
        Uri imgUri;

        try {
            // Get absolute path of image
            File directory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
            if (!directory.exists()) {directory.mkdirs();}
            File img = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imgName);
            imgUri = Uri.fromFile(new File(img.getAbsolutePath()));
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                // From API 24 the file is reached through a FileProvider. Its authority, the
                // package name plus ".provider", must match the one the app declares.
                imgUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", img);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return decodeSampledBitmap(imgUri);
    }



}
