/*
 * Tests the screens where a user chooses which album photo or video carries the red envelope.
 * setUp signs in a user marked as goddess and seeds two photos, one of them red, and one red
 * video. Each test opens a picker screen, waits for its grid, and taps rows, whose activated state
 * shows the selection. It then commits and checks the red flags on the backend album records,
 * along with the toast and whether the screen finished.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.testing.TestBackend.until;
import static com.selrilin.xiaotaohong.main.me.ui.EditInformationActivityTest.clickRow;
import static com.selrilin.xiaotaohong.main.me.ui.EditInformationActivityTest.row;
import static com.selrilin.xiaotaohong.main.me.ui.MyAlbumActivityTest.album;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.testing.TestBackend;
import stub.backend.AlbumRoutes;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class SetRedEnvelopeActivityTest {

    private State.User user;
    /**
     * The three album records are backend objects, so the assertions read their red flags directly
     * after each commit.
     */
    private AlbumRoutes.Album photo;
    private AlbumRoutes.Album redPhoto;
    private AlbumRoutes.Album redVideo;

    @Before
    public void setUp() {
        TestBackend.start();
        user = TestBackend.signIn("13900000003", 2);
        // Setting goddess directly on the backend user grants the permission that the refusal test
        // later takes away.
        user.goddess = true;
        // The photo grid shows the two photo records, with the plain one in row 0 and the red one
        // in row 1. The video grid shows only redVideo.
        photo = album(user.id, 1, 0, false, false);
        redPhoto = album(user.id, 1, 0, true, true);
        redVideo = album(user.id, 2, 0, true, true);
    }

    @Test
    public void goddessMovesTheRedEnvelopeToAnotherPhoto() {
        SetRedEnvelopePhotoActivity a = Robolectric.buildActivity(SetRedEnvelopePhotoActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler_red_photo);
        until(() -> grid.getAdapter().getItemCount() == 2);
        // The album already marked red is preselected when the grid loads.
        assertTrue(row(grid, 1).isActivated());

        // A tap on another row moves the single selection, so the old row loses its activated
        // state.
        clickRow(grid, 0);
        assertTrue(row(grid, 0).isActivated());
        assertFalse(row(grid, 1).isActivated());
        a.findViewById(R.id.tv_commit).performClick();
        until(a::isFinishing);
        assertTrue(photo.red);
        assertFalse(redPhoto.red);
        // Changing the red photo leaves the red video alone, since photos and videos are set
        // separately.
        assertTrue(redVideo.red);
        assertEquals("红包照片设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheRedVideoAgainCancelsIt() {
        SetRedEnvelopeVideoActivity a = Robolectric.buildActivity(SetRedEnvelopeVideoActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler_red_video);
        until(() -> grid.getAdapter().getItemCount() == 1);
        // Tapping the only row, which is already selected, clears the selection, and committing
        // with nothing selected cancels the red video.
        clickRow(grid, 0);
        assertFalse(row(grid, 0).isActivated());
        a.findViewById(R.id.tv_commit).performClick();
        until(a::isFinishing);
        assertFalse(redVideo.red);
        assertEquals("已取消红包视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAGoddessMaySetARedEnvelope() {
        // Taking away goddess status after setUp means the refusal happens when the commit is
        // answered, not when the grid loads.
        user.goddess = false;
        SetRedEnvelopePhotoActivity a = Robolectric.buildActivity(SetRedEnvelopePhotoActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler_red_photo);
        until(() -> grid.getAdapter().getItemCount() == 2);
        clickRow(grid, 0);
        a.findViewById(R.id.tv_commit).performClick();
        until(() -> "仅女神可设置红包照片/视频".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the red flags are unchanged and the screen stays open.
        assertFalse(photo.red);
        assertTrue(redPhoto.red);
        assertFalse(a.isFinishing());
    }

    @Test
    public void aRedEnvelopeCancelledElsewhereIsNotPreselectedOnResume() {
        ActivityController<SetRedEnvelopePhotoActivity> photos = Robolectric.buildActivity(SetRedEnvelopePhotoActivity.class).setup();
        RecyclerView photoGrid = photos.get().findViewById(R.id.recycler_red_photo);
        until(() -> photoGrid.getAdapter().getItemCount() == 2 && row(photoGrid, 1).isActivated());
        ActivityController<SetRedEnvelopeVideoActivity> videos = Robolectric.buildActivity(SetRedEnvelopeVideoActivity.class).setup();
        RecyclerView videoGrid = videos.get().findViewById(R.id.recycler_red_video);
        until(() -> videoGrid.getAdapter().getItemCount() == 1 && row(videoGrid, 0).isActivated());

        // The flags are cleared on the backend while both screens are open, so only the reload on
        // resume can notice the change.
        redPhoto.red = false;
        redVideo.red = false;
        photos.pause().resume();
        videos.pause().resume();
        until(() -> !row(photoGrid, 1).isActivated() && !row(videoGrid, 0).isActivated());
        // A redPosition of -1 means no row is preselected once the reload finds no red album.
        assertEquals(-1, photos.get().redPosition);
        assertEquals(-1, videos.get().redPosition);
    }
}
