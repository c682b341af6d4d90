/*
 * One dialog class serves both height and weight, fixed by isHeight at construction. The
 * constructor builds the whole list, with one BodyMetrics per whole value. A row tap goes to
 * select, which calls the matching Callback method and then closes. The callback is read only at
 * tap time, so setCallback may follow construction.
 */
package app.core.common.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HeightWeightViewHolder;
import app.net.data.BodyMetrics;

/**
 * List of heights (140-210 cm) or weights (35-120 kg); a tap hands the value to the Callback and
 * closes the dialog.
 */
public class HeightWeightDialog extends Dialog {

    public interface Callback {
        void onHeightSelected(int height);

        void onWeightSelected(int weight);
    }

    /**
     * Decides the range, the title, which BodyMetrics field is filled and which Callback method
     * fires.
     */
    private final boolean isHeight;
    private Callback callback;

    public HeightWeightDialog(Context context, boolean isHeight) {
        super(context);
        this.isHeight = isHeight;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        ((TextView) root.findViewById(R.id.dialog_title)).setText(isHeight ? R.string.height : R.string.weight);
        // Hidden because tapping a row already selects and closes.
        root.findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
        List<BodyMetrics> items = new ArrayList<>();
        // Both bounds are inclusive: heights give 71 rows (140 to 210) and weights give 86 rows
        // (35 to 120).
        for (int v = isHeight ? 140 : 35; v <= (isHeight ? 210 : 120); v++) {
            BodyMetrics m = new BodyMetrics();
            // Only the field for this mode is set; the other keeps its default of 0.
            if (isHeight) m.height = v;
            else m.weight = v;
            items.add(m);
        }
        RecyclerView list = root.findViewById(R.id.dialog_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<HeightWeightViewHolder>() {
            @NonNull
            @Override
            public HeightWeightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                HeightWeightViewHolder holder = new HeightWeightViewHolder(LayoutInflater.from(context).inflate(R.layout.item_height_weight, parent, false));
                // The tapped position indexes the same items list the adapter binds from.
                holder.setOnItemClickListener((p, v, position, id) -> select(items.get(position)));
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull HeightWeightViewHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        setContentView(root);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reads only the field that matches the mode, so the Callback method that does not match is
     * never invoked by this instance.
     */
    private void select(BodyMetrics metrics) {
        if (callback != null) {
            if (isHeight) callback.onHeightSelected(metrics.height);
            else callback.onWeightSelected(metrics.weight);
        }
        // Dismisses even when no callback is set.
        dismiss();
    }
}
