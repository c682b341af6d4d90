/*
 * Tests the unlock pattern screen in its two modes, chosen by an intent extra. In set mode, a
 * pattern drawn twice the same way is saved, short or differing draws are refused, and an existing
 * pattern can be turned off after a confirmation. In gate mode, the screen cannot be closed or
 * backed out of until the stored pattern is drawn. The draw helper turns a string of point numbers
 * into real touch events on the lock view. Saved values are read from preferences, where the user
 * id is placed before the pattern digits.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.LockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.client.core.session.SessionManager;
import app.shared.core.util.PreferenceUtils;
import app.testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class UnlockPatternSettingActivityTest {

    /**
     * This is the preference key for the saved pattern. Its value is the user id followed by the
     * pattern digits.
     */
    private static final String KEY = "PATTERN_PASSWORD_KEY";
    /**
     * The id is kept so that assertions can build the expected saved value, for example id 7 with
     * pattern "1235" gives "71235".
     */
    private int userId;

    @Before
    public void setUp() {
        TestBackend.start();
        userId = TestBackend.signIn("13900000031", 1).id;
    }

    private UnlockPatternSettingActivity open(boolean setMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockPatternSettingActivity.class);
        // Without the extra, the screen opens in gate mode and asks for the stored pattern instead
        // of setting a new one.
        if (setMode) intent.putExtra("SET_PATTERN_KEY", true);
        return Robolectric.buildActivity(UnlockPatternSettingActivity.class, intent).setup().get();
    }

    /** Drags across the points (1..9, row by row) of the activity's lock view. */
    private static void draw(UnlockPatternSettingActivity activity, String points) {
        // The view is laid out to 300 by 300 by hand, giving a 3 by 3 grid of 100px cells, so
        // touch coordinates map to known points.
        LockView lock = activity.findViewById(R.id.lock);
        lock.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length(); i++) {
            // Point characters 1 to 9 become 0 to 8, with x = p % 3 * 100 + 50 and y = p / 3 * 100
            // + 50. For example, '5' gives p = 4 and the centre (150, 150), and '9' gives (250,
            // 250).
            int p = points.charAt(i) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p % 3 * 100 + 50, p / 3 * 100 + 50, 0));
        }
        // The UP event's position is not used to pick a point. Idling afterwards lets any result
        // the screen posts, such as a finish, toast or dialog, happen before the caller checks.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(UnlockPatternSettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void setsAPatternDrawnTwiceTheSameWay() {
        UnlockPatternSettingActivity activity = open(true);
        // The first draw only asks for the pattern again, and nothing is saved until the second
        // draw matches it.
        draw(activity, "1235");
        assertEquals(activity.getString(R.string.unlock_pattern_again), message(activity));
        draw(activity, "1235");
        assertTrue(activity.isFinishing());
        assertEquals(userId + "1235", PreferenceUtils.getString(activity, KEY, ""));
        assertEquals(activity.getString(R.string.unlock_pattern_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortOrDifferentDrawsAreNotSaved() {
        UnlockPatternSettingActivity activity = open(true);
        // Three points are refused as too short, while the four-point pattern in the other test is
        // accepted.
        draw(activity, "123");
        assertEquals(activity.getString(R.string.unlock_pattern_too_short), message(activity));
        draw(activity, "1235");
        // Once the first of two draws is accepted, a second draw that differs gives the mismatch
        // toast, and nothing is saved.
        draw(activity, "1236");
        assertEquals(activity.getString(R.string.unlock_pattern_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("", PreferenceUtils.getString(activity, KEY, ""));
    }

    @Test
    public void turnsThePatternOffAfterTheRightDrawAndConfirmation() {
        // Storing a pattern first puts set mode into turn-off behaviour: a correct draw asks for
        // confirmation, and confirming clears the value to "".
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), KEY, userId + "14789");
        UnlockPatternSettingActivity activity = open(true);
        draw(activity, "14789");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("", PreferenceUtils.getString(activity, KEY, ""));
    }

    @Test
    public void theGateLetsOnlyTheRightPatternThrough() {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), KEY, userId + "14789");
        UnlockPatternSettingActivity activity = open(false);
        // In gate mode, the close button is hidden and back is consumed, so the screen can only be
        // left by drawing the right pattern.
        assertFalse(activity.findViewById(R.id.tv_close).isShown());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        draw(activity, "1478");
        assertEquals(activity.getString(R.string.unlock_pattern_wrong), message(activity));
        assertFalse(activity.isFinishing());
        draw(activity, "14789");
        assertTrue(activity.isFinishing());
        // Passing the gate leaves the stored pattern as it was.
        assertEquals(userId + "14789", PreferenceUtils.getString(activity, KEY, ""));
    }

    @Test
    public void aUserIdRepeatedInsideThePatternStillUnlocks() {
        // With id 1 and pattern "1235", the stored value is "11235", so the id digit also appears
        // inside the pattern. Removing every "1" would leave "235", but the test expects "1235" to
        // unlock.
        SessionManager.getInstance().getUserInfo().setId(1);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), KEY, "1" + "1235");
        UnlockPatternSettingActivity activity = open(false);
        draw(activity, "1235");
        assertTrue(activity.isFinishing());
    }
}
