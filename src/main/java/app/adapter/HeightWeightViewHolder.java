/*
 * Fills a single text view with a body measurement from BodyMetrics and forwards row taps to the
 * listener given to setOnItemClickListener, with a null parent and id 0.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.net.data.BodyMetrics;
import app.util.ResourceUtils;

public class HeightWeightViewHolder extends BaseHolder implements View.OnClickListener {

    public TextView heightWeightText;

    public AdapterView.OnItemClickListener itemClickListener;

    public HeightWeightViewHolder(View itemView) {
        super(itemView);

        heightWeightText = itemView.findViewById(R.id.height_weight_text);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
        }
    }

    public void bind(BodyMetrics bodyMetrics) {
        // Values of zero or below count as unknown and fall back to this localized label.
        String unknowState = ResourceUtils.getString(R.string.unknown_label);
        String heightText = bodyMetrics.height > 0 ? bodyMetrics.height + "cm" : unknowState;
        // Only one text reaches the view. A positive weight such as 55 gives "55KG". Otherwise the
        // height text is shown, for example "170cm" or the unknown label.
        String weightText = bodyMetrics.weight > 0 ? bodyMetrics.weight + "KG" : heightText;
        heightWeightText.setText(weightText);
    }

}
