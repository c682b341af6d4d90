/*
 * Reuses the sign-up form for a password reset: smsType asks for code kind 2, the invite field is
 * hidden, and submit calls resetPassword instead of register1. On success the user is not signed
 * in; the container switches to the password sign-in form.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import com.selrilin.xiaotaohong.R;

import app.api.AuthRepository;
import app.core.common.util.ToastUtils;

/** A forgotten password: a new one set with an SMS code (auth/forget/reset), then sign in with it. */
public class ResetFragment extends RegistrateFragment {

    @Override
    public int smsType() {
        return 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // inviteEdit is set by the parent's onViewCreated, so this must follow the super call.
        inviteEdit.setVisibility(View.GONE);
    }

    @Override
    public void submit(String tel, String code, String pwd) {
        AuthRepository.resetPassword(tel, code, smsToken, pwd).observe(getViewLifecycleOwner(), response -> {
            dismissLoading();
            if (response.code != 200) {
                ToastUtils.show(response.message);
                return;
            }
            ToastUtils.show(R.string.password_reset_done);
            // On success the reset form is replaced in the same container by a new sign-in form.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new NewLoginFragment(), "fragment_new_log").commit();
        });
    }
}
