/*
 * Runs the face-verification step of a real-identity flow. A click on the avatar or the confirm
 * button calls sendRealIdentityRequest, which asks the repository (opType 2) for an
 * IdentityVerifyInfo. On code 200 it stores the result in verifyInfo and passes its verifyToken to
 * CloudRealIdentityTrigger.startVerifyByNative. The SDK's audit callback then either calls
 * commitRealIdentity or switches the screen to its failed state for a retry. commitRealIdentity
 * sends bizId and faceAuthId back, and on 200 updates the session user and switches the host to
 * RealIdentityFinishFragment. verifyInfo is the only state shared by the request, SDK and commit
 * steps.
 */
package app.me.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;

import app.net.data.FaceAuthRequest;
import app.net.data.IdentityRequest;
import app.net.data.IdentityVerifyInfo;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.msg.recent.BaseFragment;
import app.api.repository.ApiRepository;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

public class FaceRecognitionFragment extends BaseFragment implements View.OnClickListener {

    private String tag = "FaceRecognitionFragment";
    private RealIdentityActivity activity;
    private ApiRepository viewModel;
    private LoadingDialog loadingDialog;
    private TextView confirmButton;
    private ImageView avatarView;
    private TextView tipView;
    private TextView titleView;
    /**
     * Result of the last successful token request. It is read by startRealIdentity and
     * commitRealIdentity and replaced on every retry, so a commit always uses the bizId and
     * faceAuthId of the most recent token.
     */
    private IdentityVerifyInfo verifyInfo;

    public FaceRecognitionFragment() {
    }

    public static FaceRecognitionFragment newInstance() {
        FaceRecognitionFragment fragment = new FaceRecognitionFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.identity_photo_fragment;
    }

    private void initViews() {
        // The host must be RealIdentityActivity, because switchFragment and setGoddessInfo are
        // called on it later and any other host fails this cast.
        activity = (RealIdentityActivity) getActivity();
        loadingDialog = new LoadingDialog(activity);
        // The provider is scoped to this fragment, so each fragment instance gets its own
        // ApiRepository.
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);

        confirmButton = rootView.findViewById(R.id.submit_photo);
        avatarView = rootView.findViewById(R.id.user_verify_head_sdv);
        titleView = rootView.findViewById(R.id.real_success_title);
        tipView = rootView.findViewById(R.id.verify_success_content);

        avatarView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Gender 1 shows man_big_avatar and 2 shows woman_big_avatar. Any other value keeps the
        // image set in the layout.
        if (SessionManager.getInstance().getUserInfo().getGender() == 1) {
            avatarView.setImageResource(R.mipmap.man_big_avatar);

        } else if (SessionManager.getInstance().getUserInfo().getGender() == 2) {
            avatarView.setImageResource(R.mipmap.woman_big_avatar);

        }
    }

    @Override
    public void clearListeners() {

    }

    private void initData() {
    }

    private void startRealIdentity() {

        // verifyInfo is set only by a successful sendRealIdentityRequest; until then this does
        // nothing.
        if (verifyInfo != null) {

            String verifyToken = verifyInfo.verifyToken;

            AppLogger.debug(tag, "realIdentity()......");

            // The SDK reports back through the callback from createAuditCallback, with the
            // activity passed as its context.
            CloudRealIdentityTrigger.startVerifyByNative(activity, verifyToken, createAuditCallback());
        }

    }

    /**
     * Maps the SDK outcome. AUDIT_PASS commits to the server, and AUDIT_FAIL and AUDIT_NOT both
     * show the failed state. Every result is logged first, and any other result is only logged.
     */
    private ALRealIdentityCallback createAuditCallback() {
        ALRealIdentityCallback callback = new ALRealIdentityCallback() {

            @Override
            public void onAuditResult(ALRealIdentityResult result,
                                      String bestImage) {
                AppLogger.debug(tag, "ALRealIdentityResult = " + result.audit);
                //若认证通过
                if (result == ALRealIdentityResult.AUDIT_PASS) {
                    commitRealIdentity();
                }
                //认证不通过
                else if (result == ALRealIdentityResult.AUDIT_FAIL) {
                    resetUi();
                }
                else if (result == ALRealIdentityResult.AUDIT_NOT) {
                    resetUi();
                }
            }
        };
        return callback;
    }

    /**
     * Only text and image change. The button keeps calling sendRealIdentityRequest, so a retry
     * fetches a fresh token.
     */
    private void resetUi() {
        avatarView.setImageResource(R.mipmap.face_identity_capture_failed);
        titleView.setText(R.string.failed_face_toast);
        tipView.setText(R.string.failed_face_tips);
        confirmButton.setText(R.string.re_try);
    }

    /**
     * Description: 提交真实身份认证请求
     */
    private void commitRealIdentity() {

        AppLogger.debug(tag, "sendCommitRealIdentityRequest()......");

        // The guards run in order: network, then verifyInfo, then token. Each one returns before
        // the loading dialog is shown, so a failed guard leaves no dialog to dismiss.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unconnected);
            return;
        }

        if (verifyInfo == null) {
            return;
        }

        String sessionId = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(sessionId)) {
            handleTokenExpired();
            return;
        }

        if (loadingDialog != null)
            loadingDialog.show();

        FaceAuthRequest request = new FaceAuthRequest();
        request.bizId = verifyInfo.bizId;
        request.faceAuthId = verifyInfo.faceAuthId;
        // opType 2 matches the token request made by sendRealIdentityRequest. UploadImageFragment
        // sends 1 for its photo request.
        request.opType = 2;

        //提交真人认证申请
        viewModel.loadSearchSuggestions(sessionId, request)
                .observe(this, new Observer<ApiResponse<Object>>() {
                    @Override
                    public void onChanged(ApiResponse<Object> response) {
                        // The dialog is dismissed before the code is examined, so it closes on
                        // every response, whatever the code.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();

                        switch (response.code) {

                            case 200:

                                // This updates the cached session user.
                                // GoddessCertificationCenterFragment reads isFaceAuth() from the
                                // same object before its status button acts.
                                if (SessionManager.getInstance().getUserInfo() != null) {
                                    SessionManager.getInstance().getUserInfo().setFaceAuth(1);
                                }

                                activity.switchFragment(
                                        RealIdentityFinishFragment.newInstance());

                                break;
                            // These two codes take the same path as a missing token. Every other
                            // code except 200 shows the server's message as a toast.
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
     * Description: 提交真实身份认证请求
     */
    public void sendRealIdentityRequest() {

        AppLogger.debug(tag, "sendRealIdentityRequest()......");

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unconnected);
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
        // Only opType is set, with no imgUrl. The photo request in UploadImageFragment sets both.
        request.opType = 2;

        viewModel.loadCoupon(sessionId, request)
                .observe(this, new Observer<ApiResponse<IdentityVerifyInfo>>() {
                    @Override
                    public void onChanged(ApiResponse<IdentityVerifyInfo> response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        switch (response.code) {
                            case 200:
                                // The host and verifyInfo receive the same object. The SDK then
                                // starts at once, so every tap fetches a fresh token before a new
                                // capture.
                                activity.setGoddessInfo(response.data);
                                verifyInfo = response.data;
                                startRealIdentity();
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {

        // The avatar and the confirm button both start a fresh token request. tv_title_back
        // switches the host back to UploadImageFragment.
        switch (v.getId()) {

            case R.id.user_verify_head_sdv:

                //捕获人脸
                sendRealIdentityRequest();
                break;

            case R.id.submit_photo:
                //捕获人脸
                sendRealIdentityRequest();
                break;

            case R.id.tv_title_back:
                activity.switchFragment(UploadImageFragment.newInstance());
                break;

            default:
                break;
        }
    }
}
