/*
 * Builds a wrong-way driver alert dialog from an alert id kept in the fragment's arguments, and
 * adds it through a transaction that may be committed after the state is saved.
 */
package alert;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import alerts.AlertReceiverHelper;
import de.regiocast.radio90s90s.R;

/** Shows a wrong-way driver alert. */
public class WwdAlertDialog extends DialogFragment
{
	private static final String ARG_ALERT_ID = "alert_id";

	public static WwdAlertDialog newInstance(String alertId)
	{
		// The id goes into the arguments so it survives the fragment being re-created.
		WwdAlertDialog dialog = new WwdAlertDialog();
		Bundle args = new Bundle();
		args.putString(ARG_ALERT_ID, alertId);
		dialog.setArguments(args);
		return dialog;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Any other id, including a missing one, shows the message for a driver ahead.
		boolean self = AlertReceiverHelper.ALERT_WRONG_WAY_SELF.equals(requireArguments().getString(ARG_ALERT_ID));
		return new AlertDialog.Builder(requireContext())
				.setTitle(R.string.wdw_alert_title)
				.setMessage(self ? R.string.wdw_alert_self : R.string.wdw_alert_ahead)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/** Alerts also come while the app is in the background, after the activity saved its state. */
	@Override
	public void show(@NonNull FragmentManager manager, @Nullable String tag)
	{
		// With state loss allowed, the dialog can be missing after the activity is restored.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}
}
