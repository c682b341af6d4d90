/*
 * Shows the picked media in a four-column grid so the user can edit the list before uploading. The
 * list arrives in the intent and lives in the media field, and each tap edits it in place. The
 * adapter reads the same field, so grid and list stay in step only through the notify calls.
 * Commit hands the edited list back; back, or deleting the last item, finishes without setting a
 * result here.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.LocalMediaHolder;
import app.core.common.ui.base.BaseActivity;

/**
 * Preview of the picked media before they go to the album: a tap on a cell marks it burn after
 * reading (checked) or unmarks it, the delete icon drops it. Upload returns RESULT_OK to request
 * code 8 with ALBUM_DATA_KEY, the remaining list.
 */
public class AlbumPreviewActivity extends BaseActivity {

    private static final String ALBUM_DATA_KEY = "ALBUM_DATA_KEY";

    private ArrayList<LocalMedia> media;

    public static void start(Activity activity, List<LocalMedia> list) {
        // Both start methods use request code 8, so the caller's onActivityResult must check for
        // 8.
        activity.startActivityForResult(intent(activity, list), 8);
    }

    public static void start(Fragment fragment, List<LocalMedia> list) {
        fragment.startActivityForResult(intent(fragment.requireContext(), list), 8);
    }

    private static Intent intent(android.content.Context context, List<LocalMedia> list) {
        // Copies into an ArrayList, the type putParcelableArrayListExtra takes.
        return new Intent(context, AlbumPreviewActivity.class).putParcelableArrayListExtra(ALBUM_DATA_KEY, new ArrayList<>(list));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        media = getIntent().getParcelableArrayListExtra(ALBUM_DATA_KEY);
        // An intent without the extra gives an empty grid rather than a null list.
        if (media == null) media = new ArrayList<>();
        findViewById(R.id.back_view).setOnClickListener(v -> finish());
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            // Returns the same list object, with each item's checked flag as the user left it.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ALBUM_DATA_KEY, media));
            finish();
        });
        RecyclerView list = findViewById(R.id.media_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(new RecyclerView.Adapter<LocalMediaHolder>() {
            @NonNull
            @Override
            public LocalMediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LocalMediaHolder holder = new LocalMediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_media, parent, false));
                // id 1 comes from the delete icon; any other id is a tap on the cell.
                holder.setOnItemClickListener((p, v, position, id) -> {
                    if (id == 1) {
                        media.remove(position);
                        // The item is removed before the notify call, so the adapter's count
                        // already matches.
                        notifyItemRemoved(position);
                        if (media.isEmpty()) finish();
                    } else {
                        media.get(position).setChecked(!media.get(position).isChecked());
                        // Flips the checked flag and redraws only that cell.
                        notifyItemChanged(position);
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull LocalMediaHolder holder, int position) {
                holder.bind(AlbumPreviewActivity.this, media.get(position));
            }

            @Override
            public int getItemCount() {
                return media.size();
            }
        });
    }
}
