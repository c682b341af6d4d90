package app.shared.core.login.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

import app.auth.model.UpgradeRspBean;

/**
 * A new version: "upgrade" opens its download page. A forced upgrade (or one the server demands
 * without details) offers nothing else, so the start stops here; otherwise "later" and "upgrade"
 * both let the start go on with the "upgrade_result" result.
 */
public class UpgradeDialogFragment extends DialogFragment {

    public static UpgradeDialogFragment newInstance(UpgradeRspBean bean) {
        UpgradeDialogFragment fragment = new UpgradeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("upgrade", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UpgradeRspBean bean = requireArguments().getParcelable("upgrade");
        boolean force = bean == null || bean.forceUpgrade;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.upgrade_title)
                .setMessage(bean == null || TextUtils.isEmpty(bean.changeLog) ? getString(R.string.upgrade_message) : bean.changeLog)
                .setPositiveButton(R.string.upgrade_now, null);
        if (!force) {
            builder.setNegativeButton(R.string.upgrade_later, (dialog, which) -> done());
        }
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (bean != null && !TextUtils.isEmpty(bean.upgradeUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.upgradeUrl)));
            }
            if (!force) {
                dismiss();
                done();
            }
        }));
        return dialog;
    }

    private void done() {
        getParentFragmentManager().setFragmentResult("upgrade_result", new Bundle());
    }
}
