package app.kit.base.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.selrilin.xiaotaohong.R;

/**
 * Asks to pay a price in coins, showing the coin balance. The pay button tells the listener
 * (pay type 2, coins) and leaves the dialog open: the caller dismisses it once the payment went through.
 */
public class PayDialog {
    public interface OnPayListener {
        void onPay(int payType);
    }

    private final Context context;
    private int gold;
    private double balance;
    private OnPayListener listener;
    public AlertDialog dialog;

    public PayDialog(Context context) {
        this.context = context;
    }

    public void setPayInfo(int gold, double balance, int tradeType) {
        this.gold = gold;
        this.balance = balance;
    }

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.pay_dialog_title)
                .setMessage(context.getString(R.string.pay_dialog_message, gold, (long) balance))
                .setNegativeButton(R.string.text_cancel, null)
                .setPositiveButton(R.string.pay_dialog_pay, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (listener != null) listener.onPay(2);
        });
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
