/*
 * Shows a full-screen consent dialog holding either personal-data text or the privacy policy,
 * swapped by a switcher button. Agreeing reports consent to the host activity. Back presses never
 * close it; they wobble the agree button instead. The three link texts each open a web page
 * through startActivityLogged and then dismiss the dialog without reporting consent.
 * isShowingPolicy records which text is on screen.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;
import com.safedk.android.utils.Logger;

public class PrivacyPolicyDialogFragment extends DialogFragment implements View.OnClickListener {

    private MainActivity_QuitDrinking activity;
    /**
     * Starts false, so the first tap on the switcher shows the policy.
     */
    private boolean isShowingPolicy;

    private Button switcherButton;
    private Button agreeButton;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView textView;


    private void applyBackground(){
        try{
            int id = activity.getThemeDrawable();

            //"-666": no background is set
            if(id != -666) {
                Drawable d = ContextCompat.getDrawable(activity, id);
                rootLayout.setBackground(d);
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

    }




    @Override
    public void onClick(View v) {


        int viewId = v.getId();
        if(viewId == R.id.btn_IAgree){

            // Consent is reported to the activity, with this fragment as the argument, before the
            // dialog closes.
            activity.onConsentAccepted(this);
            dismiss();

        } else if(viewId == R.id.btn_dataPolicySwitcher){

            // The two branches mirror each other, and the switcher's label always names the text
            // the next tap will show.
            if(!isShowingPolicy){

                titleView.setText(activity.getString(R.string.privacyPolicy_Word));
                textView.setText(activity.getString(R.string.privacyPolicy));
                switcherButton.setText(activity.getString(R.string.personalData));
                isShowingPolicy = true;

            }else{

                titleView.setText(activity.getString(R.string.personalData));
                textView.setText(activity.getString(R.string.personalData_Text));
                switcherButton.setText(activity.getString(R.string.privacyPolicy_Word));
                isShowingPolicy = false;

            }

        } else if(viewId == R.id.tv_adCompaniesAndPolicies){

            Uri uri = Uri.parse("https://publisher.example/adCompaniesAndPolicies");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try{
                // A failed start is caught, so the dismiss below still runs.
                startActivityLogged(activity, i);
            }catch(Exception e) {
                e.printStackTrace();
            }
            // Dismissed even if no browser opened the link, and consent is not recorded on this
            // path.
            dismiss();

        } else if(viewId == R.id.tv_myPolicy){

            Uri uri = Uri.parse("https://publisher.example/privacypolicy");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try{
                startActivityLogged(activity, i);
            } catch(Exception e) {
                e.printStackTrace();
            }
            dismiss();

        }  else if(viewId == R.id.tv_admobProviders){

            Uri uri = Uri.parse("https://publisher.example/admobproviders");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try{
                startActivityLogged(activity, i);
            } catch(Exception e) {
                e.printStackTrace();
            }
            dismiss();


        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Dialog d = this.getDialog();
        if (d != null) {
            // Styles the window before inflation, because the title feature must be removed before
            // content is set.
            d.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }


        return inflater.inflate(R.layout.privacypolicy_gdpr, container, false);
    }




    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        rootLayout = view.findViewById(R.id.rl_privacyPolicy_GDPR);

        agreeButton =  view.findViewById(R.id.btn_IAgree);
        agreeButton.setOnClickListener(this);

        switcherButton = view.findViewById(R.id.btn_dataPolicySwitcher);
        switcherButton.setOnClickListener(this);

        titleView = view.findViewById(R.id.tv_personalData_GDPR_Title);
        textView = view.findViewById(R.id.tv_personalData_GDPR_Text);


        // tv is reused for the three link views, and each uses this fragment as its click
        // listener.
        TextView tv = view.findViewById(R.id.tv_myPolicy);
        tv.setOnClickListener(this);

        tv = view.findViewById(R.id.tv_adCompaniesAndPolicies);
        tv.setOnClickListener(this);

        tv = view.findViewById(R.id.tv_admobProviders);
        tv.setOnClickListener(this);


        applyBackground();
    }


    // Logs the call and starts the activity unless the intent is null
    public static void startActivityLogged(Context context, Intent intent) {
        // Logs the call, then starts the activity only when the intent is not null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Anonymous Dialog subclass that keeps the dialog open on back press and makes it
        // full-screen on start.
        return new Dialog(activity, getTheme()){
            @Override
            public void onBackPressed() {
                // On backpress, do not close; wobble the agree button instead

                if(agreeButton != null){
                    // agreeButton is null until onViewCreated runs, so an early back press does
                    // nothing.
                    Animations.wobbleWithDuration(agreeButton, 200);
                }
            }


            @Override
            public void onStart() {
                super.onStart();
                try{
                    // Resolves to the enclosing fragment's getDialog, which returns this dialog
                    // once it is shown.
                    Dialog dialog = getDialog();
                    if (dialog != null)
                    {
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

        };
    }

}
