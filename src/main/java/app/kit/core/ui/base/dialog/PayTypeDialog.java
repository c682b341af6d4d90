/*
 * Builds a dialog that shows a price and one tappable row per pay type. setData fills the price
 * text and the rows; each row captures its own pay type and, when tapped, closes the dialog before
 * calling the listener. The cancel button closes the dialog and reports onCancel.
 */
package app.kit.core.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import java.util.List;

import app.adapter.PayTypeHolder;

/**
 * Shows the price and asks how to pay: one row per pay type the server offers. Choosing a row
 * closes the dialog and hands its type to the listener; cancel closes it and tells the listener.
 */
public class PayTypeDialog extends Dialog {

    public interface OnPayTypeListener {
        void onCancel();

        void onPayTypeSelected(int payType);
    }

    private final TextView priceText;
    private final LinearLayout typeList;
    private OnPayTypeListener listener;

    public PayTypeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay_type);
        priceText = findViewById(R.id.pay_price_text);
        typeList = findViewById(R.id.pay_type_list);
        // Only this button reports onCancel; closing the dialog any other way does not reach the
        // listener.
        findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener can open
                // another dialog without this one still showing.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** The price is in cents: 3000 shows ¥30.00. */
    public void setData(int price, List<Integer> payTypes) {
        // Dividing by 100.0 gives a double, so cents are kept: 1999 shows as 19.99.
        priceText.setText(getContext().getString(R.string.pay_price_format, price / 100.0));
        // Old rows are removed first, so calling setData again replaces the rows instead of adding
        // to them.
        typeList.removeAllViews();
        if (payTypes == null) {
            // With a null list the price is still shown, but the dialog has no pay rows.
            return;
        }
        for (final Integer payType : payTypes) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_pay_type, typeList, false);
            // A holder is created only to fill the row and is not kept. Rows are always drawn
            // unselected, since a tap closes the dialog at once.
            new PayTypeHolder(row).bind(payType, false);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        // payType is the loop's final variable, so each row reports its own type.
                        listener.onPayTypeSelected(payType);
                    }
                }
            });
            typeList.addView(row);
        }
    }

    public void setOnPayTypeListener(OnPayTypeListener listener) {
        this.listener = listener;
    }
}
