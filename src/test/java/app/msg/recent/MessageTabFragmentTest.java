package app.msg.recent;

import static app.testing.TestBackend.until;
import static com.selrilin.xiaotaohong.main.msg.ui.LikeActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.msg.ui.LikeActivityTest;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.testing.TestBackend;
import stub.backend.State;

/** The message tab: conversations with unread counts, notice categories, opening and deleting. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabFragmentTest {

    /**
     * Reads the text of a row's child by view id; the cast fails if the id names a view that is
     * not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsConversationsAndNoticesOpensThemAndDeletesAConversation() {
        TestBackend.start();
        State.User me = TestBackend.signIn("13900000041", 1);
        State.User peer = TestBackend.state().addUser("13900000042");
        peer.nickName = "Lily";
        // The chat client signs in as me with the credentials the backend issued, so messages
        // addressed to me.nimAccid count as received.
        NIMClient.getService(AuthService.class).login(new LoginInfo(me.nimAccid, me.nimToken));
        NimUserInfo info = new NimUserInfo(peer.nimAccid);
        info.name = "Lily";
        // Registering the peer's chat profile under the peer's account lets the conversation row
        // show "Lily" as its name.
        LocalImServer.get().users.put(peer.nimAccid, info);
        IMMessage hi = MessageBuilder.createTextMessage(me.nimAccid, SessionTypeEnum.P2P, "hi");
        hi.setFromAccount(peer.nimAccid);
        // The message is built to me but marked as sent by the peer, which gives one conversation
        // with one unread message.
        LocalImServer.get().send(hi);
        // The peer following me on the backend produces the single unread notice that the category
        // row counts.
        TestBackend.post(peer, "aqs/uapi/user/favorite", "{\"otherUserId\":" + me.id + ",\"favorite\":true}");

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity builds its content.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        MessageTabFragment tab = new MessageTabFragment();
        // commitNow attaches the fragment at once, so its lists exist before the wait below starts
        // polling the adapters.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        until(() -> tab.noticeAdapter.getItemCount() == 1 && tab.recentAdapter.getItemCount() == 1);

        View notices = row(tab.noticeList, 0);
        assertEquals("关注与访客", text(notices, R.id.category_title));
        assertEquals("1", text(notices, R.id.category_unread));
        View chat = row(tab.recentList, 0);
        assertEquals("Lily", text(chat, R.id.recent_name));
        assertEquals("hi", text(chat, R.id.content_view));
        assertEquals("1", text(chat, R.id.unread_text));

        notices.performClick();
        Intent list = shadowOf(host).getNextStartedActivity();
        // Tapping the category row passes the list screen its type through MSG_TYPE_KEY; the same
        // value is then handed to LikeActivityTest.open.
        assertEquals(1000, list.getIntExtra("MSG_TYPE_KEY", 0));
        LikeActivityTest.open(1000);
        tab.updateBadge(1, 0);
        // After updateBadge(1, 0) the category's unread count is expected to be hidden, not shown
        // as 0.
        until(() -> row(tab.noticeList, 0).findViewById(R.id.category_unread).getVisibility() == View.GONE);

        chat.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageUserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(peer.nimAccid, open.getStringExtra("NET_ID_KEY"));
        // Opening the conversation must clear its unread count on the chat server, leaving a total
        // of 0.
        assertEquals(0, LocalImServer.get().totalUnread());

        row(tab.recentList, 0).performLongClick();
        // Idling the main looper lets the long-press handler show its confirmation dialog before
        // the test presses its positive button.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> tab.recentAdapter.getItemCount() == 0);
        // Deleting removes the conversation from the adapter and also from the chat server's
        // recent contacts.
        assertTrue(LocalImServer.get().recentContacts().isEmpty());
    }
}
