/*
 * A Robolectric test of the route from a user's detail page to her dynamics list. lily gets twelve
 * dynamics and another user gets one. The test taps the "她的动态" entry on DetailActivity and builds
 * UserDynamicActivity from the Intent it started. It then checks that only lily's twelve appear,
 * newest first, under the same title.
 */
package com.selrilin.xiaotaohong.main.station.ui;

import static app.dynamic.ui.DynamicListFragmentTest.row;
import static app.dynamic.ui.DynamicListFragmentTest.text;
import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dynamic.ui.DynamicListFragmentTest;
import app.testing.TestBackend;
import stub.backend.State;

/** One user's dynamics, opened from her detail page under "her dynamics". */
@RunWith(RobolectricTestRunner.class)
public class UserDynamicActivityTest {

    @Test
    public void theDetailPageOpensOnlyThatUsersDynamicsPageByPage() {
        TestBackend.start();
        TestBackend.signIn("13900000026", 1);
        State.User lily = DynamicListFragmentTest.user("lily", 2);
        // Twelve dynamics created in order, hers1 to hers12; creation order fixes the expected
        // list order.
        for (int i = 1; i <= 12; i++) DynamicListFragmentTest.dynamic(lily, "hers" + i);
        // rose's dynamic must not appear in lily's list, which keeps the count at exactly 12.
        DynamicListFragmentTest.dynamic(DynamicListFragmentTest.user("rose", 2), "other");
        // The id is passed as a long, matching how DetailActivity reads USER_ID.
        Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("USER_ID", (long) lily.id);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, toDetail).setup().get();
        TextView entry = detail.findViewById(R.id.detail_dynamics);
        // The entry's label is set once the profile loads, so clicking before that could start
        // nothing.
        until(() -> "她的动态".equals(entry.getText().toString()));
        entry.performClick();

        Intent intent = shadowOf(detail).getNextStartedActivity();
        UserDynamicActivity activity = Robolectric.buildActivity(UserDynamicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fragment_user_dynamic_recycler_view);
        // Exactly 12 items, so rose's dynamic is excluded and all of lily's are present.
        until(() -> list.getAdapter().getItemCount() == 12);
        // Newest first: hers12 sits at index 0 and hers1 at index 11.
        assertEquals("hers12", text(row(list, 0), R.id.dynamic_content));
        assertEquals("hers1", text(row(list, 11), R.id.dynamic_content));
        assertEquals("她的动态", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
