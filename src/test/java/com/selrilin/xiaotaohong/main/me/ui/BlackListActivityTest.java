/*
 * Tests two user lists built on a RecyclerView. In the blacklist, a row's action button unblocks
 * the user. In the like lists, a row opens the user's page and its button opens a chat. Relations
 * are added to the backend as "meId:otherId" strings before each activity is built.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
    private State state;
    private Application app;
    private State.User me;
    private State.User other;

    @Before
    public void setUp() {
        TestBackend.start();
        state = TestBackend.state();
        app = RuntimeEnvironment.getApplication();
        me = TestBackend.signIn("13900000601", 1);
        other = state.addUser("13900000602");
        other.nickName = "Amy";
    }

    /**
     * Measuring and laying out the list at a fixed size makes it bind rows, so view holders can be
     * looked up by position.
     */
    private void layout(BlackListActivity a) {
        a.list.measure(0, 0);
        a.list.layout(0, 0, 800, 1200);
    }

    @Test
    public void aBlockedUserIsListedAndUnblocked() {
        // A block entry is my id and the other user's id joined by a colon.
        state.blacklist.add(me.id + ":" + other.id);
        BlackListActivity a = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        TestBackend.until(() -> a.users.size() == 1);
        assertEquals("Amy", a.users.get(0).nickName);
        layout(a);
        a.list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.selrilin.xiaotaohong.R.id.action_button).performClick();
        // Unblocking removes the row from the activity's list and the entry from the backend.
        TestBackend.until(() -> a.users.isEmpty());
        assertTrue(state.blacklist.isEmpty());
    }

    @Test
    public void usersILikeAndWhoLikeMeOpenTheirPageAndChat() {
        state.favorites.add(me.id + ":" + other.id);
        ILikeActivity mine = Robolectric.buildActivity(ILikeActivity.class, new Intent(app, ILikeActivity.class).putExtra("type", 7)).setup().get();
        TestBackend.until(() -> mine.users.size() == 1);
        layout(mine);
        mine.list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row opens DetailActivity. The row's action button opens MessageUserActivity
        // with the other user's nimAccid under NET_ID_KEY.
        assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        mine.list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.selrilin.xiaotaohong.R.id.action_button).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageUserActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.nimAccid, chat.getStringExtra("NET_ID_KEY"));
        // Type 6 lists users who favorited me. Nobody has, so the empty view shows and users stays
        // empty.
        ILikeActivity likesMe = Robolectric.buildActivity(ILikeActivity.class, new Intent(app, ILikeActivity.class).putExtra("type", 6)).setup().get();
        TestBackend.until(() -> likesMe.findViewById(com.selrilin.xiaotaohong.R.id.list_empty).isShown());
        assertTrue(likesMe.users.isEmpty());
    }
}
