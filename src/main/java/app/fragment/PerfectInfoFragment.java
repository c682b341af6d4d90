/*
 * Collects the last profile fields after the gender step and submits them, with the session's
 * location, phone info and token, through register3. The gender comes from the arguments set by
 * newInstance: 2 shows and requires the WeChat field, and any other value hides it and leaves it
 * out of the request. The birthday can only be set through the date picker, so submit refuses
 * until a date is picked. On a 200 answer the session user and token are replaced from the
 * response, and MainActivity takes the place of this activity.
 */
package app.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.ui.MainActivity;

import java.util.Calendar;
import java.util.Locale;

import app.api.AuthRepository;
import app.auth.model.PerfectInfoRequest;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.core.common.util.ToastUtils;
import app.net.data.UserInfo;

/**
 * Second profile step after sign-up: nickname, birthday and, for women, the WeChat id; sent
 * with the gender picked before (auth/register3), then the main screen opens.
 */
public class PerfectInfoFragment extends Fragment {

    private EditText nickNameEdit;
    private EditText wechatEdit;
    private TextView birthdayView;
    /**
     * Null until a date is picked, then year-month-day with a midnight time, such as 1999-03-07
     * 00:00:00.
     */
    private String birthday;
    private int gender;

    public static PerfectInfoFragment newInstance(int gender) {
        PerfectInfoFragment fragment = new PerfectInfoFragment();
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when the fragment has no arguments; a missing key reads as 0,
        // which hides the WeChat field.
        gender = requireArguments().getInt("gender");
        View root = inflater.inflate(R.layout.fragment_perfect_info, container, false);
        nickNameEdit = root.findViewById(R.id.et_nickname);
        wechatEdit = root.findViewById(R.id.et_wechat);
        birthdayView = root.findViewById(R.id.tv_birthday);
        root.findViewById(R.id.wechat_layout).setVisibility(gender == 2 ? View.VISIBLE : View.GONE);
        birthdayView.setOnClickListener(v -> pickBirthday());
        root.findViewById(R.id.tv_complete).setOnClickListener(v -> submit());
        return root;
    }

    private void pickBirthday() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(requireContext(), (DatePicker view, int y, int m, int d) -> {
            // DatePicker months are 0-based, hence m + 1: picking 7 March 1999 gives "1999-03-07
            // 00:00:00", and the label shows its first ten characters, "1999-03-07".
            birthday = String.format(Locale.US, "%04d-%02d-%02d 00:00:00", y, m + 1, d);
            birthdayView.setText(birthday.substring(0, 10));
        }, c.get(Calendar.YEAR) - 20, 0, 1).show();
    }

    private void submit() {
        // Neither field is trimmed, so a nickname made only of spaces passes the empty check.
        String nickName = nickNameEdit.getText().toString();
        String wechatId = wechatEdit.getText().toString();
        // The checks run in order (nickname, birthday, then WeChat id for gender 2), and only the
        // first failure is shown.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast("昵称不能为空");
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            ToastUtils.showToast("请选择生日");
            return;
        }
        if (gender == 2 && TextUtils.isEmpty(wechatId)) {
            ToastUtils.showToast("需填写微信账号,我们会保护你的账号隐私");
            return;
        }
        PerfectInfoRequest request = new PerfectInfoRequest();
        request.setGender(gender);
        request.setNickName(nickName);
        request.setBirthday(birthday);
        request.setLocationInfo(SessionManager.getInstance().getLocationInfo());
        request.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        if (gender == 2) request.setWechatId(wechatId);
        // The session token authorises this call; the answer is observed on the view lifecycle.
        AuthRepository.register3(SessionManager.getInstance().getToken(), request)
                .observe(getViewLifecycleOwner(), new Observer<ApiResponse<UserInfo>>() {
                    @Override
                    public void onChanged(ApiResponse<UserInfo> res) {
                        if (res.getCode() != 200) {
                            ToastUtils.showToast(TextUtils.isEmpty(res.getMessage()) ? "提交失败" : res.getMessage());
                            return;
                        }
                        SessionManager.getInstance().getUserInfo().copy(res.getData());
                        SessionManager.getInstance().setToken(res.getData().getAqsToken());
                        startActivity(new Intent(requireActivity(), MainActivity.class));
                        requireActivity().finish();
                    }
                });
    }
}
