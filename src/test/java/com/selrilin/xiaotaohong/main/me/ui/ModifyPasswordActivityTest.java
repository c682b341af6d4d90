/*
 * Tests the change-password screen against the stub. A valid change updates the stub user's
 * password and closes the screen. Bad input is stopped on the client, and a wrong old password
 * shows the server's message. The stub user starts with the password secret1, as the assertions
 * show.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    private State.User user;
    private ModifyPasswordActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        user = TestBackend.signIn("13900000011", 1);
        ActivityController<ModifyPasswordActivity> c = Robolectric.buildActivity(ModifyPasswordActivity.class).setup();
        activity = c.get();
    }

    /**
     * Fills both fields and clicks submit; callers decide what to wait for afterwards.
     */
    private void submit(String oldPwd, String newPwd) {
        ((EditText) activity.findViewById(R.id.old_password_edit)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.new_password_edit)).setText(newPwd);
        activity.findViewById(R.id.submit_view).performClick();
    }

    @Test
    public void changesThePasswordOnTheServerAndCloses() {
        submit("secret1", "newpass9");
        TestBackend.until(activity::isFinishing);
        assertEquals("newpass9", user.password);
        assertEquals(activity.getString(R.string.mod_pwd_sms_hit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrShortFieldsAreRefusedBeforeAnyRequest() {
        // The local checks run in order: empty old password, empty new password, then a
        // five-character new password refused as too short; the stored password stays secret1
        // throughout.
        submit("", "newpass9");
        assertEquals(activity.getString(R.string.input_old_pwd), ShadowToast.getTextOfLatestToast());
        submit("secret1", "");
        assertEquals(activity.getString(R.string.input_new_pwd), ShadowToast.getTextOfLatestToast());
        submit("secret1", "12345");
        assertEquals(activity.getString(R.string.too_less_pwd_hit), ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", user.password);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongOldPasswordShowsTheServerMessageAndStays() {
        submit("wrong12", "newpass9");
        // A wrong old password passes the local checks, so the refusal text arrives with the
        // server's reply and the password stays unchanged.
        TestBackend.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret1", user.password);
        assertTrue(!activity.isFinishing());
    }
}
