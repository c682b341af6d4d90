/*
 * Tests the login screen and its fragments against the test backend: one-tap login, phone and
 * password, SMS sign-up, password reset, WeChat binding, the agreement prompt and the kicked-out
 * notice. setUp clears the in-memory session and opens a LoginActivity. Every controller that open
 * creates is kept in opened, so tearDown can take each one down. Helpers tap views by id, type
 * into fields, pop the next started activity from the application shadow and find the fragment in
 * fragment_container.
 */
package com.selrilin.xiaotaohong.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.ui.MainActivity;
import com.selrilin.xiaotaohong.widget.WebviewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.client.core.session.SessionManager;
import app.fragment.BindPhoneFragment;
import app.fragment.NewLoginFragment;
import app.fragment.RegistrateFragment;
import app.fragment.ResetFragment;
import app.shared.core.util.TokenStore;
import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private State state;
    private Application app;
    private LoginActivity activity;
    /**
     * Holds every controller made by open, including those opened partway through a test, so none
     * outlives its test.
     */
    private final List<ActivityController<LoginActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.start();
        state = TestBackend.state();
        app = RuntimeEnvironment.getApplication();
        // Clearing user info and token makes each test start signed out, whatever an earlier test
        // left in the singleton.
        SessionManager.getInstance().setUserInfo(null);
        SessionManager.getInstance().setToken(null);
        activity = open(new Intent(app, LoginActivity.class));
    }

    @After
    public void tearDown() {
        // Each controller is paused, stopped and destroyed, in that lifecycle order.
        for (ActivityController<LoginActivity> c : opened) c.pause().stop().destroy();
    }

    private LoginActivity open(Intent intent) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Besides the clock advance and the lastClickTime reset, tap idles the main looper so that
     * work posted by the click, such as fragment changes, has run before the next line. A
     * reflection failure is rethrown unchecked, which fails the test at once.
     */
    private void tap(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        try {
            java.lang.reflect.Field last = app.util.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the text; nothing is submitted.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits until the application shadow has a started activity queued, then pops it. Each call
     * consumes one intent, so starts from any opened LoginActivity are read in order.
     */
    private String nextStarted() {
        TestBackend.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Runs a depth-first search that checks the view itself first, then its children in index
     * order. It returns the first TextView whose text equals text exactly, or null when none
     * matches. A leaf that is neither a TextView nor a ViewGroup yields null.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void oneTapLoginSignsInTheCarrierNumberAndOpensMain() {
        // The user is created on oneTapPhone, the number the one-tap login signs in, and status 30
        // sends them to main.
        State.User u = state.addUser(state.oneTapPhone);
        u.status = 30;
        ((CheckBox) activity.findViewById(R.id.id_agree_check)).setChecked(true);
        tap(R.id.id_login_btn);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(u.aqsToken, SessionManager.getInstance().getToken());
        // The token must reach both the session singleton and TokenStore.
        assertEquals(u.aqsToken, TokenStore.getToken(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewNumberGoesToTheInviteStepAndWithoutInvitesToTheProfile() {
        ((CheckBox) activity.findViewById(R.id.id_agree_check)).setChecked(true);
        tap(R.id.id_login_btn);
        // No user exists for the one-tap number yet, so the new account is sent to the invite
        // step.
        assertEquals(JushInviteActivity.class.getName(), nextStarted());
        // With invites off and a second unused number, a new login screen sends the new account
        // straight to the profile step.
        state.inviteEnable = false;
        state.oneTapPhone = "13800000001";
        activity = open(new Intent(app, LoginActivity.class));
        ((CheckBox) activity.findViewById(R.id.id_agree_check)).setChecked(true);
        tap(R.id.id_login_btn);
        assertEquals(JushPerfectActivity.class.getName(), nextStarted());
    }

    @Test
    public void withoutTheAgreementNothingIsSent() {
        // With the checkbox unchecked, neither the one-tap button nor other-login acts. Each only
        // shows the agreement toast, no token is issued and nothing starts.
        tap(R.id.id_login_btn);
        tap(R.id.id_other_login);
        assertTrue(ShadowToast.showedToast("请您勾选并阅读《用户协议》和《隐私政策》"));
        assertTrue(state.tokens.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFrozenAccountShowsItsDialogAndLeaves() {
        state.addUser(state.oneTapPhone).frozen = true;
        ((CheckBox) activity.findViewById(R.id.id_agree_check)).setChecked(true);
        tap(R.id.id_login_btn);
        // The frozen dialog appears only after the backend replies, so the wait checks that a
        // dialog exists and that it holds the frozen text.
        TestBackend.until(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的账号已被冻结") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by its i_know text, and pressing it finishes the activity without
        // starting anything.
        findText(dialog.getWindow().getDecorView(), activity.getString(R.string.i_know)).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void phoneAndPasswordSignIn() {
        State.User u = state.addUser("13900000201");
        u.status = 30;
        u.password = "secret1";
        ((CheckBox) activity.findViewById(R.id.id_agree_check)).setChecked(true);
        // Other-login shows NewLoginFragment, and the field ids below belong to it.
        tap(R.id.id_other_login);
        assertTrue(shown() instanceof NewLoginFragment);
        type(R.id.et_phone, "13900000201");
        type(R.id.et_password, "wrong");
        tap(R.id.btn_submit);
        // A wrong password gives the error toast and starts nothing. The right one then reaches
        // main with the user's token.
        TestBackend.until(() -> ShadowToast.showedToast("手机号或密码错误"));
        type(R.id.et_password, "secret1");
        tap(R.id.btn_submit);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(u.aqsToken, SessionManager.getInstance().getToken());
    }

    @Test
    public void signUpWithAnSmsCode() {
        tap(R.id.id_register_btn);
        assertTrue(shown() instanceof RegistrateFragment);
        type(R.id.et_phone, "13900000202");
        tap(R.id.tv_send_code);
        TestBackend.until(() -> ((RegistrateFragment) shown()).smsToken != null); // the app has the answer, not just the server
        // A wrong code is refused with the code-error toast, and the form stays open for a second
        // try.
        type(R.id.et_code, "000000");
        type(R.id.et_password, "pass123");
        tap(R.id.btn_submit);
        TestBackend.until(() -> ShadowToast.showedToast("验证码错误"));
        // state.smsCode reads the code the backend issued. Its second argument is 0 for sign-up
        // and binding in these tests and 2 for reset.
        type(R.id.et_code, state.smsCode("13900000202", 0));
        tap(R.id.btn_submit);
        assertEquals(JushInviteActivity.class.getName(), nextStarted());
        // A new account lands on the invite step, and the backend keeps the chosen password.
        assertEquals("pass123", state.findByTel("13900000202").password);
    }

    @Test
    public void aForgottenPasswordIsReset() {
        State.User u = state.addUser("13900000203");
        u.password = "old1234";
        // id_onekey_txt opens the reset form in the fragment container.
        tap(R.id.id_onekey_txt);
        assertTrue(shown() instanceof ResetFragment);
        type(R.id.et_phone, "13900000203");
        tap(R.id.tv_send_code);
        // The reset fragment is read through RegistrateFragment's smsToken field, so this cast
        // must hold for ResetFragment.
        TestBackend.until(() -> ((RegistrateFragment) shown()).smsToken != null);
        type(R.id.et_code, state.smsCode("13900000203", 2));
        type(R.id.et_password, "new1234");
        tap(R.id.btn_submit);
        // A finished reset returns the container to NewLoginFragment instead of starting an
        // activity.
        TestBackend.until(() -> shown() instanceof NewLoginFragment);
        assertEquals("new1234", u.password);
    }

    @Test
    public void weChatStopsWhereTheWeChatAppWouldAnswer() {
        // Robolectric has no WeChat app installed, so the flow ends at the not-installed toast.
        tap(R.id.id_login_wechat);
        assertTrue(ShadowToast.showedToast("你没有安装微信,需要安装微信才可以操作"));
    }

    @Test
    public void aFirstWeChatSignInBindsAPhone() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode1";
        // The activity reacts to an auth response posted on RxBus under LOGIN_AUTH_WEIXIN. No
        // account exists for this code, so it shows BindPhoneFragment.
        RxBus.get().post("LOGIN_AUTH_WEIXIN", resp);
        TestBackend.until(() -> shown() instanceof BindPhoneFragment);
        type(R.id.et_phone, "13900000204");
        tap(R.id.tv_send_code);
        TestBackend.until(() -> ((RegistrateFragment) shown()).smsToken != null);
        type(R.id.et_code, state.smsCode("13900000204", 0));
        type(R.id.et_password, "pass123");
        tap(R.id.btn_submit);
        assertEquals(JushInviteActivity.class.getName(), nextStarted());
        // The bound account keeps an open id made from the auth code with a wx- prefix.
        assertEquals("wx-wxcode1", state.findByTel("13900000204").wxOpenId);
    }

    @Test
    public void theAgreementIsAskedOnceAndItsPagesOpen() {
        // On first start, the agreement dialog is a child fragment of the login home fragment.
        Fragment login = activity.getSupportFragmentManager().findFragmentByTag("fragment_login_home");
        assertNotNull(login.getChildFragmentManager().findFragmentByTag("fragment_dlg_agreement"));
        // Clicking the first clickable span that covers characters 12 to 18 opens WebviewActivity,
        // with the agreement page in the url extra.
        TextView text = activity.findViewById(R.id.id_agreement_text);
        ((Spanned) text.getText()).getSpans(12, 18, ClickableSpan.class)[0].onClick(text);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.vendor.example/protocol/agreement.html", page.getStringExtra("url"));
        // A second login screen in the same test must not ask again, so the answer is remembered
        // beyond one activity.
        LoginActivity again = open(new Intent(app, LoginActivity.class));
        Fragment second = again.getSupportFragmentManager().findFragmentByTag("fragment_login_home");
        assertNull(second.getChildFragmentManager().findFragmentByTag("fragment_dlg_agreement"));
    }

    @Test
    public void aKickedOutStartTellsWhy() {
        // The kick_out extra makes the activity show kickOutDialog with the kicked-out tip, and
        // the kickOut flag is false afterwards.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("kick_out", true);
        LoginActivity kicked = open(intent);
        assertTrue(kicked.kickOutDialog.isShowing());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.kicked_out_tips)));
        assertFalse(kicked.kickOut);
    }
}
