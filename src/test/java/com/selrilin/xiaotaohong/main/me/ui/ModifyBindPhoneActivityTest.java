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

    private static final String NEW_PHONE = "13900000022";
    private State.User user;
    private ModifyBindPhoneActivity activity;
    private TextView sendCode;

    @Before
    public void setUp() {
        TestBackend.start();
        user = TestBackend.signIn("13900000021", 2);
        activity = Robolectric.buildActivity(ModifyBindPhoneActivity.class).setup().get();
        sendCode = activity.findViewById(0x7f090626);
        ((EditText) activity.findViewById(0x7f090150)).setText(NEW_PHONE);
    }

    private void requestCode() {
        sendCode.performClick();
        TestBackend.until(() -> TestBackend.state().smsCode(NEW_PHONE, 1) != null && !sendCode.isClickable());
    }

    private void submit(String code, String password) {
        ((EditText) activity.findViewById(0x7f090145)).setText(code);
        ((EditText) activity.findViewById(0x7f09014f)).setText(password);
        activity.findViewById(0x7f090583).performClick();
    }

    @Test
    public void movesTheAccountToTheNewPhoneWithTheSmsCode() {
        requestCode();
        assertTrue(sendCode.getText().toString().endsWith("s"));
        submit(TestBackend.state().smsCode(NEW_PHONE, 1), "secret1");
        TestBackend.until(activity::isFinishing);
        assertEquals(NEW_PHONE, user.tel);
        assertEquals(NEW_PHONE, SessionManager.getInstance().getUserInfo().getTel());
        assertEquals(activity.getString(0x7f1202cc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountdownGivesTheButtonBackAfterSixtySeconds() {
        requestCode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(sendCode.isClickable());
        assertEquals(activity.getString(0x7f120415), sendCode.getText().toString());
    }

    @Test
    public void aWrongOrSupersededCodeIsRefused() {
        requestCode();
        String first = TestBackend.state().smsCode(NEW_PHONE, 1);
        submit(first.equals("111111") ? "222222" : "111111", "secret1");
        TestBackend.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // a second code request replaces the first code: the old one no longer works
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        requestCode();
        submit(first, "secret1");
        TestBackend.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000021", user.tel);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        submit("", "");
        assertEquals(activity.getString(0x7f120126), ShadowToast.getTextOfLatestToast());
        submit("123456", "");
        assertEquals(activity.getString(0x7f12012a), ShadowToast.getTextOfLatestToast());
        submit("123456", "12345");
        assertEquals(activity.getString(0x7f1203c8), ShadowToast.getTextOfLatestToast());
    }
}
