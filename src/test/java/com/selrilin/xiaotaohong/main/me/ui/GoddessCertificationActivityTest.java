/*
 * Drives the goddess certification flow against the stub backend, from the status shown in the
 * real-identity centre to submitting an application with a photo. Each test signs in a user whose
 * server-side face-auth flag is set. Tests then seed or read the stub's goddessApps map, which is
 * keyed by user id. The status label and where its click leads depend on that map's stored status.
 * applyWithOnePhoto walks the pick, upload and submit steps shared by two tests, and those tests
 * then check the outcome on the server or the screen.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.testing.TestBackend.until;
import static com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivityTest.click;
import static com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivityTest.open;
import static com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.client.core.session.SessionManager;
import app.testing.TestBackend;
import stub.backend.IdentityRoutes;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class GoddessCertificationActivityTest {

    private State.User user;

    @Before
    public void setUp() {
        TestBackend.start();
        user = TestBackend.signIn("13900000041", 2);
        // The flag is set on the stub's user record, so the server treats this account as
        // face-verified unless a test clears it again.
        user.faceAuth = 1;
    }

    /**
     * Reads the centre's status view; its text doubles as the button label that the tests wait on.
     */
    private static String status(RealIdentityActivity a) {
        return ((TextView) view(a, R.id.goddess_certification_status_view)).getText().toString();
    }

    /**
     * Stores an application with the given status for the signed-in user, replacing any earlier
     * one, so each centre opened afterwards loads that status.
     */
    private void setApplication(int status) {
        IdentityRoutes.GoddessApp app = new IdentityRoutes.GoddessApp();
        app.status = status;
        TestBackend.state().goddessApps.put(user.id, app);
    }

    @Test
    public void centreShowsTheServerStatusAndRoutesItsButton() {
        RealIdentityActivity a = open(user);
        until(() -> status(a).equals(a.getString(R.string.go_certification)));
        click(a, R.id.goddess_certification_status_view);
        assertEquals(TopCertificationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Status 3 shows re_edit and reopens the application form, while status 1 below shows the
        // waiting text and starts nothing; a fresh activity is opened each time so the new status
        // is fetched.
        setApplication(3);
        RealIdentityActivity refused = open(user);
        until(() -> status(refused).equals(refused.getString(R.string.re_edit)));
        click(refused, R.id.goddess_certification_status_view);
        assertEquals(GoddessCertificationActivity.class.getName(),
                shadowOf(refused).getNextStartedActivity().getComponent().getClassName());

        setApplication(1);
        RealIdentityActivity pending = open(user);
        until(() -> status(pending).equals(pending.getString(R.string.real_waite_check)));
        click(pending, R.id.goddess_certification_status_view);
        assertNull(shadowOf(pending).getNextStartedActivity());
    }

    @Test
    public void statusButtonAsksForFaceAuthFirst() {
        RealIdentityActivity a = open(user);
        until(() -> status(a).equals(a.getString(R.string.go_certification)));
        // Only the session's cached user is changed, and only after the status has loaded, so the
        // check that blocks navigation here is the client-side one.
        SessionManager.getInstance().getUserInfo().faceAuth = 0;
        click(a, R.id.goddess_certification_status_view);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Opens the form, answers its picker request with one two-byte JPEG, waits until the count
     * label matches the string formatted with 1 and 0, then submits; callers wait for the outcome
     * themselves.
     */
    private GoddessCertificationActivity applyWithOnePhoto() throws Exception {
        GoddessCertificationActivity a = Robolectric.buildActivity(GoddessCertificationActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);
        a.findViewById(R.id.goddess_add_media).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("goddess", ".jpg");
        Files.write(photo.toPath(), new byte[]{5, 6});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setMimeType("image/jpeg");
        // The picker never runs; its result is delivered through the shadow against the intent the
        // activity asked with, so the activity's own result handling processes the media.
        shadow.receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        TextView count = a.findViewById(R.id.goddess_media_count);
        until(() -> count.getText().toString().equals(a.getString(R.string.goddess_media_count, 1, 0)));
        a.findViewById(R.id.goddess_submit).performClick();
        return a;
    }

    @Test
    public void applicationSendsTheUploadedPhotoForReview() throws Exception {
        GoddessCertificationActivity a = applyWithOnePhoto();
        until(a::isFinishing);
        IdentityRoutes.GoddessApp app = TestBackend.state().goddessApps.get(user.id);
        assertEquals(1, app.status);
        // The stored image URL ends with the blob id, so the text after the last slash finds the
        // uploaded bytes, whose length 2 matches the two bytes written in applyWithOnePhoto.
        String fileId = app.imgUrls.get(0).substring(app.imgUrls.get(0).lastIndexOf('/') + 1);
        assertEquals(2, TestBackend.state().blobs.get(fileId).bytes.length);

        RealIdentityActivity centre = open(user);
        until(() -> status(centre).equals(centre.getString(R.string.real_waite_check)));
    }

    @Test
    public void applicationIsRefusedWithoutFaceAuthOnTheServer() throws Exception {
        // Clearing the flag only on the server record lets the client submit, so the refusal and
        // its toast come from the server's reply.
        user.faceAuth = 0;
        GoddessCertificationActivity a = applyWithOnePhoto();
        until(() -> "请先完成真人认证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The form stays open and no application is stored, so a refused submit leaves nothing for
        // review.
        assertNull(TestBackend.state().goddessApps.get(user.id));
    }

    @Test
    public void topCertificationPageLeadsToTheApplication() {
        TopCertificationActivity a = Robolectric.buildActivity(TopCertificationActivity.class).setup().get();
        assertEquals(a.getString(R.string.goddess_apply), ((TextView) a.findViewById(R.id.tv_action1)).getText().toString());
        a.findViewById(R.id.tv_action1).performClick();
        assertEquals(GoddessCertificationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.iv_top_back).performClick();
        assertTrue(a.isFinishing());
    }
}
