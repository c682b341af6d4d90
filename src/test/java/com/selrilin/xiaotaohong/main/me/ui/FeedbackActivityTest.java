/*
 * Checks the feedback screen against the in-process stub backend. An empty submission only raises
 * a toast, while a filled one is sent, closes the screen and lands in the stub's stored feedback
 * list.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private State state;

    @Before
    public void setUp() {
        TestBackend.start();
        state = TestBackend.state();
        TestBackend.signIn("13900000701", 2);
    }

    @Test
    public void aSuggestionReachesTheServerAndAnEmptyOneIsRefused() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Nothing has been typed yet, so this click has to stop at the client-side empty check and
        // show the toast.
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.feedback_empty)));
        ((EditText) a.findViewById(R.id.feedback_content)).setText("更多城市");
        a.findViewById(R.id.btn_submit).performClick();
        // Waiting for the activity to finish gives the request time to reach the stub before its
        // stored feedback is read below.
        TestBackend.until(a::isFinishing);
        assertEquals("更多城市", state.feedback.get(0).get("content"));
    }
}
