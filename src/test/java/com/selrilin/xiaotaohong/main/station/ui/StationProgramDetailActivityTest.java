/*
 * Robolectric tests that reach StationProgramDetailActivity the way a follower would. setUp has me
 * follow lily and then has lily publish a programme dated tomorrow; the stub backend turns this
 * into a programme notice for me. open() walks the path: MessageTabFragment, then the "节目通知"
 * category, then LikeActivity, then the tapped notice, and builds the detail activity from each
 * started Intent in turn. signUpWithPhoto feeds a temporary photo into SignUpFragment as a picker
 * result and submits it. The tests check the enrolment records, the button state and the toasts.
 */
package com.selrilin.xiaotaohong.main.station.ui;

import static app.dynamic.ui.DynamicListFragmentTest.tap;
import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.msg.ui.LikeActivity;
import com.selrilin.xiaotaohong.main.msg.ui.LikeActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import app.dynamic.ui.DynamicListFragmentTest;
import app.dynamic.ui.SignUpFragment;
import app.msg.recent.MessageTabFragment;
import app.testing.TestBackend;
import stub.backend.FeedRoutes;
import stub.backend.State;

/**
 * Another user's programme, reached through the notice the server sends her followers when she
 * publishes it: sign up with a photo; an ended programme takes no sign-up and no longer opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StationProgramDetailActivityTest {
    private State.User me;
    private State.User lily;
    private FeedRoutes.Radio programme;

    @Before
    public void setUp() {
        TestBackend.start();
        me = TestBackend.signIn("13900000024", 1);
        lily = DynamicListFragmentTest.user("lily", 2);
        // The follow must come before lily publishes, since the notice goes to her followers at
        // that point.
        TestBackend.post(me, "aqs/uapi/user/favorite", "{\"otherUserId\":" + lily.id + ",\"favorite\":true}");
        // A date one day (86,400,000 ms) ahead, formatted in the default time zone, so the
        // programme has not ended when the tests start.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400_000L));
        // time 1 and programmeId 2 are passed to the add route as they stand.
        TestBackend.post(lily, "aqs/uapi/radio/program/add",
                "{\"content\":\"dinner\",\"programmeId\":2,\"date\":\"" + tomorrow + "\",\"time\":1}");
        // The only radio in the feed state is the one lily just published, so index 0 is hers.
        programme = TestBackend.state().feed.radios.get(0);
    }

    public static FeedRoutes.Radio programme(State.User owner, long endsAt) {
        // Builds a dynamic through DynamicListFragmentTest and turns it into a programme with the
        // given end time, without going through the add route.
        FeedRoutes.Radio r = DynamicListFragmentTest.dynamic(owner, "dinner");
        r.program = true;
        r.programmeId = 2;
        r.endsAt = endsAt;
        return r;
    }

    /** The messages tab's programme notices, as the server made them for lily's follower. */
    private LikeActivity openProgrammeNotices() {
        MessageTabFragment tab = new MessageTabFragment();
        DynamicListFragmentTest.host(tab);
        // Exactly one notice category is expected: the programme notices created by lily's post.
        until(() -> tab.noticeAdapter.getItemCount() == 1);
        View category = LikeActivityTest.row(tab.noticeList, 0);
        assertEquals("节目通知", ((TextView) category.findViewById(R.id.category_title)).getText().toString());
        category.performClick();
        // The category click only records the started Intent, so LikeActivity is built from it by
        // hand.
        Intent list = shadowOf(tab.requireActivity()).getNextStartedActivity();
        LikeActivity notices = Robolectric.buildActivity(LikeActivity.class, list).setup().get();
        // Waits for the refresh to finish, so the single notice row comes from the server and is
        // not a placeholder.
        until(() -> !notices.swipeRefresh.isRefreshing() && notices.adapter.getItemCount() == 1);
        // The returned activity is used by callers to read what, if anything, this tap started.
        LikeActivityTest.row(notices.recyclerView, 0).performClick();
        return notices;
    }

    /** A tap on lily's programme notice opens her programme. */
    private StationProgramDetailActivity open() {
        LikeActivity notices = openProgrammeNotices();
        // peek leaves the Intent queued so the next line can consume it; the tap may start the
        // activity asynchronously.
        until(() -> shadowOf(notices).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(StationProgramDetailActivity.class, shadowOf(notices).getNextStartedActivity()).setup().get();
    }

    private SignUpFragment signUpWithPhoto(StationProgramDetailActivity activity) throws Exception {
        // Waits until the page has loaded the programme's id, so the sign-up targets the right
        // programme.
        until(() -> activity.programId == programme.id);
        tap(activity.signUpButton);
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("sign_up") != null);
        SignUpFragment signUp = (SignUpFragment) activity.getSupportFragmentManager().findFragmentByTag("sign_up");
        // Only a real file is needed for the upload; its few bytes are not a valid image.
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // The pick is delivered straight to onActivityResult, wrapped by
        // PictureSelector.putIntentResult, so no picker UI runs.
        signUp.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
        tap(signUp.requireView().findViewById(R.id.sign_storage_submit));
        return signUp;
    }

    @Test
    public void signsUpWithAPhoto() throws Exception {
        StationProgramDetailActivity activity = open();
        signUpWithPhoto(activity);
        // Enrolments are kept per programme id, then per user id, so both levels are checked.
        until(() -> TestBackend.state().feed.enrolls.containsKey(programme.id)
                && TestBackend.state().feed.enrolls.get(programme.id).containsKey(me.id));
        until(() -> "已报名".equals(activity.signUpButton.getText().toString()));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // After a successful sign-up the button reads "已报名" and stays disabled.
        assertFalse(activity.signUpButton.isEnabled());
        assertTrue(((TextView) activity.findViewById(R.id.radio_info)).getText().toString().contains("1人报名"));
    }

    @Test
    public void anEndedProgrammeTakesNoSignUp() throws Exception {
        StationProgramDetailActivity activity = open();
        // The end time moves into the past after the page has opened, so the sign-up is sent
        // anyway and the server rejects it.
        programme.endsAt = System.currentTimeMillis() - 1;
        signUpWithPhoto(activity);
        until(() -> "节目已结束".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected sign-up leaves the programme's enrolment map empty.
        assertTrue(TestBackend.state().feed.enrolls.get(programme.id).isEmpty());

        LikeActivity notices = openProgrammeNotices();
        // Tapping the notice for an ended programme only shows a toast, and no activity is
        // started.
        until(() -> "该节目已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(notices).getNextStartedActivity());
    }
}
