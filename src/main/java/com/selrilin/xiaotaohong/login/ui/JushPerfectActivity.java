/*
 * Collects a new user's avatar, nickname, birthday, gender and, for gender 2, a WeChat ID, then
 * submits them as a PerfectInfoRequest and opens MainActivity on success. Every click goes through
 * onClick, which drops rapid repeat taps and then opens the gallery, the birthday dialog or the
 * gender popup, or submits. A picked image goes from onActivityResult to uploadHeadImg, which
 * stores the returned URL in headImg. The birthday dialog fills birthday and the popup sets
 * gender, so checkInput passes only after all three callbacks have run and a nickname is typed.
 * Upload and submit failures are sent through reportLog with type 53 and shown as toasts.
 */
package com.selrilin.xiaotaohong.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.ui.MainActivity;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.auth.LoginInfo;

import androidx.lifecycle.Observer;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import app.api.AuthRepository;
import app.auth.model.PerfectInfoRequest;
import app.core.common.ui.base.BaseActivity;
import app.chat.ImageEngineProvider;
import app.chat.nim.NimManager;
import app.client.core.net.response.ApiResponse;
import app.common.upload.ImageUploader;
import app.common.upload.UploadCallback;
import app.common.upload.UploadChannel;
import app.common.upload.UploadError;
import app.common.upload.UploadType;
import app.client.core.session.SessionManager;
import app.net.data.LocationInfo;
import app.net.data.LogBean;
import app.net.data.PhoneInfo;
import app.net.data.UserInfo;
import app.core.common.util.ToastUtils;
import app.core.common.util.ToastUtils.ToastIconType;
import app.core.common.ui.base.dialog.BirthdayPickerDialog;
import app.util.AppLogger;
import app.util.ClickUtils;
import app.util.DateUtils;

import okhttp3.MediaType;

import java.io.File;
import java.util.List;

//极速登录完善
public class JushPerfectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references are assigned in initView, so they stay null until onCreate has run.
     */
    public RoundRectImageView avatarView;
    public EditText nickNameEdit;
    public TextView birthdayText;
    public TextView genderText;
    public TextView submitButton;

    public LinearLayout wechatLayout;
    public EditText wechatEdit;


    /**
     * Holds the server URL returned by a successful upload, not the local file path; it stays null
     * until then, and checkInput rejects that.
     */
    public String headImg;   // 头像地址
    /**
     * Stored in the yyyy-MM-dd HH:mm:ss pattern written by showBirthdayPicker; the on-screen text
     * uses a separate display pattern.
     */
    public String birthday; // 生日
    /**
     * 0 means not chosen, and checkInput rejects it; the popup menu sets 1 for the men item and 2
     * for the womens item, and only 2 requires a WeChat ID.
     */
    public int gender;       // 性别
    /**
     * Read from wechatEdit only when gender is 2 at submit time.
     */
    public String wechatId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_perfect);

        initView();
    }

    /**
     * Sends the log in the background; the observer only writes a local log line and ignores the
     * response, and LiveData stops calling it once this activity is destroyed.
     */
    public final void reportLog(LogBean bean) {
        AuthRepository.uploadLog(bean).observe(this, new Observer<ApiResponse<Void>>() {
            @Override
            public void onChanged(ApiResponse<Void> res) {
                AppLogger.log("log report,success");
            }
        });
    }

    /**
     * Must run after setContentView, because findViewById searches the layout inflated there.
     */
    public final void initView() {
        Toolbar toolbar = this.findViewById(R.id.toolbar_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        avatarView = this.findViewById(R.id.img);
        nickNameEdit = this.findViewById(R.id.et_nickname);
        birthdayText = this.findViewById(R.id.tv_birthday);
        genderText = this.findViewById(R.id.tv_sex);
        submitButton = this.findViewById(R.id.tv_complete);
        // The activity is the shared click listener, and onClick tells the views apart by id.
        avatarView.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        genderText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The WeChat row gets no listener; only the gender menu shows or hides it.
        wechatLayout = this.findViewById(R.id.wechat_layout);
        wechatEdit = this.findViewById(R.id.et_wechat);

    }


    /**
     * The dialog returns a yyyy-MM-dd string, which is converted twice: once to the stored
     * yyyy-MM-dd HH:mm:ss pattern and once to the display text shown in birthdayText.
     */
    public final void showBirthdayPicker() {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(this);
        dialog.setOnDateSelectedListener(new BirthdayPickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String dateStr) {
                birthday = DateUtils.convert(dateStr, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
                birthdayText.setText(DateUtils.convert(dateStr, "yyyy-MM-dd", "yyyy年MM月dd日"));
            }
        });
        dialog.show();
        // When reopened after an earlier pick, the stored value is converted back to yyyy/MM/dd so
        // the dialog starts on the chosen date.
        if (!TextUtils.isEmpty(birthday)) {
            dialog.setDate(DateUtils.convert(birthday, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"));
        }

    }


    /**
     * Opens single-image selection with an optional camera, a fixed 1:1 crop at 1000 by 1000, and
     * compression for files of 800 KB or more; the result comes back through onActivityResult.
     */
    public void openGallery() {

        // The request code PictureConfig.CHOOSE_REQUEST passed to forResult must match the check in onActivityResult, or
        // the chosen image is ignored.
        PictureSelector.create(JushPerfectActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default)
                .imageEngine(ImageEngineProvider.get()) //图片加载引擎
                .maxSelectNum(2)// 可选择图片的数量
                .minSelectNum(1)//允许选择的最小数量
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 单选或多选 int
                .isPreviewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .isEnableCrop(true)// 是否裁剪 true or false
                .isCompress(true) // 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽 true or false
                .withAspectRatio(1000, 1000)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int int
                .cutOutQuality(100)// 裁剪输出质量 int
                .cropImageWideHigh(1000, 1000)// 裁剪宽高 int
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 true or false
                .minimumCompressSize(800)// 小于800kb的图片不压缩 int
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    // 获取选择的图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored, so no upload starts.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localList = PictureSelector.obtainMultipleResult(data);
            // Takes the last entry of the result list.
            LocalMedia localMedia = localList.get(localList.size() - 1);
            String imgpath = localMedia.getCompressPath();
            int sdkVersion = Build.VERSION.SDK_INT;
            // On SDK 29 and 30 the path from getAndroidQToPath replaces the compressed path, even
            // when it is empty; the checks below then fall back.
            if (sdkVersion == 29 || sdkVersion == 30) {
                imgpath = localMedia.getAndroidQToPath();
            }

            // The fallback order is compressed (or the SDK 29 and 30 path), then cropped, then
            // original, and each step runs only when the previous path is empty.
            if (TextUtils.isEmpty(imgpath)) {
                imgpath = localMedia.getCutPath();
            }
            if (TextUtils.isEmpty(imgpath)) {
                imgpath = localMedia.getPath();
            }

            PictureSelector.obtainMultipleResult(data).clear();
            uploadHeadImg(imgpath);
        }
    }


    /**
     * Returns without any message if the file at path does not exist. The loading dialog is shown
     * in onStart and dismissed in both onFailure and onSuccess.
     */
    public final void uploadHeadImg(final String path) {
        File file = new File(path);
        if (!file.exists())
            return;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord("正在上传");
        final QMUITipDialog loadingDialog = builder.create();
        ImageUploader imageUploader = new ImageUploader(this);
        ImageUploader.ImageUploadRequest request = imageUploader.createRequest();
        request.setUploadType(UploadType.UP_LOAD_TYPE_IMG);
        request.setChannel(UploadChannel.TYPE_HEAD);
        request.setMediaType(MediaType.parse("image/jpeg;"));
        request.setFile(file);
        request.setCallback(new UploadCallback() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(UploadError error, String tips) {
                loadingDialog.dismiss();
                // The failure log carries only a type, a step title and a fixed text in P2; the
                // server tips go to the toast instead.
                LogBean logBean = new LogBean();
                logBean.setType(53);
                logBean.setTitle("step_three");
                logBean.setP2("upload head img error,at get upload url");
                reportLog(logBean);
                if (TextUtils.isEmpty(tips)) {
                    ToastUtils.make(JushPerfectActivity.this, "服务器异常,上传失败", ToastIconType.ICONTYPE_ERROR).show();
                } else {
                    ToastUtils.make(JushPerfectActivity.this, tips, ToastIconType.ICONTYPE_ERROR).show();
                }
            }

            @Override
            public void onSuccess(String url) {
                loadingDialog.dismiss();
                // The remote URL is kept for submission, while Glide shows the local path in
                // avatarView.
                headImg = url;
                Glide.with(JushPerfectActivity.this)
                        .load(path)
                        .into(avatarView);
            }
        });

        imageUploader.upload(request);
    }

    /*
     * 提交信息
     * */
    public final void submitInfo() {

        // Builds the request from the activity fields plus phone and location info from
        // SessionManager. The WeChat ID is read only for gender 2, so text typed before switching
        // to the men item is not sent.
        PhoneInfo phoneInfo = SessionManager.getInstance().getPhoneInfo();
        LocationInfo locationInfo = SessionManager.getInstance().getLocationInfo();

        PerfectInfoRequest request = new PerfectInfoRequest();
        request.setBirthday(this.birthday);
        request.setHeadImg(this.headImg);
        request.setGender(this.gender);
        request.setNickName(nickNameEdit.getText().toString());
        request.setLocationInfo(locationInfo);
        request.setPhoneInfo(phoneInfo);
        if (gender == 2) {
            wechatId = wechatEdit.getText().toString();
            request.setWechatId(wechatId);
        }

        // checkInput shows its own toast when it fails, so this just stops.
        if (!checkInput(this, request))
            return;

        // Disabling the button blocks duplicate submits while the request runs; onChanged enables
        // it again whatever the result.
        submitButton.setEnabled(false);
        showLoading("正在提交");
        AuthRepository.perfectInfo(SessionManager.getInstance().getToken(), request).observe(this, new Observer<ApiResponse<UserInfo>>() {
            @Override
            public void onChanged(ApiResponse<UserInfo> res) {
                submitButton.setEnabled(true);
                hideLoading();
                // On code 200 the returned user is copied into the session user, and its AqsToken
                // replaces the session token. NIM login runs only when both accid and NIM token
                // are non-empty, but the avatar, name and gender updates run either way.
                if (res.getCode() == 200) {
                    UserInfo user = res.getData();
                    SessionManager.getInstance().getUserInfo().copy(user);
                    SessionManager.getInstance().setToken(user.getAqsToken());
                    SessionManager.getInstance().setThumHeadImg(user.getThumHeadImg());

                    // nim login
                    if (!TextUtils.isEmpty(user.getNimAccid()) && !TextUtils.isEmpty(user.getNimToken())) {
                        LoginInfo loginInfo = new LoginInfo(user.getNimAccid(), user.getNimToken());
                        NimManager.getInstance().login(loginInfo, true);
                    }
                    NimManager.getInstance().updateAvatar(user.getThumHeadImg());
                    NimManager.getInstance().updateName(user.getNickName());
                    NimManager.getInstance().updateGender(user.getGender());

                    gotoMain(JushPerfectActivity.this);
                } else {
                    // On a non-200 code, the code goes into P1 and the server message into P2
                    // before the toast.
                    LogBean logBean = new LogBean();
                    logBean.setType(53);
                    logBean.setTitle("step_three");
                    logBean.setP1(res.getCode() + "");
                    logBean.setP2(res.getMessage());
                    reportLog(logBean);
                    if (TextUtils.isEmpty(res.getMessage())) {
                        ToastUtils.make(JushPerfectActivity.this, "提交失败", ToastIconType.ICONTYPE_INFO).show();
                    } else
                        ToastUtils.make(JushPerfectActivity.this, res.getMessage(), ToastIconType.ICONTYPE_INFO).show();

                }
            }
        });

    }

    /**
     * Finishing this activity after starting MainActivity means back does not return to this form.
     */
    public final void gotoMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears. For
     * example, with no avatar and an empty nickname, only the avatar message shows. The WeChat
     * check reads the activity's gender field, which submitInfo copied into the request. Returns
     * true only when every check passes.
     */
    public final boolean checkInput(Activity activity, PerfectInfoRequest es) {
        if (es.getHeadImg() == null || es.getHeadImg().length() == 0) {
            ToastUtils.make(activity, "头像不能为空", ToastIconType.ICONTYPE_ERROR).show();
        } else {
            if (TextUtils.isEmpty(es.getNickName())) {
                ToastUtils.make(activity, "昵称不能为空", ToastIconType.ICONTYPE_ERROR).show();
            } else {
                if (es.getBirthday() == null || es.getBirthday().length() == 0) {
                    ToastUtils.make(activity, "请选择生日", ToastIconType.ICONTYPE_ERROR).show();
                } else {
                    if (es.getGender() == 0) {
                        ToastUtils.make(activity, "请选择男女", ToastIconType.ICONTYPE_ERROR).show();
                    } else {
                        if (gender == 2 && TextUtils.isEmpty(es.getWechatId())) {
                            ToastUtils.make(activity, "需填写微信账号,我们会保护你的账号隐私", ToastIconType.ICONTYPE_ERROR).show();
                        } else
                            return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        // A tap that ClickUtils reports as too fast after the last one is dropped before dispatch.
        if (ClickUtils.isFastClick())
            return;
        int id = view.getId();
        switch (id) {
            case R.id.img:
                openGallery();
                break;
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.tv_sex:
                // The gender popup is anchored to genderText.
                PopupMenu popupMenu = new PopupMenu(this, genderText);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_gender_select, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.men:
                                // Choosing men hides the WeChat row and sets gender to 1.
                                wechatLayout.setVisibility(View.GONE);
                                genderText.setText("男生");
                                gender = 1;
                                break;
                            case R.id.womens:
                                // Choosing womens shows the WeChat row and sets gender to 2, which
                                // makes a WeChat ID required.
                                wechatLayout.setVisibility(View.VISIBLE);
                                genderText.setText("女生");
                                gender = 2;
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();

                break;
            case R.id.tv_complete:
                submitInfo();
                break;

        }
    }
}
