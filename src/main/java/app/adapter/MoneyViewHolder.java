/*
 * Displays one payment record as a row with a masked phone number, an amount and the record's time
 * string as given. Records with amountType 2 show money rounded to a whole count with the 花瓣
 * suffix. Other types show money / 100, formatted with the pattern 0.00 and followed by 元.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.net.data.PayRecord;
import app.util.PhoneUtils;

import java.text.DecimalFormat;

public class MoneyViewHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {

    public TextView nameText;
    public TextView moneyText;
    public TextView timeText;

    public MoneyViewHolder(View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.name_text);
        moneyText = itemView.findViewById(R.id.money_text);
        timeText = itemView.findViewById(R.id.record_time_text);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void bind(Context context, PayRecord payRecord) {
        nameText.setText(PhoneUtils.maskPhone(payRecord.tel));

        // The pattern always prints two decimal places, so a quotient of 12.5 shows as "12.50".
        DecimalFormat df = new DecimalFormat("0.00");

        // Computed for every record, but only shown when amountType is not 2.
        String value = df.format(payRecord.money / 100);
        if (payRecord.amountType == 2) {
            moneyText.setText(Math.round(payRecord.money) + "花瓣");
        } else {
            moneyText.setText(value + "元");
        }

        timeText.setText(payRecord.createTime);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

    }
}
