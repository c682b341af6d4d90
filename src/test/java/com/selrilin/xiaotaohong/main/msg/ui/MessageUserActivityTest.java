/*
 * Drives MessageUserActivity, the one-to-one chat screen, against the test backend and the
 * in-process IM server LocalImServer. The backend supplies profiles, daily limits, wallets and
 * blacklists; LocalImServer keeps a message box per account. setUp signs me in, creates a peer and
 * logs me into IM. open() starts the chat with the peer's IM account and waits for the profile
 * load, and tearDown destroys the screen afterwards. Peer messages are injected with fromPeer,
 * outgoing messages are checked both in the adapter and in the peer's box through peerCopy, and
 * gate and menu dialogs are found with shownDialog.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.chat.nim.NimManager;
import app.client.core.session.SessionManager;
import app.net.param.message.CustomFileAttachment;
import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class MessageUserActivityTest {
    private State.User me;
    private State.User peer;
    private Application app;
    /**
     * Kept so tearDown can destroy whichever screen the test opened; it stays null when no test
     * opened one.
     */
    private ActivityController<MessageUserActivity> controller;
    /**
     * Held so tests can stop and restart the backend to make requests fail.
     */
    private stub.backend.BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start();
        me = TestBackend.signIn("13800000001", 1);
        peer = TestBackend.state().addUser("13800000002");
        // These peer fields are what the backend returns as the chat partner's profile; tests
        // change them, or the session's own user info, to reach each dialog.
        peer.status = 30;
        peer.gender = 2;
        peer.faceAuth = 1;
        peer.nickName = "Lily";
        // Logging into IM as me lets the chat send and receive through LocalImServer for my
        // account.
        NIMClient.getService(AuthService.class).login(new LoginInfo(me.nimAccid, me.nimToken));
    }

    /** Ends the chat, so answers still on their way reach no screen of the next test. */
    @After
    public void tearDown() {
        // Runs pause, stop and destroy in lifecycle order; skipped when no chat was opened.
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---- helpers ----

    private MessageUserActivity open() {
        Intent intent = new Intent(app, MessageUserActivity.class).putExtra("NET_ID_KEY", peer.nimAccid);
        controller = Robolectric.buildActivity(MessageUserActivity.class, intent).setup();
        final MessageUserActivity activity = controller.get();
        // The screen is ready only when the peer's profile has loaded and the loading dialog has
        // closed; tests that expect a gate dialog still return from here, because the profile has
        // loaded.
        waitFor(() -> activity.chatUserInfo != null && !activity.loadingDialog.isShowing());
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time because the backend answers on other threads,
        // which the Robolectric looper clock does not drive.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs callbacks already posted to the main thread before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            // Sleeping gives background threads time to answer; the loop ends only on success or
            // with the AssertionError.
            SystemClock.sleep(10);
        }
    }

    /** A message sent by the peer to me through the IM service. */
    private IMMessage fromPeer(IMMessage message) {
        message.setFromAccount(peer.nimAccid);
        // Sending through the server delivers the message to my box and to the open screen; idling
        // runs the receive callback.
        LocalImServer.get().send(message);
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static IMMessage last(MessageUserActivity activity) {
        // The newest message is the adapter's last item.
        return activity.messageAdapter.getItem(activity.messageAdapter.getItemCount() - 1);
    }

    private static View row(MessageUserActivity activity, int position) {
        // Exact 1080×4000 specs make the list lay out enough rows for the positions used here; a
        // row that was not laid out gives a null holder and the call throws.
        activity.messageList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        activity.messageList.layout(0, 0, 1080, 4000);
        return activity.messageList.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text, clicking it;
     * returns true only if a match was found and performClick ran a click listener.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void positive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs work the button's listener posted, such as finishing the activity, before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top: the last one shown that is still showing, or null. */
    private static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest backwards, skipping dismissed dialogs that ShadowDialog still
        // lists.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private File file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes give the file content so it exists; the tests only pass its path on.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Answers the picker the chat opened with one picked file. */
    private void pick(MessageUserActivity activity, File file, String mimeType) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 188 is the request code the chat uses for its media picker; checking it makes a wrong
        // launch fail here.
        assertEquals(188, started.requestCode);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType(mimeType);
        // The result is built with PictureSelector.putIntentResult, the format the chat reads
        // back, and delivered as RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    private IMMessage peerCopy(IMMessage message) {
        // Matches by UUID in the peer's box; null means the message never reached the peer or was
        // removed there.
        for (IMMessage m : LocalImServer.get().box(peer.nimAccid)) {
            if (m.getUuid().equals(message.getUuid())) return m;
        }
        return null;
    }

    // ---- J1 open a chat ----

    @Test
    public void openingAChatShowsHistoryAndThePeersName() {
        fromPeer(MessageBuilder.createTextMessage(me.nimAccid, SessionTypeEnum.P2P, "hi there"));
        // The message was sent before the screen opened, so it appears through the history load.
        MessageUserActivity activity = open();

        assertEquals("Lily", activity.nicknameText.getText().toString());
        assertEquals(1, activity.messageAdapter.getItemCount());
        assertEquals("hi there", activity.messageAdapter.getItem(0).getContent());
        // No gate applies to this peer and account, so no dialog is up.
        assertNull(shownDialog());
    }

    @Test
    public void aFrozenPeerGetsAClosingDialog() {
        // A frozen peer gets a dialog whose positive button closes the chat.
        peer.frozen = true;
        MessageUserActivity activity = open();

        AlertDialog dialog = (AlertDialog) shownDialog();
        assertTrue(dialog.isShowing());
        positive(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWomanWithoutFaceVerificationIsSentToVerify() {
        // Set in both the backend user and the session's cached user so the two agree.
        TestBackend.state().users.get(me.id).gender = 2;
        SessionManager.getInstance().getUserInfo().gender = 2;
        MessageUserActivity activity = open();

        AlertDialog dialog = (AlertDialog) shownDialog();
        assertTrue(dialog.isShowing());
        positive(dialog);
        assertTrue(activity.isFinishing());
        // Confirming starts RealIdentityActivity and closes the chat.
        assertEquals(RealIdentityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMutedUserGetsABlockingTip() {
        // Setting mute only on the session's cached user info is enough to raise the unban tip.
        SessionManager.getInstance().getUserInfo().mute = true;
        MessageUserActivity activity = open();

        AlertDialog dialog = (AlertDialog) shownDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.text_chat_unban_tip), shadowOf(dialog).getMessage().toString());
        positive(dialog);
        assertTrue(activity.isFinishing());
    }

    // ---- J2, J15 send text ----

    @Test
    public void sentTextReachesThePeerAndCountsTheChat() {
        MessageUserActivity activity = open();
        activity.inputEdit.setText("hello ");
        // The cursor goes at 6, the end of "hello ", so the emoji from the first board button is
        // inserted after the space.
        activity.inputEdit.setSelection(6);
        ((ViewGroup) activity.emojiBoard).getChildAt(0).performClick();
        activity.findViewById(R.id.send_button).performClick();
        // Waits for pendingGreeting to clear before reading the backend's daily chat record.
        waitFor(() -> !activity.pendingGreeting);

        IMMessage sent = last(activity);
        // The escape is a surrogate pair: one emoji stored as two Java chars.
        assertEquals("hello \uD83D\uDE00", sent.getContent());
        assertEquals("", activity.inputEdit.getText().toString());
        assertEquals("hello \uD83D\uDE00", peerCopy(sent).getContent());
        // Takes the first day's set in imDaily; the peer's id in it marks this chat as counted for
        // the day.
        assertTrue(TestBackend.state().imDaily.values().iterator().next().contains(peer.id));
    }

    @Test
    public void emptyTextIsRefused() {
        MessageUserActivity activity = open();
        activity.findViewById(R.id.send_button).performClick();

        // An empty input sends nothing and only toasts.
        assertEquals(0, activity.messageAdapter.getItemCount());
        assertEquals(app.getString(R.string.text_msg_content_error), ShadowToast.getTextOfLatestToast());
    }

    // ---- J3, J4, J5 photo, burn photo, video ----

    @Test
    public void pickedPhotoIsSentAsAnImage() throws Exception {
        MessageUserActivity activity = open();
        activity.findViewById(R.id.image_button).performClick();
        File photo = file("photo.jpg");
        // image_button opens the picker; answering with a JPEG makes an image message that carries
        // the local path.
        pick(activity, photo, "image/jpeg");

        IMMessage sent = last(activity);
        assertEquals(MsgTypeEnum.image, sent.getMsgType());
        assertEquals(photo.getPath(), ((ImageAttachment) sent.getAttachment()).getPath());
        assertNotNull(peerCopy(sent));
    }

    @Test
    public void cameraPhotoIsSentBurnAfterReading() throws Exception {
        MessageUserActivity activity = open();
        // A photo from the camera button goes out as a custom message with CustomFileAttachment,
        // not as an image message, and reaches the peer in that form.
        activity.findViewById(R.id.camera_button).performClick();
        pick(activity, file("burn.jpg"), "image/jpeg");

        IMMessage sent = last(activity);
        assertEquals(MsgTypeEnum.custom, sent.getMsgType());
        assertTrue(sent.getAttachment() instanceof CustomFileAttachment);
        assertTrue(peerCopy(sent).getAttachment() instanceof CustomFileAttachment);
    }

    @Test
    public void pickedVideoIsSentAsAVideo() throws Exception {
        MessageUserActivity activity = open();
        activity.findViewById(R.id.video_button).performClick();
        File video = file("clip.mp4");
        pick(activity, video, "video/mp4");

        IMMessage sent = last(activity);
        assertEquals(MsgTypeEnum.video, sent.getMsgType());
        assertEquals(video.getPath(), ((VideoAttachment) sent.getAttachment()).getPath());
    }

    // ---- J6 voice ----

    @Test
    public void holdingToTalkSendsAVoiceMessage() {
        // The recording path is exercised with both permissions already granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MessageUserActivity activity = open();
        // keyboard_icon switches the input bar to the hold-to-talk button.
        activity.findViewById(R.id.keyboard_icon).performClick();
        View talk = activity.findViewById(R.id.hold_to_talk);
        int[] at = new int[2];
        talk.getLocationOnScreen(at);
        // The touch lands at the button's screen position: ACTION_DOWN shows the recording
        // overlay, and ACTION_UP hides it and sends an audio message.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        assertEquals(View.VISIBLE, activity.recordContainer.getVisibility());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));

        assertEquals(View.GONE, activity.recordContainer.getVisibility());
        assertEquals(MsgTypeEnum.audio, last(activity).getMsgType());
    }

    // ---- J7 location ----

    @Test
    public void pickedLocationIsSent() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The session's location fields give the picker a known address and latitude to send.
        SessionManager.getInstance().getLocationInfo().locate = true;
        SessionManager.getInstance().getLocationInfo().address = "People's Square";
        SessionManager.getInstance().getLocationInfo().latitude = 31.23;
        MessageUserActivity activity = open();
        activity.findViewById(R.id.location_button).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 3 is the request code the chat uses for the location picker.
        assertEquals(3, started.requestCode);
        // The picker is built from the intent the chat started, so it gets the same extras.
        MessageLocationSelectActivity picker = Robolectric.buildActivity(MessageLocationSelectActivity.class, started.intent).setup().get();
        picker.findViewById(R.id.send_button).performClick();
        // The picker's own result code and intent are handed back to the chat, as the system would
        // on return.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        LocationAttachment location = (LocationAttachment) last(activity).getAttachment();
        // The address only has to contain the session's address; the latitude must match to within
        // 1e-9.
        assertTrue(location.getAddress().contains("People's Square"));
        assertEquals(31.23, location.getLatitude(), 1e-9);
    }

    // ---- J9 receive, read receipts ----

    @Test
    public void incomingMessagesShowAndAreMarkedRead() {
        MessageUserActivity activity = open();
        IMMessage incoming = fromPeer(MessageBuilder.createTextMessage(me.nimAccid, SessionTypeEnum.P2P, "are you there"));

        assertEquals("are you there", last(activity).getContent());
        // The open chat sends a read receipt, and the peer's message reports isRemoteRead as true.
        assertTrue(incoming.isRemoteRead());
    }

    // ---- J10 open a message ----

    @Test
    public void tappingAnImageOpensTheViewer() throws Exception {
        MessageUserActivity activity = open();
        IMMessage image = fromPeer(MessageBuilder.createImageMessage(me.nimAccid, SessionTypeEnum.P2P, file("p.jpg"), "p.jpg"));
        // The list is laid out to reach row 0; clicking an image row starts the picture viewer
        // with the attachment's URL.
        row(activity, 0).performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagePictureViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(((ImageAttachment) image.getAttachment()).getUrl(), viewer.getStringExtra("IMAGE_URL"));
    }

    // ---- J11 burn after reading ----

    @Test
    public void aBurnImageShowsOnlyOnce() throws Exception {
        MessageUserActivity activity = open();
        CustomFileAttachment attachment = new CustomFileAttachment();
        // A custom message with CustomFileAttachment, the same form the camera button sends, is
        // what the chat shows as a burn image.
        attachment.setPath(file("b.jpg").getPath());
        fromPeer(MessageBuilder.createCustomMessage(me.nimAccid, SessionTypeEnum.P2P, "burn", attachment));
        View thumb = row(activity, 0).findViewById(R.id.thumb_view);

        // The preview shows only while the finger is down; lifting hides it and marks the message
        // fired.
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, activity.mediaPreview.getVisibility());
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, activity.mediaPreview.getVisibility());
        assertTrue(NimManager.getInstance().isFired(activity.messageAdapter.getItem(0)));

        // The thumbnail is looked up again so the second press reaches the view bound now; this
        // time no preview shows.
        thumb = row(activity, 0).findViewById(R.id.thumb_view);
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.GONE, activity.mediaPreview.getVisibility());
    }

    // ---- J12 copy, delete, revoke ----

    /** Long-press menu items: copy (text only), delete, revoke (own only). */
    private void menu(MessageUserActivity activity, int position, int item) {
        activity.showMessageMenu(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is an AlertDialog list; idling after the click runs the chosen action, whose
        // result the tests read at once.
        shadowOf((AlertDialog) shownDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copyAndDeleteFromTheMenu() {
        MessageUserActivity activity = open();
        fromPeer(MessageBuilder.createTextMessage(me.nimAccid, SessionTypeEnum.P2P, "copy me"));
        menu(activity, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getText().toString());

        // Delete removes the message from the list and from my box in the IM server.
        menu(activity, 0, 1);
        assertEquals(0, activity.messageAdapter.getItemCount());
        assertTrue(LocalImServer.get().box(me.nimAccid).isEmpty());
    }

    @Test
    public void revokingOwnMessageRemovesItAtThePeerAndLeavesATip() {
        MessageUserActivity activity = open();
        activity.inputEdit.setText("oops");
        activity.findViewById(R.id.send_button).performClick();
        IMMessage sent = last(activity);
        // Revoke takes the message out of the peer's box and leaves a single tip row in my list.
        menu(activity, 0, 2);

        assertNull(peerCopy(sent));
        assertEquals(1, activity.messageAdapter.getItemCount());
        assertEquals(MsgTypeEnum.tip, activity.messageAdapter.getItem(0).getMsgType());
    }

    @Test
    public void thePeersRevokeBecomesATip() {
        MessageUserActivity activity = open();
        IMMessage incoming = fromPeer(MessageBuilder.createTextMessage(me.nimAccid, SessionTypeEnum.P2P, "never mind"));
        // The server's revoke of the peer's message is pushed to the open screen; idling runs that
        // callback.
        LocalImServer.get().revoke(incoming);
        shadowOf(Looper.getMainLooper()).idle();

        List<IMMessage> data = activity.messageAdapter.getData();
        assertEquals(1, data.size());
        assertEquals(MsgTypeEnum.tip, data.get(0).getMsgType());
    }

    // ---- J13 block and report ----

    @Test
    public void blockingThePeerTellsImAndTheServer() {
        MessageUserActivity activity = open();
        activity.findViewById(R.id.more_button).performClick();
        shadowOf((AlertDialog) shownDialog()).clickOnItem(0);
        // Blocking goes through the backend, so the test waits for the profile's blacklist flag
        // before checking both sides.
        waitFor(() -> activity.chatUserInfo.blacklist);

        assertTrue(LocalImServer.get().blackList(me.nimAccid).contains(peer.nimAccid));
        // The backend keys the pair as "meId:peerId".
        assertTrue(TestBackend.state().blacklist.contains(me.id + ":" + peer.id));
    }

    @Test
    public void reportOpensTheComplaintScreen() {
        MessageUserActivity activity = open();
        activity.findViewById(R.id.more_button).performClick();
        shadowOf((AlertDialog) shownDialog()).clickOnItem(1);

        Intent complain = shadowOf(activity).getNextStartedActivity();
        assertEquals(peer.id, complain.getIntExtra("USER_ID", 0));
        // The complaint screen receives the peer id and a TYPE of 4 as int extras.
        assertEquals(4, complain.getIntExtra("TYPE", 0));
    }

    // ---- J14, J16 the unban paywall ----

    /** Over the daily limit: the unban dialog's "continue" opens the pay dialog showing price and balance. */
    private AlertDialog payDialog(Dialog unban, long balance) {
        // The text 继续聊天 is searched for anywhere in the unban dialog's view tree, because a
        // QMUIDialog has no AlertDialog buttons to press.
        assertTrue(unban instanceof QMUIDialog);
        assertTrue(clickText(unban.getWindow().getDecorView(), "继续聊天"));
        AlertDialog pay = (AlertDialog) shownDialog();
        // The pay dialog's message is formatted from the backend's unlock price and the balance
        // passed in, so a wrong balance fails here.
        assertEquals(app.getString(R.string.pay_dialog_message, TestBackend.state().chatUnlockGold, balance),
                shadowOf(pay).getMessage().toString());
        // Returns without waiting, so callers poll for the outcome of the pay request.
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return pay;
    }

    @Test
    public void overTheDailyLimitTheChatStaysLockedWhileUnpaid() {
        // A limit of 0 puts the first chat of the day over the limit, so the unban dialog shows on
        // open.
        TestBackend.state().imDailyLimit = 0;
        TestBackend.state().wallet.account(me.id).gold = 20;
        open();
        Dialog unban = shownDialog();
        AlertDialog pay = payDialog(unban, 20);
        // The refused payment shows up only as a toast, so the test waits for any toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(unban.isShowing());
        assertTrue(pay.isShowing());
        // With 20 coins the payment is refused: both dialogs stay and no unlock is recorded.
        assertFalse(TestBackend.state().unlocks.contains(me.id + ":" + peer.id));
    }

    @Test
    public void payingCoinsUnlocksTheChat() {
        TestBackend.state().imDailyLimit = 0;
        TestBackend.state().wallet.account(me.id).gold = 80;
        open();
        Dialog unban = shownDialog();
        AlertDialog pay = payDialog(unban, 80);
        waitFor(() -> !pay.isShowing());

        assertFalse(unban.isShowing());
        assertTrue(TestBackend.state().unlocks.contains(me.id + ":" + peer.id));
        // 80 before and 30 after: 50 left my wallet, and the peer's wallet gained 50.
        assertEquals(30, TestBackend.state().wallet.account(me.id).gold);
        assertEquals(50, TestBackend.state().wallet.account(peer.id).gold);
    }

    // ---- J18 customer service ----

    @Test
    public void customerServiceSkipsTheGates() {
        TestBackend.state().imDailyLimit = 0;
        SessionManager.getInstance().getUserInfo().mute = true;
        // A customer-service peer opens with no dialog, even with the limit at 0 and my account
        // muted.
        peer.customer = true;
        open();

        assertNull(shownDialog());
    }

    // ---- faults the chat jobs rest on ----

    @Test
    public void textSentBeforeThePeersProfileArrivesIsListedAndTheInputCleared() throws Exception {
        // With the server down the profile request fails; the loading dialog still closes, and
        // chatUserInfo stays null.
        server.stop();
        try {
            controller = Robolectric.buildActivity(MessageUserActivity.class,
                    new Intent(app, MessageUserActivity.class).putExtra("NET_ID_KEY", peer.nimAccid)).setup();
            MessageUserActivity activity = controller.get();
            waitFor(() -> !activity.loadingDialog.isShowing());
            assertNull(activity.chatUserInfo);
        } finally {
            // Restarted in finally so the rest of the test can reach the backend.
            server.start();
        }
        MessageUserActivity activity = controller.get();
        activity.inputEdit.setText("hello");
        // Sending without a profile still goes through IM: the message is listed, reaches the peer
        // and the input clears.
        activity.findViewById(R.id.send_button).performClick();

        assertEquals(1, activity.messageAdapter.getItemCount());
        assertEquals("", activity.inputEdit.getText().toString());
        assertNotNull(peerCopy(last(activity)));
        // The profile then arrives once the server is back.
        waitFor(() -> activity.chatUserInfo != null);
    }

    @Test
    public void aRefusedRevokeKeepsTheMessage() {
        MessageUserActivity activity = open();
        activity.inputEdit.setText("too late");
        activity.findViewById(R.id.send_button).performClick();
        IMMessage sent = last(activity);
        // Backdates the message to one minute past REVOKE_LIMIT_MS so the revoke is refused.
        sent.setTime(System.currentTimeMillis() - LocalImServer.REVOKE_LIMIT_MS - 60_000);
        menu(activity, 0, 2);

        assertEquals(app.getString(R.string.revoke_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.messageAdapter.getItemCount());
        // The refused revoke leaves the message in my box, in the list and at the peer.
        assertTrue(LocalImServer.get().box(me.nimAccid).stream().anyMatch(m -> m.getUuid().equals(sent.getUuid())));
        assertNotNull(peerCopy(sent));
    }

    @Test
    public void aLongPressOnAVideoOpensTheMenuButNotTheVideo() throws Exception {
        MessageUserActivity activity = open();
        // One incoming video and one picked outgoing video give two video rows, at positions 0 and
        // 1.
        fromPeer(MessageBuilder.createVideoMessage(me.nimAccid, SessionTypeEnum.P2P, file("in.mp4"), 1000, 0, 0, "in.mp4"));
        activity.findViewById(R.id.video_button).performClick();
        pick(activity, file("out.mp4"), "video/mp4");
        assertEquals(2, activity.messageAdapter.getItemCount());
        // Clears the picker launch so the check below sees only what a long press starts.
        shadowOf(activity).clearNextStartedActivities();

        for (int position = 0; position < 2; position++) {
            // A held press on each thumbnail has to open the message menu without starting any
            // activity.
            LikeActivityTest.pressLong(row(activity, position).findViewById(R.id.message_item_thumb_thumbnail));
            Dialog menu = shownDialog();
            assertNotNull(menu);
            // Dismissed so the next row's menu becomes the top shown dialog.
            menu.dismiss();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
