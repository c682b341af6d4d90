/*
 * Builds a checkable grid of dating programmes in onCreateView from the NAMES table and the stored
 * selection. One local items list is shared by the adapter, which toggles entries on tap, and by
 * the confirm button, which reads them back. setSelectedTags must run before the view is created,
 * because the selection is read only while building items. Taps never write back to selectedTags;
 * only confirm reports a result.
 */
package app.core.common.ui.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DatingHolder;
import app.net.data.DatingShowInfo;

/**
 * Multiple choice of the dating programmes 1..6 (option_dating_desc_N); confirm hands the checked
 * types back through Callback.
 */
public class DatingTagDialog extends DialogFragment {

    public interface Callback {
        void onDatingTagsChanged(List<Integer> tags);
    }

    /**
     * Position in this array defines the type: index i is type i + 1, so reordering it changes
     * which types get reported.
     */
    private static final int[] NAMES = {R.string.option_dating_desc_1, R.string.option_dating_desc_2,
            R.string.option_dating_desc_3, R.string.option_dating_desc_4, R.string.option_dating_desc_5,
            R.string.option_dating_desc_6};

    private Callback callback;
    /**
     * A private copy, so later changes to the caller's list do not reach the dialog.
     */
    private List<Integer> selectedTags = new ArrayList<>();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSelectedTags(List<Integer> tags) {
        // A null list is treated as no selection.
        selectedTags = tags == null ? new ArrayList<>() : new ArrayList<>(tags);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_list, container, false);
        ((TextView) root.findViewById(R.id.dialog_title)).setText(R.string.dating_programme);
        // Rebuilt on every onCreateView, so unconfirmed toggles are lost whenever the view is
        // recreated.
        List<DatingShowInfo> items = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            DatingShowInfo info = new DatingShowInfo();
            info.datingShowType = i + 1;
            info.datingShowName = getString(NAMES[i]);
            // For example, selectedTags [2, 5] checks the second and fifth entries.
            info.checked = selectedTags.contains(i + 1);
            items.add(info);
        }
        RecyclerView list = root.findViewById(R.id.dialog_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(new RecyclerView.Adapter<DatingHolder>() {
            @NonNull
            @Override
            public DatingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                DatingHolder holder = new DatingHolder(inflater.inflate(R.layout.item_dating, parent, false));
                holder.setItemClickListener((p, v, position, id) -> {
                    // Flips the model entry at the position the holder reports, then rebinds only
                    // that row so it shows the new state.
                    items.get(position).checked = !items.get(position).checked;
                    notifyItemChanged(position);
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull DatingHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        root.findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            List<Integer> tags = new ArrayList<>();
            // Collected in list order, so the result is ascending, for example [2, 5]. With
            // nothing checked, an empty list is still delivered.
            for (DatingShowInfo info : items) if (info.checked) tags.add(info.datingShowType);
            // Without a callback, confirm just closes the dialog and reports nothing.
            if (callback != null) callback.onDatingTagsChanged(tags);
            dismiss();
        });
        return root;
    }
}
