/*
 * Robolectric tests of the main screen for a user signed in to the test backend: the tabs and the
 * messages tab's unread hint, the invite button, the notification-settings prompt, opening a chat
 * from a push, and how server notices, IM status and session events change the screen. setUp
 * prepares the backend and session before any test builds MainActivity through open, whose
 * controller tearDown winds down. Server events go in through notice, which hands JSON to
 * LocalImServer's custom-notification observers, and their effects are awaited with
 * TestBackend.until because observers run later on the main thread.
 */
package com.selrilin.xiaotaohong.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.StatusCode;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.jpush.MyReceiver;
import com.selrilin.xiaotaohong.login.ui.LoginActivity;
import com.selrilin.xiaotaohong.login.ui.LoginActivityTest;
import com.selrilin.xiaotaohong.main.me.ui.InViteGiveActivity;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.client.core.manager.SessionEvents;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private State state;
    private Application app;
    private State.User user;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestBackend.start();
        // The backend's state, used by the tests to add notices and users and to sign the user out
        // on the server side.
        state = TestBackend.state();
        app = RuntimeEnvironment.getApplication();
        user = TestBackend.signIn("13900000301", 2);
        BannerCache.getInstance().setInviteEnable(true);
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle after each test; the null check covers a test that failed
        // before open was reached.
        if (controller != null) controller.pause().stop().destroy();
    }

    private MainActivity open(Intent intent) {
        // setup runs the activity through create, start, resume and becoming visible, so every
        // test starts on a shown screen.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private MainActivity open() {
        return open(new Intent(app, MainActivity.class));
    }

    private void notice(int subMsgType, String content) {
        // msgType 2000 with the given subMsgType, and content placed as it is inside a JSON
        // string; sendCustomNotification hands it to every customNotification observer.
        LocalImServer.get().sendCustomNotification("{\"msgType\":2000,\"subMsgType\":" + subMsgType + ",\"content\":\"" + content + "\"}");
    }

    private Intent nextStarted() {
        // peek waits without consuming the intent, so the get below returns it and a later call
        // sees the start after it.
        TestBackend.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fourTabsAndTheUnreadSystemMessagesOnTheMessagesTab() {
        MainActivity main = open();
        assertEquals(4, main.tabLayout.getTabCount());
        main.tabLayout.getTabAt(3).select();
        assertEquals(3, main.viewPager.getCurrentItem());
        // Two stored notices of the same kind; subMsgType 3000 below makes the app ask the backend
        // again, which is why both the hint and the system notification then count 2.
        state.notice(user.id, 500, 504, 0, 0, "充值到账");
        state.notice(user.id, 500, 504, 0, 0, "充值到账");
        notice(3000, "");
        TestBackend.until(() -> main.msgTabHint.getVisibility() == View.VISIBLE);
        assertEquals("2", main.msgTabHint.getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the unread count in its number field.
        assertEquals(2, shadowOf(nm).getAllNotifications().get(0).number);
    }

    @Test
    public void theInviteButtonOpensTheInviteScreenByGender() {
        MainActivity main = open();
        assertEquals(View.VISIBLE, main.inviteFab.getVisibility());
        main.inviteFab.performClick();
        // The user signed in with 2 lands on InViteGiveActivity; the gender is read from
        // SessionManager at click time, so after setGender(1) the same button opens
        // InviteActivity.
        assertEquals(InViteGiveActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.tabLayout.getTabAt(1).select();
        // The button is shown on tab 0 and hidden on tab 1.
        assertEquals(View.GONE, main.inviteFab.getVisibility());
        main.tabLayout.getTabAt(0).select();
        assertEquals(View.VISIBLE, main.inviteFab.getVisibility());
        SessionManager.getInstance().getUserInfo().setGender(1);
        main.inviteFab.performClick();
        assertEquals(InviteActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withNotificationsOffTheSettingsOpen() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        open();
        // No waiting is needed here: the settings screen is started while setup opens the
        // activity.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void anOpenedPushNotificationLandsOnItsChat() {
        // A JPush "opened" intent whose extra JSON names the session u77; MyReceiver turns it into
        // a start of MainActivity carrying that session.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"sessionID\":\"u77\"}");
        new MyReceiver().onReceive(app, opened);
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        open(toMain);
        // Opening MainActivity with the receiver's intent must in turn start the chat with u77.
        Intent chat = nextStarted();
        assertEquals(MessageUserActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getExtras().toString().contains("u77"));
    }

    @Test
    public void serverNoticesMuteRefreshAndKickOut() {
        MainActivity main = open();
        // 2005 mutes the session user and 2006 unmutes it; each is polled because the change
        // arrives through the main thread.
        notice(2005, "");
        TestBackend.until(() -> SessionManager.getInstance().getUserInfo().isMute());
        notice(2006, "");
        TestBackend.until(() -> !SessionManager.getInstance().getUserInfo().isMute());
        // Changes the user only on the backend; notice 2002 makes the app fetch user info again,
        // so the new nickname shows up in SessionManager.
        user.nickName = "Renamed";
        notice(2002, "");
        TestBackend.until(() -> "Renamed".equals(SessionManager.getInstance().getUserInfo().getNickName()));
        // 2001 carries a session token: the session's own token is sent first, and only after
        // another device's token does the test expect the login screen with kick_out true.
        notice(2001, user.aqsToken);
        notice(2001, "another-device-token");
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("kick_out", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedOutByTheImServerGoesToLoginAsKickedOut() {
        MainActivity main = open();
        // The IM server reporting KICKOUT leads to the same kicked-out login as notice 2001.
        LocalImServer.get().onlineStatus.notify(StatusCode.KICKOUT);
        Intent login = nextStarted();
        assertTrue(login.getBooleanExtra("kick_out", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anExpiredTokenAsksToSignInAgain() {
        MainActivity main = open();
        // Invalidates the user's token on the backend; notice 3000 then makes the app call the
        // backend with it, which produces the force-logout dialog.
        state.logout(user);
        notice(3000, "");
        TestBackend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LoginActivityTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.force_logout_tips)) != null);
        LoginActivityTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.manual_restart)).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Default true, so this passes only when the intent carries kick_out and it is false.
        assertFalse(login.getBooleanExtra("kick_out", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFrozenNoticeShowsItsDialogAndTheFirstBackOnlyWarns() {
        MainActivity main = open();
        // 2003 shows the frozen-account dialog; once it is dismissed, the first back press only
        // shows the exit warning toast and leaves the activity running.
        notice(2003, "");
        TestBackend.until(() -> ShadowDialog.getLatestDialog() != null
                && LoginActivityTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你的帐号已经冻结!") != null);
        ShadowDialog.getLatestDialog().dismiss();
        main.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theUnreadHintGoesOnceEverythingIsRead() {
        // LocalImServer delivers messages and counts unread only for the account signed in to it,
        // so the IM side must sign in as the user before the peer writes.
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class)
                .login(new com.netease.nimlib.sdk.auth.LoginInfo(user.nimAccid, user.nimToken));
        State.User peer = state.addUser("13900000302");
        MainActivity main = open();
        // Sent as the peer to the user, it adds one unread, so the hint shows "1".
        LocalImServer.get().send(fromPeer(peer, "hi"));
        TestBackend.until(() -> main.msgTabHint.getVisibility() == View.VISIBLE);
        assertEquals("1", main.msgTabHint.getText().toString());

        // the chat with the peer is open: its messages are read as they come
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class)
                .setChattingAccount(peer.nimAccid, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P);
        // LocalImServer.send counts no unread for a message to the signed-in account from
        // chattingAccount, and setChatting zeroes that conversation's count, so the total drops to
        // 0 and the hint hides.
        LocalImServer.get().send(fromPeer(peer, "still there?"));
        TestBackend.until(() -> main.msgTabHint.getVisibility() == View.GONE);
    }

    private com.netease.nimlib.sdk.msg.model.IMMessage fromPeer(State.User peer, String text) {
        // The session id is the user's account, making the user the addressee; setting fromAccount
        // to the peer makes LocalImServer.send act as the peer.
        com.netease.nimlib.sdk.msg.model.IMMessage m = com.netease.nimlib.sdk.msg.MessageBuilder.createTextMessage(
                user.nimAccid, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, text);
        m.setFromAccount(peer.nimAccid);
        return m;
    }

    @Test
    public void actionNineOpensTheMessagePage() {
        MainActivity main = open();
        android.os.Bundle event = new android.os.Bundle();
        event.putInt("INTENT_ACTION_KEY", 9);
        event.putInt("INTENT_DATA_KEY", 1);
        // Action 9 with data 1 is posted as a session event; idling the main looper runs the
        // handlers it posted before the page is checked.
        SessionEvents.getInstance().post(event);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Data 1 lands on page 2.
        assertEquals(2, main.viewPager.getCurrentItem());
    }
}
