/*
 * Login screen fragment that sends the user either to one-tap carrier number login through
 * JVerificationInterface or to a fallback login fragment. Taps go through onClick, which first
 * requires the agreement checkbox; preLoginThenAuth then registers the custom auth UI,
 * pre-logs-in, and on success runs loginWithAuth. That method trades the SDK token for a UserInfo
 * via AuthRepository, stores the session and token, and routes by account status to the invite,
 * profile or main activity, each of which finishes the host activity. Whenever one-tap is
 * unavailable or fails, checkAgreement swaps in NewLoginFragment. Views are bound once in
 * initViews, so the click handlers expect onCreateView to have run.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.login.ui.JushInviteActivity;
import com.selrilin.xiaotaohong.login.ui.JushPerfectActivity;
import com.selrilin.xiaotaohong.widget.WebviewActivity;
import com.selrilin.xiaotaohong.main.ui.MainActivity;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import app.msg.recent.BaseFragment;
import app.chat.nim.NimManager;
import app.api.AuthRepository;
import app.net.data.UserInfo;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.client.core.user.detail.dialog.AgreementDialog;
import app.util.AppLogger;
import app.util.ClickUtils;
import app.shared.core.util.TokenStore;
import app.core.common.util.ToastUtils;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    public Button loginButton;
    public TextView oneKeyText;
    public CheckBox agreeCheckBox;
    public TextView agreementText;
    public ImageView logoImage;
    /**
     * Filled in initBackground with one drawable per entry of backgroundIds, at the same index.
     */
    public Drawable[] backgrounds;
    public int[] backgroundIds = {
            R.mipmap.login_bg,
    };

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the host activity and pops the parent back stack, then returns true.
        getActivity().finish();
        getParentFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onClick( View sender) {
        // When ClickUtils.isFastClick() is true the tap is dropped, so rapid repeats cannot start
        // two logins or two fragment transactions.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (sender.getId()) {
            case R.id.id_login_wechat:
                openWechatLogin();
                break;

            case R.id.id_login_btn:
                // The one-tap button checks the agreement box itself, because preLoginThenAuth
                // never does; the fallback branches re-check it inside checkAgreement.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.create(getContext(), "请您勾选并阅读《用户协议》和《隐私政策》",
                            ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
                    return;
                }
                // 一键登录不可用时改用其他登录方式
                boolean verifyEnable = JVerificationInterface.isInitSuccess();
                Log.e("New", "极光：" + verifyEnable);
                // One-tap is tried only when the SDK reports both a successful init and a usable
                // environment for this activity; if either is false the user goes straight to the
                // fallback login fragment.
                if (verifyEnable) {
                    boolean verifyEnabled = JVerificationInterface.checkVerifyEnable(getActivity());
                    Log.e("New", "极光：" + verifyEnabled);
                    if (verifyEnabled) {
                        preLoginThenAuth();
                    } else checkAgreement();
                } else checkAgreement();
                break;

            case R.id.id_other_login:
                checkAgreement();
                break;

            case R.id.id_register_btn:
                // Added to the back stack, so back from registration returns to this login screen.
                RegistrateFragment registrateFragment = new RegistrateFragment();
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, registrateFragment, "fragment_regist");
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.id_onekey_txt:
                // Unlike registration, this replace is not added to the back stack, so popping
                // does not bring the login fragment back.
                ResetFragment fragment = new ResetFragment();
                FragmentTransaction transaction2 = getParentFragmentManager().beginTransaction();
                transaction2.replace(R.id.fragment_container, fragment, "fragment_perfect_reset");
                transaction2.commit();
                break;
        }

    }

    public final void preLoginThenAuth() {
        // The custom auth page config has to be registered before loginAuth opens the page, so it
        // is set up ahead of the pre-login.
        setupAuthUi();
        // Pre-login gets a 5000 ms timeout; only result code 7000 moves on to loginWithAuth, and
        // every other code (a timeout included) falls back to checkAgreement.
        JVerificationInterface.preLogin(getActivity(), 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String message) {
                if (code == 7000) {
                    loginWithAuth();
                } else {
                    checkAgreement();
                }
            }
        });
    }

    /**
     * Common fallback path: with the box unchecked it only shows the error toast; otherwise it
     * disables the other-login text and replaces this fragment with NewLoginFragment.
     */
    public final void checkAgreement() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.create(getContext(), "请您勾选并阅读《用户协议》和《隐私政策》",
                    ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
            return;
        }
        // Nothing in this class enables oneKeyText again, and the fragment is replaced right
        // after, so it stays disabled if this view is reused.
        oneKeyText.setEnabled(false);
        showNewLoginFragment(getContext());
    }

    public final void openWechatLogin() {
        FragmentManager manager = getParentFragmentManager();
        // Posts an empty result under the "wechat_login" key on the parent FragmentManager;
        // whatever listens for that key on the host does the actual login.
        manager.setFragmentResult("wechat_login", null);
    }

    /**
     * The span indices are hard-coded character offsets into this exact string, so any change to
     * the text means recounting them.
     */
    public final SpannableString buildAgreementText() {
        String text = "登录即表示你已阅读并同意《用户协议》和《隐私政策》";
        SpannableString spannable = new SpannableString(text);

        // The text has 25 characters; indices 12 to 17 hold 《用户协议》, and since span ends are
        // exclusive, end = 18 covers exactly those six characters, brackets included.
        int start = 12;
        int end = 18;
        spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick( View widget) {
                WebviewActivity.start(getContext(), "https://www.vendor.example/protocol/agreement.html", null);
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#378EEF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second link sits at indices 19 to 24, 《隐私政策》, just after the connector character at
        // 18, so end = 25 is also the string length.
        start = 19;
        end = 25;
        spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick( View widget) {
                WebviewActivity.start(getContext(), "https://www.vendor.example/protocol/privacy.html", null);
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#378EEF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public final void loginWithAuth() {
        final LoginSettings settings = new LoginSettings();
        // With auto-finish on, the SDK closes its auth page after login completes, so no manual
        // dismissal is needed in the callback.
        settings.setAutoFinish(true);//设置登录完成后是否自动关闭授权页
        settings.setTimeout(15 * 1000);//设置超时时间
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });

        // Only result code 6000 starts the server login; for any other code the callback does
        // nothing, and the user stays on this screen with no toast.
        JVerificationInterface.loginAuth(getActivity(), settings, new VerifyListener() {
            @Override
            public void onResult(int code, String jgtoken, String operator) {
                if (code == 6000) {
                    showLoadingWith("登录中");
                    // The LiveData is observed with the view lifecycle owner, so the callback
                    // stops once this fragment's view is destroyed and never touches views that
                    // are gone.
                    AuthRepository.loginByVerifyToken(jgtoken).observe(getViewLifecycleOwner(), new Observer<ApiResponse<UserInfo>>() {
                        @Override
                        public void onChanged( ApiResponse<UserInfo> response) {
                            // The loading dialog is hidden before the switch, so every branch,
                            // errors included, clears it.
                            hideLoadingDialog();
                            switch (response.getCode()) {
                                case 200:
                                    UserInfo info = response.getData();
                                    // The session user object is updated in place, and the token
                                    // is set in memory and also saved through TokenStore, so both
                                    // hold the same token before any navigation.
                                    SessionManager.getInstance().getUserInfo().copy(info);
                                    SessionManager.getInstance().setToken(info.getAqsToken());
                                    SessionManager.getInstance().setThumHeadImg(info.getThumHeadImg());
                                    TokenStore.saveToken(getContext(), info.getAqsToken());
                                    AppLogger.log("login onchange code:" + info.getStatus());

                                    // Account status picks the next screen: 20 opens the invite
                                    // activity, 10 opens the profile-completion activity, and any
                                    // other value opens the main activity.
                                    if (info.getStatus() == 20) { //还未设置邀请码
                                        enterInvite(getContext());
                                    } else if (info.getStatus() == 10) { //还未完善信息
                                        goToPerfect(getContext());
                                    } else {
                                        // The chat SDK login is attempted only when both the
                                        // account id and the token are non-empty; the main screen
                                        // opens either way.
                                        if (!TextUtils.isEmpty(info.getNimAccid()) && !TextUtils.isEmpty(info.getNimToken())) {
                                            final LoginInfo login = new LoginInfo(info.getNimAccid(), info.getNimToken());
                                            NimManager.getInstance().login(login, true);
                                        }
                                        goToMain(getContext()); // 直接进入
                                    }
                                    break;

                                case 4000334:
                                    // An empty or null server message is replaced by a fixed HTML
                                    // notice, which showErrorDialog renders with Html.fromHtml.
                                    if (TextUtils.isEmpty(response.getMessage())) {
                                        showErrorDialog("你的帐号已经冻结!如需申诉,发送你的申诉理由到客服邮箱:<font color='#5B9CFC'> <b>aaaa@bbbbbb.example </b> </font>");
                                    } else {
                                        showErrorDialog(response.getMessage());
                                    }
                                    break;

                                // A -1 code goes to the BaseFragment network-error display instead
                                // of a toast.
                                case -1:
                                    showLoginFailure();
                                    break;

                                default:
                                    String message = response.getMessage();
                                    // Any other code shows the server message as an info toast, or
                                    // the generic fallback text when the message is null.
                                    if (message != null) ToastUtils.create(getContext(), message, ToastUtils.ToastIconType.ICONTYPE_INFO).show();
                                    else ToastUtils.create(getContext(), "登录失败", ToastUtils.ToastIconType.ICONTYPE_INFO).show();
                                    break;
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Each navigation helper starts its target activity and then finishes the host activity, so
     * back from the new screen does not return to login.
     */
    public final void goToMain( Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        getActivity().finish();
    }

    public final void goToPerfect( Context context) {
        Intent intent = new Intent(context, JushPerfectActivity.class);
        context.startActivity(intent);
        getActivity().finish();
    }

    public final void enterInvite( Context context) {
        Intent intent = new Intent(context, JushInviteActivity.class);
        context.startActivity(intent);
        getActivity().finish();
    }

    /**
     * Builds the appearance of the SDK's one-tap auth page: some images are given by resource
     * name, and others are resource ids passed as decimal strings through String.valueOf.
     */
    public final void setupAuthUi() {
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setAuthBGImgPath("main_bg")
                .setNavColor(Color.WHITE)
                .setNavText("")
                .setNavTextColor(Color.WHITE)
                .setNavReturnImgPath(String.valueOf(R.drawable.login_nav_return))
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false)
                .setNumberColor(0xff333333)
                .setLogoImgPath("logo_cm")
                .setLogBtnText("使用本机号码一键登录")
                .setLogBtnText("使用本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(String.valueOf(R.drawable.login_btn_bg))
                .setAppPrivacyOne("《用户协议》", "https://www.vendor.example/protocol/agreement.html")
                .setAppPrivacyTwo("《隐私政策》", "https://www.vendor.example/protocol/privacy.html")
                .setAppPrivacyColor(0xff666666, 0xff0085d0)
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckedImgPath("umcsdk_check_image")
                .setSloganTextColor( 0xff999999)
                .setSloganHidden(true)
                .setLogoOffsetY(50)
                .setNumFieldOffsetY(150)
                .setSloganOffsetY(230)
                .setLogBtnOffsetY(254)
                .setNumberSize(18)
                .setPrivacyState(true)
                .setNavTransparent(false)
                .setPrivacyOffsetY(30)
                .build();
        // Registered globally on the SDK, so the config applies to the next auth page it shows.
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container later.
        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        initViews(fragmentView);
        // A clickable root consumes touches on empty areas, so they do not reach views underneath
        // this fragment.
        fragmentView.setClickable(true);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews( View fragmentView) {
        initBackground(fragmentView);
        BannerCache bannerCache = BannerCache.getInstance();
        // The agreement dialog is shown on the child FragmentManager, the same one the
        // "agreement_dismiss" listener below is registered on, whenever BannerCache asks for it.
        if (bannerCache.shouldShowAgreement()) {
            AgreementDialog fragment = new AgreementDialog();
            fragment.show(getChildFragmentManager(), "fragment_dlg_agreement");
        }

        ImageButton wechatBtn = fragmentView.findViewById(R.id.id_login_wechat);
        wechatBtn.setOnClickListener(this);

        loginButton = fragmentView.findViewById(R.id.id_login_btn);
        loginButton.setOnClickListener(this);

        oneKeyText = fragmentView.findViewById(R.id.id_other_login);
        oneKeyText.setOnClickListener(this);
        fragmentView.findViewById(R.id.id_register_btn).setOnClickListener(this);
        fragmentView.findViewById(R.id.id_onekey_txt).setOnClickListener(this);

        agreeCheckBox = fragmentView.findViewById(R.id.id_agree_check);

        agreementText = fragmentView.findViewById(R.id.id_agreement_text);
        agreementText.setText(buildAgreementText());
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // two links would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        FragmentManager manager = getChildFragmentManager();
        // The listener is tied to this fragment's lifecycle, so results are only delivered while
        // the fragment is at least started.
        manager.setFragmentResultListener("agreement_dismiss", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult( String key, Bundle bundle) {

            }
        });
    }

    public final void initBackground( View fragmentView) {
        logoImage = fragmentView.findViewById(R.id.lgoin_image);
        backgrounds = new Drawable[backgroundIds.length];
        for (int i = 0; i < backgroundIds.length; i++) {
            // On API 21 and above the drawable is loaded through Activity.getDrawable, and on
            // older versions through Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                backgrounds[i] = getActivity().getDrawable(backgroundIds[i]);
            } else {
                backgrounds[i] = getResources().getDrawable(backgroundIds[i]);
            }
        }
    }

    /**
     * Replaces this fragment without adding to the back stack, so back from the new login fragment
     * goes to onBackPressed handling there, not to this screen.
     */
    public final void showNewLoginFragment( Context context) {
        NewLoginFragment fragment = new NewLoginFragment();
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "fragment_new_log");
        transaction.commit();
    }

    public final void showErrorDialog( String message) {
        QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(getContext());
        dialogBuilder.setTitle(R.string.dialog_tip_title);
        // The message is parsed as HTML, so markup such as the font tag in the fixed notice is
        // rendered instead of shown as text.
        dialogBuilder.setMessage(Html.fromHtml(message));
        dialogBuilder.setChangeAlphaForPressOrDisable(true);
        // Neither an outside touch nor back closes the dialog; the only action dismisses it and
        // finishes the host activity, which ends the login flow.
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setCancelable(false);
        dialogBuilder.addAction(0, R.string.i_know, 0, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick( QMUIDialog dialog, int index) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialogBuilder.create(R.style.FrozenDialog).show();
    }

    private void showLoginFailure() {
        showNetworkError();
    }

    private void showLoadingWith( String message) {
        showLoading(message);
    }

    private void hideLoadingDialog() {
        dismissLoading();
    }
}
