/*
 * Robolectric tests of MeFragment as tab 3 of MainActivity, run against the backend state. open
 * builds MainActivity, selects the tab and waits for the user's nickname; it then clears recorded
 * starts so later checks see only what the test triggers. resume replays pause and resume to make
 * the fragment reload. Cases cover profile refresh, an expired token, avatar upload through the
 * picker, album privacy and price, sharing, clearing burn records and visit traces, customer
 * service, appraisals, red-envelope photos, each entry screen, and a picked avatar after the view
 * is rebuilt.
 */
package app.me.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.login.ui.LoginActivity;
import com.selrilin.xiaotaohong.main.me.ui.BlackListActivity;
import com.selrilin.xiaotaohong.main.me.ui.EditInformationActivity;
import com.selrilin.xiaotaohong.main.me.ui.FeedbackActivity;
import com.selrilin.xiaotaohong.main.me.ui.ILikeActivity;
import com.selrilin.xiaotaohong.main.me.ui.MyAlbumActivity;
import com.selrilin.xiaotaohong.main.me.ui.MyBroadcastActivity;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;
import com.selrilin.xiaotaohong.main.me.ui.SetRedEnvelopePhotoActivity;
import com.selrilin.xiaotaohong.main.me.ui.SettingActivity;
import com.selrilin.xiaotaohong.main.me.ui.WalletActivity;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;
import com.selrilin.xiaotaohong.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import app.client.core.session.SessionManager;
import app.client.core.util.AlbumTipUtils;
import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Backend state, edited directly to set what the server will answer.
     */
    private State state;
    private Application app;
    private State.User user;
    private ActivityController<MainActivity> controller;
    private MeFragment me;

    @Before
    public void setUp() {
        TestBackend.start();
        state = TestBackend.state();
        app = RuntimeEnvironment.getApplication();
        user = TestBackend.signIn("13900000401", 2);
        user.nickName = "Lily";
        // Marks the album tip as not shown for this user, so every test starts from the same tip
        // state.
        AlbumTipUtils.setTipShown(app, user.id, false);
    }

    @After
    public void tearDown() {
        // Only tests that called open have a controller; it is taken through pause, stop and
        // destroy so the activity does not outlive the test.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment at index 3 may not exist right after the tab is selected, hence the wait
        // before reading it.
        controller.get().tabLayout.getTabAt(3).select();
        TestBackend.until(() -> controller.get().pagerAdapter.findFragmentAt(3) != null);
        me = (MeFragment) controller.get().pagerAdapter.findFragmentAt(3);
        // A shown nickname means the first profile load has finished; the null alternative returns
        // at once when the user has no nickname.
        TestBackend.until(() -> "Lily".contentEquals(me.nickNameText.getText()) || user.nickName == null);
        // Drops anything started during setup, so nextStarted sees only starts caused by the test
        // itself.
        shadowOf(app).clearNextStartedActivities();
    }

    private void resume() {
        // Pause then resume makes the fragment run its resume reload without rebuilding the
        // activity.
        controller.pause().resume();
    }

    private Intent nextStarted() {
        // Starts can come from asynchronous callbacks, so this waits until one is queued before
        // taking it.
        TestBackend.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsMyProfileAgainOnEveryResume() {
        open();
        // For a new user the balance reads "0金币" once loaded, and the invite entry is hidden.
        TestBackend.until(() -> me.walletBalanceText.getText().toString().equals("0金币"));
        assertEquals(View.GONE, me.fillInviteText.getVisibility());
        // After these server-side changes, resuming must refresh the nickname, the visitor line
        // (visit_me formatted with 3) and the session's copy of the user.
        user.nickName = "Lily2";
        user.hisVisitorCount = 3;
        resume();
        TestBackend.until(() -> "Lily2".contentEquals(me.nickNameText.getText()));
        assertEquals(String.format(app.getString(R.string.visit_me), 3), me.visitorCountText.getText().toString());
        assertEquals("Lily2", SessionManager.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void anExpiredTokenGoesToLogin() {
        open();
        // Logging the user out on the server makes the held token stale, so the reload on resume
        // has to start LoginActivity.
        state.logout(user);
        resume();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNewAvatarIsUploadedAndSaved() throws Exception {
        open();
        me.avatarImage.performClick();
        // The avatar tap starts the picker for a result; its intent is answered below with a
        // one-item PictureSelector result.
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("avatar", ".jpg");
        // Three bytes, so the upload has non-empty content.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/jpeg");
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        TestBackend.until(() -> ShadowToast.showedToast(app.getString(R.string.upload_avatar_success)));
        assertNotNull(user.headImg);
        // The uploaded image is stored on the server user and copied into the session as the
        // thumbnail head image.
        assertEquals(user.headImg, SessionManager.getInstance().getUserInfo().getThumHeadImg());
    }

    @Test
    public void albumPrivacyAndItsPriceAreSaved() {
        open();
        me.albumStatusText.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 and entering 30 must give albumStatus 2 and albumGoldPrice 30 on the
        // server, and a label of album_pay formatted with 30.
        shadowOf(dialog).clickOnItem(1);
        ((EditText) shadowOf(dialog).getView()).setText("30");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.until(() -> user.albumStatus == 2);
        assertEquals(30, user.albumGoldPrice);
        TestBackend.until(() -> String.format(app.getString(R.string.album_pay), 30).contentEquals(me.albumStatusText.getText()));
    }

    @Test
    public void shareCopiesTheServersInviteLink() {
        open();
        me.shareText.performClick();
        // The share dialog's copy-link button puts the server's link on the clipboard, and that
        // link ends with share/ and the invite code.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_link).performClick();
        TestBackend.until(() -> ShadowToast.showedToast(app.getString(R.string.copied_to_clipboard)));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith("share/" + user.inviteCode));
    }

    @Test
    public void burnRecordsAndVisitTracesAreClearedAndTheCountsShowAgainOnceTheyRise() {
        State.User other = state.addUser("13900000402");
        // Burn records are "user:album" strings; one record plus firedAlbumCount 1 make the burn
        // entry visible.
        state.albumBurns.add(user.id + ":5");
        user.firedAlbumCount = 1;
        // visits maps a visited user's id to the set of visitor ids: other was visited by user,
        // and user by other, with hisVisitorCount 1 to match.
        state.visits.put(other.id, new HashSet<>(Collections.singleton(user.id)));
        state.visits.put(user.id, new HashSet<>(Collections.singleton(other.id)));
        user.hisVisitorCount = 1;
        open();
        TestBackend.until(() -> me.firedAlbumButton.getVisibility() == View.VISIBLE && me.visitorCleanView.getVisibility() == View.VISIBLE);
        me.firedAlbumButton.performClick();
        // Runs pending main-thread work so that the confirm dialog exists before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.until(() -> me.firedAlbumButton.getVisibility() == View.GONE);
        assertTrue(state.albumBurns.isEmpty());
        me.visitorCleanView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.until(() -> me.visitorCleanView.getVisibility() == View.GONE);
        // Clearing traces removes user from the set of those who visited other.
        assertFalse(state.visits.get(other.id).contains(user.id));

        // New records after clearing: on the next resume the burn entry, its count and the visitor
        // line must show again.
        state.albumBurns.add(user.id + ":6");
        user.firedAlbumCount = 1;
        resume();
        TestBackend.until(() -> me.firedAlbumButton.getVisibility() == View.VISIBLE && me.visitorCleanView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, me.firedAlbumCountText.getVisibility());
        assertEquals(String.format(app.getString(R.string.visit_me), 1), me.visitorCountText.getText().toString());
        assertEquals(View.VISIBLE, me.visitorCountText.getVisibility());
    }

    @Test
    public void customerServiceOpensItsChat() {
        open();
        me.customerServiceText.performClick();
        Intent chat = nextStarted();
        assertEquals(MessageUserActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must open for the nimAccid of the first user flagged customer, passed under
        // NET_ID_KEY.
        assertEquals(state.users.values().stream().filter(u -> u.customer).findFirst().get().nimAccid, chat.getStringExtra("NET_ID_KEY"));
    }

    @Test
    public void myAppraisalsAreListedOrMissing() {
        open();
        me.appraiseText.performClick();
        // With no appraisals stored, the tap only shows a toast.
        TestBackend.until(() -> ShadowToast.showedToast(app.getString(R.string.no_appraise_yet)));
        // One inner entry whose list holds two values must give two rows in the dialog's list.
        Map<Integer, java.util.List<Integer>> given = new LinkedHashMap<>();
        given.put(99, Arrays.asList(1, 2));
        state.appraisals.put(user.id, given);
        me.appraiseText.performClick();
        TestBackend.until(() -> me.getChildFragmentManager().findFragmentByTag("AppraiseDialog") != null);
        // Idles the main looper so that the dialog fragment's view and list adapter are in place
        // before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aGoddessSetsUpRedEnvelopePhotos() {
        // faceAuth 1 and goddess true make goddView visible; the user also gets one album item of
        // fileType 1.
        user.faceAuth = 1;
        user.goddess = true;
        Map<String, Object> album = new LinkedHashMap<>();
        album.put("id", 1);
        album.put("fileType", 1);
        user.albums.add(album);
        open();
        TestBackend.until(() -> me.goddView.getVisibility() == View.VISIBLE);
        me.goddView.performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The dialog's list is not laid out on its own here, so measure and layout are forced to
        // create its first child before clicking it.
        rows.measure(0, 0);
        rows.layout(0, 0, 500, 500);
        rows.getChildAt(0).performClick();
        assertEquals(SetRedEnvelopePhotoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Camera permission is granted up front, so no permission request comes between an entry's
        // tap and its screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        open();
        Object[][] entries = {
                {R.id.fragment_me_edit_info, EditInformationActivity.class}, {R.id.fragment_me_setting, SettingActivity.class},
                {R.id.fragment_me_balance_layout, WalletActivity.class}, {R.id.fragment_me_member_center, WalletActivity.class},
                {R.id.fragment_me_blacklist, BlackListActivity.class}, {R.id.fragment_me_suggest, FeedbackActivity.class},
                {R.id.fragment_me_approve, MyBroadcastActivity.class}, {R.id.fragment_me_like, ILikeActivity.class},
                {R.id.fragment_me_my_album, MyAlbumActivity.class}, {R.id.fragment_me_go_to_auth, RealIdentityActivity.class}};
        // Each entry must start its own screen, and both the balance and member-center entries
        // lead to WalletActivity; getNextStartedActivity removes what it returns, so one entry's
        // start is not seen by the next.
        for (Object[] entry : entries) {
            me.rootView.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aRebuiltViewStillTakesAPickedAvatar() throws Exception {
        open();
        // Detach and attach recreate the fragment's view while keeping the same fragment instance.
        androidx.fragment.app.FragmentManager fm = me.getParentFragmentManager();
        fm.beginTransaction().detach(me).commitNow(); // the view goes, as when the tab is left
        fm.beginTransaction().attach(me).commitNow();
        // The picked result must still reach the recreated view, and the upload must still succeed
        // and update the session.
        me.avatarImage.performClick();
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("avatar", ".jpg");
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/jpeg");
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        TestBackend.until(() -> ShadowToast.showedToast(app.getString(R.string.upload_avatar_success)));
        assertEquals(user.headImg, SessionManager.getInstance().getUserInfo().getThumHeadImg());
    }
}
