/*
 * Confirmation dialog for importing data. It shows the app's external files directory, creating it
 * when missing. The import button asks the host activity to start either the motivations or the
 * diary import, chosen by the "importType" argument. onCreateView removes the title and sets a
 * transparent rounded window background, onStart sizes the window, and either button closes the
 * dialog.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.herzberg.easyquitsdrinking.R;

import java.io.File;

public class ImportDialogFragment extends DialogFragment implements View.OnClickListener {

	private MainActivity_QuitDrinking activity;
	private RelativeLayout containerLayout;
	/**
	 * Read from the "importType" argument in onCreateView, defaulting to an empty string when that
	 * key is missing.
	 */
	private String importType;

	private void applyBackground() {
		try {
			int bgId = activity.getThemeDrawable();
			// A theme drawable id of -666 keeps the layout's own background; failures are only
			// logged.
			if (bgId != -666) {
				Drawable background = ContextCompat.getDrawable(activity, bgId);
				containerLayout.setBackground(background);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		this.activity = (MainActivity_QuitDrinking) context;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_cancel_4) {
			dismiss();
		} else if (id == R.id.btn_import) {
			// Values other than "Motivations" or "Diary" start nothing, but the dialog still
			// closes.
			if (importType.equals("Motivations")) {
				activity.startImportMotivationsTask();
			} else if (importType.equals("Diary")) {
				activity.startImportDiaryTask();
			}
			dismiss();
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_transparent_corners_inset);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Bundle args = getArguments();
		if (args != null) {
			importType = args.getString("importType", "");
		}
		return inflater.inflate(R.layout.dialog_import, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			Dialog dialog = getDialog();
			if (dialog != null) {
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				// Width fills the screen; the height is 300 dp converted to pixels by the activity
				// helper.
				int height = MainActivity_QuitDrinking.dpToPx(300f);
				//noinspection ConstantConditions
				dialog.getWindow().setLayout(width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView locationTextView = view.findViewById(R.id.tv_location);
		// The empty child name makes this the external files directory itself; mkdirs creates it
		// if needed so that the path shown exists.
		File external = new File(activity.getExternalFilesDir(null), "");
		if (!external.exists()) {
			external.mkdirs();
		}
		locationTextView.setText(external.getAbsolutePath());
		Button cancelButton = view.findViewById(R.id.btn_cancel_4);
		Button importButton = view.findViewById(R.id.btn_import);
		cancelButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		containerLayout = view.findViewById(R.id.rl_importDialog);
		applyBackground();
	}
}
