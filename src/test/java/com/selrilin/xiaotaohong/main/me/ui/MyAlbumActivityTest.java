/*
 * Tests the user's own album screen against the stub's album routes. album() seeds entries
 * straight into the stub state, and the grid is checked for which entries it shows and for the
 * status label and the video, burn and mark icons on each. The upload tests either go through the
 * type dialog, an injected picker result and the preview screen whose result is handed back, or
 * call onActivityResult directly. They then check what the stub stored and whether the progress
 * dialog closed.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.testing.TestBackend.until;
import static com.selrilin.xiaotaohong.main.me.ui.EditInformationActivityTest.clickRow;
import static com.selrilin.xiaotaohong.main.me.ui.EditInformationActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.client.core.session.SessionManager;
import app.testing.TestBackend;
import stub.backend.AlbumRoutes;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {

    private State.User user;
    /**
     * Kept so that one test can stop the stub server and start it again.
     */
    private stub.backend.BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        user = TestBackend.signIn("13900000002", 2);
    }

    /**
     * Adds an album entry to the stub state, taking its id from nextAlbumId and bumping that
     * counter so each call gets a distinct id.
     */
    static AlbumRoutes.Album album(int userId, int fileType, int auditStatus, boolean fire, boolean red) {
        AlbumRoutes.Album a = new AlbumRoutes.Album();
        a.id = TestBackend.state().nextAlbumId++;
        a.userId = userId;
        a.fileType = fileType;
        a.auditStatus = auditStatus;
        a.fire = fire;
        a.red = red;
        TestBackend.state().albums.add(a);
        return a;
    }

    /**
     * Returns the status label's text, or an empty string when the label is not visible, so a
     * hidden label compares as having no status.
     */
    private static String status(View cell) {
        TextView status = cell.findViewById(R.id.status_text);
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    @Test
    public void showsOwnAlbumWithAuditBurnAndRedMarks() {
        // The fourth entry belongs to another user, so only three rows are expected, and the
        // assertions below take them in insertion order.
        album(user.id, 1, 1, false, false);
        album(user.id, 1, 0, true, false);
        album(user.id, 2, 0, true, true);
        album(user.id + 1, 1, 0, false, false);
        MyAlbumActivity a = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recyclerview);
        until(() -> grid.getAdapter().getItemCount() == 3);

        assertEquals("审核中", status(row(grid, 0)));
        assertEquals("阅后即焚", status(row(grid, 1)));
        View video = row(grid, 2);
        // The red video shows the red label while its burn icon is also visible, so the assertions
        // expect the red label to take precedence over the burn label.
        assertEquals("红包视频", status(video));
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.fire_icon).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.mark_text).getVisibility());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.video_icon).getVisibility());
    }

    @Test
    public void uploadsPickedVideoThroughPreviewAsBurnAfterReadingVideo() throws Exception {
        // Face auth is set only on the session copy, which is enough for the client to allow a
        // video upload; the certification test below leaves it unset.
        SessionManager.getInstance().getUserInfo().faceAuth = 1;
        MyAlbumActivity a = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        ShadowActivity album = shadowOf(a);
        a.findViewById(R.id.upload_view).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // Row 1 of the type dialog is the video choice, the one gated by face auth.
        clickRow(types.findViewById(R.id.dialog_list), 1);
        Intent picker = album.getNextStartedActivityForResult().intent;

        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setRealPath(file.getAbsolutePath());
        media.setMimeType("video/mp4");
        album.receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        // After the picker result, the activity starts the preview for a result; building the
        // preview from that same intent carries the picked media into it.
        Intent previewIntent = album.getNextStartedActivityForResult().intent;
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, previewIntent).setup().get();
        RecyclerView picked = preview.findViewById(R.id.media_list);
        // Checking the picked row is what the assertions below tie to the saved entry having fire
        // set.
        clickRow(picked, 0);
        assertEquals(View.VISIBLE, row(picked, 0).findViewById(R.id.icon_check).getVisibility());
        preview.findViewById(R.id.tv_commit).performClick();
        // The two activities are built separately, so the preview's result intent is handed back
        // to the album by hand.
        album.receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        until(() -> TestBackend.state().albums.size() == 1);
        AlbumRoutes.Album saved = TestBackend.state().albums.get(0);
        assertEquals(2, saved.fileType);
        assertNotNull(saved.videoUrl);
        assertTrue(saved.fire);
        RecyclerView grid = a.findViewById(R.id.recyclerview);
        until(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void videoUploadWithoutFaceAuthOffersCertificationInstead() {
        MyAlbumActivity a = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        a.findViewById(R.id.upload_view).performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), 1);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("上传视频需要先完成真人认证", message.getText().toString());
        // The dialog offers certification instead, and no picker is requested.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedUploadClosesItsProgressDialog() throws Exception {
        MyAlbumActivity a = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        // The temp file is left empty; the upload fails anyway because the server is stopped
        // before it starts.
        File file = File.createTempFile("photo", ".jpg");
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/jpeg");
        server.stop();
        try {
            // Calling onActivityResult directly with request code 8 and the ALBUM_DATA_KEY extra
            // feeds in one photo without the picker or preview.
            a.onActivityResult(8, Activity.RESULT_OK,
                    new Intent().putExtra("ALBUM_DATA_KEY", new ArrayList<>(Collections.singletonList(media))));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            until(() -> !progress.isShowing());
        } finally {
            // Restarting in finally keeps the server up even when an assertion above fails.
            server.start();
        }
        // A failed upload must leave nothing stored.
        assertTrue(TestBackend.state().albums.isEmpty());
    }
}
