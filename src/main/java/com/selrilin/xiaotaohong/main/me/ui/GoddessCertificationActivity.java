/*
 * Collects media for a certification application and submits their uploaded URLs. Each gallery
 * pick replaces the current batch in picked and is handed to the uploader. The upload callback
 * pairs each result with picked by index and appends its URL to the image or video list. Those
 * lists grow across batches and are sent together by submit, which first checks the network, that
 * at least one URL exists and that a token is present. The loading dialog covers each upload and
 * the submit request until they answer.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.api.repository.ApiRepository;
import app.client.core.media.upload.ImageUploader;
import app.client.core.media.upload.UploadCallback;
import app.client.core.net.cloud.upload.UploadedImage;
import app.client.core.session.SessionManager;
import app.client.core.util.ImagePickerUtils;
import app.client.core.util.NetworkUtils;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.core.common.util.ToastUtils;
import app.net.data.MediaUrls;

/**
 * Goddess certification application: photos and videos of herself are picked and uploaded one
 * batch at a time, and submit sends their URLs (fa/goddessApply) for review.
 */
public class GoddessCertificationActivity extends BaseActivity implements View.OnClickListener, UploadCallback {

    /**
     * URLs of uploaded photos, kept for the life of the screen and sent in the request body.
     */
    private final List<String> imgUrls = new ArrayList<>();
    private final List<String> videoUrls = new ArrayList<>();
    /**
     * The batch from the latest pick; read by onImageUploaded to tell photos from videos by
     * position.
     */
    private List<LocalMedia> picked = new ArrayList<>();
    /**
     * Obtained through ViewModelProvider in onCreate.
     */
    private ApiRepository viewModel;
    private LoadingDialog loadingDialog;
    private ImageUploader uploader;
    private TextView countView;

    public static void launch(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, GoddessCertificationActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goddess_certification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        loadingDialog = new LoadingDialog(this);
        // The activity is its own UploadCallback, so results arrive in onImageUploaded.
        uploader = new ImageUploader(this, this);
        countView = findViewById(R.id.goddess_media_count);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.goddess_add_media).setOnClickListener(this);
        findViewById(R.id.goddess_add_video).setOnClickListener(this);
        findViewById(R.id.goddess_submit).setOnClickListener(this);
        // Shows zero photos and zero videos before anything is uploaded.
        showCount();
    }

    private void showCount() {
        countView.setText(getString(R.string.goddess_media_count, imgUrls.size(), videoUrls.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.goddess_add_media:
                // The photo and video pickers differ in the first flag and the last argument, 9
                // here and 1 for video; both return through onActivityResult.
                ImagePickerUtils.openGallery(this, false, false, 9);
                break;
            case R.id.goddess_add_video:
                ImagePickerUtils.openGallery(this, true, false, 1);
                break;
            case R.id.goddess_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Each pick replaces the previous batch; indexes in the upload callback refer to this
            // list.
            picked = new ArrayList<>(PictureSelector.obtainMultipleResult(data));
            // An empty pick starts no upload and shows no dialog.
            if (picked.isEmpty()) return;
            loadingDialog.show();
            uploader.upload(picked);
        }
    }

    @Override
    public void onImageUploaded(List<UploadedImage> uploadedImages, String errorMsg) {
        loadingDialog.dismiss();
        // A null or empty result is treated as a failed batch: only the error message is shown and
        // no URL is added.
        if (uploadedImages == null || uploadedImages.size() == 0) {
            ToastUtils.show(errorMsg);
            return;
        }
        // The uploader answers in the order it was given the picked media.
        for (int i = 0; i < uploadedImages.size(); i++) {
            // Example: picked holds photo, video, photo; results 0 and 2 go to imgUrls and result
            // 1 goes to videoUrls.
            boolean video = ImagePickerUtils.isVideo(picked.get(i));
            (video ? videoUrls : imgUrls).add(uploadedImages.get(i).finalUrl);
        }
        // Counts are totals over all batches so far, not just this one.
        showCount();
    }

    private void submit() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.network_unconnected);
            return;
        }
        if (imgUrls.isEmpty() && videoUrls.isEmpty()) {
            ToastUtils.show(R.string.goddess_media_required);
            return;
        }
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }
        MediaUrls body = new MediaUrls();
        body.opType = 1;
        // The body holds the activity's own list objects, not copies.
        body.imgUrls = imgUrls;
        body.videoUrls = videoUrls;
        loadingDialog.show();
        viewModel.requestGoddessFaPre(token, body).observe(this, response -> {
            loadingDialog.dismiss();
            // Success closes the screen; the two token codes go to onTokenInvalid; any other code
            // shows the server message and leaves the lists in place for another submit.
            switch (response.code) {
                case 200:
                    ToastUtils.show(R.string.goddess_apply_submitted);
                    finish();
                    break;
                case 4000302:
                case 4000353:
                    onTokenInvalid();
                    break;
                default:
                    ToastUtils.show(response.message);
                    break;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the uploader when the screen is destroyed.
        uploader.release();
    }
}
