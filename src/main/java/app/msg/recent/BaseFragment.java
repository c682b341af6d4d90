package app.msg.recent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrilin.xiaotaohong.R;

import app.core.common.ui.base.dialog.LoadingDialog;
import app.core.common.util.ToastUtils;

/**
 * Base of the app's fragments. A fragment that returns a layout from getLayoutId() (or
 * getLayoutResId()) gets it inflated into rootView; the others build their view themselves.
 * Every token-expired hook the fragments call leads back to the login screen.
 */
public class BaseFragment extends Fragment {
    private static final String LOGIN_ACTIVITY = "com.selrilin.xiaotaohong.login.ui.LoginActivity";

    public View rootView;
    private LoadingDialog loadingDialog;

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    /** Drops the fragment's listeners when its view goes. */
    public void clearListeners() {
    }

    /** True when the fragment used the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public void onEmptyAction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearListeners();
        dismissLoading();
    }

    public void showLoading(String message) {
        dismissLoading();
        loadingDialog = new LoadingDialog(requireActivity(), message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showNetworkError() {
        ToastUtils.show(R.string.network_unavailable);
    }

    /** A server refusal that must be read, such as a frozen account. */
    public void showErrorMessage(String message) {
        new AlertDialog.Builder(requireActivity()).setMessage(message)
                .setPositiveButton(R.string.confirm, null).show();
    }

    /** Token expired or invalid: back to the login screen. Each fragment calls one of these names. */
    public void navigateToLogin() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void handleTokenExpired() {
        navigateToLogin();
    }

    public void refreshData() {
        navigateToLogin();
    }

    public void triggerRetry() {
        navigateToLogin();
    }
}
