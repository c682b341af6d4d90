/*
 * Turns the given images into their oriImageUrl strings and passes them with a start index. Each
 * URL is shown as a full-screen page of a ViewPager2 built in code rather than from a layout.
 * Tapping any picture finishes the activity.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.net.data.ProgrammeImage;
import app.util.ImageLoader;

/** Full-screen pictures of a programme or dynamic, swiped through from the given one; a tap closes it. */
public class MyBroadcastAlbumViewerActivity extends AppCompatActivity {

    public static void start(Activity activity, ArrayList<ProgrammeImage> images, int index) {
        // Only oriImageUrl is kept, in the same order as images, so index still points at the same
        // picture.
        ArrayList<String> urls = new ArrayList<>();
        for (ProgrammeImage image : images) {
            urls.add(image.oriImageUrl);
        }
        Intent intent = new Intent(activity, MyBroadcastAlbumViewerActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager2 pager = new ViewPager2(this);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Set once per created view, since every page closes the screen the same way.
                image.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageLoader.getInstance().loadImage(holder.itemView.getContext(), (ImageView) holder.itemView,
                        urls.get(position), R.mipmap.bg_common_empty);
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        // The pager is the whole content view.
        setContentView(pager);
        // Set after the adapter, so the index can be selected; false jumps straight there without
        // scrolling through earlier pages.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }
}
