/*
 * Shows one fixed message type (500) as a paged list with pull-to-refresh, load-more and per-item
 * delete. onCreate, onNewIntent and onRefresh all go through reload, which starts again from page
 * 1. Each list response is matched to the page it asked for, and an answer that no longer matches
 * the current page is dropped. Deleting removes the row at the tapped position after the server
 * confirms.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.repository.ApiRepository;
import app.net.data.CodeResult;
import app.net.data.MessageListParm;
import app.net.data.NotifyMessage;
import app.net.data.UserInfo;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.WalletActivity;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;

import app.core.common.adapter.SysMsgAdapter;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.core.common.ui.base.dialog.SysMsgDeleteDialog;
import app.client.core.session.SessionManager;
import app.client.core.net.response.ApiResponse;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

import java.util.List;

public class MaleSystemNoticeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefresh;
    public ImageView backButton;
    public LMRecyclerView recyclerView;

    public SysMsgAdapter adapter;
    public LoadingDialog loadingDialog;
    public ApiRepository viewModel;

    /**
     * One-based page number sent as pn. Raised by load-more, reset by reload, and lowered again
     * when a load-more fails.
     */
    public int page = 1;
    /**
     * Fixed here and never changed, so every list request in this class asks for type 500.
     */
    public int msgType = 500;

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        backButton = findViewById(R.id.button_back);
        recyclerView = findViewById(R.id.notice_recycler);

        adapter = new SysMsgAdapter(this, this);
        adapter.setFooterEnabled(false);
        adapter.setLoading(false);
        adapter.setBackgroundRes(R.color.white);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        swipeRefresh.setColorSchemeResources(R.color.partyRedColor);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setLoadMoreListener(new LMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                requestSysMsgs(false);
            }
        });
    }

    /**
     * Clears the list at once and asks for page 1 with the spinner shown.
     */
    public final void reload() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        requestSysMsgs(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id from the adapter selects the action: -1 asks to delete, and 1 opens the wallet
        // screen with argument 1. Other ids do nothing.
        switch ((int) id) {
            case -1:
                //删除
                showDeleteDialog(position);
                break;
            case 1:
                WalletActivity.launch(this, 1);
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reload();
    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * Same rules as the paged list elsewhere: null empties the list, page 1 replaces, later pages
     * append, and a batch under 20 ends load-more.
     */
    public final void updateList(List<NotifyMessage> list) {
        if (list == null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        if (1 == page) {
            adapter.clear();
        }
        adapter.setLoading(true);
        adapter.addAll(list);

        if (list.size() < 20) {
            // Example: page 3 returns 7 items, so they are appended, load-more stops and the
            // footer goes to state 3. Twenty items keep it on with footer state 1.
            recyclerView.setHasMore(false);
            adapter.setFooterState(3);
        } else {
            recyclerView.setHasMore(true);
            adapter.setFooterState(1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除提示框
     *
     * @param position 消息列表中的位置
     */
    public final void showDeleteDialog(final int position) {
        SysMsgDeleteDialog dialog = new SysMsgDeleteDialog();
        dialog.setOnConfirmListener(new SysMsgDeleteDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                sendDeleteSysMsg(position);
            }
        });
        dialog.show(getSupportFragmentManager(), "SysMsgDeleteTipDialog");
    }

    /**
     * 消息列表
     */
    public final void requestSysMsgs(boolean progressFlag) {
        AppLogger.debug(logTag, "sendSysMsgDetailRequest()......");

        UserInfo user = SessionManager.getInstance().getUserInfo();
        // Without a session user a load-more hands back the page it just took, so the next scroll
        // asks for the same page.
        if (null == user) {
            if (!progressFlag) page--;
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            handleLoginExpired();
            return;
        }

        // The spinner is shown only for reload, not for load-more. Every current response turns it
        // off; an answer for a page asked before a reload is dropped.
        if (progressFlag && null != swipeRefresh) {    // 下拉刷新
            swipeRefresh.setRefreshing(true);
        }

        MessageListParm parameters = new MessageListParm();
        parameters.msgType = msgType;
        parameters.pn = page;
        // Copy of the page this request is for, compared against the live field when the answer
        // arrives.
        final int requestedPage = page;

        viewModel.loadRankings(token, parameters).observe(
                this, new Observer<ApiResponse<List<NotifyMessage>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<List<NotifyMessage>> result) {
                        // Example: load-more raises page to 2 and asks for it, then a
                        // pull-to-refresh resets page to 1. When the page-2 answer arrives, 2 does
                        // not equal 1, so it is ignored and leaves the spinner to the page-1
                        // answer.
                        if (requestedPage != page) {
                            return;
                        }
                        if (null != swipeRefresh) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // Codes 4000302 and 4000353 are treated as an expired login. Any other
                        // non-200 code shows the server's message, and a load-more gives back its
                        // page.
                        if (result.code == 200) {
                            updateList(result.data);
                        } else if (result.code == 4000302
                                || result.code == 4000353) {
                            handleLoginExpired();
                        } else {
                            if (!progressFlag) page--;
                            ToastUtils.show(result.message);
                        }
                    }
                }
        );
    }

    /**
     * 删除消息
     */
    public final void sendDeleteSysMsg(final int position) {
        AppLogger.debug(logTag, "sendDeleteSysMsgRequest()......");

        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.network_error_message);
            return;
        }
        UserInfo user = SessionManager.getInstance().getUserInfo();
        if (null == user) {
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            handleLoginExpired();
            return;
        }

        if (null != loadingDialog) {
            loadingDialog.show();
        }

        // The id is read from the row at the captured position when the request is built.
        String apiPath = String.format("aqs/uapi/sysMsg/%s/del", adapter.getItem(position).id);
        CodeResult parameters = new CodeResult();
        viewModel.updateAddress(apiPath, token, parameters).observe(
                this, new Observer<ApiResponse<Object>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<Object> result) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (result.code == 200) {
                            // On 200 only that row is removed and animated. The list is not
                            // reloaded.
                            adapter.remove(position);
                            adapter.notifyItemRemoved(position);
                        } else if (result.code == 4000302
                                || result.code == 4000353) {
                            handleLoginExpired();
                        } else {
                            ToastUtils.show(result.message);
                        }
                    }
                }
        );
    }
}
