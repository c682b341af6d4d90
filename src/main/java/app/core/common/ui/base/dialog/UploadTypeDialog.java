/*
 * Row types are collected by the two setters and turned into a list only when show() runs. A row
 * tap first dismisses the dialog, then hands that row's type to the listener. Setter calls
 * therefore have to come before show(), and their order decides row order.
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

import app.adapter.SelectionViewHolder;

/**
 * Asks what to upload: 1 photo and/or 2 video (one SelectionViewHolder row each); a tap hands the
 * type to the listener and closes the dialog.
 */
public class UploadTypeDialog extends Dialog {

    public interface OnTypeSelectedListener {
        void onTypeSelected(int which);
    }

    /**
     * Append-only: setShowPhoto(true) called twice adds 1 twice, giving two photo rows. Calling
     * setShowVideo(true) before setShowPhoto(true) puts video first.
     */
    private final List<Integer> types = new ArrayList<>();
    private OnTypeSelectedListener listener;

    public UploadTypeDialog(Context context) {
        super(context);
    }

    public void setShowPhoto(boolean show) {
        if (show) types.add(1);
    }

    public void setShowVideo(boolean show) {
        if (show) types.add(2);
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The content is inflated on every show(), so the current types list is picked up each
        // time.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        ((TextView) root.findViewById(R.id.dialog_title)).setText(R.string.upload_type);
        // Hidden because a tap selects directly.
        root.findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
        RecyclerView list = root.findViewById(R.id.dialog_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<SelectionViewHolder>() {
            @NonNull
            @Override
            public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                SelectionViewHolder holder = new SelectionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_selection, parent, false));
                holder.setOnItemClickListener((p, v, position, id) -> {
                    // Dismisses before reporting, so the listener may open another dialog without
                    // this one still showing.
                    dismiss();
                    if (listener != null) listener.onTypeSelected(types.get(position));
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position) {
                holder.bind(types.get(position), -1, 0, types);
            }

            @Override
            public int getItemCount() {
                // With neither type added, the dialog shows only its title and an empty list.
                return types.size();
            }
        });
        setContentView(root);
        super.show();
    }
}
