package app.fragment;

import android.os.Bundle;

/**
 * First WeChat sign-in: the phone number is bound by signing up with the register token the
 * WeChat login handed back.
 */
public class BindPhoneFragment extends RegistrateFragment {

    public static BindPhoneFragment newInstance(String registerToken, String nickName, String headImg) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putString("registerToken", registerToken);
        args.putString("nickName", nickName);
        args.putString("headImg", headImg);
        fragment.setArguments(args);
        return fragment;
    }
}
