/*
 * Tests the settings screen against a signed-in backend user and a cache directory seeded with one
 * file. The first test checks the phone number and cache size shown, clearing the cache, and the
 * rows that start the legal web page and the notification settings. The logout test checks that
 * the token is removed from the backend, the token store and the session, and that login opens.
 * The account cancellation test enters a password in the confirmation dialog and checks that a
 * wrong one is refused while the right one deletes the user.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.login.ui.LoginActivity;
import com.selrilin.xiaotaohong.widget.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.client.core.session.SessionManager;
import app.shared.core.util.TokenStore;
import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private State state;
    private Application app;
    private State.User user;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        state = TestBackend.state();
        app = RuntimeEnvironment.getApplication();
        user = TestBackend.signIn("13900000501", 1);
        // A 2048-byte file in the cache dir is what makes the cache row read "2.0KB" before
        // clearing. It is written before the activity is built, which reads the size.
        Files.write(new File(app.getCacheDir(), "img.cache").toPath(), new byte[2048]);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPhoneAndCacheClearsTheCacheAndOpensTheLegalPages() {
        assertEquals("13900000501", text(R.id.tv_action3));
        assertEquals("2.0KB", text(R.id.tv_action4));
        // Clearing sets the row to "0KB", hides the clear button, deletes every file in the cache
        // dir and shows the cache_cleared toast.
        activity.findViewById(R.id.tv_action5).performClick();
        assertEquals("0KB", text(R.id.tv_action4));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_action5).getVisibility());
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.cache_cleared)));
        activity.findViewById(R.id.tv_action8).performClick();
        // The legal page is started through the application, so the intent is read from the
        // application's shadow and not the activity's.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/protocol/privacy.html"));
        activity.findViewById(R.id.tv_action10).performClick();
        assertEquals(NewMessageNotificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        activity.findViewById(R.id.tv_logout).performClick();
        TestBackend.until(activity::isFinishing);
        // Logging out removes the token from the backend, empties the stored token and clears it
        // from the session user, so no copy of the credential is left.
        assertFalse(state.tokens.containsKey(user.aqsToken));
        assertEquals("", TokenStore.getToken(app));
        assertNull(SessionManager.getInstance().getUserInfo().getAqsToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The dialog's custom view is taken to be the password EditText. The looper is idled first so
     * the dialog exists before it is read.
     */
    private void cancelAccount(String password) {
        activity.findViewById(R.id.tv_auth_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancellingTheAccountNeedsThePassword() {
        // A wrong password leaves the account as it was and shows the password error toast.
        cancelAccount("wrong1");
        TestBackend.until(() -> ShadowToast.showedToast("密码错误"));
        assertFalse(user.deleted);
        // The second try uses the password the backend accepts. Only that attempt deletes the
        // user, shows account_cancelled and opens login.
        cancelAccount("secret1");
        TestBackend.until(activity::isFinishing);
        assertTrue(user.deleted);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.account_cancelled)));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
