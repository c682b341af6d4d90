/*
 * Robolectric tests that drive DetailActivity against the in-process TestBackend. Each test signs
 * in "me" and builds "lily" in setUp, then opens her page with open(). They wait with until() for
 * the asynchronous loads. They act through taps and through clicks in the latest dialog. They
 * check both the views and the records in TestBackend.state(): visits, unlocks, free-unlock
 * counts, wallet gold, album burns and unlocks, favorites, blacklist, appraisals and WeChat sends.
 * Users must be set up before open(), because the page reads them when it loads.
 */
package com.selrilin.xiaotaohong.main.park.ui;

import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.client.core.session.SessionManager;
import app.testing.TestBackend;
import app.user.detail.AlbumBrowserFragment;
import app.user.detail.HomeTabFragmentTest;
import stub.backend.AlbumRoutes;
import stub.backend.State;

/** A user's detail: the info tab, the chat / social-id unlock gate, the album browser, the actions. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private State.User me;
    private State.User lily;
    private DetailActivity activity;

    @Before
    public void setUp() {
        // Starts the backend ahead of signIn and user creation, so both land in the state this
        // test later reads.
        TestBackend.start();
        // The returned user's id forms the "me.id:lily.id" keys that the unlock, favorite and
        // blacklist checks look up.
        me = TestBackend.signIn("13900000008", 1);
        // The tests expect these field changes to show on the page, so they must be made before
        // open(). Fields left unset render as "未填写".
        lily = HomeTabFragmentTest.user("lily", 2);
        lily.height = 165;
        lily.cityIds.add(110100);
        lily.programmeTypes.add(1);
        lily.programmeTypes.add(2);
        // showWechat with a set wechatId shows "已填写" until unlocked. vipUnlocksForFreeThenChats
        // turns it off and gets "已隐藏" instead.
        lily.showWechat = true;
        lily.wechatId = "wx_lily";
        lily.introduction = "hello";
    }

    private void open(State.User user) {
        // The id is cast to long because DetailActivity reads USER_ID as a long extra, and an int
        // extra would not be found by getLongExtra. A second call replaces the activity field,
        // which the VIP test uses to reopen the page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("USER_ID", (long) user.id);
        activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The profile arrives asynchronously; a non-empty height field marks it loaded, and every
        // later text() read depends on this wait.
        until(() -> activity.findViewById(R.id.tv_item4) != null && !text(R.id.tv_item4).isEmpty());
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        HomeTabFragmentTest.tap(activity.findViewById(id));
    }

    /** The first TextView whose text contains this one (equals it, when exact). */
    private static TextView find(View view, String text, boolean exact) {
        // Buttons, CheckBoxes and EditTexts are TextView subclasses, so their labels match too.
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child index order, so the earliest match in layout order wins; null
            // when nothing in the subtree matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialog() {
        // Needs a dialog to have been shown; getLatestDialog() gives null otherwise and this
        // dereference then throws.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the clickable view that shows this text, in the latest dialog. */
    private static void click(String text) {
        // Exact match, so "确定" does not hit longer texts that merely contain it.
        View view = find(dialog(), text, true);
        while (!view.isClickable()) view = (View) view.getParent();
        // The matched text may be a label inside a clickable row or button container, so the click
        // goes to the nearest clickable ancestor.
        view.performClick();
    }

    @Test
    public void infoTabShowsTheProfileWithTheSocialIdLocked() {
        open(lily);
        // Height 165 renders with a "cm" suffix.
        assertEquals("165cm", text(R.id.tv_item4));
        assertEquals("未填写", text(R.id.tv_item5));
        // City id 110100, added in setUp, is expected to render as "北京".
        assertEquals("北京", text(R.id.tv_item6));
        QMUIFloatLayout programmes = activity.findViewById(R.id.ll_item7);
        // One chip per programme type, and setUp added two; type 1 is expected first as "吃饭".
        assertEquals(2, programmes.getChildCount());
        assertEquals("吃饭", ((TextView) programmes.getChildAt(0)).getText().toString());
        assertEquals("hello", text(R.id.tv_item10));
        assertEquals("已填写", text(R.id.tv_wechat_id));
        assertEquals("解锁查看", text(R.id.tv_unlock));
        // Merely opening the page records a visit, stored under lily's id, with me's id in its
        // set.
        assertTrue(TestBackend.state().visits.get(lily.id).contains(me.id));
    }

    @Test
    public void vipUnlocksForFreeThenChats() {
        // VIP is set on both sides: on the backend user for the server's decision, and on the
        // client session for the client's own view of the signed-in user.
        me.vip = true;
        SessionManager.getInstance().getUserInfo().setVip(true);
        lily.showWechat = false;
        open(lily);
        assertEquals("解锁私聊", text(R.id.tv_unlock));
        tap(R.id.tv_unlock);
        // A VIP gets a free-chance prompt instead of the paid prompt checked in
        // paidUnlockStaysLockedUnpaidAndOpensOncePaid.
        assertNotNull(find(dialog(), "你今天还有3次免费机会", false));
        click("确定");
        until(() -> "私聊".equals(text(R.id.tv_unlock))); // the button is now the chat shortcut
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_unlock).getVisibility());
        assertTrue(TestBackend.state().unlocks.contains(me.id + ":" + lily.id));
        // Reads the first value only, so this expects the free-unlock map to hold a single entry
        // after one free unlock.
        assertEquals(1, (int) TestBackend.state().freeUnlocksUsed.values().iterator().next());

        // Reopening shows that the unlock persisted on the server: the button is already the chat
        // shortcut.
        open(lily);
        assertEquals("已隐藏", text(R.id.tv_wechat_id));
        assertEquals("私聊", text(R.id.tv_unlock));
        tap(R.id.tv_unlock);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageUserActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with lily's nimAccid under NET_ID_KEY.
        assertEquals(lily.nimAccid, chat.getStringExtra("NET_ID_KEY"));
    }

    @Test
    public void paidUnlockStaysLockedUnpaidAndOpensOncePaid() {
        // me has no VIP and no gold here, so confirming must fail with the balance toast.
        open(lily);
        tap(R.id.tv_unlock);
        assertNotNull(find(dialog(), "是否与她私聊", false));
        click("确定");
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves the social id masked and records no unlock.
        assertEquals("已填写", text(R.id.tv_wechat_id));
        assertFalse(TestBackend.state().unlocks.contains(me.id + ":" + lily.id));

        // Gold is written straight into the stub wallet, so the retry can succeed without going
        // through a top-up flow.
        TestBackend.state().wallet.account(me.id).gold = 100;
        tap(R.id.tv_unlock);
        click("确定");
        until(() -> "wx_lily".equals(text(R.id.tv_wechat_id)));
        // Starting from 100, the balance must fall by exactly the backend's chatUnlockGold price.
        assertEquals(100 - TestBackend.state().chatUnlockGold, TestBackend.state().wallet.account(me.id).gold);
    }

    private AlbumRoutes.Album album(boolean fire, boolean red) {
        AlbumRoutes.Album a = new AlbumRoutes.Album();
        // Post-increment gives each album a fresh id. Albums are appended to state.albums in call
        // order, which the strip is expected to keep.
        a.id = TestBackend.state().nextAlbumId++;
        a.userId = lily.id;
        a.fileType = 1;
        a.fire = fire;
        a.red = red;
        TestBackend.state().albums.add(a);
        return a;
    }

    private AlbumBrowserFragment openAlbum(RecyclerView strip, int position) {
        // The strip binds asynchronously, so the holder for this position may not exist until a
        // later layout pass.
        until(() -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The browser is added by tag after the click; the wait covers both the fragment
        // transaction and its view creation.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(AlbumBrowserFragment.TAG) != null);
        AlbumBrowserFragment browser = (AlbumBrowserFragment) activity.getSupportFragmentManager().findFragmentByTag(AlbumBrowserFragment.TAG);
        until(() -> browser.getView() != null);
        return browser;
    }

    @Test
    public void albumBurnsOnceAndKeepsRedLockedUntilPaid() {
        // Creation order fixes the strip positions: 0 is plain, 1 burns after reading, and 2 is
        // red and paid.
        album(false, false);
        AlbumRoutes.Album fire = album(true, false);
        album(false, true);
        open(lily);
        RecyclerView strip = activity.findViewById(R.id.detail_album_list);
        until(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3);

        AlbumBrowserFragment browser = openAlbum(strip, 1);
        // On its first view the fire album shows no lock text.
        assertEquals(View.GONE, activity.findViewById(R.id.album_lock_text).getVisibility());
        // Viewing it records a burn keyed "me.id:albumId".
        until(() -> TestBackend.state().albumBurns.contains(me.id + ":" + fire.id));
        activity.onBackPressed();
        // Going back must remove the browser before it is reopened, or the tag lookup would return
        // the old fragment.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(AlbumBrowserFragment.TAG) == null);
        browser = openAlbum(strip, 1);
        // The second view of the same fire album is shown as burnt.
        assertEquals("已焚毁", text(R.id.album_lock_text));

        browser.pager.setCurrentItem(2);
        // Paging to the red album shows the paid lock without any new request.
        assertEquals("红包照片，付费解锁后查看", text(R.id.album_lock_text));
        tap(R.id.album_unlock);
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid attempt records no unlock and keeps the lock text visible.
        assertTrue(TestBackend.state().albumUnlocks.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_lock_text).getVisibility());

        TestBackend.state().wallet.account(me.id).gold = 100;
        tap(R.id.album_unlock);
        until(() -> activity.findViewById(R.id.album_lock_text).getVisibility() == View.GONE);
        // From 100 gold, exactly albumUnlockGold is deducted.
        assertEquals(100 - TestBackend.state().albumUnlockGold, TestBackend.state().wallet.account(me.id).gold);
    }

    @Test
    public void detailActionsFollowBlockAppraiseAndSendWechat() {
        // The send-WeChat dialog prefills from the session's wechatId, checked at the et_content
        // field below.
        SessionManager.getInstance().getUserInfo().setWechatId("wx_me");
        open(lily);
        ((CheckBox) activity.findViewById(R.id.detail_follow)).performClick();
        until(() -> TestBackend.state().favorites.contains(me.id + ":" + lily.id));

        tap(R.id.detail_block);
        click("确定");
        until(() -> TestBackend.state().blacklist.contains(me.id + ":" + lily.id));

        tap(R.id.detail_appraise);
        // The appraisal options load asynchronously; each label carries its current count, here
        // still 0.
        until(() -> find(dialog(), "有礼貌 (0)", true) != null);
        click("有礼貌 (0)");
        click("确定");
        until(() -> TestBackend.state().appraisals.containsKey(lily.id));
        // Appraisals are stored per target user, then per appraiser, as the list of chosen option
        // values; one choice gives [1].
        assertEquals(Collections.singletonList(1), TestBackend.state().appraisals.get(lily.id).get(me.id));

        tap(R.id.detail_send_wechat);
        assertEquals("wx_me", ((EditText) dialog().findViewById(R.id.et_content)).getText().toString());
        click("确定");
        until(() -> TestBackend.state().wechatSends.size() == 1);
        // Exactly one send is recorded, and its body's wechatId is the prefilled value.
        assertEquals("wx_me", TestBackend.state().wechatSends.get(0).get("wechatId"));
    }
}
