/*
 * Robolectric tests of the invite screen a signed-in user reaches through MainActivity's invite
 * button. setUp starts the test backend, signs in, enables invites, clicks the button and builds
 * InviteActivity from the intent MainActivity started. The tests check the shown code and
 * nickname, then drive the share dialog through share and read the clipboard and the latest toast.
 */
package com.selrilin.xiaotaohong.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.client.core.session.BannerCache;
import app.testing.TestBackend;
import stub.backend.BackendServer;
import stub.backend.State;

/** A man's invite screen, opened by MainActivity's invite button: his code, and the invite link shared. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    private BackendServer server;
    private State.User user;
    private InviteActivity activity;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The second argument 1 matches the gender that MainActivityTest shows opens
        // InviteActivity rather than InViteGiveActivity.
        user = TestBackend.signIn("13900000041", 1);
        // Set before MainActivity is built below, so the screen starts with invites enabled, as it
        // does when MainActivityTest asserts the button visible.
        BannerCache.getInstance().setInviteEnable(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.inviteFab.performClick();
        // InviteActivity is built from the very intent the click started, so it receives whatever
        // extras MainActivity put in; getNextStartedActivity also consumes that intent.
        activity = Robolectric.buildActivity(InviteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The first click must show the share dialog at once, because the option is looked up in the
     * latest dialog straight afterwards.
     */
    private void share(int optionId) {
        activity.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
    }

    @Test
    public void showsMyInviteCodeAndCopiesTheInviteLink() {
        assertEquals(user.inviteCode, ((TextView) activity.findViewById(R.id.invite_code)).getText().toString());
        assertEquals(user.nickName, ((TextView) activity.findViewById(R.id.user_nickname)).getText().toString());
        share(R.id.share_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying may finish later than the click, so the test polls until the clipboard holds
        // text.
        TestBackend.until(() -> clipboard.getText() != null);
        // The link is the backend's base URL, then "share/", then the code: a code K7 gives
        // baseUrl + "share/K7".
        assertEquals(server.baseUrl() + "share/" + user.inviteCode, clipboard.getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingToWechatWithoutTheWechatAppReportsIt() {
        share(R.id.share_wechat);
        // No WeChat app is installed under Robolectric, so the share must end in this toast, which
        // is polled for because it may come later.
        TestBackend.until(() -> activity.getString(R.string.share_wechat_not_installed)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
