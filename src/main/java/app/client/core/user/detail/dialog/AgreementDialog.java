package app.client.core.user.detail.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

/**
 * The terms shown on the first start: agreeing closes it with the "agreement_dismiss" result to
 * the screen that showed it, declining leaves the app's login.
 */
public class AgreementDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.agreement_title)
                .setMessage(R.string.agreement_message)
                .setPositiveButton(R.string.agree, (dialog, which) ->
                        getParentFragmentManager().setFragmentResult("agreement_dismiss", new Bundle()))
                .setNegativeButton(R.string.disagree, (dialog, which) -> requireActivity().finish())
                .create();
    }
}
