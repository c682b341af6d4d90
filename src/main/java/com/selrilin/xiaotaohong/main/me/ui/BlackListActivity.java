/*
 * Lists the users the current user has blocked and lets each one be unblocked. onCreate builds the
 * adapter over the users field, then loads the list from listUrl with the session token. onAction
 * posts blacklist=false for one user and, on success, removes that user from the same field.
 * titleRes, listUrl, onAction and onRow are public hooks that the row label and click routing go
 * through, so a subclass can reuse the screen for another list.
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

import app.adapter.UserHolder;
import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.CodeResult;
import app.net.data.UnblockParm;
import app.net.data.UserProfile;

/** The users I blocked; a row's button unblocks that user. */
public class BlackListActivity extends BaseActivity {
    /**
     * The only backing list for the adapter; every change to it must be followed by a notify call.
     */
    public final List<UserProfile> users = new ArrayList<>();
    public RecyclerView list;
    public ApiRepository repository = new ApiRepository();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BlackListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_list;
    }

    public int titleRes() {
        return R.string.blacklist_title;
    }

    public String listUrl() {
        return "aqs/uapi/user/blacklist";
    }

    /** A row's button: unblock. */
    public void onAction(UserProfile user) {
        UnblockParm parm = new UnblockParm();
        parm.otherUserId = user.id;
        // false lifts the block on otherUserId.
        parm.blacklist = false;
        repository.updateBlacklist(SessionManager.getInstance().getToken(), parm).observe(this, response -> {
            if (response.code != 200) {
                ToastUtils.show(response.message);
                return;
            }
            // Removes through List.remove(Object), the same instance the row was bound to.
            users.remove(user);
            list.getAdapter().notifyDataSetChanged();
            ToastUtils.show(R.string.unblock_done);
        });
    }

    /** A tap on the row itself. */
    public void onRow(UserProfile user) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.list_title)).setText(titleRes());
        findViewById(R.id.button_back).setOnClickListener(v -> finish());
        list = findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<UserHolder>() {
            @NonNull
            @Override
            public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                UserHolder holder = new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
                // Picks the button label by comparing titleRes(): the blacklist title gives
                // unblock, and any other title gives private chat.
                holder.actionView.setText(titleRes() == R.string.blacklist_title ? R.string.unblock : R.string.private_chat);
                holder.setItemClickListener((p, v, position, id) -> {
                    // id 1 is the row's button; other ids are taps on the row itself.
                    if (id == 1) onAction(users.get(position));
                    else onRow(users.get(position));
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull UserHolder holder, int position) {
                holder.bindUser(BlackListActivity.this, users.get(position));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
        // The adapter is attached before this check, so the list view is set up even when no token
        // is stored.
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }
        repository.fetchDynamicList(listUrl(), token, new CodeResult()).observe(this, response -> {
            // These two codes route to onTokenInvalid rather than a toast.
            if (response.code == 4000302 || response.code == 4000353) {
                onTokenInvalid();
            } else if (response.code != 200) {
                ToastUtils.show(response.message);
            } else {
                // Appends to users; the empty view is updated only on this success path.
                users.addAll(response.data);
                list.getAdapter().notifyDataSetChanged();
                findViewById(R.id.list_empty).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
