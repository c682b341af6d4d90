/*
 * Tests the owner's sign-up list for a programme, opened with a ProgrammeInfo extra that gives its
 * id and remaining minutes. setUp seeds a programme with two applicants in a fixed order. The
 * tests start a private chat from a row, cancel the programme through a confirmation, and refuse
 * chat once no minutes remain. The paging test stops the backend server so that loading the second
 * page fails, checks that the page counter goes back, and then checks that a new intent for
 * another programme reloads the list from page 1.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.dynamic.ui.DynamicListFragmentTest.row;
import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;
import com.selrilin.xiaotaohong.main.station.ui.StationProgramDetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.dynamic.ui.DynamicListFragmentTest;
import app.net.data.ProgrammeInfo;
import app.testing.TestBackend;
import stub.backend.FeedRoutes;
import stub.backend.State;

/** The owner's view of a programme's sign-ups: chat with an applicant while it runs, cancel it. */
@RunWith(RobolectricTestRunner.class)
public class ViewRegistrationActivityTest {
    private FeedRoutes.Radio programme;
    private State.User lily;

    @Before
    public void setUp() {
        TestBackend.start();
        State.User me = TestBackend.signIn("13900000025", 1);
        // The programme helper receives a time one hour ahead, keeping the programme from being
        // over for the length of the tests.
        programme = StationProgramDetailActivityTest.programme(me, System.currentTimeMillis() + 3600_000);
        lily = DynamicListFragmentTest.user("lily", 2);
        // Sign-ups are kept per programme as a LinkedHashMap from applicant id to image URL.
        // Insertion order keeps lily in row 0 and the other applicant in row 1.
        TestBackend.state().feed.enrolls.put(programme.id, new java.util.LinkedHashMap<>());
        TestBackend.state().feed.enrolls.get(programme.id).put(lily.id, "http://127.0.0.1/face.jpg");
        TestBackend.state().feed.enrolls.get(programme.id).put(DynamicListFragmentTest.user("rose", 2).id, "http://127.0.0.1/r.jpg");
    }

    private static Intent intent(FeedRoutes.Radio programme, int remainderMinutes) {
        ProgrammeInfo info = new ProgrammeInfo();
        info.id = programme.id;
        info.programmeId = programme.programmeId;
        info.content = programme.content;
        info.createTime = programme.createTime;
        // The intent carries only a few programme fields, with enrollCount fixed at 2 and
        // remainderMinutes chosen by each test. The screen reads this under RADIO_DATA_KEY.
        info.enrollCount = 2;
        info.remainderMinutes = remainderMinutes;
        return new Intent(RuntimeEnvironment.getApplication(), ViewRegistrationActivity.class).putExtra("RADIO_DATA_KEY", info);
    }

    private ViewRegistrationActivity open(int remainderMinutes) {
        ViewRegistrationActivity activity = Robolectric.buildActivity(ViewRegistrationActivity.class, intent(programme, remainderMinutes)).setup().get();
        // The wait is for three adapter items when two applicants are seeded, so the caller only
        // gets the activity once the list has loaded.
        until(() -> activity.adapter.getItemCount() == 3);
        return activity;
    }

    @Test
    public void ownerChatsWithAnApplicantAndCancelsTheProgramme() {
        ViewRegistrationActivity activity = open(60);
        assertEquals("lily", DynamicListFragmentTest.text(row(activity.recyclerView, 0), R.id.enroll_name));
        row(activity.recyclerView, 0).findViewById(R.id.enroll_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageUserActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must carry the applicant's nimAccid under NET_ID_KEY, so the chat opens
        // with the person in the tapped row.
        assertEquals(lily.nimAccid, chat.getStringExtra("NET_ID_KEY"));

        activity.findViewById(R.id.enrollButton).performClick();
        // Cancelling takes a confirmation. After it, the screen finishes and the backend marks the
        // programme deleted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(activity::isFinishing);
        assertTrue(programme.deleted);
    }

    @Test
    public void noChatOnceTheProgrammeHasEnded() {
        // With 0 minutes left, the chat button starts nothing and only shows a toast.
        ViewRegistrationActivity activity = open(0);
        row(activity.recyclerView, 0).findViewById(R.id.enroll_chat).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("节目已结束，无法私聊", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageIsAskedAgainAndAnotherProgrammeStartsAtItsFirstPage() throws Exception {
        // The backend is restarted here to get a server handle that can be stopped, so it replaces
        // the state set up in setUp.
        stub.backend.BackendServer server = TestBackend.start();
        State.User me = TestBackend.signIn("13900000026", 1);
        FeedRoutes.Radio busy = StationProgramDetailActivityTest.programme(me, System.currentTimeMillis() + 3600_000);
        java.util.Map<Integer, String> applicants = new java.util.LinkedHashMap<>();
        // With 25 applicants, one page does not hold them all, so the list has a second page to
        // load. If the first page is 20, the second brings 5.
        for (int i = 0; i < 25; i++) applicants.put(DynamicListFragmentTest.user("fan" + i, 2).id, "http://127.0.0.1/" + i + ".jpg");
        TestBackend.state().feed.enrolls.put(busy.id, applicants);
        FeedRoutes.Radio quiet = StationProgramDetailActivityTest.programme(me, System.currentTimeMillis() + 3600_000);
        TestBackend.state().feed.enrolls.put(quiet.id, new java.util.LinkedHashMap<>());
        TestBackend.state().feed.enrolls.get(quiet.id).put(DynamicListFragmentTest.user("solo", 2).id, "http://127.0.0.1/s.jpg");

        org.robolectric.android.controller.ActivityController<ViewRegistrationActivity> c =
                Robolectric.buildActivity(ViewRegistrationActivity.class, intent(busy, 60)).setup();
        ViewRegistrationActivity activity = c.get();
        until(() -> activity.adapter.getItemCount() >= 20);
        int firstPage = activity.adapter.getItemCount();
        // Stopping the server makes the next page request fail. The finally block starts it again
        // so that the later steps still have a backend.
        server.stop();
        try {
            com.selrilin.xiaotaohong.main.msg.ui.LikeActivityTest.loadMore(activity.recyclerView);
            // Page 2 is set as soon as loading more begins, and after the failure it drops back to
            // 1 so the same page is asked for again.
            assertEquals(2, activity.page);
            until(() -> activity.page == 1); // the failed page is given back
        } finally {
            server.start();
        }
        com.selrilin.xiaotaohong.main.msg.ui.LikeActivityTest.loadMore(activity.recyclerView);
        // With the server back, the retry adds the remaining rows: for a first page of 20, the
        // total becomes 25.
        until(() -> activity.adapter.getItemCount() == firstPage + 5);

        // A new intent for another programme replaces the list, showing its single applicant in
        // row 0, and sets the page counter back to 1.
        c.newIntent(intent(quiet, 60));
        until(() -> activity.adapter.getItemCount() < firstPage);
        assertEquals("solo", DynamicListFragmentTest.text(row(activity.recyclerView, 0), R.id.enroll_name));
        assertEquals(1, activity.page);
    }
}
