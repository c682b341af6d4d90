/*
 * Lists the user's dynamics from a paged list supplied by ProductViewModel, with an empty-state
 * text when a submitted list has no items. The adapter diffs items by id and by their toString
 * text, binds the content plus a line with creation time and praise count, and opens the detail
 * screen on a tap. A FAILED load state with either token code goes to onTokenInvalid, and
 * NET_INTERRUPT shows a request-failed toast; other states are ignored here.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.station.ui.StationMyDynamicDetailActivity;

import app.api.repository.ProductViewModel;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.core.LoadState;
import app.net.data.DynamicInfo;

/** My dynamics, page by page; a row opens the dynamic with its comments. */
public class MyBroadcastActivity extends BaseActivity {

    public ProductViewModel viewModel;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, MyBroadcastActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_broadcast;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        final TextView emptyText = findViewById(R.id.empty_text);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        final Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        // The factory is passed so ViewModelProvider can build ProductViewModel.
        viewModel = new ViewModelProvider(this, new ProductViewModel.ViewModelFactory()).get(ProductViewModel.class);
        viewModel.getPagedList().observe(this, items -> {
            adapter.submitList(items);
            // The empty text is shown only while the submitted list has no items and hides again
            // once one arrives.
            emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        });
        viewModel.networkState.observe(this, state -> {
            if (state.getStatus() == LoadState.LoadStatus.FAILED && (state.getCode() == 4000302 || state.getCode() == 4000353)) {
                onTokenInvalid();
            } else if (state.getStatus() == LoadState.LoadStatus.NET_INTERRUPT) {
                ToastUtils.show(R.string.request_fail);
            }
        });
    }

    class Adapter extends PagedListAdapter<DynamicInfo, RecyclerView.ViewHolder> {
        Adapter() {
            super(new DiffUtil.ItemCallback<DynamicInfo>() {
                @Override
                public boolean areItemsTheSame(DynamicInfo a, DynamicInfo b) {
                    // Items with the same id are treated as the same row, so a changed dynamic is
                    // rebound in place rather than removed and reinserted.
                    return a.id == b.id;
                }

                @Override
                public boolean areContentsTheSame(DynamicInfo a, DynamicInfo b) {
                    // Rows are rebound only when the toString text differs, so which field changes
                    // trigger a redraw depends on DynamicInfo's toString.
                    return a.toString().equals(b.toString());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the platform two-line list item, with text1 and text2.
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DynamicInfo info = getItem(position);
            // A paged list gives null for placeholders not yet loaded; such rows are left unbound.
            if (info == null) {
                return;
            }
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(info.content);
            ((TextView) holder.itemView.findViewById(android.R.id.text2))
                    .setText(getString(R.string.my_dynamic_info, info.createTime, info.praiseCount));
            // The listener is set on every bind so it captures the item now shown in this row.
            holder.itemView.setOnClickListener(v -> StationMyDynamicDetailActivity.start(MyBroadcastActivity.this, info));
        }
    }
}
