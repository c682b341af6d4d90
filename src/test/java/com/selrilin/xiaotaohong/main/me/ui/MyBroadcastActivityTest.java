/*
 * Tests the own-dynamics list and its detail screen with comments against the stub feed. One
 * dynamic by the signed-in user and one by another user are seeded, with a comment from the other
 * user on the first. The list must show just the user's own dynamic and open its detail screen.
 * Answering the comment there must add a second comment flagged as an answer.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.dynamic.ui.DynamicListFragmentTest.row;
import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.station.ui.StationMyDynamicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dynamic.ui.CommentFragment;
import app.dynamic.ui.DynamicListFragmentTest;
import app.testing.TestBackend;
import stub.backend.FeedRoutes;
import stub.backend.State;

/** My dynamics: listed page by page; one opens with its comments, which I answer. */
@RunWith(RobolectricTestRunner.class)
public class MyBroadcastActivityTest {

    @Test
    public void myDynamicOpensWithItsCommentsAndIAnswerOne() {
        TestBackend.start();
        State.User me = TestBackend.signIn("13900000027", 2);
        // Users and dynamics are created with the helpers from DynamicListFragmentTest.
        State.User tom = DynamicListFragmentTest.user("tom", 1);
        FeedRoutes.Radio mine = DynamicListFragmentTest.dynamic(me, "mine");
        DynamicListFragmentTest.dynamic(tom, "his");
        FeedRoutes.Comment question = new FeedRoutes.Comment();
        question.radioId = mine.id;
        question.userId = tom.id;
        question.content = "where?";
        TestBackend.state().feed.comments.add(question);

        MyBroadcastActivity list = Robolectric.buildActivity(MyBroadcastActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Two dynamics exist but one row is expected, so the list holds only the signed-in user's
        // own.
        until(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StationMyDynamicDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The detail screen is built from the intent the list started, so it receives the dynamic
        // that was clicked.
        StationMyDynamicDetailActivity activity = Robolectric.buildActivity(StationMyDynamicDetailActivity.class, detail).setup().get();
        assertEquals("mine", ((TextView) activity.findViewById(R.id.radio_content)).getText().toString());
        // The comments live in a fragment inside comment_container, and that fragment's view holds
        // the list, the input and the send button.
        CommentFragment comments = (CommentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.comment_container);
        RecyclerView commentRows = comments.requireView().findViewById(R.id.comment_list);
        until(() -> commentRows.getAdapter().getItemCount() == 1);
        // Clicking the comment before typing makes the message a reply to it, as the isAnswer
        // check below shows.
        row(commentRows, 0).performClick();
        comments.inputView.setText("the park");
        comments.requireView().findViewById(R.id.comment_send).performClick();
        until(() -> TestBackend.state().feed.comments.size() == 2);
        FeedRoutes.Comment answer = TestBackend.state().feed.comments.get(1);
        assertTrue(answer.isAnswer);
        // The answer's userId is expected to be tom's, the commenter being answered, rather than
        // the signed-in user's.
        assertEquals(tom.id, answer.userId);
    }
}
