/*
 * Same flow as the photo screen, applied to the user's videos. onResume loads the videos and
 * stores the index of the red one in redPosition, and that index becomes the adapter's selection.
 * Taps move or drop the selection. The commit button turns the difference between selection and
 * redPosition into one MarkState request through getSetRedAction. A successful response finishes
 * the activity. Network, token and server-code failures show a toast or call onTokenInvalid and
 * keep the screen open.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import com.selrilin.xiaotaohong.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selrilin.xiaotaohong.widget.LMRecyclerView;

import app.kit.core.adapter.RedVideoAdapter;
import app.api.repository.ApiRepository;
import app.net.data.Album;
import app.net.data.AlbumSearchRequest;
import app.net.data.MarkState;
import app.net.data.UserInfo;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.client.core.session.SessionManager;
import app.client.core.net.response.ApiResponse;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

import java.util.List;

/**
 * 取消或设置红包视频
 */
public class SetRedEnvelopeVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public LMRecyclerView recyclerView;

    public LoadingDialog loadingDialog;

    public RedVideoAdapter adapter;
    /**
     * Position of the video that was red when the list last loaded. It stays -1 if none was, or
     * until the first load.
     */
    public int redPosition = -1;
    public ImageView backView;
    public TextView saveView;

    public ApiRepository viewModel;

    /**
     * Result -1 leaves things as they are, 1 marks the selected video, and 0 unmarks the old red
     * one. Example: redPosition 0 with selection 3 gives 1. redPosition 0 with selection -2 gives
     * 0. redPosition 0 with selection 0 gives -1.
     */
    public final int getSetRedAction() {
        int action = -1;
        int position = adapter.getSelectedPosition();
        if (position >= 0) {
            // Re-saving the already red video needs no request, so action keeps -1.
            if (position == redPosition) {

            } else {
                action = 1; // 设置为红包
            }
        } else {
            if (redPosition >= 0) {
                action = 0; // 取消红包
            }
        }
        AppLogger.debug(TAG, "getSetRedAction-redAction = " + action);
        return action;
    }

    public static void start(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, SetRedEnvelopeVideoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_red_envelope_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recycler_red_video);
        saveView = findViewById(R.id.tv_commit);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RedVideoAdapter(this, this);
        adapter.setLoadMoreEnabled(false);
        adapter.setSelectable(false);
        adapter.setEmptyViewLayout(R.color.footer_bg);
        recyclerView.setAdapter(adapter);

        loadingDialog = new LoadingDialog(this);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = adapter.getItem(position);
        // Only videos with markOwner true can be picked. Others show a toast and leave the
        // selection alone.
        if (album.markOwner == false) {
            ToastUtils.show(R.string.set_red_video_owner_only);
            return;
        }
        int selectedPosition = adapter.getSelectedPosition();
        // 取消选择
        if (selectedPosition == position) {
            // -2 stands for no selection. getSetRedAction treats any negative value that way, so
            // saving after this unmarks the old red video.
            adapter.setSelectedPosition(-2);
        } else {
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because refresh runs on each resume, a selection not yet saved is replaced by the
        // server's state when the user comes back.
        refresh();
    }

    /**
     * 刷新数据
     */
    public final void refresh() {
        sendMyAlbumRequest();
    }

    /**
     * 设置视频
     */
    public final void sendModifyAlbumRequest() {
        AppLogger.debug(TAG, "sendModifyAlbumRequest()......");
        // Offline, the save only warns and the activity stays open, so the pick can be retried.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        int redAction = getSetRedAction();
        AppLogger.debug(TAG, "sendModifyAlbumRequest()......redAction == -1");
        // When the selection matches the loaded state, the screen closes without contacting the
        // server.
        if (redAction == -1) {
            finish();
            return;
        }
        // For action 0 the old red video is the target. For action 1 the selected one is.
        int position = redPosition;
        if (redAction == 1) {
            position = adapter.getSelectedPosition();
        }
        Album album = adapter.getItem(position);
        // Taken from getToken on the session, not from the user's getAqsToken as in the list load.
        String aqsToken = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(aqsToken)) {
            onTokenInvalid();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        MarkState request = new MarkState();
        request.id = album.id;
        // Action 1 sends red true and action 0 sends red false, both for the chosen album's id.
        request.red = redAction == 1;

        viewModel.loadSchedule(aqsToken, request)
                .observe(SetRedEnvelopeVideoActivity.this, new Observer<ApiResponse<Object>>() {
                    @Override
                    public void onChanged(ApiResponse<Object> responseData) {
                        // The dialog closes whichever branch follows.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (responseData.code != 200) {
                            switch (responseData.code) {
                                // These two codes are routed to onTokenInvalid. Every other
                                // failing code shows responseData.message.
                                case 4000302:
                                case 4000353: {
                                    onTokenInvalid();
                                    break;
                                }
                                default: {
                                    ToastUtils.show(responseData.message);
                                    break;
                                }
                            }
                            return;
                        }
                        // The success message depends on whether the video was marked or unmarked,
                        // and then the activity finishes.
                        ToastUtils.show(request.red ? R.string.set_red_video_success : R.string.cancel_red_video_success);
                        finish();
                    }
                });
    }

    /**
     * 刷新
     */
    public final void sendMyAlbumRequest() {
        AppLogger.debug(TAG, "sendMyAlbumRequest()......");
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        UserInfo user = SessionManager.getInstance().getUserInfo();
        // The session user supplies the token here and the userId for the search below.
        String aqsToken = user.getAqsToken();
        if (TextUtils.isEmpty(aqsToken)) {
            onTokenInvalid();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        AlbumSearchRequest searchRequest = new AlbumSearchRequest();
        // fileType 2 requests videos; the photo screen sends 1.
        searchRequest.fileType = 2;
        searchRequest.userId = user.getId();

        viewModel.loadTransactions(aqsToken, searchRequest)
                .observe(SetRedEnvelopeVideoActivity.this, new Observer<ApiResponse<List<Album>
                        >>() {
                    @Override
                    public void onChanged(ApiResponse<List<Album>> responseData) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (responseData.code != 200) {
                            switch (responseData.code) {
                                case 4000302:
                                case 4000353: {
                                    onTokenInvalid();
                                    break;
                                }
                                default: {
                                    ToastUtils.show(responseData.message);
                                    break;
                                }
                            }
                            return;
                        }

                        // If the server returns no videos, the old rows and redPosition are kept
                        // unchanged.
                        if (responseData != null && responseData.getData() != null && responseData.getData().size() > 0) {
                            adapter.clear();
                            adapter.setData(responseData.getData());
                            // The adapter is told to redraw after the new list is set.
                            adapter.notifyDataSetChanged();
                            // The scan runs to the end, so the last red video becomes redPosition;
                            // with none red, it is -1.
                            redPosition = -1;
                            for (int i = 0; i < responseData.getData().size(); i++) {
                                if (responseData.getData().get(i).red) {
                                    redPosition = i;
                                }
                            }
                            // The server's red video becomes the starting selection, so saving
                            // straight away gives action -1. With none red, the selection is -1.
                            adapter.setSelectedPosition(redPosition);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_commit: {
                // Only the commit button sends a change; the back button finishes without one.
                sendModifyAlbumRequest();
                break;
            }
        }
    }
}
