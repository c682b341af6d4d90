/*
 * Shows the invite payment records in a list. The adapter is attached empty, then the token is
 * checked and the records are fetched once. A successful response appends all records, and the
 * empty view is shown only if none came back. The two token codes go to onTokenInvalid, and other
 * errors show the server message.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.adapter.MoneyViewHolder;
import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.PayRecord;

/** Invite rewards: what the users I invited paid (aqs/uapi/proxydetail). */
public class InViteGiveActivity extends BaseActivity {
    /**
     * Backing list of the adapter; filled once from the response and never cleared.
     */
    public final List<PayRecord> records = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InViteGiveActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.list_title)).setText(R.string.invite_give_title);
        findViewById(R.id.button_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<MoneyViewHolder>() {
            @NonNull
            @Override
            public MoneyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MoneyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_money_record, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull MoneyViewHolder holder, int position) {
                // The holder receives the activity along with the record.
                holder.bind(InViteGiveActivity.this, records.get(position));
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        });
        String token = SessionManager.getInstance().getToken();
        // The adapter is attached before this check, so a missing token still leaves an empty list
        // on screen while onTokenInvalid runs.
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }
        new ApiRepository().getProxyRecords(token).observe(this, response -> {
            if (response.code == 4000302 || response.code == 4000353) {
                onTokenInvalid();
            } else if (response.code != 200) {
                ToastUtils.show(response.message);
            } else {
                records.addAll(response.data);
                // Every row is redrawn because the whole batch arrives at once.
                list.getAdapter().notifyDataSetChanged();
                // The empty view changes only on success; after an error it stays as the layout
                // set it.
                findViewById(R.id.list_empty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
