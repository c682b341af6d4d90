/*
 * Sign-up sheet for a program: the user picks one image, sees a rounded preview and submits.
 * onClick opens the picker, whose result arrives in onActivityResult, which sets photoPath and
 * loads the preview. submitSignUp requires that path, uploads the file through ImageUploader and
 * passes the returned string with programId to RadioRepository.addEnroll. On a 200 reply it
 * toasts, posts an RxBus event carrying the program id and dismisses; otherwise it shows the
 * server message. Instances must come from newInstance, because onCreateView reads the id from the
 * arguments.
 */
package app.dynamic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrilin.xiaotaohong.R;
import com.hwangjr.rxbus.RxBus;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import okhttp3.MediaType;

import java.io.File;
import java.util.List;

import app.base.BaseLayoutFragment;
import app.chat.ImageEngineProvider;
import app.client.core.net.response.ApiResponse;
import app.common.upload.ImageUploader;
import app.common.upload.UploadCallback;
import app.common.upload.UploadChannel;
import app.common.upload.UploadError;
import app.common.upload.UploadType;
import app.util.ClickUtils;
import app.core.common.util.ToastUtils;
import app.dynamic.viewmodel.RadioRepository;

public class SignUpFragment extends BaseLayoutFragment implements View.OnClickListener {

    public ImageView photoView;
    /**
     * Local file path of the most recently picked image; it is null until a pick succeeds and is
     * cleared when the view is destroyed.
     */
    public String photoPath;
    public long programId;

    public static SignUpFragment newInstance(long programId) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        // Stored under "id", the key onCreateView reads back into programId.
        args.putLong("id", programId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dg_sign_up;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        photoView = view.findViewById(R.id.sign_storage_iv);
        photoView.setOnClickListener(this);
        Button submitBtn = view.findViewById(R.id.sign_storage_submit);
        submitBtn.setOnClickListener(this);

        ImageButton cancel = view.findViewById(R.id.sign_storage_button_cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        programId = getArguments().getLong("id");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        photoView = null;
        photoPath = null;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils treats as too close together are dropped, which keeps a double tap
        // from starting two uploads.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.sign_storage_submit:
                submitSignUp();
                break;
            case R.id.sign_storage_iv:
                openGallery();
                break;
            case R.id.sign_storage_button_cancel:
                dismiss();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without changing photoPath, so any earlier choice and its
        // preview stay.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // This code must match the one passed to forResult in openGallery.
            case PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Uses the last entry of the result list; in single-selection mode that is the
                // only chosen image.
                LocalMedia media = selectList.get(selectList.size() - 1);
                // Uses the first non-empty path among compressed, cropped and original.
                // Compression is on and cropping is off, so the compressed path is normally used.
                photoPath = media.getCompressPath();
                if (TextUtils.isEmpty(photoPath)) {
                    photoPath = media.getCutPath();
                }
                if (TextUtils.isEmpty(photoPath)) {
                    photoPath = media.getPath();
                }
                PictureSelector.obtainMultipleResult(data).clear();
                loadPhoto();
                break;
        }
    }

    /**
     * Opens an image-only picker in single-selection mode with a camera entry, compression on and
     * cropping off. minimumCompressSize sets the size threshold below which the library skips
     * compression. The request code must match the case in onActivityResult.
     */
    public final void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .loadImageEngine(ImageEngineProvider.getEngine())
                .maxSelectNum(2)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .isCamera(true)
                .isZoomAnim(false)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public final void submitSignUp() {
        // Nothing is uploaded until a photo has been picked; the toast asks for a front-facing
        // photo.
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtils.makeText(getContext(), "请选择一张正面照片再提交", ToastUtils.ToastIconType.ICONTYPE_INFO).show();
            return;
        }
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getContext());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord("正在加载...");
        // The loading dialog is shown from the upload's onStart callback and dismissed on both
        // success and failure.
        final QMUITipDialog dialog = builder.create();

        // The uploader is tied to the view lifecycle owner.
        ImageUploader uploader = new ImageUploader(getViewLifecycleOwner());
        ImageUploader.ImageUploadRequest request = uploader.createRequest();
        request.setUploadType(UploadType.UP_LOAD_TYPE_IMG);
        request.setChannel(UploadChannel.TYPE_CHANNEL_IMG);
        request.setMediaType(MediaType.parse("image/jpeg;"));
        request.setFilePath(photoPath);
        request.setCallback(new UploadCallback() {
            @Override
            public void onSuccess(String value) {
                dialog.dismiss();
                // The upload's result string is sent as the enrolment value. The returned LiveData
                // is observed with the view lifecycle, so its result is delivered only while the
                // view exists.
                RadioRepository.addEnroll(programId, value).observe(getViewLifecycleOwner(), new Observer<ApiResponse<Void>>() {
                    @Override
                    public void onChanged(ApiResponse<Void> value) {
                        // Only code 200 counts as success. Any other code leaves the sheet open so
                        // the user can try again, with a toast only when the server sent a
                        // message.
                        if (value.getCode() == 200) {
                            ToastUtils.makeText(getContext(), "报名成功", ToastUtils.ToastIconType.ICONTYPE_SUCCEED).show();
                            // Other components can subscribe to this tag to react to the program
                            // id that has just been signed up.
                            RxBus.get().post("EVENT_PROGRAM_SIGN_UP", programId);
                            dismiss();
                        } else {
                            if (!TextUtils.isEmpty(value.getMessage())) {
                                ToastUtils.makeText(getContext(), value.getMessage(), ToastUtils.ToastIconType.ICONTYPE_INFO).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(UploadError error, String message) {
                dialog.dismiss();
                // Falls back to a generic upload-failed toast when the uploader gives no message.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.makeText(getContext(), "照片上传失败", ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
                } else {
                    ToastUtils.makeText(getContext(), message, ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
                }
            }

            @Override
            public void onStart() {
                dialog.show();
            }
        });
        uploader.upload(request);
    }

    /**
     * Returns early when no photo is picked. Otherwise Glide loads the local file into the preview
     * with a 20-pixel corner radius and caches all versions on disk.
     */
    public final void loadPhoto() {
        if (photoPath == null) {
            return;
        }
        File img = new File(photoPath);
        Glide.with(this).load(img).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCorners(20))
                .into(photoView);
    }

}
