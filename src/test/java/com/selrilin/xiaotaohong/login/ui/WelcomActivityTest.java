/*
 * Tests the start-up screen's routing against the backend. A stored token signs the user in, and
 * the account status, a pattern lock, a logout and the upgrade flags decide which screen comes
 * next. Each test starts a fresh backend with an empty in-memory session. nextStarted waits for a
 * start and consumes it, so successive calls read the starts in order.
 */
package com.selrilin.xiaotaohong.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.main.me.ui.UnlockPatternSettingActivity;
import com.selrilin.xiaotaohong.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.shared.core.util.PreferenceUtils;
import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {
    private State state;
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        state = TestBackend.state();
        app = RuntimeEnvironment.getApplication();
        // With the session cleared, the welcome screen has to rely on what it loads itself.
        SessionManager.getInstance().setUserInfo(null);
        SessionManager.getInstance().setToken(null);
    }

    private Intent nextStarted() {
        TestBackend.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storedTokenSignsInStoresTheServerFlagsAndOpensMain() {
        // The session is cleared again after signIn. The user id and token checked afterwards must
        // therefore come from the start-up sign-in, not from signIn.
        State.User u = TestBackend.signIn("13900000101", 2);
        // Both server flags are turned off, and the test checks that BannerCache reports them as
        // false after start-up.
        state.inviteEnable = false;
        state.radioEnable = false;
        SessionManager.getInstance().setUserInfo(null);
        SessionManager.getInstance().setToken(null);
        Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(u.id, SessionManager.getInstance().getUserInfo().getId());
        assertEquals(u.aqsToken, SessionManager.getInstance().getToken());
        assertFalse(BannerCache.getInstance().isInviteEnabled());
        assertFalse(BannerCache.getInstance().isEnabled());
    }

    @Test
    public void accountStatusRoutesToInviteOrProfileAndAnExpiredTokenToLogin() {
        State.User u = TestBackend.signIn("13900000102", 1);
        // Status 20 routes to the invite step and status 10 to the profile step. Each setup builds
        // a new welcome activity against the changed record.
        u.status = 20;
        Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(JushInviteActivity.class.getName(), nextStarted().getComponent().getClassName());
        u.status = 10;
        Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(JushPerfectActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Once the backend has logged the user out, the stored token no longer works and start-up
        // goes to login.
        state.logout(u);
        Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSetPatternLockOpensOverMain() {
        State.User u = TestBackend.signIn("13900000103", 1);
        // A stored pattern for this user, their id followed by 1234, makes the unlock screen start
        // first and main second.
        PreferenceUtils.putString(app, "PATTERN_PASSWORD_KEY", u.id + "1234");
        Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(UnlockPatternSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aForcedUpgradeStopsAtItsDialog() {
        TestBackend.signIn("13900000104", 1);
        // A forced upgrade shows the upgrade dialog fragment and a toast. It hides the put-off
        // button, keeps the dialog open after the upgrade button and starts nothing.
        state.forceUpgrade = true;
        WelcomActivity activity = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        TestBackend.until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_upgrade") != null);
        TestBackend.until(() -> "请升级到最新版本".equals(ShadowToast.getTextOfLatestToast()));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_upgrade");
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        // The negative button is not shown, so the dialog offers no way to put the upgrade off.
        assertFalse(shown.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.getDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpgradeCanBePutOffAndTheStartGoesOn() {
        TestBackend.signIn("13900000105", 1);
        // An optional upgrade shows the same dialog, and its negative button lets start-up go on
        // to main.
        state.upgrade = true;
        WelcomActivity activity = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        TestBackend.until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_upgrade") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_upgrade");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theOpenAppEventIsLogged() {
        Robolectric.buildActivity(WelcomActivity.class).setup();
        // Start-up logs an open_app event whose p1 is "1". The test only checks that such an entry
        // appears.
        TestBackend.until(() -> state.logs.stream().anyMatch(l -> "open_app".equals(l.get("title")) && "1".equals(l.get("p1"))));
    }
}
