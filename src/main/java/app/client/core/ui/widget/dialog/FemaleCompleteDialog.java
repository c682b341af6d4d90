/*
 * A DialogFragment around an AlertDialog with the female_complete_message text and one identity_ok
 * button; the button has no listener, so pressing it only dismisses the dialog.
 */
package app.client.core.ui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

/**
 * Tells a woman that certification is complete; its button closes it.
 */
public class FemaleCompleteDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.female_complete_message)
                .setPositiveButton(R.string.identity_ok, null)
                .create();
    }
}
