/*
 * Shows a full-screen dialog that reports whether the app can schedule exact alarms and post
 * notifications, marking each missing permission with a red "x". A settings button opens the
 * settings page for the first missing permission. Both states are read from the host
 * MainActivity_QuitDrinking, which the dialog requires as its context.
 */
package quavivik.herzberg.com.quavivik;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

public class PermissionsRequestDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Set in onAttach; the permission checks and the settings screens all go through it.
     */
    private MainActivity_QuitDrinking activity;
    private RelativeLayout permissionsLayout;

    private void applyBackground()
    {
        try
        {
            // Paints the activity's theme drawable behind the dialog layout when one is set.
            int drawableId = activity.getThemeDrawable();
            if (drawableId != -666) // -666: no background to apply
            {
                Drawable backgroundDrawable = ContextCompat.getDrawable(activity, drawableId);
                permissionsLayout.setBackground(backgroundDrawable);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        activity = (MainActivity_QuitDrinking) context;
    }

    @Override
    public void onClick(View v)
    {
        int clickedBtn = v.getId();

        // The notification permission is handled first. The exact-alarm settings open only when
        // notifications are already allowed, and nothing opens when both are granted. The dialog
        // dismisses in every case.
        if (clickedBtn == R.id.btn_appSettings)
        {
            try
            {
                if (!activity.hasNotificationPermission())
                {
                    activity.openAppSettings();
                }
                else if (!activity.canScheduleExactAlarms())
                {
                    activity.openExactAlarmSettings();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            dismiss();
        }
        else if (clickedBtn == R.id.btn_cancel_4)
        {
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The background and no-title feature are set before inflating, since requestWindowFeature
        // must come before the content is set.
        Dialog myDialog = getDialog();
        if (myDialog != null)
        {
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.permissions_request_dlg, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            Dialog myDialog = getDialog();
            if (myDialog != null)
            {
                // Full screen in both directions, set in onStart once the dialog window exists.
                myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        permissionsLayout = view.findViewById(R.id.rl_permissionsRequest);

        Button exactAlarmCheckMark = view.findViewById(R.id.btn_checkMark1);
        Button notificationCheckMark = view.findViewById(R.id.btn_checkMark2);
        Button appSettingsBtn = view.findViewById(R.id.btn_appSettings);
        Button cancelBtn = view.findViewById(R.id.btn_cancel_4);

        notificationCheckMark.setOnClickListener(this);
        appSettingsBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        exactAlarmCheckMark.setOnClickListener(this);

        try
        {
            // A granted permission keeps the check mark's layout look, and a missing one turns it
            // into a red "x". Both states are checked only here, when the view is created.
            if (!activity.canScheduleExactAlarms())
            {
                exactAlarmCheckMark.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_red));
                exactAlarmCheckMark.setText("x");
            }

            if (!activity.hasNotificationPermission())
            {
                notificationCheckMark.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_red));
                notificationCheckMark.setText("x");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        applyBackground();
    }
}
