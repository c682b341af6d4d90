/*
 * Shows a two-pane picker over the region list: the left list holds provinces, the right list
 * holds the cities of the province at provinceIndex. Regions are parsed once into a static cache,
 * and each screen works on its own deep copy, so checked flags set here stay with that screen.
 * Tapping a province moves provinceIndex and redraws both lists. Tapping a city toggles it and
 * recomputes its province's flag. Confirm gathers every checked city across all provinces into the
 * result map and closes.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrilin.xiaotaohong.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.CityHolder;
import app.adapter.ProvinceHolder;
import app.core.common.ui.base.BaseActivity;
import app.net.data.RegionAddress;
import app.net.data.RegionInfo;

/**
 * Picks one or more cities: provinces on the left, the chosen province's cities on the right (a tap
 * checks or unchecks a city). Confirm returns RESULT_OK to request code 6 with SELECT_CITY_KEY, a
 * HashMap from city id (city_code) to city name. The regions come from assets/region.json.
 */
public class CitySelectActivity extends BaseActivity {

    /**
     * Process-wide cache filled by loadRegions; null until the first call.
     */
    private static List<RegionInfo> regions;

    private List<RegionInfo> provinces;
    /**
     * Index into provinces of the province whose cities fill the right-hand list; starts at 0 and
     * is read by both adapters.
     */
    private int provinceIndex;
    private RecyclerView.Adapter<ProvinceHolder> provinceAdapter;
    private RecyclerView.Adapter<CityHolder> cityAdapter;

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CitySelectActivity.class), 6);
    }

    /** The province/city list, read once from assets/region.json. */
    public static synchronized List<RegionInfo> loadRegions(Context context) {
        // The method is synchronized, so concurrent first calls parse the asset only once.
        if (regions == null) {
            try (InputStreamReader in = new InputStreamReader(context.getAssets().open("region.json"), StandardCharsets.UTF_8)) {
                regions = new Gson().fromJson(in, new TypeToken<List<RegionInfo>>() {}.getType());
            } catch (Exception e) {
                // A missing or unparsable asset caches an empty list, so later calls return it
                // without reading the asset again and the screen shows no provinces.
                regions = new ArrayList<>();
            }
        }
        return regions;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a fresh copy, so checks made here never leak into the shared list
        provinces = new Gson().fromJson(new Gson().toJson(loadRegions(this)), new TypeToken<List<RegionInfo>>() {}.getType());
        findViewById(R.id.back_view).setOnClickListener(v -> finish());
        findViewById(R.id.tv_commit).setOnClickListener(v -> confirm());

        RecyclerView provinceList = findViewById(R.id.province_list);
        provinceList.setLayoutManager(new LinearLayoutManager(this));
        provinceAdapter = new RecyclerView.Adapter<ProvinceHolder>() {
            @NonNull
            @Override
            public ProvinceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ProvinceHolder holder = new ProvinceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province, parent, false));
                holder.setOnItemClickListener((p, v, position, id) -> {
                    // Selecting a province only moves the index; city flags in other provinces are
                    // kept, so confirm still returns them.
                    provinceIndex = position;
                    provinceAdapter.notifyDataSetChanged();
                    // The whole city list is refreshed because its item count and contents change
                    // with the province.
                    cityAdapter.notifyDataSetChanged();
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull ProvinceHolder holder, int position) {
                holder.bind(provinces.get(position), position == provinceIndex);
            }

            @Override
            public int getItemCount() {
                return provinces.size();
            }
        };
        provinceList.setAdapter(provinceAdapter);

        RecyclerView cityList = findViewById(R.id.city_list);
        cityList.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new RecyclerView.Adapter<CityHolder>() {
            @NonNull
            @Override
            public CityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                CityHolder holder = new CityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
                holder.setItemClickListener((p, v, position, id) -> {
                    // Clicks on other views of the row report other ids and are ignored.
                    if (id != R.id.city_item) return;
                    RegionInfo province = provinces.get(provinceIndex);
                    RegionAddress city = province.city_list.get(position);
                    city.checked = !city.checked;
                    province.checked = false;
                    // The province is marked when at least one of its cities is checked: with
                    // three cities and only the second checked the flag is true, and unchecking
                    // that one makes it false again.
                    for (RegionAddress c : province.city_list) province.checked |= c.checked;
                    provinceAdapter.notifyItemChanged(provinceIndex);
                    cityAdapter.notifyItemChanged(position);
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull CityHolder holder, int position) {
                holder.bind(provinces.get(provinceIndex).city_list.get(position));
            }

            @Override
            public int getItemCount() {
                // Guards the empty list left by a failed asset read, where provinces.get(0) would
                // throw.
                return provinces.isEmpty() ? 0 : provinces.get(provinceIndex).city_list.size();
            }
        };
        cityList.setAdapter(cityAdapter);
    }

    private void confirm() {
        HashMap<String, String> checked = new HashMap<>();
        for (RegionInfo province : provinces) {
            // Map keys are city_code, so two cities sharing a code yield one entry holding the
            // later city's name.
            for (RegionAddress city : province.city_list) if (city.checked) checked.put(city.city_code, city.city_name);
        }
        // With no city checked, RESULT_OK is still returned, with an empty map.
        setResult(RESULT_OK, new Intent().putExtra("SELECT_CITY_KEY", checked));
        finish();
    }
}
