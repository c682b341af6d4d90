/*
 * Tests the invite-code step against the test backend. A signed-in user with status 20 opens the
 * invite screen, and codes are typed and submitted through the real views. Each test then checks
 * the backend's user record and the next started screen. setUp gives every test a fresh backend
 * and a newly set-up activity.
 */
package com.selrilin.xiaotaohong.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class JushInviteActivityTest {

    private State.User user;
    private JushInviteActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        user = TestBackend.signIn("13900000051", 1);
        // The welcome tests route status 20 to this screen, so the activity starts in its normal
        // state.
        user.status = 20;
        activity = Robolectric.buildActivity(JushInviteActivity.class).setup().get();
    }

    /**
     * Typing and submitting happen as one step, and the helper does not wait for any backend
     * reply.
     */
    private void enter(String code) {
        ((EditText) activity.findViewById(R.id.invitecode_input)).setText(code);
        activity.findViewById(R.id.submit).performClick();
    }

    private String nextScreen() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null means no activity was started. getNextStartedActivity also removes the intent it
        // returns, so a second call sees the following start.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aValidCodeOfAnotherUserLeadsToTheProfileStep() {
        State.User inviter = TestBackend.state().addUser("13900000052");
        enter(inviter.inviteCode);
        TestBackend.until(activity::isFinishing);
        assertEquals(JushPerfectActivity.class.getName(), nextScreen());
        // Accepting another user's code stores that user's id as the inviter and moves the status
        // from 20 to 10, the profile-step value.
        assertEquals(Integer.valueOf(inviter.id), user.invitedBy);
        assertEquals(10, user.status);
    }

    @Test
    public void badCodesAreRefusedAndSkipStillGoesOn() {
        // Seven characters fail the length check, and the empty string then fails the required
        // check; both stop at a toast.
        enter("1234567");
        assertEquals("请输入小于6位的邀请码", ShadowToast.getTextOfLatestToast());
        enter("");
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        // The user's own code is refused with the invalid-code toast, and invitedBy stays null.
        enter(user.inviteCode);
        TestBackend.until(() -> "此邀请码无效！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user.invitedBy);
        activity.findViewById(R.id.skip).performClick();
        // Skip finishes the screen at once, with no wait, and still leads to the profile step.
        assertTrue(activity.isFinishing());
        assertEquals(JushPerfectActivity.class.getName(), nextScreen());
    }
}
