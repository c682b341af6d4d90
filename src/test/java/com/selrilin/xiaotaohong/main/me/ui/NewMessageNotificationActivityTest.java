/*
 * Checks that the notification settings screen shows the server's stored switches and saves a
 * toggle back to them. It signs in a backend user with one switch already off, waits for the
 * settings to load into the screen's root layout, checks two boxes, taps the first one, and then
 * waits for the backend to record the change.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class NewMessageNotificationActivityTest {

    @Test
    public void theServersSwitchesShowAndAChangeIsSaved() {
        TestBackend.start();
        State.User me = TestBackend.signIn("13900000901", 1);
        // Storing voice as 0 before the screen opens lets the test later prove that saving the
        // chat switch leaves this unrelated value untouched.
        me.notify.put("voice", 0);
        NewMessageNotificationActivity a = Robolectric.buildActivity(NewMessageNotificationActivity.class).setup().get();
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The root layout is only filled once the server's settings arrive, so the test waits for
        // all twelve children before reading any checkbox.
        TestBackend.until(() -> root.getChildCount() == 12);
        CheckBox chat = (CheckBox) root.getChildAt(0);
        assertTrue(chat.isChecked());
        // Child 10 must start unchecked, which is the box the test expects to show the voice value
        // stored as 0 above.
        assertFalse(((CheckBox) root.getChildAt(10)).isChecked());
        chat.performClick();
        // The default of 1 makes a missing chat key count as switched on, so the wait ends only
        // once the backend really holds 0.
        TestBackend.until(() -> me.notify.getOrDefault("chat", 1) == 0);
        assertEquals(0, (int) me.notify.get("voice"));
    }
}
