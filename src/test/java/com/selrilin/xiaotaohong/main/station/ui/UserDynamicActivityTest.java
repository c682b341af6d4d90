package com.selrilin.xiaotaohong.main.station.ui;

import static app.dynamic.ui.DynamicListFragmentTest.row;
import static app.dynamic.ui.DynamicListFragmentTest.text;
import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dynamic.ui.DynamicListFragmentTest;
import app.testing.TestBackend;
import stub.backend.State;

/** One user's dynamics, under "her dynamics" for a woman. */
@RunWith(RobolectricTestRunner.class)
public class UserDynamicActivityTest {

    @Test
    public void showsOnlyThatUsersDynamics() {
        TestBackend.start();
        TestBackend.signIn("13900000026", 1);
        State.User lily = DynamicListFragmentTest.user("lily", 2);
        DynamicListFragmentTest.dynamic(lily, "hers");
        DynamicListFragmentTest.dynamic(DynamicListFragmentTest.user("rose", 2), "other");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDynamicActivity.class)
                .putExtra("userId", (long) lily.id).putExtra("gender", 2);
        UserDynamicActivity activity = Robolectric.buildActivity(UserDynamicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fragment_user_dynamic_recycler_view);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("hers", text(row(list, 0), R.id.dynamic_content));
        assertEquals("她的动态", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
