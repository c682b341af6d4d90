/*
 * Tests moving an account to a new phone number using the stub's SMS codes. setUp signs in, opens
 * the screen and types the new number. requestCode clicks send and waits until the stub holds a
 * code for that number and the button has turned unclickable for its countdown. The tests then
 * submit a code and password, and check the end of the countdown, the handling of wrong or
 * replaced codes, and the order of the client-side field checks.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.client.core.session.SessionManager;
import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class ModifyBindPhoneActivityTest {

    /**
     * Differs from the signed-in number, so a successful move shows up directly on user.tel.
     */
    private static final String NEW_PHONE = "13900000022";
    private State.User user;
    private ModifyBindPhoneActivity activity;
    private TextView sendCode;

    @Before
    public void setUp() {
        TestBackend.start();
        user = TestBackend.signIn("13900000021", 2);
        activity = Robolectric.buildActivity(ModifyBindPhoneActivity.class).setup().get();
        sendCode = activity.findViewById(R.id.tv_send_code);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(NEW_PHONE);
    }

    private void requestCode() {
        sendCode.performClick();
        // Both conditions matter: the code must exist before a test reads it, and an unclickable
        // button shows the countdown has started.
        TestBackend.until(() -> TestBackend.state().smsCode(NEW_PHONE, 1) != null && !sendCode.isClickable());
    }

    private void submit(String code, String password) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void movesTheAccountToTheNewPhoneWithTheSmsCode() {
        requestCode();
        // While the countdown runs, the button text ends in a seconds suffix.
        assertTrue(sendCode.getText().toString().endsWith("s"));
        submit(TestBackend.state().smsCode(NEW_PHONE, 1), "secret1");
        TestBackend.until(activity::isFinishing);
        assertEquals(NEW_PHONE, user.tel);
        assertEquals(NEW_PHONE, SessionManager.getInstance().getUserInfo().getTel());
        assertEquals(activity.getString(R.string.modify_bind_phone_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountdownGivesTheButtonBackAfterSixtySeconds() {
        requestCode();
        // Advancing the main looper by 61 seconds runs every countdown tick past sixty, so the
        // button becomes clickable again and gets its original label back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(sendCode.isClickable());
        assertEquals(activity.getString(R.string.get_sms_code), sendCode.getText().toString());
    }

    @Test
    public void aWrongOrSupersededCodeIsRefused() {
        requestCode();
        String first = TestBackend.state().smsCode(NEW_PHONE, 1);
        // Picks whichever of two fixed codes differs from the real one, so this submission is
        // always wrong.
        submit(first.equals("111111") ? "222222" : "111111", "secret1");
        TestBackend.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // a second code request replaces the first code: the old one no longer works
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        requestCode();
        submit(first, "secret1");
        TestBackend.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Both refusals leave the account on its original number and keep the screen open.
        assertEquals("13900000021", user.tel);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        // Each call fills both fields, so the steps show the check order: missing code, then
        // missing password, then a five-character password refused as too short.
        submit("", "");
        assertEquals(activity.getString(R.string.input_sms_code), ShadowToast.getTextOfLatestToast());
        submit("123456", "");
        assertEquals(activity.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        submit("123456", "12345");
        assertEquals(activity.getString(R.string.password_too_short), ShadowToast.getTextOfLatestToast());
    }
}
