/*
 * Tests the two-page registration profile for a user at status 10: gender first, then nickname,
 * birthday and WeChat id, then completion. It also checks that backing out asks for confirmation,
 * logs the page being left and returns to login.
 */
package com.selrilin.xiaotaohong.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class PerfectInfoActivityTest {

    private State.User user;
    private PerfectInfoActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        user = TestBackend.signIn("13900000061", 0);
        // Status 10 places the user at the profile step, and completion must raise it to 30.
        user.status = 10;
        activity = Robolectric.buildActivity(PerfectInfoActivity.class).setup().get();
    }

    @Test
    public void genderThenProfileSignsTheNewUserUp() {
        // Pressing next with no gender chosen stops at the choose-gender toast.
        activity.findViewById(R.id.sex_next).performClick();
        assertEquals("请选择男女", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.sex_female).performClick();
        activity.findViewById(R.id.sex_next).performClick();
        // Idling the looper lets the page change run before the WeChat row is checked. Choosing
        // female is what makes that row visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wechat_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("Lily");
        activity.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2000, 4, 6) means 6 May 2000, stored as
        // 2000-05-06 00:00:00.
        picker.updateDate(2000, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A female profile requires the WeChat id, so the first complete stops at its toast and
        // only the second reaches the backend.
        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals("需填写微信账号,我们会保护你的账号隐私", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_wechat)).setText("lily_wx");
        activity.findViewById(R.id.tv_complete).performClick();
        TestBackend.until(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, user.gender);
        assertEquals("Lily", user.nickName);
        assertEquals("2000-05-06 00:00:00", user.birthday);
        assertEquals(30, user.status);
    }

    @Test
    public void cancellingRegistrationLogsTheStepAndOpensLogin() {
        // Back on the gender page opens a confirm dialog, and its next button cancels the
        // registration.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        TestBackend.until(activity::isFinishing);
        // The last backend log entry has the left page, step_sex, as its title.
        assertEquals("step_sex", TestBackend.state().logs.get(TestBackend.state().logs.size() - 1).get("title"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
