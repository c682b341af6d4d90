/*
 * Drives the publish screen end to end against the test backend. The first test attaches a photo
 * through the gallery picker, taps it again to mark it, submits, and checks both the stored radio
 * and that a separately hosted feed reloads. The second test covers a priced programme: with no
 * gold, the payment confirmation fails, the record stays unpaid and the screen stays open; after
 * gold is granted, a second submit is paid and a notice goes to the one follower.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.dynamic.ui.DynamicListFragmentTest.row;
import static app.dynamic.ui.DynamicListFragmentTest.tap;
import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.dynamic.ui.DynamicListFragment;
import app.dynamic.ui.DynamicListFragmentTest;
import app.testing.TestBackend;
import stub.backend.FeedRoutes;
import stub.backend.State;

/** Publishing: a dynamic with a burn-after-reading picture, and a programme that must be paid for before it goes out. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {
    /**
     * This is the backend record of the signed-in publisher, which the programme test uses for its
     * wallet and follower links.
     */
    private State.User me;
    /**
     * A fresh activity is built for each test in setUp, after sign-in, so it starts with the
     * signed-in session.
     */
    private PublishDynamicActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        me = TestBackend.signIn("13900000023", 1);
        activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
    }

    @Test
    public void publishesADynamicWithABurnPictureAndTheFeedReloads() throws Exception {
        // A live feed fragment is hosted next to the publish screen, so the test can see whether
        // publishing triggers a reload of its list.
        DynamicListFragment feed = DynamicListFragment.newInstance(1);
        DynamicListFragmentTest.host(feed);
        ((EditText) activity.findViewById(R.id.publish_content)).setText("hello");
        RecyclerView grid = activity.findViewById(R.id.publish_photos);
        // While the grid is still empty, its first cell opens the photo action dialog, and the
        // next line picks the gallery entry from that dialog.
        row(grid, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_action_btn_pick_form_gallery).performClick();
        // The picker is only recorded as a started activity, so the test takes its intent and
        // later sends back a result for it by hand.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A real three-byte temp file is written so the path handed back to the screen points at
        // an existing file.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
        // Tapping the same cell again once it holds the photo is what sets the burn flag that the
        // later check on images.get(0).fire expects.
        row(grid, 0).performClick();
        tap(activity.findViewById(R.id.publish_submit));

        // Publishing finishes the activity, so waiting on isFinishing means the backend call has
        // completed before the stored radio is read.
        until(activity::isFinishing);
        FeedRoutes.Radio r = TestBackend.state().feed.radios.get(0);
        assertEquals("hello", r.content);
        assertTrue(r.images.get(0).fire);
        // The hosted feed must show the new entry, which proves that publishing told the feed to
        // reload.
        until(() -> feed.adapter.getItemCount() == 1);
    }

    @Test
    public void aPricedProgrammeStaysOffLineWhileUnpaidAndReachesFollowersOncePaid() {
        // The favorites entry uses the form "fanId:meId", which makes the fan follow the publisher
        // so a paid programme has someone to notify.
        State.User fan = DynamicListFragmentTest.user("fan", 2);
        TestBackend.state().favorites.add(fan.id + ":" + me.id);
        activity.programButton.setChecked(true);
        ((EditText) activity.findViewById(R.id.publish_content)).setText("film tonight");
        tap(activity.findViewById(R.id.publish_submit));
        // Submitting a priced programme first shows a confirmation dialog, and its positive button
        // is the payment attempt.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog unpaid = ShadowAlertDialog.getLatestAlertDialog();
        unpaid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid attempt still creates radio 0 on the backend. It stays unpaid, the screen
        // stays open, and no notice is sent.
        FeedRoutes.Radio r = TestBackend.state().feed.radios.get(0);
        assertFalse(r.paid);
        assertFalse(activity.isFinishing());
        assertTrue(TestBackend.state().notices.isEmpty());

        // Granting 100 gold lets the second attempt pay; the test does not check the exact price.
        TestBackend.state().wallet.account(me.id).gold = 100;
        tap(activity.findViewById(R.id.publish_submit));
        // The wait compares against the first dialog, so the test only goes on once a new
        // confirmation has appeared for the second submit.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != unpaid);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(activity::isFinishing);
        // The second submit creates a new record at index 1 instead of paying radio 0, and only
        // that new record is marked paid.
        FeedRoutes.Radio paid = TestBackend.state().feed.radios.get(1);
        assertTrue(paid.paid);
        assertEquals(1, TestBackend.state().notices.size());
        assertEquals(fan.id, TestBackend.state().notices.get(0).toUid);
        assertEquals(paid.id, TestBackend.state().notices.get(0).detailId);
    }
}
