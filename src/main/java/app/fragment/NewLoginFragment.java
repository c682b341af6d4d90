/*
 * Signs in with phone number and password and routes the answer; onSignedIn is shared with
 * sign-up, which passes it the register1 answer. The click checks both fields, shows a loading
 * state, and hands the LiveData answer to onSignedIn when it arrives on the view lifecycle.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.login.ui.JushInviteActivity;
import com.selrilin.xiaotaohong.login.ui.JushPerfectActivity;
import com.selrilin.xiaotaohong.main.ui.MainActivity;

import app.api.AuthRepository;
import app.chat.nim.NimManager;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.core.common.util.ToastUtils;
import app.msg.recent.BaseFragment;
import app.net.data.UserInfo;
import app.shared.core.util.TokenStore;

/** The other way in: phone number and password (auth/telLogin), then on by the account's status. */
public class NewLoginFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText phone = view.findViewById(R.id.et_phone);
        EditText password = view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // The phone number is trimmed, but the password is taken as typed, so leading or
            // trailing spaces count.
            String tel = phone.getText().toString().trim();
            String pwd = password.getText().toString();
            if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(pwd)) {
                ToastUtils.show(R.string.input_phone_password);
                return;
            }
            showLoading("登录中");
            AuthRepository.telLogin(tel, pwd).observe(getViewLifecycleOwner(), response -> {
                dismissLoading();
                onSignedIn(requireActivity(), response);
            });
        });
    }

    /** A sign-in answer: the session is stored, then invite code (20), profile (10) or main opens. */
    static void onSignedIn(Activity activity, ApiResponse<UserInfo> response) {
        // Any code other than 200 stops here; an empty server message falls back to the generic
        // failure text.
        if (response.code != 200) {
            ToastUtils.show(TextUtils.isEmpty(response.message) ? activity.getString(R.string.login_failed) : response.message);
            return;
        }
        UserInfo info = response.data;
        // The session's user object is updated through copy, then the token is kept both in the
        // session and in TokenStore.
        SessionManager.getInstance().getUserInfo().copy(info);
        SessionManager.getInstance().setToken(info.getAqsToken());
        TokenStore.saveToken(activity, info.getAqsToken());
        Class<?> next = MainActivity.class;
        // Status 20 goes to the invite code screen and 10 to profile completion. Only other
        // statuses log in to NimManager, and only when both the account id and the token are
        // present, before MainActivity opens.
        if (info.getStatus() == 20) {
            next = JushInviteActivity.class;
        } else if (info.getStatus() == 10) {
            next = JushPerfectActivity.class;
        } else if (!TextUtils.isEmpty(info.getNimAccid()) && !TextUtils.isEmpty(info.getNimToken())) {
            NimManager.getInstance().login(new LoginInfo(info.getNimAccid(), info.getNimToken()), true);
        }
        activity.startActivity(new Intent(activity, next));
        // finish removes the sign-in activity, so back does not return to it.
        activity.finish();
    }
}
