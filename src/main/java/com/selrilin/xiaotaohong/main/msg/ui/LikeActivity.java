/*
 * Shows a paged list of notification messages for one message type, which is taken from the
 * launching intent and also chooses the title. The list loads on start, on pull-to-refresh and on
 * scroll-to-end. The page and msgType fields are shared by the list requests. A tap on an item is
 * routed by its subMsgType. Some types fetch a dynamic and open it. Others first check a radio
 * program endpoint and then either open a station program screen or fetch a program and open a
 * program or registration screen. Every request checks network, session user and token before it
 * starts. Each reacts to code 200, to the two login-expired codes, or shows the server message.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.net.data.CodeResult;
import app.net.data.DynamicInfo;
import app.net.data.MessageListParm;
import app.net.data.NotifyMessage;
import app.net.data.ProgrammeInfo;
import app.net.data.UserInfo;
import app.api.repository.ApiRepository;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.ProgramDetailActivity;
import com.selrilin.xiaotaohong.main.me.ui.ViewRegistrationActivity;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;
import com.selrilin.xiaotaohong.main.station.ui.StationMyDynamicDetailActivity;
import com.selrilin.xiaotaohong.main.station.ui.StationProgramDetailActivity;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;

import app.core.common.adapter.LikeAdapter;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.core.common.ui.base.dialog.SysMsgDeleteDialog;
import app.client.core.session.SessionManager;
import app.client.core.net.response.ApiResponse;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

import java.util.List;

public class LikeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefresh;
    public ImageView backButton;
    public TextView titleView;
    public LMRecyclerView recyclerView;

    public LoadingDialog loadingDialog;
    /**
     * Obtained per activity from ViewModelProvider. Each request observes the LiveData it returns
     * with this activity as lifecycle owner, so callbacks are bound to the activity's lifecycle.
     */
    public ApiRepository viewModel;
    public LikeAdapter adapter;

    /**
     * One-based page number sent as pn. Load-more raises it before asking, refresh resets it to 1,
     * and the failure paths in requestSysMsgs lower it again after a load-more.
     */
    public int page = 1;
    /**
     * Set from the intent by handleIntent and sent with every list request, so it must be assigned
     * before requestSysMsgs runs.
     */
    public int msgType;

    /**
     * Builds the dialog, view model, views and adapter and wires the listeners. Everything else in
     * the class reads these fields, so this must run first.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        backButton = findViewById(R.id.button_back);
        titleView = findViewById(R.id.text_view_title);
        recyclerView = findViewById(R.id.recyclerView);

        adapter = new LikeAdapter(this,this);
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
                // The page is raised before the request so that pn names the next page. Example:
                // after page 1 is loaded, scrolling to the end asks for pn 2. If that fails,
                // requestSysMsgs lowers page back to 1, so the next scroll asks for 2 again.
                page++;
                requestSysMsgs(false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interaction_single_list;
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
        // initViews must precede handleIntent, because handleIntent writes titleView and starts a
        // request that uses viewModel and adapter.
        initViews();
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can change msgType and title in this existing instance, and then loads the
        // list again.
        handleIntent(intent);
    }

    @Override
    public void onRefresh() {
        // Empties the list right away and restarts from page 1, so updateList's page-1 branch
        // replaces rather than appends.
        adapter.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        requestSysMsgs(true);
    }

    /**
     * A null list empties the adapter. Otherwise page 1 replaces the contents and later pages
     * append. A batch smaller than 20 is taken as the last page and stops load-more.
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
        // Example: page 2 returns 15 items, so they are appended, setHasMore(false) stops further
        // load-more, and the footer goes to state 3. A full batch of 20 keeps load-more on with
        // footer state 1.
        if (list.size() < 20) {
            recyclerView.setHasMore(false);
            adapter.setFooterState(3);
        } else {
            recyclerView.setHasMore(true);
            adapter.setFooterState(1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read before the switch, so the lookup also happens for the delete and profile cases.
        int  subMsgType = adapter.getItem(position).subMsgType;
        AppLogger.debug(logTag, "onItemClick-subMsgType = " + subMsgType);
        // The id passed by the adapter selects the action: -1 asks to delete, 0 routes by
        // subMsgType, and 1 opens the detail screen for the item's relationUserId.
        switch ((int) id) {
            case -1:
                //删除
                showDeleteDialog(position);
                break;
            case 0:
                AppLogger.debug(logTag, "onItemClick-msgType = " + msgType);
                AppLogger.debug(logTag, "onItemClick-subMsgType = " + subMsgType);
                if (subMsgType == 101) {
                    // Type 101 checks the program of the item's relationUserId. The 60x, 80x and
                    // 90x types below use the logged-in user's id instead.
                    requestOtherProgramStatus(adapter.getItem(position).relationUserId,subMsgType,adapter.getItem(position).detailId);
                }  else if (subMsgType == 601) {
                    requestDynamicDetail(adapter.getItem(position).detailId);
                } else if (subMsgType == 603) {
                    requestDynamicDetail(adapter.getItem(position).detailId);
                } else if (subMsgType == 602) {
                    // Without a session user the tap is ignored and no request is sent.
                    UserInfo user = SessionManager.getInstance().getUserInfo();
                    if (null == user) {
                        return;
                    }
                    requestOtherProgramStatus(user.getId(),subMsgType,adapter.getItem(position).detailId);
                } else if (subMsgType == 604) {
                    UserInfo user = SessionManager.getInstance().getUserInfo();
                    if (null == user) {
                        return;
                    }
                    requestOtherProgramStatus(user.getId(),subMsgType,adapter.getItem(position).detailId);
                } else if (subMsgType == 801) {
                    requestDynamicDetail(adapter.getItem(position).detailId);
                } else if (subMsgType == 802) {
                    UserInfo user = SessionManager.getInstance().getUserInfo();
                    if (null == user) {
                        return;
                    }
                    requestOtherProgramStatus(user.getId(),subMsgType,adapter.getItem(position).detailId);
                } else if (subMsgType == 901) {
                    UserInfo user = SessionManager.getInstance().getUserInfo();
                    if (null == user) {
                        return;
                    }
                    requestOtherProgramStatus(user.getId(),subMsgType,adapter.getItem(position).detailId);
                } else if (subMsgType == 1001) {
                    // Type 1001 opens the same detail screen as id 1, with no request first.
                    DetailActivity.start(this,adapter.getItem(position).relationUserId);
                }
                break;
            case 1:
                DetailActivity.start(this,adapter.getItem(position).relationUserId);
                break;
        }
    }

    /**
     * The position is captured now and used only after confirmation, in sendDeleteSysMsg.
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

    public final void handleIntent(Intent intent) {
        // A missing extra gives 0. Values other than 100, 800, 600, 900 and 1000 leave the title
        // from the layout unchanged, but the list is still requested with that type.
        msgType = intent.getIntExtra("MSG_TYPE_KEY", 0);
        if (msgType == 100) {
            titleView.setText(R.string.msg_title_program);
        } else if (msgType == 800) {
            titleView.setText(R.string.msg_title_comment);
        } else if (msgType == 600) {
            titleView.setText(R.string.msg_title_praise);
        } else if (msgType == 900) {
            titleView.setText(R.string.msg_title_enroll);
        } else if (msgType == 1000) {
            titleView.setText(R.string.msg_title_follow);
        }
        requestSysMsgs(true);
    }

    /**
     * A null activity is a no-op. The type travels under the same key that handleIntent reads.
     */
    public static void start(Activity activity, int msgType) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, LikeActivity.class);
        intent.putExtra("MSG_TYPE_KEY", msgType);
        activity.startActivity(intent);
    }

    /**
     * 删除消息
     */
    public final void sendDeleteSysMsg(final int position) {
        AppLogger.debug(logTag, "sendDeleteSysMsgRequest()......");

        // Checked in order: network, then session user (silent return), then token (treated as an
        // expired login). The loading dialog is shown only after all three pass.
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

        // The id is read from the adapter item at the captured position when the request is built.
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
                            // On success the row at the same position is removed and only that
                            // removal is animated. The list is not reloaded.
                            adapter.remove(position);
                            adapter.notifyItemRemoved(position);
                        } else if (result.code == 4000302
                                || result.code == 4000353) {
                            // 4000302 and 4000353 are handled as an expired login here and in
                            // every other response handler in this class.
                            handleLoginExpired();
                        } else {
                            ToastUtils.show(result.message);
                        }
                    }
                }
        );
    }

    /**
     * 消息列表
     */
    public final void requestSysMsgs(boolean progressFlag) {
        AppLogger.debug(logTag, "sendSysMsgDetailRequest()......");

        // A request that does not go out stops the pull spinner, and a load-more gives back its page.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.network_error_message);
            if (null != swipeRefresh) swipeRefresh.setRefreshing(false);
            if (!progressFlag) page--;
            return;
        }
        UserInfo user = SessionManager.getInstance().getUserInfo();
        if (null == user) {
            if (null != swipeRefresh) swipeRefresh.setRefreshing(false);
            if (!progressFlag) page--;
            return;
        }

        // The list and delete requests take their token from SessionManager, while the
        // program-detail and dynamic requests take it from the user's getAqsToken.
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            handleLoginExpired();
            return;
        }
        if (progressFlag && null != swipeRefresh) {    // 下拉刷新
            // Only the initial load and pull-to-refresh show the spinner. A load-more relies on
            // the list's own footer.
            swipeRefresh.setRefreshing(true);
        }

        MessageListParm parameters = new MessageListParm();
        parameters.msgType = msgType;
        parameters.pn = page;

        viewModel.loadRankings(token, parameters).observe(
                this, new Observer<ApiResponse<List<NotifyMessage>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<List<NotifyMessage>> result) {
                        if (null != swipeRefresh) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (result.code == 200) {
                            // A 200 with null data empties the list through updateList.
                            updateList(result.data);
                        } else if (result.code == 4000302
                                || result.code == 4000353) {
                            handleLoginExpired();
                        } else {
                            // Only a load-more gives back its page, because a refresh is already
                            // on page 1.
                            if (!progressFlag) page--;
                            ToastUtils.show(result.message);
                        }
                    }
                }
        );
    }

    /**
     * 电台状态
     */
    public final void requestOtherProgramStatus(final long relationUserId, final int subMsgType, final int detailId) {
        // Asks the program endpoint for the given user id. On 200 it decides by subMsgType: 802,
        // 604 and 901 go on to requestProgramDetailForType with detailId, 801 and 601 do nothing,
        // and every other type opens the station program screen for that same id.
        AppLogger.debug(logTag, "sendOtherPorgramStatusRequest()......");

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

        // The long user id is formatted into the path, for example 42 gives
        // "aqs/uapi/radio/program/42".
        String apiPath = String.format("aqs/uapi/radio/program/%s", relationUserId);
        CodeResult parameters = new CodeResult();
        viewModel.submitFeedback(apiPath, token, parameters).observe(
                this, new Observer<ApiResponse<Object>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<Object> result) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (result.code == 200) {
                            if (subMsgType == 801) {
                                // 801 and 601 open nothing
                            } else if (subMsgType == 802) {
                                requestProgramDetailForType(subMsgType,detailId);
                            } else if (subMsgType == 601) {
                            } else if (subMsgType == 604) {
                                requestProgramDetailForType(subMsgType,detailId);
                            } else if (subMsgType == 901) {
                                requestProgramDetailForType(subMsgType,detailId);
                            } else {
                                // Reached by 101 and 602, among others, and opens with the id the
                                // request was made for.
                                StationProgramDetailActivity.start(LikeActivity.this,relationUserId);
                            }
                        } else if (result.code == 4000400) {
                            // 4000400 shows a fixed string resource instead of the server message.
                            ToastUtils.show(R.string.str_radio_program_msg);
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

    /**
     * 节目详情
     */
    public final void requestProgramDetailForType(final int subMsgType, final int programId) {
        // Fetches the program with the given id. On 200, 802 and 604 open the program detail
        // screen and 901 opens the registration screen, each with the returned program. Any other
        // type gets no screen.
        AppLogger.debug(logTag, "sendProgramDetailRequest()......");

        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.network_error_message);
            return;
        }
        UserInfo user = SessionManager.getInstance().getUserInfo();
        if (null == user) {
            return;
        }
        // Token comes from the user object, unlike the list and delete requests.
        String token = user.getAqsToken();
        if (TextUtils.isEmpty(token)) {
            handleLoginExpired();
            return;
        }

        if (null != loadingDialog) {
            loadingDialog.show();
        }
        String apiPath = String.format("aqs/uapi/radio/user/program/%s",programId);
        CodeResult parameters = new CodeResult();
        viewModel.loadTagGroups(apiPath, token, parameters).observe(
                this, new Observer<ApiResponse<ProgrammeInfo>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<ProgrammeInfo> result) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (result.code == 200) {
                            if (subMsgType == 802) {
                                ProgramDetailActivity.start(LikeActivity.this,result.data);
                            } else if (subMsgType == 604) {
                                ProgramDetailActivity.start(LikeActivity.this,result.data);
                            } else if (subMsgType == 901) {
                                ViewRegistrationActivity.start(LikeActivity.this,result.data);
                            }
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

    /**
     * 动态详情
     */
    public final void requestDynamicDetail(int dynamicId) {
        // Fetches the dynamic with the given id and, on 200, opens its detail screen with the
        // returned data. The same path is used for subMsgTypes 601, 603 and 801.
        AppLogger.debug(logTag, "sendDynamicDetailRequest()......");

        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.network_error_message);
            return;
        }

        UserInfo user = SessionManager.getInstance().getUserInfo();
        if (null == user) {
            return;
        }
        String token = user.getAqsToken();

        if (TextUtils.isEmpty(token)) {
            handleLoginExpired();
            return;
        }

        if (null != loadingDialog) {
            loadingDialog.show();
        }

        CodeResult parameters = new CodeResult();
        String apiPath = String.format("aqs/uapi/radio/dynamic/%s", dynamicId);
        viewModel.loadCartSummary(apiPath, token, parameters).observe(
                this, new Observer<ApiResponse<DynamicInfo>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DynamicInfo> result) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (result.code == 200) {
                            StationMyDynamicDetailActivity.start(LikeActivity.this,result.data);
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
