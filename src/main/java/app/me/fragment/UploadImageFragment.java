/*
 * Collects one identity photo, uploads it, and submits its URL for checking. Tapping the photo
 * clears any earlier selection and opens the image picker. The picker result arrives in
 * onActivityResult, which hands the list to ImageUploader, and onImageUploaded keeps and shows the
 * first uploaded image. Tapping submit sends that image's finalUrl with opType 1; on code 200 the
 * returned IdentityVerifyInfo goes to the host and to a new IdentityInfoFragment. MediaSelector
 * offers a second upload route through onMediaSelected and uploadImages. The helpers and the list
 * are released and nulled in onDestroyView.
 */
package app.me.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.net.data.IdentityRequest;
import app.net.data.IdentityVerifyInfo;
import app.client.core.media.MediaSelector;
import app.client.core.media.upload.ImageUploader;
import app.client.core.media.upload.UploadCallback;
import app.client.core.net.response.ApiResponse;
import app.client.core.net.cloud.upload.UploadedImage;
import app.client.core.session.SessionManager;
import app.msg.recent.BaseFragment;
import app.api.repository.ApiRepository;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.util.ImageLoader;
import app.client.core.util.ImagePickerUtils;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:实名认证
 */
public class UploadImageFragment extends BaseFragment implements View.OnClickListener, UploadCallback,
        MediaSelector.MediaSelectorCallback {

    private String tag = "RealIdentityUploadImageFragment";
    private RealIdentityActivity activity;
    private ApiRepository viewModel;

    private LoadingDialog loadingDialog;

    private RoundRectImageView photoView;
    private TextView submitButton;

    /**
     * Set only by onImageUploaded. While it is null, a submit is blocked with the real_photo
     * toast.
     */
    private UploadedImage uploadedImage;
    private ImageUploader uploader;

    private MediaSelector mediaSelector;
    /**
     * Replaced in initViews and in onMediaSelected, and nulled in onDestroyView. Code that can run
     * after the view is gone has to check it for null, as onClick does.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    public UploadImageFragment() {
    }

    public static UploadImageFragment newInstance() {
        UploadImageFragment fragment = new UploadImageFragment();
        return fragment;
    }

    private void initViews() {
        activity = (RealIdentityActivity) getActivity();
        loadingDialog = new LoadingDialog(activity);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        // This fragment is passed as the UploadCallback, so upload results come back through
        // onImageUploaded.
        uploader = new ImageUploader(null, this);
        selectedMedia = new ArrayList<>();
        mediaSelector = new MediaSelector(getActivity(), this, this, this);
        photoView = rootView.findViewById(R.id.rec_real_photo);
        submitButton = rootView.findViewById(R.id.tv_submit_real_info);

        photoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.upload_iamge_fragment;
    }

    @Override
    public void clearListeners() {

    }

    /**
     * Description: 提交照片身份认证请求
     */
    public void sendRealIdentityRequest() {

        AppLogger.debug(tag, "sendRealIdentityRequest()......");

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unconnected);
            return;
        }
        // This check comes after the network check, so an offline user sees the network toast even
        // when no photo has been uploaded.
        if (uploadedImage == null) {
            ToastUtils.show(R.string.real_photo);
            return;
        }

        String sessionId = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(sessionId)) {
            handleTokenExpired();
            return;
        }

        if (loadingDialog != null)
            loadingDialog.show();
        IdentityRequest request = new IdentityRequest();
        request.imgUrl = uploadedImage.finalUrl;
        request.opType = 1;
        viewModel.loadCoupon(sessionId, request)
                .observe(this, new Observer<ApiResponse<IdentityVerifyInfo>>() {
                    @Override
                    public void onChanged(ApiResponse<IdentityVerifyInfo> response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        switch (response.code) {
                            case 200:
                                // No SDK call happens on this path. The data goes to the host and
                                // to IdentityInfoFragment.newInstance.
                                activity.setGoddessInfo(response.data);
                                activity.switchFragment(
                                        IdentityInfoFragment.newInstance(response.data));
                                break;
                            case 4000302:
                            case 4000353:
                                handleTokenExpired();
                                break;
                            default:
                                ToastUtils.show(response.message);
                                break;
                        }
                    }
                });
    }

    /**
     * Description: 上传图片
     */
    private void uploadImages() {
        // Hands the current selectedMedia to the MediaSelector for upload.
        mediaSelector.uploadMedia(1, 21, selectedMedia);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code PictureConfig.CHOOSE_REQUEST and RESULT_OK are handled. On cancel, uploadedImage
        // keeps the previous upload even though onClick already cleared selectedMedia.
        if ((resultCode == Activity.RESULT_OK) && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectedList = PictureSelector.obtainMultipleResult(data);
            // Clearing and refilling keeps the same list object instead of replacing it. The
            // loading dialog shown next stays up until onImageUploaded dismisses it.
            selectedMedia.clear();
            selectedMedia.addAll(selectedList);
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            if (uploader != null) {
                uploader.upload(selectedMedia);
            }
            PictureSelector.obtainMultipleResult(data).clear();
        }
    }

    @Override
    public void onMediaSelected(List<LocalMedia> selectedList, String errorMsg) {

        if (loadingDialog != null) loadingDialog.dismiss();

        // Null and empty lists both end in the common_error toast. Either way, the dialog has
        // already been dismissed.
        if (selectedList == null) {
            ToastUtils.show(R.string.common_error);
            return;
        }

        if (selectedList.size() == 0) {
            ToastUtils.show(R.string.common_error);
            return;
        }

        // This replaces the list object, unlike onActivityResult, which refills the existing one.
        this.selectedMedia = selectedList;
        uploadImages();
    }

    @Override
    public void onImageUploaded(List<UploadedImage> uploadedImages,
                                String errorMsg) {
        if (loadingDialog != null) loadingDialog.dismiss();

        // On failure the previous uploadedImage is kept, so an earlier upload can still be
        // submitted. errorMsg is shown exactly as received.
        if (uploadedImages == null || uploadedImages.size() == 0) {
            ToastUtils.show(errorMsg);
            return;
        }

        // Only the first uploaded image is kept and displayed, whatever the size of the list.
        uploadedImage = uploadedImages.get(0);

        ImageLoader.getInstance().loadImage(activity, photoView, uploadedImage.finalUrl, R.mipmap.holder_normal);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rec_real_photo:
                if(selectedMedia != null && selectedMedia.size() > 0) selectedMedia.clear();
                // 跳转到图片选择
                ImagePickerUtils.pickImage(this, false, false, 1);
                break;

            case R.id.tv_submit_real_info:
                //发送提交申请
                sendRealIdentityRequest();
                break;

            default:
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // The helpers are released with the view, not with the fragment. onActivityCreated calls
        // initViews again and creates new ones when the view is rebuilt.
        super.onDestroyView();
        if (uploader != null) {
            uploader.release();
            uploader = null;
        }
        if (mediaSelector != null) {
            mediaSelector.release();
            mediaSelector = null;
        }
        if (selectedMedia != null) {
            selectedMedia.clear();
            selectedMedia = null;
        }
    }

}
