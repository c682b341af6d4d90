/*
 * Offers a one-choice list for a location message. At most one row is added in onCreate, built
 * from the session's last located position. selectPos is shared by three parts: the adapter passes
 * it to each row to mark the checked one, the row click handler moves it, and the send button
 * returns that row. With no location the list is empty and send does nothing.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PoiHolder;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.net.data.LocationInfo;

/**
 * Picks the place a location message sends. The list holds the device's current location; the
 * checked row goes back under "SELECT_ADDRESS_KEY" with RESULT_OK.
 */
public class MessageLocationSelectActivity extends BaseActivity {
    public final List<PoiItem> pois = new ArrayList<>();
    /**
     * Index of the checked row. It starts at 0, so the only row is checked by default.
     */
    public int selectPos = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_location_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationInfo location = SessionManager.getInstance().getLocationInfo();
        // Only a location flagged as located gives a row.
        if (location != null && location.locate) {
            // The PoiItem takes an id, a point, a title and a snippet: the title is the localized
            // current-location label and the snippet is the address.
            PoiItem poi = new PoiItem("current", new LatLonPoint(location.latitude, location.longitude),
                    getString(R.string.chat_location_current), location.address);
            poi.setProvinceName("");
            poi.setCityName("");
            poi.setAdName("");
            pois.add(poi);
        }
        RecyclerView list = findViewById(R.id.poi_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        final AdapterView.OnItemClickListener select = (parent, view, position, id) -> {
            selectPos = position;
            // The whole list is redrawn, so the old row loses its mark and the new one gains it.
            list.getAdapter().notifyDataSetChanged();
        };
        list.setAdapter(new RecyclerView.Adapter<PoiHolder>() {
            @Override
            public PoiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                PoiHolder holder = new PoiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi, parent, false));
                holder.setItemClickListener(select);
                return holder;
            }

            @Override
            public void onBindViewHolder(PoiHolder holder, int position) {
                holder.bindPoi(pois.get(position), selectPos);
            }

            @Override
            public int getItemCount() {
                return pois.size();
            }
        });
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        findViewById(R.id.send_button).setOnClickListener(v -> {
            // Guards the empty list, where selectPos 0 has no row.
            if (selectPos < 0 || selectPos >= pois.size()) return;
            setResult(RESULT_OK, new Intent().putExtra("SELECT_ADDRESS_KEY", pois.get(selectPos)));
            finish();
        });
    }
}
