/*
 * newInstance stores the type and message in the fragment arguments, and onCreateDialog reads them
 * back to build an AlertDialog. The optional click listener is set through a chained setter before
 * the dialog is shown.
 */
package i4;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.regiocast.radio90s90s.R;

/**
 * One-button message dialog. Type 0 is an error, 1 a success; the button runs the listener, if
 * any, and closes the dialog.
 */
public class MessageDialog extends DialogFragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_MESSAGE = "message";

    private DialogInterface.OnClickListener listener;

    public static MessageDialog newInstance(int type, String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so it chains after newInstance. Set it before the dialog is created, since
     * onCreateDialog reads the field at that point.
     */
    public MessageDialog setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Any type other than 0 gets the success title, so type 2 also reads as success. A null
        // listener still gives an OK button that only dismisses.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt(ARG_TYPE) == 0 ? R.string.message_dialog_error : R.string.message_dialog_success)
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, listener)
                .create();
    }
}
