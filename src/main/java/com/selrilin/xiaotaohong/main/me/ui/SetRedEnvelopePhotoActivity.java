/*
 * Lists the signed-in user's photos in a three-column grid and lets the owner move or clear the
 * single red-envelope mark among them. Each onResume runs refresh, which loads the photos, records
 * in redPosition the index of the one the server marks red, and selects it in the adapter. Item
 * taps change the adapter's selection. The commit button calls sendModifyAlbumRequest, which
 * compares that selection with redPosition through getSetRedAction. It then sends one MarkState
 * request to set or clear the mark and finishes on success.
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

import app.kit.core.adapter.RedPhotoAdapter;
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
 * 取消或设置红包照片
 */
public class SetRedEnvelopePhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public LMRecyclerView recyclerView;

    public LoadingDialog loadingDialog;

    public RedPhotoAdapter adapter;
    /**
     * Index, in the adapter's data, of the item that was red at the last load. It is -1 when none
     * was red.
     */
    public int redPosition = -1;
    public ImageView backView;
    public TextView saveView;

    public ApiRepository viewModel;

    /**
     * Compares the adapter selection with redPosition. -1 means no change, 1 means mark the
     * selected item, and 0 means clear the old mark. Example: with redPosition 2, selection 2
     * gives -1, selection 5 gives 1, and selection -2 gives 0. With redPosition -1 and selection
     * -2 the result is -1.
     */
    public final int getSetRedAction() {
        int action = -1;
        int position = adapter.getSelectedPosition();
        if (position >= 0) {
            // The selection is still on the item that is already red, so action stays -1.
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
        Intent intent = new Intent(activity, SetRedEnvelopePhotoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_red_envelope_photo;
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
        recyclerView = findViewById(R.id.recycler_red_photo);
        saveView = findViewById(R.id.tv_commit);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RedPhotoAdapter(this, this);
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
        // Items whose markOwner is false cannot be selected. A toast explains this and the current
        // selection is kept.
        if (album.markOwner == false) {
            ToastUtils.show(R.string.set_red_photo_owner_only);
            return;
        }
        int selectedPosition = adapter.getSelectedPosition();
        // 取消选择
        if (selectedPosition == position) {
            // Tapping the selected item again sets -2, which getSetRedAction treats as nothing
            // selected. A save then becomes a clear if an item was red.
            adapter.setSelectedPosition(-2);
        } else {
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the list and resets the
        // selection to the server's red item. Any unsaved pick is dropped.
        refresh();
    }

    /**
     * 刷新数据
     */
    public final void refresh() {
        sendMyAlbumRequest();
    }

    /**
     * 保存
     */
    public final void sendModifyAlbumRequest() {
        AppLogger.debug(TAG, "sendModifyAlbumRequest()......");
        // The network check comes first, so an offline save only shows a toast and the screen
        // stays open.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        int redAction = getSetRedAction();
        AppLogger.debug(TAG, "sendModifyAlbumRequest()......redAction == -1");
        // Nothing changed, so the screen closes without sending a request.
        if (redAction == -1) {
            finish();
            return;
        }
        // A clear acts on the item that was red. A set acts on the newly selected one.
        int position = redPosition;
        if (redAction == 1) {
            position = adapter.getSelectedPosition();
        }
        Album album = adapter.getItem(position);
        // This token comes from the session's getToken, while the list load uses the user's
        // getAqsToken.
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
        // red is true only for action 1, so the same request type both sets and clears the mark on
        // album.id.
        request.red = redAction == 1;

        viewModel.loadSchedule(aqsToken, request)
                .observe(SetRedEnvelopePhotoActivity.this, new Observer<ApiResponse<Object>>() {
                    @Override
                    public void onChanged(ApiResponse<Object> responseData) {
                        // Dismissed before the code is checked, so the dialog closes on both
                        // success and failure.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (responseData.code != 200) {
                            switch (responseData.code) {
                                // These two codes go through onTokenInvalid. Any other non-200
                                // code shows the server's message and keeps the screen open.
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
                        // The toast text follows request.red, and then the activity closes.
                        ToastUtils.show(request.red ? R.string.set_red_photo_success : R.string.cancel_red_photo_success);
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
        // Both the token and the user id come from the session user. The id limits the search to
        // this user's albums.
        String aqsToken = user.getAqsToken();
        if (TextUtils.isEmpty(aqsToken)) {
            onTokenInvalid();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        AlbumSearchRequest searchRequest = new AlbumSearchRequest();
        // fileType 1 requests photos; the video screen sends 2.
        searchRequest.fileType = 1;
        searchRequest.userId = user.getId();

        viewModel.loadTransactions(aqsToken, searchRequest)
                .observe(SetRedEnvelopePhotoActivity.this, new Observer<ApiResponse<List<Album>>
                        >() {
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

                        // An empty or missing list skips this block, so the adapter rows and
                        // redPosition from the previous load stay as they were.
                        if (responseData != null && responseData.getData() != null && responseData.getData().size() > 0) {
                            adapter.clear();
                            adapter.setData(responseData.getData());
                            // The loop does not stop early, so if several items are red the last
                            // one wins; with none red, redPosition is -1.
                            redPosition = -1;
                            for (int i = 0; i < responseData.getData().size(); i++) {
                                if (responseData.getData().get(i).red) {
                                    redPosition = i;
                                }
                            }
                            // Selecting redPosition makes the saved state the starting point, so
                            // an immediate save yields action -1. With no red item the selection
                            // becomes -1.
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
                // Saving is the only path that sends a change; back closes without one.
                sendModifyAlbumRequest();
                break;
            }
        }
    }
}
