/*
 * Builds the long-press menu for a message from the visibility flags when the dialog is created,
 * so the flags must be set before it is shown. The menu order is copy, delete, revoke, with hidden
 * entries left out.
 */
package app.kit.base.ui.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press menu of a chat message: copy (when shown), delete, revoke (when shown).
 */
public class MessageMenuDialog extends DialogFragment {
    public interface OnMenuClickListener {
        void onDelete();

        void onCopy();

        void onRevoke();
    }

    private boolean copyVisible;
    private boolean revokeVisible;
    private OnMenuClickListener listener;

    public void setCopyVisible(boolean visible) {
        copyVisible = visible;
    }

    public void setRevokeVisible(boolean visible) {
        revokeVisible = visible;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Holds the string resource ids in display order. The click handler maps the clicked index
        // back through this same list, so hidden entries never shift the mapping.
        final List<Integer> items = new ArrayList<>();
        if (copyVisible) items.add(R.string.menu_copy);
        items.add(R.string.menu_delete);
        if (revokeVisible) items.add(R.string.menu_revoke);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = getString(items.get(i));
        return new AlertDialog.Builder(getActivity()).setItems(labels, (d, which) -> {
            if (listener == null) return;
            // With copy hidden and revoke shown, the list is [delete, revoke], so index 1 maps to
            // revoke.
            int item = items.get(which);
            // Any id other than copy or delete can only be revoke, so the last branch needs no
            // test.
            if (item == R.string.menu_copy) listener.onCopy();
            else if (item == R.string.menu_delete) listener.onDelete();
            else listener.onRevoke();
        }).create();
    }
}
