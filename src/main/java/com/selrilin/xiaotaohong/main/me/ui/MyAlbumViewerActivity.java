/*
 * Shows album items full-screen in a ViewPager2, starting at the position passed in, with the
 * title tracking the current page. Delete asks for confirmation, then sends the current item's id
 * with delete set. On success the item is removed from the local list and the pager, and the
 * screen closes when nothing is left. The two token codes go to onTokenInvalid, and other failures
 * show the server message.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.client.core.util.NetworkUtils;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.Album;
import app.net.data.MarkState;
import app.util.ImageLoader;

/**
 * Pages through the user's own album items from the tapped one ("2/5" in the title); delete removes
 * the shown item on the server (album/modify {id, delete}).
 */
public class MyAlbumViewerActivity extends BaseActivity {

    /**
     * Items received through the intent; deletes remove entries from this list.
     */
    private ArrayList<Album> albums;
    private ViewPager2 pager;
    private TextView titleText;

    public static void start(Activity activity, List<Album> albums, int position) {
        Intent intent = new Intent(activity, MyAlbumViewerActivity.class);
        // Wrapping in ArrayList matches putExtra's Serializable overload, which a plain List would
        // not.
        intent.putExtra("ALBUM_LIST", new ArrayList<>(albums));
        intent.putExtra("POSITION", position);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_album_viewer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albums = (ArrayList<Album>) getIntent().getSerializableExtra("ALBUM_LIST");
        // A missing extra gives an empty pager and a blank title.
        if (albums == null) albums = new ArrayList<>();
        titleText = findViewById(R.id.title_text);
        pager = findViewById(R.id.album_pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageLoader.getInstance().loadImage(MyAlbumViewerActivity.this, (ImageView) holder.itemView, albums.get(position).thumImageUrl, R.mipmap.ic_image_smile);
            }

            @Override
            public int getItemCount() {
                return albums.size();
            }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Jumping without animation lands directly on the tapped item.
        pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0), false);
        // Also called directly, so the title is set even when no page-change callback fires for
        // the starting page.
        updateTitle();
        findViewById(R.id.back_view).setOnClickListener(v -> finish());
        findViewById(R.id.tv_commit).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.delete_album_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (d, w) -> deleteCurrent())
                .show());
    }

    private void updateTitle() {
        // Example: the third page of five gives "3/5"; an empty list gives an empty title.
        titleText.setText(albums.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + albums.size());
    }

    private void deleteCurrent() {
        if (albums.isEmpty()) return;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }
        // The position is fixed before the request, so success removes the item that was shown
        // when delete was confirmed, even if the user swiped meanwhile.
        int position = pager.getCurrentItem();
        MarkState request = new MarkState();
        request.id = albums.get(position).id;
        request.delete = true;
        new ViewModelProvider(this).get(ApiRepository.class).loadSchedule(token, request).observe(this, response -> {
            if (response.code == 200) {
                ToastUtils.show(R.string.delete_success);
                // updateTitle below recounts from the smaller size.
                albums.remove(position);
                pager.getAdapter().notifyItemRemoved(position);
                // Deleting the last remaining item closes the viewer.
                if (albums.isEmpty()) finish();
                else updateTitle();
            } else if (response.code == 4000302 || response.code == 4000353) {
                onTokenInvalid();
            } else {
                ToastUtils.show(response.message);
            }
        });
    }
}
