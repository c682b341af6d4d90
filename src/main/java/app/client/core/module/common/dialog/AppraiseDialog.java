/*
 * Shows a list dialog under the my_appraise title, whose RecyclerView adapter reads appraiseList
 * directly. The caller fills the list with setAppraiseList before the dialog is created, and the
 * confirm button only dismisses.
 */
package app.client.core.module.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TypeCountHolder;
import app.net.data.AppraiseTypeInfo;

/** How others rated me: one row per appraise type with its count. */
public class AppraiseDialog extends DialogFragment {
    private final List<AppraiseTypeInfo> appraiseList = new ArrayList<>();

    /**
     * Copies the entries into the owned list, so later changes to the caller's list are not seen;
     * the adapter is not notified, so call this before the dialog is built.
     */
    public void setAppraiseList(List<AppraiseTypeInfo> list) {
        appraiseList.clear();
        appraiseList.addAll(list);
    }

    /**
     * Built anew each time the fragment creates its dialog, so it shows the list as it is at that
     * moment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        View root = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_list, null);
        ((TextView) root.findViewById(R.id.dialog_title)).setText(R.string.my_appraise);
        root.findViewById(R.id.dialog_confirm).setOnClickListener(v -> dismiss());
        RecyclerView list = root.findViewById(R.id.dialog_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Row count and contents both come from appraiseList at bind time, one item_type_count row
        // per entry; an empty list shows an empty dialog.
        list.setAdapter(new RecyclerView.Adapter<TypeCountHolder>() {
            @NonNull
            @Override
            public TypeCountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TypeCountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_count, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull TypeCountHolder holder, int position) {
                holder.bindType(appraiseList.get(position));
            }

            @Override
            public int getItemCount() {
                return appraiseList.size();
            }
        });
        dialog.setContentView(root);
        return dialog;
    }
}
