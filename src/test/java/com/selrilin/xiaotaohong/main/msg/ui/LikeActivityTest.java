/*
 * Exercises LikeActivity, the notice list for the one message type passed as MSG_TYPE_KEY, against
 * the test backend. Notices are either seeded directly with State.notice or produced by posting
 * the peer's actions; the list is then opened, paged, refreshed, clicked and long-pressed. The
 * public static helpers open, row, content, loadMore, pressLong and delete are reused by the other
 * notice and chat tests in this package. Loading is asynchronous, so helpers and tests poll with
 * until or idle the main looper before reading rows.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;
import com.selrilin.xiaotaohong.main.station.ui.StationMyDynamicDetailActivity;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.testing.TestBackend;
import stub.backend.FeedRoutes;
import stub.backend.State;

/** Notification lists of one type: paging, refresh, opening what a row points to, deleting. */
@RunWith(RobolectricTestRunner.class)
public class LikeActivityTest {
    /**
     * me owns the notices and is signed in; peer, named Lily, is the user whose actions create
     * them.
     */
    private State.User me;
    private State.User peer;

    @Before
    public void setUp() {
        TestBackend.start();
        me = TestBackend.signIn("13900000021", 1);
        peer = TestBackend.state().addUser("13900000022");
        peer.nickName = "Lily";
    }

    /**
     * Builds the screen through its whole start-up and waits for the first load, which ends when
     * the refresh spinner stops.
     */
    public static LikeActivity open(int msgType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeActivity.class).putExtra("MSG_TYPE_KEY", msgType);
        LikeActivity a = Robolectric.buildActivity(LikeActivity.class, intent).setup().get();
        until(() -> !a.swipeRefresh.isRefreshing());
        return a;
    }

    /**
     * scrollToPosition, then a measure with zero (unspecified) specs and a 1080×1920 layout, so
     * the holder is bound before it is looked up; an unbound position gives null and the call
     * throws.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String content(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.content_text)).getText().toString();
    }

    /** What scrolling to the end of the list does: asks for the next page. */
    public static void loadMore(LMRecyclerView list) throws Exception {
        // loadMoreListener is private, so reflection reads it; the helper skips scroll detection
        // and calls the listener the screen registered.
        Field f = LMRecyclerView.class.getDeclaredField("loadMoreListener");
        f.setAccessible(true);
        ((LMRecyclerView.OnLoadMoreListener) f.get(list)).onLoadMore();
    }

    /** Presses the view for a long press, then lifts the finger. */
    public static void pressLong(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling one second of looper time while the finger is down passes the long-press timeout,
        // so the long press fires before ACTION_UP.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Long-presses the row and confirms the delete dialog. */
    public static void delete(RecyclerView list, int position) {
        row(list, position).performLongClick();
        // The delete dialog is shown from the long-press handler; idling lets it appear before the
        // latest dialog is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private FeedRoutes.Radio myDynamic() {
        FeedRoutes.Radio r = new FeedRoutes.Radio();
        // Takes the next id from the shared feed counter and advances it, so later radios get
        // fresh ids.
        r.id = TestBackend.state().feed.nextId++;
        r.userId = me.id;
        r.content = "hello";
        TestBackend.state().feed.radios.add(r);
        return r;
    }

    @Test
    public void listsPagesRefreshesAndLoadsMore() throws Exception {
        // 21 notices of type 600. The first page holds 20, newest first, so n21 is at the top and
        // n1 is left for page two.
        for (int i = 1; i <= 21; i++) TestBackend.state().notice(me.id, 600, 601, peer.id, 0, "n" + i);
        LikeActivity a = open(600);
        assertEquals("点赞", a.titleView.getText().toString());
        assertEquals(20, a.adapter.getItemCount());
        assertEquals("n21", content(a.recyclerView, 0));

        loadMore(a.recyclerView);
        until(() -> a.adapter.getItemCount() == 21);
        // Page two brings only n1, appended at position 20.
        assertEquals("n1", content(a.recyclerView, 20));

        TestBackend.post(peer, "aqs/uapi/radio/praise/add", "{\"radioId\":" + myDynamic().id + "}");
        // A refresh drops the paged rows and goes back to page 1 with 20 rows, topped by the
        // praise notice the peer just created.
        a.onRefresh();
        until(() -> a.adapter.getItemCount() == 20 && !a.swipeRefresh.isRefreshing());
        assertEquals(1, a.page);
        assertEquals("Lily赞了你的动态", content(a.recyclerView, 0));
    }

    @Test
    public void opensTheDynamicOrTheUserARowPointsTo() {
        TestBackend.post(peer, "aqs/uapi/radio/praise/add", "{\"radioId\":" + myDynamic().id + "}");
        TestBackend.post(peer, "aqs/uapi/user/favorite", "{\"otherUserId\":" + me.id + ",\"favorite\":true}");
        LikeActivity praise = open(600);
        row(praise.recyclerView, 0).performClick();
        // The praise row's target starts only after an asynchronous step, so the test polls; the
        // follow row below starts its screen at once.
        until(() -> shadowOf(praise).peekNextStartedActivity() != null);
        assertEquals(StationMyDynamicDetailActivity.class.getName(),
                shadowOf(praise).getNextStartedActivity().getComponent().getClassName());

        LikeActivity follow = open(1000);
        assertEquals("Lily关注了你", content(follow.recyclerView, 0));
        row(follow.recyclerView, 0).performClick();
        Intent detail = shadowOf(follow).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The follow row opens the peer's profile and passes the peer id as a long extra.
        assertEquals(peer.id, detail.getLongExtra("USER_ID", 0));
    }

    @Test
    public void deletedNoticeStaysGoneAndReadingClearsUnread() {
        TestBackend.post(peer, "aqs/uapi/user/favorite", "{\"otherUserId\":" + me.id + ",\"favorite\":true}");
        TestBackend.post(peer, "aqs/uapi/user/detail", "{\"userId\":" + me.id + "}");
        // Following and viewing my profile each leave one unread notice.
        assertEquals(2, TestBackend.state().notices.stream().filter(n -> !n.read).count());
        LikeActivity a = open(1000);
        // Opening the list reads both notices, and the profile-visit one is listed first.
        assertTrue(TestBackend.state().notices.stream().allMatch(n -> n.read));
        assertEquals("Lily看了你的主页", content(a.recyclerView, 0));

        delete(a.recyclerView, 0);
        until(() -> a.adapter.getItemCount() == 1);
        // A refresh after the delete still shows one row, so the delete reached the backend and
        // not only the adapter.
        a.onRefresh();
        until(() -> !a.swipeRefresh.isRefreshing());
        assertEquals(1, a.adapter.getItemCount());
        assertEquals("Lily关注了你", content(a.recyclerView, 0));
    }

    @Test
    public void aLongPressOffersDeletingAndOpensNothing() {
        TestBackend.state().notice(me.id, 400, 1001, peer.id, 0, "${nickName}关注了你");
        LikeActivity a = open(400);
        // A real down/up pair with a held press, rather than performLongClick, checks that lifting
        // the finger does not also count as a click.
        pressLong(row(a.recyclerView, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aPullWhileOfflineStopsTheSpinnerAndAFailedPageIsAskedAgain() throws Exception {
        for (int i = 1; i <= 21; i++) TestBackend.state().notice(me.id, 600, 601, peer.id, 0, "n" + i);
        LikeActivity a = open(600);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the screen see itself offline; the online info is kept
        // so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.swipeRefresh.setRefreshing(true); // what the pull gesture does before calling onRefresh
        a.onRefresh();
        // Offline, onRefresh has to stop the spinner itself, because no request will end it.
        assertEquals(false, a.swipeRefresh.isRefreshing());
        loadMore(a.recyclerView);
        // A load-more while offline leaves page at 1, so the same page is asked for again once the
        // network is back.
        assertEquals(1, a.page);

        shadowOf(cm).setActiveNetworkInfo(online);
        a.onRefresh();
        until(() -> a.adapter.getItemCount() == 20 && !a.swipeRefresh.isRefreshing());
        loadMore(a.recyclerView);
        until(() -> a.adapter.getItemCount() == 21);
        // Page two after recovery returns n1, the record that could not be fetched while offline.
        assertEquals("n1", content(a.recyclerView, 20));
    }
}
