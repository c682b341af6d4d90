/*
 * Shows the user's album in a four-column grid and lets them upload new photos or videos to it.
 * Each resume or pull-to-refresh clears the grid and fetches the album again through
 * ApiRepository. Uploading runs across callbacks: the upload control opens the gallery, after a
 * type dialog for users whose gender isn't 1. The gallery result goes to AlbumPreviewActivity, and
 * the preview result (request code 8) starts MediaSelector's file upload. onMediaSelected then
 * hands the uploaded urls to uploadAlbum, with selectedMedia linking these steps.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.core.common.adapter.AlbumAdapter;
import app.net.data.Album;
import app.net.data.AlbumSearchRequest;
import app.client.core.bean.AlbumUploadRequest;
import app.net.data.UserInfo;
import app.client.core.net.response.ApiResponse;
import app.client.core.net.cloud.upload.UploadedImage;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.FaceAuthDialog;
import app.core.common.ui.base.dialog.HintDialog;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.core.common.ui.base.dialog.UploadProgressDialog;
import app.core.common.ui.base.dialog.UploadTypeDialog;
import app.api.repository.ApiRepository;
import app.client.core.service.MediaSelector;
import app.client.core.util.ImagePickerUtils;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener,
        MediaSelector.MediaSelectorCallback, SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout swipeRefresh;
    private ImageView backView;
    private LMRecyclerView recyclerView;
    private LinearLayout emptyView;
    private TextView uploadView;
    private AlbumAdapter adapter;
    private ApiRepository userViewModel;
    private LoadingDialog progressDialog;

    /**
     * Built in initViews with this activity passed for all four of its object arguments; it
     * uploads the files, reports back through onMediaSelected and is released in onDestroy.
     */
    private MediaSelector mediaPicker;
    /**
     * Shown just before uploadSelectedMedia runs; dismissed on a MediaSelector error, a network or
     * token failure, or any server response to uploadAlbum.
     */
    private UploadProgressDialog uploadDialog;
    /**
     * Carries the selection between the gallery, preview and upload steps; it is replaced on each
     * result and set to null in onDestroy.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();


    public static void start(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, MyAlbumActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_album_page;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the album is fetched again each time the screen returns to the
        // front.
        refreshPage();
    }


    private void initViews() {
        mediaPicker = new MediaSelector(this, this, this, this, false);
        uploadDialog = new UploadProgressDialog(this);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        emptyView = (LinearLayout)findViewById(R.id.emptyView);
        backView = (ImageView)findViewById(R.id.back_view);
        recyclerView = (LMRecyclerView)findViewById(R.id.recyclerview);
        uploadView = (TextView)findViewById(R.id.upload_view);

        // Four columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumAdapter(this, this);
        // The grid is read-only here: no add tile and no edit mode.
        adapter.setShowAdd(false);
        adapter.setEditable(false);
        adapter.setItemBackgroundColor(R.color.shap_male_bg);
        recyclerView.setAdapter(adapter);

        progressDialog = new LoadingDialog(this);
        userViewModel = new ViewModelProvider(this).get(ApiRepository.class);

        backView.setOnClickListener(this);
        uploadView.setOnClickListener(this);

        swipeRefresh.setColorSchemeResources(R.color.pri);
        swipeRefresh.setOnRefreshListener(this);
    }


    private void refreshPage() {
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // Gender 1 gets the photos label, any other value the video label; with no user info
            // the label keeps its current text.
            uploadView.setText(userInfo.getGender() == 1 ?
                R.string.upload_my_photos_hit : R.string.upload_my_video_hit);
        }

        // The grid is emptied before the request so stale items aren't shown while loading;
        // showAlbumList refills it on a 200 response.
        adapter.clear();
        adapter.notifyDataSetChanged();

        requestMyAlbum();
    }


    @Override
    public void onRefresh() {
        refreshPage();
    }


    /**
     * Only clears the earlier selection and opens the gallery; the new selection arrives later in
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    public void openPicker(boolean isMale) {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            selectedMedia.clear();
        }

        ImagePickerUtils.openGallery(this, !isMale, false, 9);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's whole list and the tapped index so the viewer opens on that item.
        MyAlbumViewerActivity.start(this, adapter.getData(), position);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_view:
                this.finish();
                break;

            case R.id.upload_view:
                UserInfo userInfo = SessionManager.getInstance().getUserInfo();
                // With no stored user info the tap does nothing.
                if (userInfo == null) return;

                // Gender 1 goes straight to openPicker(true), with no type dialog and no face-auth
                // check.
                if (userInfo.getGender() == 1) {
                    openPicker(true);

                } else {
                    UploadTypeDialog dlg = new UploadTypeDialog(this);
                    dlg.setShowPhoto(true);
                    dlg.setShowVideo(true);
                    dlg.setOnTypeSelectedListener(new UploadTypeDialog.OnTypeSelectedListener() {
                        @Override
                        public void onTypeSelected(int which) {
                            // Choice 2 depends on faceAuth: 0 offers a jump to
                            // RealIdentityActivity and opens no picker, and 2 shows a hint whose
                            // confirm calls openPicker(true). Any other faceAuth value falls
                            // through to the line below.
                            if (which == 2) {
                                if (userInfo.getFaceAuth() == 0) {
                                    FaceAuthDialog faceDlg = new FaceAuthDialog(MyAlbumActivity.this);
                                    faceDlg.setOnJumpListener(new FaceAuthDialog.OnJumpListener() {
                                        @Override
                                        public void jump() {
                                            RealIdentityActivity.start(MyAlbumActivity.this);
                                        }
                                    });
                                    faceDlg.show();
                                    return;

                                } else if (userInfo.getFaceAuth() == 2) {
                                    HintDialog itemDlg = new HintDialog(MyAlbumActivity.this);
                                    itemDlg.setTitle(R.string.hint);
                                    itemDlg.setMessage(R.string.face_authing_hit);
                                    itemDlg.setConfirmText(R.string.upload_photos_only_hit);
                                    itemDlg.setOnSelectedListener(new HintDialog.OnSelectedListener() {
                                        @Override
                                        public void onSelected() {
                                            openPicker(true);
                                        }
                                    });
                                    itemDlg.show();
                                    return;
                                }
                            }

                            // Worked cases: which 1 calls openPicker(true), which 2 with faceAuth
                            // other than 0 or 2 calls openPicker(false), and any other value also
                            // gives openPicker(false).
                            openPicker(which == 1);
                        }
                    });
                    dlg.show();
                }
                break;
        }
    }


    /**
     * A null list and an empty list are handled alike: the empty view shows, the grid hides and
     * the adapter is cleared.
     */
    private void showAlbumList(List<Album> albumList) {
        if (albumList == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            adapter.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        if (albumList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            adapter.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter's contents are replaced, not appended to.
        adapter.clear();
        adapter.addData(albumList);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the picker and drops the selection once the screen is destroyed.
        if (mediaPicker != null) {
            mediaPicker.release();
            mediaPicker = null;
        }

        if (selectedMedia != null) {
            selectedMedia.clear();
            selectedMedia = null;
        }
    }


    /**
     * The swipe spinner is turned off on every early exit and in the observer, and turned on only
     * after all checks pass, so a failed check doesn't leave it spinning.
     */
    private void requestMyAlbum() {
        AppLogger.debug(TAG, "sendMyAlbumRequest()......");

        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            ToastUtils.show(R.string.net_error);
            return;
        }

        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // Reads the token stored on the user info, while the upload path reads
        // SessionManager.getToken().
        String token = userInfo.getAqsToken();
        if (TextUtils.isEmpty(token)) {
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            onTokenInvalid();
            return;
        }
        if (swipeRefresh != null) swipeRefresh.setRefreshing(true);

        AlbumSearchRequest request = new AlbumSearchRequest();
        // Asks for the album belonging to the current user's own id.
        request.userId = userInfo.getId();
        LiveData<ApiResponse<List<Album>>> searchLive = userViewModel.getMyAlbum(token, request);
        searchLive.observe(this, new Observer<ApiResponse<List<Album>>>() {
            @Override
            public void onChanged(ApiResponse<List<Album>> response) {
                if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                switch (response.code) {

                    case 200:
                        showAlbumList(response.data);
                        break;

                    // token expired or invalid
                    case 4000302:
                    case 4000353:
                        onTokenInvalid();
                        break;

                    default:
                        ToastUtils.showText(response.message);
                        break;
                }
            }
        });
    }


    /**
     * The type passed to MediaSelector.upload comes from the first selected item only: a video
     * first gives upload(2, 22, ...), anything else upload(1, 21, ...), and the whole list goes
     * with that type. An empty selection starts nothing.
     */
    private void uploadSelectedMedia() {
        AppLogger.debug(TAG, "upLoad-selectList.size() = " + selectedMedia.size());

        if (selectedMedia != null && selectedMedia.size() > 0) {
            if (ImagePickerUtils.isVideo(selectedMedia.get(0))) {
                mediaPicker.upload(2, 22, selectedMedia);

            } else {
                mediaPicker.upload(1, 21, selectedMedia);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled gallery or preview, are ignored and
        // the selection stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // result of the picture selector
                case PictureConfig.CHOOSE_REQUEST:
                    // The gallery result doesn't upload yet: it replaces selectedMedia and opens
                    // AlbumPreviewActivity, whose result comes back under request code 8.
                    List<LocalMedia> newSelectList = PictureSelector.obtainMultipleResult(data);
                    //替换照片之前千万将原始照片清空
                    selectedMedia.clear();
                    selectedMedia.addAll(newSelectList);

                    AppLogger.debug(TAG, "onActivityResult-selectList.size() = " + selectedMedia.size());
                    AlbumPreviewActivity.start(this, selectedMedia);
                    PictureSelector.obtainMultipleResult(data).clear();
                    break;

                // result of the album preview
                case 8:
                    // The preview sends its final list back as a serializable extra under
                    // ALBUM_DATA_KEY, and that list is what gets uploaded.
                    List<LocalMedia> imageUris = (List<LocalMedia>) data.getSerializableExtra("ALBUM_DATA_KEY");

                    selectedMedia.clear();
                    selectedMedia.addAll(imageUris);

                    // Shown before the upload starts and dismissed by the uploadMedia observer on
                    // any response code, or when the upload fails or stops early.
                    if (uploadDialog != null) uploadDialog.show();
                    uploadSelectedMedia();
                    break;
            }
        }
    }


    @Override
    public void onMediaSelected(List<UploadedImage> resultList, String errMsg) {
        if (resultList == null) {
            if (uploadDialog != null) uploadDialog.dismiss();
            ToastUtils.showText(errMsg);
            return;
        }

        uploadMedia(resultList);
    }


    private void uploadMedia(List<UploadedImage> resultList) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (uploadDialog != null) uploadDialog.dismiss();
            ToastUtils.show(R.string.net_error);
            return;
        }

        // A null or empty result stops here without a request.
        if (resultList == null) return;
        if (resultList.size() == 0) return;

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            if (uploadDialog != null) uploadDialog.dismiss();
            onTokenInvalid();
            return;
        }

        // Takes the type again from the first selected item, matching uploadSelectedMedia, so
        // selectedMedia must still hold the uploaded list; true here makes buildUploadList mark
        // the items as videos.
        boolean isMale = ImagePickerUtils.isVideo(selectedMedia.get(0));
        List<AlbumUploadRequest> request = buildUploadList(resultList, isMale);
        LiveData<ApiResponse<Object>> uploadLive = userViewModel.uploadAlbum(token, request);
        uploadLive.observe(this, new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                // Both dialogs are dismissed before the code is checked, whatever the outcome.
                if (progressDialog != null) progressDialog.dismiss();
                if (uploadDialog != null) uploadDialog.dismiss();
                switch (response.code) {

                    case 200:
                        ToastUtils.show(R.string.upload_already_hit);
                        // On success the album is fetched again at once, so new items appear
                        // without waiting for a resume.
                        requestMyAlbum();
                        break;

                    // token expired or invalid
                    case 4000302:
                    case 4000353:
                        onTokenInvalid();
                        break;

                    default:
                        ToastUtils.showText(response.message);
                        break;
                }
            }
        });
    }


    /**
     * Each uploaded file becomes one item holding the session token and its final url. fileType is
     * 2 for videos and 1 otherwise, and fire is copied across. For videos the same url is set as both imageUrl and
     * videoUrl. For example, 3 results give 3 items, and an empty or null input gives an empty
     * list.
     */
    private List<AlbumUploadRequest> buildUploadList(List<UploadedImage> resultList, boolean isVideo) {
        // Read once per call, so every item in the list carries the same token.
        String token = SessionManager.getInstance().getToken();
        List<AlbumUploadRequest> uploadList = new ArrayList<>();
        if (resultList != null && resultList.size() > 0) {
            for (UploadedImage image : resultList) {
                AlbumUploadRequest item = new AlbumUploadRequest();
                item.aqsToken = token;
                String url = item.imageUrl = image.finalUrl;
                // videos carry the uploaded url as video url too
                if (isVideo) {
                    item.videoUrl = url;
                }
                item.fileType = isVideo ? 2 : 1;
                item.fire = image.fire;
                uploadList.add(item);
            }
        }
        return uploadList;
    }
}
