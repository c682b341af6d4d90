/*
 * Builds a new single-choice dialog with a numeric price field on each show(). The chosen row
 * survives between shows in checked. Only confirm reaches the listener, which gets the 0-based
 * choice shifted to a 1-based status and the typed price parsed.
 */
package app.client.core.module.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.selrilin.xiaotaohong.R;

/**
 * Who may see my album: statuses 1 to 6 (2 = pay to view, at the price typed in coins); confirm
 * hands the status and price (0 when none) to the listener.
 */
public class AlbumPrivacyDialog {

    public interface OnPrivacyChangedListener {
        void onPrivacyChanged(int status, int price);
    }

    private final Context context;
    private FragmentManager fragmentManager;
    private OnPrivacyChangedListener listener;
    /**
     * Index of the chosen row, 0 until the user picks one; it is kept across show() calls, so the
     * dialog reopens on the last choice.
     */
    private int checked;

    public AlbumPrivacyDialog(Context context) {
        this.context = context;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnPrivacyChangedListener(OnPrivacyChangedListener listener) {
        this.listener = listener;
    }

    public void show() {
        EditText priceInput = new EditText(context);
        priceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        priceInput.setHint(R.string.album_price_hint);
        // Six digits at most, so the largest price, 999999, always fits an int for parseInt below.
        priceInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        new AlertDialog.Builder(context)
                .setTitle(R.string.album_privacy_title)
                .setSingleChoiceItems(R.array.album_status_options, checked, (dialog, which) -> checked = which)
                .setView(priceInput)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String price = priceInput.getText().toString();
                    if (listener != null) {
                        // Row index 1 becomes status 2 (pay to view); an empty field sends price
                        // 0, and the price is sent whatever status was picked.
                        listener.onPrivacyChanged(checked + 1, TextUtils.isEmpty(price) ? 0 : Integer.parseInt(price));
                    }
                })
                .show();
    }
}
