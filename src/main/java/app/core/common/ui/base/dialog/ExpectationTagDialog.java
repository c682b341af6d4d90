/*
 * Shows the expectation types as a checkable grid built in onCreateView from NAMES and the stored
 * selection. A local items list is toggled by row taps and read by the confirm button.
 * ExpectationItem is given no type number here; the type is recomputed from each entry's index
 * both when checking and when reporting. setSelectedTags must be called before the view is built,
 * because it is read only there.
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

import app.adapter.ExpectationViewHolder;
import app.net.data.ExpectationItem;

/**
 * Multiple choice of the expectation types 1..8 (expect_dating_desc_N); confirm hands the checked
 * types back through Callback.
 */
public class ExpectationTagDialog extends DialogFragment {

    public interface Callback {
        void onExpectationTagsChanged(List<Integer> tags);
    }

    /**
     * The array order is the type numbering: index i is type i + 1, for eight types in all.
     */
    private static final int[] NAMES = {R.string.expect_dating_desc_1, R.string.expect_dating_desc_2,
            R.string.expect_dating_desc_3, R.string.expect_dating_desc_4, R.string.expect_dating_desc_5,
            R.string.expect_dating_desc_6, R.string.expect_dating_desc_7, R.string.expect_dating_desc_8};

    private Callback callback;
    /**
     * Held as a copy of the caller's list. Taps never update it; only a later setSelectedTags call
     * does.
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
        ((TextView) root.findViewById(R.id.dialog_title)).setText(R.string.dating_expectation);
        // Created afresh each time the view is built, so unconfirmed toggles do not survive a view
        // rebuild.
        List<ExpectationItem> items = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            ExpectationItem item = new ExpectationItem();
            item.expectationName = getString(NAMES[i]);
            // For example, selectedTags [1, 8] checks the first and last entries.
            item.checked = selectedTags.contains(i + 1);
            items.add(item);
        }
        RecyclerView list = root.findViewById(R.id.dialog_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(new RecyclerView.Adapter<ExpectationViewHolder>() {
            @NonNull
            @Override
            public ExpectationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ExpectationViewHolder holder = new ExpectationViewHolder(inflater.inflate(R.layout.item_expectation, parent, false));
                holder.setOnItemClickListener((p, v, position, id) -> {
                    // Toggles the entry at the reported position and rebinds just that row.
                    items.get(position).checked = !items.get(position).checked;
                    notifyItemChanged(position);
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull ExpectationViewHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        root.findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            List<Integer> tags = new ArrayList<>();
            // The type comes from the index, not from the item, so this must stay in step with the
            // NAMES order. Checked entries 0 and 3 give [1, 4].
            for (int i = 0; i < items.size(); i++) if (items.get(i).checked) tags.add(i + 1);
            // With no callback, confirm only dismisses the dialog.
            if (callback != null) callback.onExpectationTagsChanged(tags);
            dismiss();
        });
        return root;
    }
}
