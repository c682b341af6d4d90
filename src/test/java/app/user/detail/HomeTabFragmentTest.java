package app.user.detail;

import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.client.core.session.SessionManager;
import app.testing.TestBackend;
import app.util.ClickUtils;
import stub.backend.State;

/** The park: paged user lists, gender and filter, follow and open from a row, nickname search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentTest {
    /**
     * Kept for the favorites keys, which the server stores as "followerId:followedId".
     */
    private State.User me;
    private AppCompatActivity activity;
    private HomeTabFragment home;

    @Before
    public void setUp() {
        TestBackend.start();
        me = TestBackend.signIn("13900000009", 1);
    }

    public static State.User user(String nickName, int gender) {
        // The phone number is derived from the current user count, e.g. a count of 1 gives
        // "13710000001". Each number stays distinct as long as the count grows with every addUser.
        State.User u = TestBackend.state().addUser("137" + (10000000 + TestBackend.state().users.size()));
        // Status 30 matches what signIn gives a complete profile, so seeded users are set up like
        // the signed-in one.
        u.status = 30;
        u.gender = gender;
        u.nickName = nickName;
        return u;
    }

    private RecyclerView openList() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        home = new HomeTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The page fragment builds its RecyclerView after the transaction, so the test waits for
        // it rather than reading null.
        until(() -> home.pageAdapter.fragments.get(0).recyclerView != null);
        return home.pageAdapter.fragments.get(0).recyclerView;
    }

    private static String name(RecyclerView list, int position) {
        // RecyclerView only creates holders for rows near the viewport, so the row is scrolled to
        // and awaited before findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.text_person_nickname)).getText().toString();
    }

    /** A tap the double-tap guard lets through, whatever an earlier test's clock left in it. */
    public static void tap(View view) {
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Setting the last tap one second before now makes the guard treat this tap as a new
            // one, whatever value earlier tests left in the static field.
            last.setLong(null, SystemClock.elapsedRealtime() - 1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    @Test
    public void browsesTheOppositeGenderPageByPageToTheLastPageAndRefreshes() {
        // Twenty-five users of gender 2 and one of gender 1 are created, and only the 25 are
        // expected. They are listed newest first, so w25 is at position 0 and w1 at position 24.
        for (int i = 1; i <= 25; i++) user("w" + i, 2);
        user("m1", 1);
        RecyclerView list = openList();
        until(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("w25", name(list, 0));
        assertEquals("w1", name(list, 24));

        user("w26", 2);
        // The list's parent is the SwipeRefreshLayout, and the refresh must bring the newly added
        // w26 to the top.
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        until(() -> list.getAdapter().getItemCount() == 26);
        assertEquals("w26", name(list, 0));
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // setRefreshing(true) does not notify the listener, so the private listener is read by
            // reflection and called the way a user's pull would call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void genderSwitchAndNearestFilterReloadTheList() {
        State.User near = user("near", 2);
        near.located = true;
        near.latitude = 31.2;
        near.longitude = 121.4;
        State.User far = user("far", 2);
        far.located = true;
        far.latitude = 39.9;
        far.longitude = 116.4;
        user("man", 1);
        // The session location is about 0.01 degrees from "near" and far from "far". Without the
        // filter, "far" comes first because it was created later; with it, "near" must lead.
        SessionManager.getInstance().getLocationInfo().setLatitude(31.21);
        SessionManager.getInstance().getLocationInfo().setLongitude(121.41);
        SessionManager.getInstance().getLocationInfo().setLocate(true);
        RecyclerView list = openList();
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("far", name(list, 0));

        ((CheckBox) home.requireView().findViewById(R.id.park_nearest)).setChecked(true);
        until(() -> list.getAdapter().getItemCount() == 2 && "near".equals(name(list, 0)));

        // Switching gender reloads the list with gender 1 users, where only "man" is left.
        home.requireView().findViewById(R.id.park_gender).performClick();
        until(() -> list.getAdapter().getItemCount() == 1 && "man".equals(name(list, 0)));
    }

    @Test
    public void followFromARowAndRollBackWhenRefused() {
        State.User w = user("lily", 2);
        State.User gone = user("gone", 2);
        RecyclerView list = openList();
        until(() -> list.getAdapter().getItemCount() == 2);
        // Binding row 1 first makes its holder available. Newest first, that row is lily, and row
        // 0 is gone.
        name(list, 1);
        CheckBox follow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_follow);
        follow.performClick();
        until(() -> TestBackend.state().favorites.contains(me.id + ":" + w.id));
        until(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));

        // Marking the user deleted makes the server refuse the follow; the box must return to
        // unchecked after the refusal toast.
        gone.deleted = true;
        CheckBox refused = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_follow);
        refused.performClick();
        until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isChecked());
    }

    @Test
    public void tapOnARowOpensThatUsersDetail() {
        State.User w = user("lily", 2);
        RecyclerView list = openList();
        until(() -> list.getAdapter().getItemCount() == 1);
        name(list, 0);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(w.id, started.getLongExtra("USER_ID", 0));
    }

    @Test
    public void expiredTokenSendsTheUserToLogin() {
        // Logging out on the server invalidates the token the app holds, so the first list request
        // is expected to lead to the login screen.
        TestBackend.state().logout(me);
        openList();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.selrilin.xiaotaohong.login.ui.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameSearchListsMatchesAndFollows() {
        State.User lily = user("lily", 2);
        user("rose", 2);
        openList();
        EditText search = home.requireView().findViewById(R.id.et_search);
        // "li" matches only lily. Then "nobody" matches no one and must show the no-match toast
        // instead of results.
        search.setText("li");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = home.requireView().findViewById(R.id.search_list);
        until(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1);
        until(() -> results.findViewHolderForAdapterPosition(0) != null);
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("lily", ((TextView) row.findViewById(R.id.nickname_text)).getText().toString());
        row.findViewById(R.id.favorite_button).performClick();
        until(() -> TestBackend.state().favorites.contains(me.id + ":" + lily.id));

        search.setText("nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> "没有查询到匹配的用户".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static UserListFragment shownPage(HomeTabFragment park) {
        // The child fragment manager holds the page instance actually shown after recreation,
        // looked up by ViewPager2's "f" plus item id tag for position 0.
        return (UserListFragment) park.getChildFragmentManager().findFragmentByTag("f0");
    }

    @Test
    public void afterTheAppIsRecreatedTheGenderSwitchReachesTheShownPage() {
        user("w1", 2);
        user("m1", 1);
        ActivityController<com.selrilin.xiaotaohong.main.ui.MainActivity> main =
                Robolectric.buildActivity(com.selrilin.xiaotaohong.main.ui.MainActivity.class).setup();
        // Recreation restores the tab and its pages from saved state, so the gender switch must
        // reach the restored page rather than a new instance.
        main.recreate(); // as on rotation: the pages are restored, not made anew
        HomeTabFragment park = (HomeTabFragment) main.get().pagerAdapter.findFragmentAt(0);
        until(() -> park.getView() != null && shownPage(park) != null && shownPage(park).recyclerView != null);

        tap(park.getView().findViewById(R.id.park_gender));
        RecyclerView list = shownPage(park).recyclerView;
        until(() -> list.getAdapter().getItemCount() == 1 && "m1".equals(name(list, 0)));
        // Destroying the activity ends the test without leaving the recreated activity running.
        main.pause().stop().destroy();
    }

    @Test
    public void aFollowAnsweredAfterTheRowShowsAnotherUserLeavesThatUsersBox() {
        State.User w = user("lily", 2);
        State.User gone = user("gone", 2);
        // Lily starts out already followed, so a row rebound to lily should show a checked box.
        TestBackend.state().favorites.add(me.id + ":" + w.id);
        RecyclerView list = openList();
        until(() -> list.getAdapter().getItemCount() == 2);
        name(list, 1);
        gone.deleted = true;
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        CheckBox box = row.itemView.findViewById(R.id.check_follow);
        box.performClick(); // follow "gone": refused, but not answered yet
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(row, 1); // scrolled: the row now shows lily
        assertTrue(box.isChecked());
        until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The late refusal for gone must not uncheck the box, since the box now belongs to lily.
        assertTrue(box.isChecked());

        box.performClick(); // unfollows lily, the user the row shows
        until(() -> !TestBackend.state().favorites.contains(me.id + ":" + w.id));
    }

    @Test
    public void aRefreshBeforeTheFirstLoadIsHarmless() {
        // Calls refresh on a factory whose data source was never loaded; the test passes as long
        // as no exception is thrown.
        new app.user.repo.UserDataSource.UserDataSourceFactory(new app.user.model.FilterParams()).refreshListener.refresh();
    }
}
