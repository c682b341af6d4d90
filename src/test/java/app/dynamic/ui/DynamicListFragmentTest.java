/*
 * Robolectric tests of DynamicListFragment and CommentFragment against the backend's feed state,
 * plus static helpers that other screen tests reuse. Tests put users and posts straight into
 * TestBackend.state(), host a fragment in a fresh AppCompatActivity, then poll with until until
 * the list, a toast or the server state reflects the action. Rows are fetched through row, which
 * scrolls first because a RecyclerView binds holders only near its visible range. tap rewinds
 * ClickUtils' stored click time before clicking.
 */
package app.dynamic.ui;

import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.MyBroadcastAlbumViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.testing.TestBackend;
import stub.backend.FeedRoutes;
import stub.backend.State;

/** The feed's lists: paging per tab, like, comments, burn-after-reading pictures, deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class DynamicListFragmentTest {
    /**
     * The signed-in user; posts authored by me are the ones whose row shows a delete control.
     */
    private State.User me;
    /**
     * The activity from the most recent open call; checks of started activities look at this one.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        me = TestBackend.signIn("13900000021", 1);
    }

    public static State.User user(String nickName, int gender) {
        // Phone numbers come from the current user count so that each added user gets a distinct
        // one: 136 followed by 10000000 plus the count, so 3 existing users give 13610000003.
        State.User u = TestBackend.state().addUser("136" + (10000000 + TestBackend.state().users.size()));
        u.status = 30;
        u.gender = gender;
        u.nickName = nickName;
        return u;
    }

    /**
     * Adds a post with the feed's next id. Each fire flag adds one image whose fire field is that
     * flag, so passing a single true makes one burn-after-reading image.
     */
    public static FeedRoutes.Radio dynamic(State.User author, String content, boolean... fire) {
        FeedRoutes.Radio r = new FeedRoutes.Radio();
        r.id = TestBackend.state().feed.nextId++;
        r.userId = author.id;
        r.content = content;
        r.remarked = true;
        for (boolean f : fire) {
            FeedRoutes.Image image = new FeedRoutes.Image();
            // The image URL embeds the post id, so images of different posts never share a URL.
            image.imageUrl = "http://127.0.0.1/p" + r.id + ".jpg";
            image.fire = f;
            r.images.add(image);
        }
        TestBackend.state().feed.radios.add(r);
        return r;
    }

    public static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so the activity is created with AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // commitNow adds the fragment synchronously, so its views exist when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    public static View row(RecyclerView list, int position) {
        // Scrolls first, because findViewHolderForAdapterPosition returns null for a position with
        // no bound holder.
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap that ClickUtils lets through, however recent the last one. */
    public static void tap(View view) {
        try {
            // lastClickTime is static, hence setLong on null; setting it one second before now
            // means a debounce check against it sees an old click.
            java.lang.reflect.Field last = app.util.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, android.os.SystemClock.elapsedRealtime() - 1000);
        } catch (ReflectiveOperationException e) {
            // A missing field becomes a test failure rather than a silent skip.
            throw new AssertionError(e);
        }
        view.performClick();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each call builds a new fragment and a new host activity and replaces activity.
     */
    private RecyclerView open(int type) {
        DynamicListFragment fragment = DynamicListFragment.newInstance(type);
        activity = host(fragment);
        return fragment.recyclerView;
    }

    @Test
    public void feedPagesThroughAllAndFollowingTabShowsFollowedOnly() {
        State.User lily = user("lily", 2);
        State.User rose = user("rose", 2);
        // The 12 posts alternate authors, even numbers by lily and odd by rose, so each author has
        // 6.
        for (int i = 1; i <= 12; i++) dynamic(i % 2 == 0 ? lily : rose, "d" + i);
        RecyclerView list = open(1);
        until(() -> list.getAdapter().getItemCount() == 12);
        // Newest first: d12 is at the top and d1 at the bottom.
        assertEquals("d12", text(row(list, 0), R.id.dynamic_content));
        assertEquals("d1", text(row(list, 11), R.id.dynamic_content));

        // Follows are stored as "follower:followed" strings; adding me:lily makes the type 3 list
        // show only lily's 6 posts.
        TestBackend.state().favorites.add(me.id + ":" + lily.id);
        RecyclerView following = open(3);
        until(() -> following.getAdapter().getItemCount() == 6);
        assertEquals("lily", text(row(following, 5), R.id.dynamic_nickname));
    }

    @Test
    public void likeCommentAndDeleteOwn() {
        State.User lily = user("lily", 2);
        FeedRoutes.Radio hers = dynamic(lily, "hers");
        FeedRoutes.Radio mine = dynamic(me, "mine");
        RecyclerView list = open(1);
        until(() -> list.getAdapter().getItemCount() == 2);
        // Position 1 is lily's post, because mine is newer and sits at 0; her row hides the delete
        // control.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.dynamic_delete).getVisibility());

        row(list, 1).findViewById(R.id.dynamic_praise).performClick();
        // After the server accepts the like, the praise label reads "赞 1", and the like is stored
        // as "post:user".
        until(() -> "赞 1".equals(text(row(list, 1), R.id.dynamic_praise)));
        assertTrue(TestBackend.state().feed.praises.contains(hers.id + ":" + me.id));

        row(list, 1).findViewById(R.id.dynamic_comment).performClick();
        Fragment feed = activity.getSupportFragmentManager().getFragments().get(0);
        // The comment sheet is added to the feed fragment's child manager under the tag "comment",
        // and its input exists only after its view is created.
        until(() -> feed.getChildFragmentManager().findFragmentByTag("comment") != null);
        CommentFragment comments = (CommentFragment) feed.getChildFragmentManager().findFragmentByTag("comment");
        until(() -> comments.inputView != null);
        comments.inputView.setText("nice");
        comments.requireView().findViewById(R.id.comment_send).performClick();
        RecyclerView commentList = comments.requireView().findViewById(R.id.comment_list);
        until(() -> commentList.getAdapter().getItemCount() == 1);
        assertEquals("nice", text(row(commentList, 0), R.id.msg_item_detail_content));

        row(list, 0).findViewById(R.id.dynamic_delete).performClick();
        // Deletion needs the confirm dialog's positive button; the test then waits for the server
        // to mark the post deleted and for the list to drop to one row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> mine.deleted && list.getAdapter().getItemCount() == 1);
        assertEquals("hers", text(row(list, 0), R.id.dynamic_content));
    }

    @Test
    public void burnAfterReadingPictureShowsOnlyOnce() {
        // A post with one image whose fire flag is true.
        FeedRoutes.Radio r = dynamic(user("lily", 2), "burn", true);
        RecyclerView list = open(1);
        until(() -> list.getAdapter().getItemCount() == 1);
        View picture = ((ViewGroup) row(list, 0).findViewById(R.id.dynamic_images)).getChildAt(0);
        picture.performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyBroadcastAlbumViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(r.images.get(0).imageUrl, viewer.getStringArrayListExtra("urls").get(0));
        // The server records the read under a key built from the post id, 1 and the reader's id.
        assertTrue(TestBackend.state().feed.imageReads.contains(r.id + ":1:" + me.id));

        // A fresh list loads the post again from the server, which has the read recorded. A second
        // tap must show the toast "照片已焚毁" and start no viewer.
        RecyclerView again = open(1);
        until(() -> again.getAdapter().getItemCount() == 1);
        ((ViewGroup) row(again, 0).findViewById(R.id.dynamic_images)).getChildAt(0).performClick();
        until(() -> "照片已焚毁".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void commentOnADeletedDynamicIsRefused() {
        FeedRoutes.Radio r = dynamic(user("lily", 2), "soon gone");
        CommentFragment comments = CommentFragment.newInstance(r.id, r.userId);
        host(comments);
        // The post is deleted after the comment fragment is already open, so the refusal has to
        // come back from the server on send.
        r.deleted = true;
        EditText input = comments.requireView().findViewById(R.id.comment_input);
        input.setText("late");
        comments.requireView().findViewById(R.id.comment_send).performClick();
        until(() -> "该动态已被删除".equals(ShadowToast.getTextOfLatestToast()));
        // No comment was stored at all.
        assertFalse(TestBackend.state().feed.comments.iterator().hasNext());
    }
}
