/*
 * Binds one balance-change record into a list row: an avatar, HTML content with the nickname
 * filled in, the creation time, and a signed amount with a unit and a color. The constructor looks
 * up the child views and makes the holder the row's click listener. onClick passes taps to
 * whatever OnItemClickListener setOnItemClickListener stored. The messageType passed to bind picks
 * both the number format and the unit string.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.net.data.InvoiceItem;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.util.ImageLoader;
import app.util.ResourceUtils;

import java.text.DecimalFormat;

public class BalanceRecordHolder extends BaseHolder implements View.OnClickListener {

    public RoundRectImageView avatarView;
    public TextView contentText;
    public TextView timeText;
    public TextView amountText;

    /**
     * Receives row taps; while it is null, taps are dropped.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    public BalanceRecordHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.relation_avatar);
        contentText = itemView.findViewById(R.id.record_content);
        timeText = itemView.findViewById(R.id.time_text);
        amountText = itemView.findViewById(R.id.amount_text);

        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // There is no AdapterView here, so the parent argument is null and the id is always 0;
            // only the view and the holder's adapter position carry information.
            itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
        }
    }

    /**
     * @param messageType 为 1 时金额除以 100 并保留两位小数，否则取整
     */
    public void bind(Context context, InvoiceItem model, int messageType) {
        ImageLoader.getInstance().loadHeadImage(context, avatarView, model.relationThumHeadImg,
                R.mipmap.img_temp_gender2);

        // Stays empty when content is empty, and the text view then gets an empty string with no
        // HTML parsing.
        String contentStr = "";
        if (!TextUtils.isEmpty(model.content)) {
            String nickName = !TextUtils.isEmpty(model.relationNickName) ? model.relationNickName : "";
            if (!TextUtils.isEmpty(model.content)) {
                // Fills the ${nickName} placeholder with the related user's nickname, or removes
                // it when that nickname is empty, before the string is parsed as HTML.
                contentStr = model.content.replace("${nickName}", nickName);
            }
        }

        contentText.setText(TextUtils.isEmpty(contentStr) ? "" : Html.fromHtml(contentStr));
        timeText.setText(model.createTime);

        double amountValue = model.changeAmount;

        if (messageType == 1) {
            amountValue /= 100;
        }

        // For messageType 1, a changeAmount of 1250 becomes 12.5 and shows as +12.50 with the
        // number unit; -300 becomes -3.00, and the minus sign comes from the formatter.
        DecimalFormat df = new DecimalFormat("0.00");
        String amountFormat = df.format(amountValue);
        String amountStr = "";
        if (messageType == 1) {
            if (amountValue > 0) {
                amountStr = "+" + amountFormat;
            } else {
                amountStr = "" + amountFormat;
            }
        } else {
            // Other types round to a whole number, so 12.6 shows as +13 with the currency unit.
            // Zero gets no plus sign in either branch.
            if (amountValue > 0) {
                amountStr = "+" + Math.round(amountValue);
            } else {
                amountStr = "" + Math.round(amountValue);
            }
        }
        String unitStr = messageType == 1 ? ResourceUtils.getString(R.string.number_unit)
                : ResourceUtils.getString(R.string.balance_rmb_unit);
        amountText.setText(amountStr + unitStr);
        // Only positive amounts get the FF8282 color; zero and negative amounts use 252525.
        // Dividing by 100 never changes the sign, so this test agrees with the plus sign chosen
        // above.
        int amountColor = amountValue > 0 ? R.color.color_FF8282 : R.color.color_252525;
        amountText.setTextColor(ResourceUtils.getColor(amountColor));
    }
}
