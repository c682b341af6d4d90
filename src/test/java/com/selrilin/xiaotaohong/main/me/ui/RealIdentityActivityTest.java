/*
 * Tests the certification centre screen, which swaps fragments in currentFragment according to the
 * user's gender and faceAuth value. Static helpers open the screen with faceAuth copied into the
 * session, find views inside the current fragment, and click with the main looper drained so
 * fragment swaps finish. The flow tests go from the photo upload step, through the identity and
 * face steps, to the finish page. They check the backend's face sessions, stored blobs and user
 * flags, with the face SDK result set through CloudRealIdentityTrigger.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.client.core.session.SessionManager;
import app.me.fragment.CertifiedFragment;
import app.me.fragment.FaceRecognitionFragment;
import app.me.fragment.FemaleVerifyFragment;
import app.me.fragment.GoddessCertificationCenterFragment;
import app.me.fragment.IdentityInfoFragment;
import app.me.fragment.MaleVerifyFragment;
import app.me.fragment.RealIdentityFinishFragment;
import app.me.fragment.RealIdentityResultFragment;
import app.me.fragment.UploadImageFragment;
import app.testing.TestBackend;
import stub.backend.IdentityRoutes;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class RealIdentityActivityTest {

    /**
     * The field holds the user signed in by each test. After the routing loop it keeps the last
     * case, which the startWithStatus check reuses.
     */
    private State.User user;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // The face SDK result is static, so it is set back to AUDIT_FAIL after each test;
        // otherwise a pass set in one test would carry into the next.
        CloudRealIdentityTrigger.setResult(ALRealIdentityResult.AUDIT_FAIL);
    }

    /** Opens the certification centre as the profile tab does, for a signed-in user. */
    static RealIdentityActivity open(State.User signedIn) {
        // Routing reads faceAuth from the session user rather than the backend record, so the
        // value is copied across before the activity is built.
        SessionManager.getInstance().getUserInfo().faceAuth = signedIn.faceAuth;
        RealIdentityActivity a = Robolectric.buildActivity(RealIdentityActivity.class).setup().get();
        // Fragment changes are posted to the main looper, so idling it makes currentFragment hold
        // the routed page before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static View view(RealIdentityActivity a, int id) {
        // Views are looked up inside the current fragment's view, so the same id resolves on
        // whichever page is showing.
        return a.currentFragment.getView().findViewById(id);
    }

    static void click(RealIdentityActivity a, int id) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void centreOpensThePageForGenderAndFaceAuth() {
        // Each pair is {gender, faceAuth}. For faceAuth 0 or 2, gender 1 gets the male verify page
        // and gender 2 the female one. For faceAuth 1, gender 1 gets the result page and gender 2
        // the goddess centre, matching the pages array index by index.
        int[][] cases = {{1, 0}, {2, 0}, {1, 2}, {2, 2}, {1, 1}, {2, 1}};
        Class<?>[] pages = {MaleVerifyFragment.class, FemaleVerifyFragment.class, MaleVerifyFragment.class,
                FemaleVerifyFragment.class, RealIdentityResultFragment.class, GoddessCertificationCenterFragment.class};
        for (int i = 0; i < cases.length; i++) {
            // The backend is restarted for every case, and each case signs in with its own number
            // ending in the index, so no case sees state from an earlier one.
            TestBackend.start();
            user = TestBackend.signIn("1390000002" + i, cases[i][0]);
            user.faceAuth = cases[i][1];
            RealIdentityActivity a = open(user);
            // Putting the pair in the message shows which case failed when the routed page is
            // wrong.
            assertEquals(Arrays.toString(cases[i]), pages[i], a.currentFragment.getClass());
            assertEquals("认证中心", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            a.findViewById(R.id.iv_back).performClick();
            assertTrue(a.isFinishing());
        }

        RealIdentityActivity from = open(user);
        // startWithStatus only starts an activity from the given one, so the test takes that
        // intent and builds a second activity from it to see status 4 give the certified page.
        RealIdentityActivity.startWithStatus(from, 4);
        Intent certified = shadowOf(from).getNextStartedActivity();
        RealIdentityActivity a = Robolectric.buildActivity(RealIdentityActivity.class, certified).setup().get();
        assertEquals(CertifiedFragment.class, a.currentFragment.getClass());
    }

    @Test
    public void photoThenFaceVerificationMarksTheUserFaceAuthenticated() throws Exception {
        user = TestBackend.signIn("13900000031", 1);
        RealIdentityActivity a = open(user);
        click(a, R.id.verify_start_button);
        assertEquals(UploadImageFragment.class, a.currentFragment.getClass());

        click(a, R.id.tv_submit_real_info);
        // Submitting before any photo is chosen is refused with the real_photo toast, and the page
        // stays on the upload step.
        assertEquals(a.getString(R.string.real_photo), ShadowToast.getTextOfLatestToast());

        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{9, 8, 7});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setMimeType("image/jpeg");
        // The picker result is given straight to the fragment under request code 188, standing in
        // for the gallery picker's return.
        a.currentFragment.onActivityResult(188, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Choosing the photo shows a dialog, and submitting is only tried after it has been
        // dismissed.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.tv_submit_real_info);
        until(() -> a.currentFragment instanceof IdentityInfoFragment);

        // The photo step leaves exactly one face session on the backend, with opType 1.
        IdentityRoutes.FaceSession photoStep = TestBackend.state().faceSessions.values().iterator().next();
        assertEquals(1, photoStep.opType);
        // The file id is the last path segment of the session's image URL, and the blob stored
        // under it must hold the three bytes written above.
        String fileId = photoStep.imgUrl.substring(photoStep.imgUrl.lastIndexOf('/') + 1);
        assertTrue(Arrays.equals(new byte[]{9, 8, 7}, TestBackend.state().blobs.get(fileId).bytes));

        click(a, R.id.identity_info_next);
        assertEquals(FaceRecognitionFragment.class, a.currentFragment.getClass());
        // The SDK is set to pass just before the face step, so only this submit passes
        // verification.
        CloudRealIdentityTrigger.setResult(ALRealIdentityResult.AUDIT_PASS);
        click(a, R.id.submit_photo);
        until(() -> a.currentFragment instanceof RealIdentityFinishFragment);
        assertEquals(1, user.faceAuth);
        // Both the backend record and the session user must show face authentication after the
        // finish page appears.
        assertTrue(SessionManager.getInstance().getUserInfo().isFaceAuth());

        click(a, R.id.verify_back_main);
        assertTrue(a.isFinishing());
    }

    @Test
    public void faceCheckNotPassedLeavesTheUserUnverifiedAndOffersRetry() {
        user = TestBackend.signIn("13900000032", 1);
        // With faceAuth 1 for a male user, the centre opens on the result page, whose update
        // button leads straight to the face step.
        user.faceAuth = 1;
        RealIdentityActivity a = open(user);
        click(a, R.id.tv_update_real_center);
        assertEquals(FaceRecognitionFragment.class, a.currentFragment.getClass());
        assertEquals(a.getString(R.string.verify_authent), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The backend flag is reset after opening, so the later check of 0 shows that the failed
        // check did not set it. The session copy still holds 1.
        user.faceAuth = 0;

        click(a, R.id.submit_photo);
        until(() -> ((TextView) view(a, R.id.submit_photo)).getText().toString().equals(a.getString(R.string.re_try)));
        assertEquals(a.getString(R.string.failed_face_toast), ((TextView) view(a, R.id.real_success_title)).getText().toString());
        assertEquals(FaceRecognitionFragment.class, a.currentFragment.getClass());
        assertEquals(0, user.faceAuth);
        // The face step records its own session with opType 2, unlike the photo step's 1.
        assertEquals(2, TestBackend.state().faceSessions.values().iterator().next().opType);

        // Back from the face step re-runs the routing from the session user.
        a.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The session user still has faceAuth 1 from open, so going back routes to the result page
        // again instead of closing the screen.
        assertEquals(RealIdentityResultFragment.class, a.currentFragment.getClass());
        assertFalse(a.isFinishing());
    }
}
