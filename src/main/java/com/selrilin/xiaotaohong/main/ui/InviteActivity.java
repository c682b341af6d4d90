package com.selrilin.xiaotaohong.main.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.net.data.ShareInfo;
import app.net.data.ShareRequest;
import app.client.core.service.share.ShareCallback;
import app.client.core.manager.share.ShareImage;
import app.client.core.manager.share.ShareManager;
import app.client.core.manager.share.WebShareObject;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.client.core.module.common.dialog.ShareDialog;
import app.api.repository.ApiRepository;
import app.client.core.util.ImageConverter;
import app.util.ImageLoader;
import app.util.AppLogger;
import app.kit.base.util.MainHandler;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

/**
 * Screen with the user's avatar, nickname and invite code, plus sharing of an invite link. It is
 * its own ShareCallback, so share outcomes come back to the toast handlers below.
 */
public class InviteActivity extends BaseActivity implements ShareCallback {
    public RoundRectImageView avatarView;
    public TextView nickNameView;
    public TextView inviteCodeView;
    public Button shareButton;
    public TextView backButton;

    public ApiRepository viewModel;
    public ShareManager shareManager;
    public LoadingDialog shareDialog;

    /**
     * A new ShareDialog is built on every click. The share way picked there is sent on together
     * with the operation type captured here.
     */
    public final void showShareDialog(final int type) {
        ShareDialog dialog = new ShareDialog(InviteActivity.this);
        dialog.setOnShareTypeListener(new ShareDialog.OnShareTypeListener() {
            @Override
            public void onShareType(int shareWay) {
                requestShare(type, shareWay);
            }
        });
        dialog.show();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }
    @Override
    public Activity getActivity() {
        return InviteActivity.this;
    }

    public final void initView() {
        backButton = findViewById(R.id.svip_back);
        shareButton =  findViewById(R.id.share_btn);

        avatarView = findViewById(R.id.thumbnail);
        nickNameView = findViewById(R.id.user_nickname);
        inviteCodeView = findViewById(R.id.invite_code);

        //显示头像
        int gender  = SessionManager.getInstance().getUserInfo().getGender();
        // Gender 1 gets the male placeholder and every other value gets the female one. This id is
        // the image when there is no thumbnail URL, and the placeholder while one loads.
        int avatarId = gender == 1 ? R.mipmap.default_male_icon_land : R.mipmap.default_female_icon_land;
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getThumHeadImg())) {
            ImageLoader.getInstance().load(this, avatarView,
                    SessionManager.getInstance().getUserInfo().getThumHeadImg(),
                    avatarId,
                    R.mipmap.z_pan);
        } else {
            ImageLoader.getInstance().load(this, avatarView, avatarId);
        }
        nickNameView.setText(SessionManager.getInstance().getUserInfo().getNickName());
        inviteCodeView.setText(SessionManager.getInstance().getUserInfo().getInviteCode());
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        //初始化分享数据
        shareManager = ShareManager.getInstance();
        // Paired with release() in onDestroy.
        shareManager.register(this);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share from this screen sends operation type 1 in
                // ShareRequest.operationType.
                int operationType = 1;
                //弹出对话框选择分享方式
                showShareDialog(operationType);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//finishing this activity
            }
        });
    }



    /**
     * Hands activity results to the share manager. Once onDestroy has nulled it, the result is
     * dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            shareManager.handleResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareManager != null) {
            shareManager.release();
            shareManager = null;
        }
    }

    @Override
    public void onShareSuccess(int shareType) {
        // Share type 2 finishes silently. Every other type shows the success toast.
        if (shareType != 2) {
            ToastUtils.show(R.string.alert_share_ok);
        }
    }

    @Override
    public void onShareError(int shareType, String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onShareCancel(int shareType, String message) {
        ToastUtils.show(message);
    }

    /**
     * Asks the server for share content, then acts on the share way. Ways 1 and 2 go to
     * shareContent and way 3 copies the link. Any other value still makes the server call but does
     * nothing with the reply.
     */
    public final void requestShare(final int type, final int shareType) {
        AppLogger.log(TAG, "sendShareRequest()......");
        // The network check runs before the loading dialog, so an offline user only sees a toast.
        if (!NetworkUtils.isConnected(InviteActivity.this)) {
            ToastUtils.show(R.string.network_error);
            return;
        }

        if (shareDialog != null) {
            shareDialog.show();
        }
        // With an empty token no request is made and the force-logout dialog is shown instead.
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            showForceLogoutDialog();
            return;
        }

        ShareRequest data = new ShareRequest();
        data.operationType = type;
        data.sharType = shareType;


        // The observer is tied to this activity's lifecycle, so the callback stops once the screen
        // is destroyed.
        LiveData<ApiResponse<ShareInfo>> calcLiveData = viewModel.submitShare(token, data);
        calcLiveData.observe(InviteActivity.this, new Observer<ApiResponse<ShareInfo>>() {
            @Override
            public void onChanged(ApiResponse<ShareInfo> response) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // Codes 4000302 and 4000353 lead to the force-logout dialog. Any other non-200
                // code shows the server message.
                if (response.code != 200) {
                    if (response.code == 4000302 || response.code == 4000353) {
                        showForceLogoutDialog();
                        return;
                    }
                    ToastUtils.show(response.message);
                    return;
                }

                // Share way 1 becomes share type 2 and way 2 becomes type 0. Type 2 takes the
                // cover-loading path in shareContent.
                if (shareType == 1) {
                    shareContent(response.getData(), 2);
                } else if (shareType == 2) {
                    shareContent(response.getData(), 0);
                } else if (shareType == 3) {
                    //复制链接
                    if (response.getData() != null) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(response.getData().linkUrl);
                        ToastUtils.show(InviteActivity.this.getString(R.string.copy_success));
                    }
                }
            }
        });
    }
    public final void shareContent(ShareInfo shareContent, int shareType) {
        // A null body shares nothing and gives no feedback.
        if (shareContent == null) return;

        WebShareObject shareObject = new WebShareObject();
        shareObject.cover = shareContent.thumImageurl;
        shareObject.title = shareContent.title;
        shareObject.summary = shareContent.content;
        shareObject.url = shareContent.linkUrl;

        // Types 0 and 1 share right away with an empty ShareImage. Any other type first loads the
        // cover at 192x192 px and shares from ShareCoverTarget.
        if (shareType == 1 || shareType == 0) {
            shareManager.setWebShareObject(shareObject);
            ShareImage shareImage = new ShareImage(null);
            shareManager.setShareImage(shareImage);
            shareManager.share(InviteActivity.this, shareType);
        } else {
            ImageLoader.getInstance().load(InviteActivity.this,
                    shareObject.cover,
                    192,
                    192,
                    new InviteActivity.ShareCoverTarget(shareObject, shareType));
        }
    }

    /**
     * Glide target that starts the share once the cover drawable is ready. Only onResourceReady
     * shares, so a failed load shares nothing.
     */
    public class ShareCoverTarget extends SimpleTarget<Drawable> {
        public WebShareObject shareObject;
        public int shareType;

        public ShareCoverTarget(final WebShareObject shareObject, final int shareType) {
            this.shareObject = shareObject;
            this.shareType = shareType;
        }

        @Override
        public void onResourceReady(final Drawable resource,
                                    final Transition<? super Drawable> transition) {

            // Posted to the main thread before the share manager is set up and the share is
            // started.
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareManager.setWebShareObject(shareObject);
                    ShareImage shareImage = new ShareImage(ImageConverter.toBitmap(resource));
                    shareManager.setShareImage(shareImage);
                    shareManager.share(InviteActivity.this, shareType);
                }
            });
        }
    }

}
