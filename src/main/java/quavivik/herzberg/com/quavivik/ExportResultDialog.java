/*
 * Shows a dialog that reports a finished export. It gives the number of exported items, the path
 * of the app's external files directory (created if missing) and an optional theme image, and its
 * OK button closes it. onAttach keeps the host activity, onCreateView styles the window and reads
 * the "listSize" argument, onViewCreated fills the views and sets the image, and onStart sizes the
 * window.
 */
package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

import java.io.File;

public class ExportResultDialog extends DialogFragment implements View.OnClickListener {

    private MainActivity_QuitDrinking activity;
    private ImageView mainImage;
    /**
     * Stays -1 when no arguments bundle is given; a missing key reads as 0. With the > 0 check
     * below, either case leaves the count text as the layout defines it.
     */
    private int listSize = -1;




    /**
     * Needs both activity and mainImage set, so it only runs from onViewCreated. Any exception is
     * printed and swallowed, so a failed image lookup leaves the dialog open.
     */
    private void updateImage(){
        try{
            int themeDrawable = activity.getThemeDrawable();
            // -666 means no theme drawable is set
            if(themeDrawable != -666){
                mainImage.setImageResource(themeDrawable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override public void onAttach(@NonNull Context c) {
        super.onAttach(c);
        // The host must be MainActivity_QuitDrinking; any other context throws ClassCastException
        // here.
        activity = ((MainActivity_QuitDrinking)c);
    }

    @Override public void onClick(View v) {
        if(v.getId() == R.id.btn_ok){
            dismiss();
        }
    }


    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dlg = getDialog();
        if (dlg != null) {
            // Styled here, before the fragment's view becomes the dialog content, because
            // requestWindowFeature must be called before content is set.
            dlg.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Bundle args = getArguments();
        if(args!=null){
            listSize = args.getInt("listSize");
        }

        return inflater.inflate(R.layout.export_result_dialog, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainImage = view.findViewById(R.id.iv_mainPage);

        TextView storageLoc = view.findViewById(R.id.tv_storageLocation);
        TextView info = view.findViewById(R.id.tv_info);
        if(listSize > 0){
            // For example, listSize 12 gives "12 " followed by the localized string.
            info.setText(listSize+" "+activity.getString(R.string.items_exported));
        }

        Button ok = view.findViewById(R.id.btn_ok);
        ok.setOnClickListener(this);
        // A child path of "" resolves to the directory itself. mkdirs' result is ignored, and the
        // path is shown either way.
        File file =  new File(activity.getExternalFilesDir(null), "");
        if(!file.exists()){
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        storageLoc.setText(file.getAbsolutePath());

        updateImage();

    }

    @Override
    public void onStart() {
        super.onStart();

        try{
            Dialog dialog = getDialog();
            if(dialog!=null){
                // The window fills the width and is fixed at 400 dp converted to pixels. This is
                // set in onStart so it applies to the window the dialog has already built.
                int height = MainActivity_QuitDrinking.dpToPx(400.0F);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
