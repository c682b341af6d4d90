/*
 * Lets the user pick an occupation in two levels: a four-column grid of groups read from an asset
 * JSON file, and a list of the selected group's entries. The groupIndex field ties the two
 * adapters together. A group tap sets it and refreshes both lists, and the entry list reads its
 * rows and its tapped item from groups.get(groupIndex). The parsed list is kept in a static field,
 * so later launches in the same process reuse it. A tap on an entry puts it in the result intent
 * and closes the screen.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrilin.xiaotaohong.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.adapter.SubNameViewHolder;
import app.adapter.TagViewHolder;
import app.core.common.ui.base.BaseActivity;
import app.net.data.RegionGroup;
import app.net.data.RegionItem;

/**
 * Picks an occupation: a group first (chips), then one of its occupations. The tap returns
 * RESULT_OK to request code 8 with SELECT_OCCUPATION_KEY, the RegionItem (sub_code is the
 * profession type). The list comes from assets/occupation.json.
 */
public class OccupationSelectActivity extends BaseActivity {

    /**
     * Process-wide cache shared by every instance. It is filled on the first loadOccupations call
     * and only assigned while null, so whatever the first load produced stays for the rest of the
     * process.
     */
    private static List<RegionGroup> occupations;

    /**
     * Index of the selected group in the group list. It starts at 0, so the first group is
     * highlighted and its entries are listed when the screen opens.
     */
    private int groupIndex;

    public static void launch(Activity activity) {
        // The caller's onActivityResult has to match request code 8 to read the selection.
        activity.startActivityForResult(new Intent(activity, OccupationSelectActivity.class), 8);
    }

    /** The occupation groups, read once from assets/occupation.json. */
    public static synchronized List<RegionGroup> loadOccupations(Context context) {
        // The null check inside a synchronized static method means the asset is parsed at most
        // once, even when two threads call at the same time.
        if (occupations == null) {
            try (InputStreamReader in = new InputStreamReader(context.getAssets().open("occupation.json"), StandardCharsets.UTF_8)) {
                // The TypeToken carries the generic List<RegionGroup> type, which Gson cannot
                // recover at runtime because of erasure.
                occupations = new Gson().fromJson(in, new TypeToken<List<RegionGroup>>() {}.getType());
            } catch (Exception e) {
                // Any exception while opening or parsing the asset gives an empty list, and the
                // screen then shows no groups and no entries.
                occupations = new ArrayList<>();
            }
        }
        return occupations;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_occupation_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the adapters are built because both adapters and their click lambdas
        // capture this same list.
        List<RegionGroup> groups = loadOccupations(this);
        findViewById(R.id.back_view).setOnClickListener(v -> finish());

        RecyclerView subList = findViewById(R.id.sub_list);
        subList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter<SubNameViewHolder> subAdapter = new RecyclerView.Adapter<SubNameViewHolder>() {
            @NonNull
            @Override
            public SubNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                SubNameViewHolder holder = new SubNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_name, parent, false));
                holder.setOnItemClickListener((p, v, position, id) -> {
                    // The group is looked up at tap time, so the entry comes from whichever group
                    // is selected when the tap happens.
                    RegionItem item = groups.get(groupIndex).sub_list.get(position);
                    setResult(RESULT_OK, new Intent().putExtra("SELECT_OCCUPATION_KEY", item));
                    finish();
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull SubNameViewHolder holder, int position) {
                holder.bind(groups.get(groupIndex).sub_list.get(position));
            }

            @Override
            public int getItemCount() {
                // Returning 0 for an empty list keeps groups.get(0) from being called when the
                // asset gave nothing.
                return groups.isEmpty() ? 0 : groups.get(groupIndex).sub_list.size();
            }
        };
        subList.setAdapter(subAdapter);

        RecyclerView groupList = findViewById(R.id.group_list);
        groupList.setLayoutManager(new GridLayoutManager(this, 4));
        groupList.setAdapter(new RecyclerView.Adapter<TagViewHolder>() {
            @NonNull
            @Override
            public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TagViewHolder holder = new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false));
                holder.setOnItemClickListener((p, v, position, id) -> {
                    // Both adapters are refreshed: this one moves the highlight to the tapped
                    // chip, and the entry list switches to the new group's entries.
                    groupIndex = position;
                    notifyDataSetChanged();
                    subAdapter.notifyDataSetChanged();
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
                // The second argument marks the chip of the selected group.
                holder.bind(groups.get(position), position == groupIndex);
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        });
    }
}
