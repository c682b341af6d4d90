/*
 * Robolectric tests of DynamicFragment, hosted in a plain AppCompatActivity by
 * DynamicListFragmentTest.host, against the backend started before each test. One case waits for
 * the banner to show two pages and checks that tapping the first starts WebviewActivity with that
 * banner's url extra. The other checks that the publish button starts PublishDynamicActivity,
 * while for a muted session user it starts nothing and shows a dialog instead.
 */
package app.dynamic.ui;

import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.PublishDynamicActivity;
import com.selrilin.xiaotaohong.widget.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.testing.TestBackend;

/** The feed tab: the server's banners with their links, and the publish entry with its mute gate. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.signIn("13900000022", 2);
        // Clears the banner cache, so the fragment cannot reuse banners left by an earlier test
        // and has to show the server's.
        BannerCache.getInstance().setBanners(null);
    }

    @Test
    public void bannerShowsTheServersBannersAndATapOpensItsLink() {
        DynamicFragment fragment = new DynamicFragment();
        AppCompatActivity activity = DynamicListFragmentTest.host(fragment);
        until(() -> fragment.bannerView.getVisibility() == View.VISIBLE);
        // ViewPager2 keeps its pages in an inner RecyclerView. It is reached as the first child of
        // the pager, which is the first child of the banner view.
        RecyclerView pages = (RecyclerView) ((ViewPager2) ((FrameLayout) fragment.bannerView).getChildAt(0)).getChildAt(0);
        // Waits for both pages and for the first page's holder to be bound before tapping it.
        until(() -> pages.getAdapter().getItemCount() == 2 && pages.findViewHolderForAdapterPosition(0) != null);
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.sample-app.example/activity.html", web.getStringExtra("url"));
    }

    @Test
    public void publishOpensThePublishScreenButAMutedUserOnlyGetsANotice() {
        DynamicFragment fragment = new DynamicFragment();
        AppCompatActivity activity = DynamicListFragmentTest.host(fragment);
        fragment.publishButton.performClick();
        assertEquals(PublishDynamicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Setting mute on the session's user info makes the next tap start no activity and show a
        // notice dialog instead.
        SessionManager.getInstance().getUserInfo().setMute(true);
        fragment.publishButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }
}
