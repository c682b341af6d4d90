package com.selrilin.xiaotaohong.main.station.ui;

import static app.dynamic.ui.DynamicListFragmentTest.tap;
import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.dynamic.ui.DynamicListFragmentTest;
import app.dynamic.ui.SignUpFragment;
import app.testing.TestBackend;
import stub.backend.FeedRoutes;
import stub.backend.State;

/** Another user's programme: sign up with a photo; an ended programme takes no sign-up. */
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
        programme = programme(lily, System.currentTimeMillis() + 3600_000);
    }

    public static FeedRoutes.Radio programme(State.User owner, long endsAt) {
        FeedRoutes.Radio r = DynamicListFragmentTest.dynamic(owner, "dinner");
        r.program = true;
        r.programmeId = 2;
        r.endsAt = endsAt;
        return r;
    }

    private StationProgramDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationProgramDetailActivity.class).putExtra("userId", (long) lily.id);
        return Robolectric.buildActivity(StationProgramDetailActivity.class, intent).setup().get();
    }

    private SignUpFragment signUpWithPhoto(StationProgramDetailActivity activity) throws Exception {
        until(() -> activity.programId == programme.id);
        tap(activity.signUpButton);
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("sign_up") != null);
        SignUpFragment signUp = (SignUpFragment) activity.getSupportFragmentManager().findFragmentByTag("sign_up");
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        signUp.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
        tap(signUp.requireView().findViewById(R.id.sign_storage_submit));
        return signUp;
    }

    @Test
    public void signsUpWithAPhoto() throws Exception {
        StationProgramDetailActivity activity = open();
        signUpWithPhoto(activity);
        until(() -> TestBackend.state().feed.enrolls.containsKey(programme.id)
                && TestBackend.state().feed.enrolls.get(programme.id).containsKey(me.id));
        until(() -> "已报名".equals(activity.signUpButton.getText().toString()));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.signUpButton.isEnabled());
        assertTrue(((TextView) activity.findViewById(R.id.radio_info)).getText().toString().contains("1人报名"));
    }

    @Test
    public void anEndedProgrammeTakesNoSignUp() throws Exception {
        StationProgramDetailActivity activity = open();
        programme.endsAt = System.currentTimeMillis() - 1;
        signUpWithPhoto(activity);
        until(() -> "节目已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestBackend.state().feed.enrolls.get(programme.id).isEmpty());

        StationProgramDetailActivity reopened = open();
        until(reopened::isFinishing);
        assertEquals("该节目已结束", ShadowToast.getTextOfLatestToast());
    }
}
