/*
 * Shows the user's certification status and routes the status button to the next screen. After the
 * activity is created, it builds the views and shows FemaleCompleteDialog when the REALTYPE
 * argument is 2. It then fetches an ActionStatus, stores its status and reason in fields, and
 * updateStatusView restyles the button. A tap on the button first requires the session user to be
 * face-authenticated; handleStatusClick then launches an activity or shows a toast based on the
 * same status field. The other tab switches the host to FaceRecognitionFragment.
 */
package app.me.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.GoddessCertificationActivity;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;
import com.selrilin.xiaotaohong.main.me.ui.TopCertificationActivity;

import app.net.data.ActionStatus;
import app.net.data.CodeResult;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.msg.recent.BaseFragment;
import app.api.repository.ApiRepository;
import app.kit.base.ui.base.dialog.AlertDialogHelper;
import app.client.core.ui.widget.dialog.FemaleCompleteDialog;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.util.ResourceUtils;
import app.core.common.util.ToastUtils;

public class GoddessCertificationCenterFragment extends BaseFragment implements View.OnClickListener {

    private String tag = "GoddessCertificationCenterFragment";
    private RealIdentityActivity activity;
    private ApiRepository viewModel;
    private LoadingDialog loadingDialog;

    private TextView tabView;
    private TextView statusButton;

    /**
     * Last status from the server, and 0 until the first response arrives. Both updateStatusView
     * and handleStatusClick branch on it, so a tap before the response behaves as status 0.
     */
    private int status;
    private String reason;
    private int realType;

    public GoddessCertificationCenterFragment() {
    }

    /**
     * The type travels in the arguments under REALTYPE, so it survives fragment recreation.
     */
    public static GoddessCertificationCenterFragment newInstance(int type) {
        GoddessCertificationCenterFragment fragment = new GoddessCertificationCenterFragment();
        Bundle data = new Bundle();
        data.putInt("REALTYPE", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.goddess_certification_center_fragment;
    }


    private void initViews() {
        activity = (RealIdentityActivity) getActivity();
        loadingDialog = new LoadingDialog(activity);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);

        tabView = rootView.findViewById(R.id.tv_update_real_center);
        statusButton = rootView.findViewById(R.id.goddess_certification_status_view);

        // Only newInstance sets the arguments, so a fragment built with the bare constructor has
        // none to read here.
        realType = getArguments().getInt("REALTYPE");
        Log.e("New", "readtype:" + realType);
        if (realType == 2) {
            // setCancelable(false) stops the back key and outside touches from dismissing the
            // dialog. The child fragment manager ties the dialog to this fragment.
            FemaleCompleteDialog femaleCompleteDialog = new FemaleCompleteDialog();
            femaleCompleteDialog.setCancelable(false);
            femaleCompleteDialog.show(getChildFragmentManager(), "femalerealldentityComplete");
        }

        tabView.setOnClickListener(this);
        statusButton.setOnClickListener(this);
    }

    @Override
    public void clearListeners() {

    }

    private void loadStatus() {
        SessionManager.getInstance().getUserInfo();
        // Passing true makes the loading dialog show during the first fetch.
        sendStatusRequest(true);
    }

    private void updateStatusView() {
        AppLogger.debug(tag, "setGoddessCertificationStatus()-status = " + status);
        // Statuses 1 and 2 also remove the click listener, so after either of them taps on the
        // button do nothing. Statuses 0 and 3 keep the listener. Values outside 0 to 3 leave the
        // button unchanged.
        switch (status) {
            case 0:
                statusButton.setBackgroundResource(R.drawable.fill_pink_button_shape);
                statusButton.setText(R.string.go_certification);
                statusButton.setTextColor(ResourceUtils.getColor(R.color.divide_item_grey));
                break;

            case 1:
                statusButton.setBackgroundResource(R.drawable.re_edit_shape);
                statusButton.setText(R.string.real_waite_check);
                statusButton.setTextColor(ResourceUtils.getColor(R.color.divide_item_grey));
                statusButton.setOnClickListener(null);
                break;

            case 2:
                statusButton.setBackgroundResource(R.drawable.re_edit_shape);
                statusButton.setText(R.string.real_passed);
                statusButton.setTextColor(ResourceUtils.getColor(R.color.divide_item_grey));
                statusButton.setOnClickListener(null);
                break;

            case 3:
                statusButton.setBackgroundResource(R.drawable.re_edit_shape);
                statusButton.setText(R.string.re_edit);
                statusButton.setTextColor(ResourceUtils.getColor(R.color.divide_item_grey));
                break;

            default:
                break;
        }
    }

    /**
     * Description: 获取女神申请状态
     */
    private void sendStatusRequest(final boolean showProgress) {

        AppLogger.debug(tag, "sendGoddessAuthStatusRequest()......");

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unconnected);
            return;
        }

        // A null user returns quietly, with no toast and no loading dialog.
        if (SessionManager.getInstance().getUserInfo() == null) {
            return;
        }
        String sessionId = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(sessionId)) {
            handleTokenExpired();
            return;
        }

        if (showProgress && loadingDialog != null) {
            loadingDialog.show();
        }
        CodeResult codeResult = new CodeResult();

        // The observer is bound to getViewLifecycleOwner(), so it is removed when this fragment's
        // view is destroyed.
        viewModel.loadPromotions(sessionId, codeResult)
                .observe(getViewLifecycleOwner(), new Observer<ApiResponse<ActionStatus>>() {
                    @Override
                    public void onChanged(ApiResponse<ActionStatus> response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        switch (response.code) {
                            case 200:
                                // A 200 with no data returns before updateStatusView and keeps the
                                // previous status. The dialog has already been dismissed by then.
                                if (response.data == null)
                                    return;
                                status = response.data.status;
                                reason = response.data.reason;
                                updateStatusView();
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
        loadStatus();
    }

    /**
     * Branches on the same field as updateStatusView. Status 0 opens TopCertificationActivity, 2
     * shows real_waite_toast, and every other value opens GoddessCertificationActivity.
     */
    private void handleStatusClick() {
        switch (status) {
            case 0:
                TopCertificationActivity.launch(activity);
                break;

            case 2:
                ToastUtils.show(R.string.real_waite_toast);
                break;

            default:
                GoddessCertificationActivity.launch(activity);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.goddess_certification_status_view:
                // Face authentication is checked first. Without it, only an alert is shown and no
                // status branch runs.
                if (!SessionManager.getInstance().getUserInfo().isFaceAuth()) {
                    AlertDialogHelper dialog = new AlertDialogHelper(activity);
                    dialog.setTitleRes(R.string.common_tips);
                    dialog.setMessageRes(R.string.go_to_real_identity_message);
                    dialog.show();

                    return;
                }
                handleStatusClick();
                break;
            case R.id.tv_update_real_center:
                // The host is retitled before it shows the face step.
                activity.setTitle(R.string.verify_authent);
                activity.switchFragment(FaceRecognitionFragment.newInstance());
                break;
        }
    }
}
