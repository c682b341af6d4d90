/*
 * Walks a new user through the profile step from start to finish: avatar pick and upload,
 * nickname, birthday, gender and WeChat id, then submit. The picker, date dialog and popup menu
 * are driven through Robolectric shadows. The assertions read both the activity's fields and the
 * backend's user record.
 */
package com.selrilin.xiaotaohong.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.PopupMenu;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.testing.TestBackend;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class JushPerfectActivityTest {

    /**
     * Each tap moves the clock on by two seconds and sets ClickUtils' static lastClickTime to zero
     * through reflection. Any check against that field then sees a long gap between taps that the
     * test fires in quick succession.
     */
    private void tap(View view) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        java.lang.reflect.Field last = app.util.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view.performClick();
    }

    @Test
    public void aNewUsersProfileIsCompletedAndMainOpens() throws Exception {
        TestBackend.start();
        State.User u = TestBackend.signIn("13900001001", 0);
        // Status 10 puts the user at the profile step, and a completed submit must raise it to 30.
        u.status = 10;
        JushPerfectActivity a = Robolectric.buildActivity(JushPerfectActivity.class).setup().get();
        tap(a.avatarView);
        // A small temporary file named as a JPEG is handed back as the picker's result.
        // PictureSelector.putIntentResult packs it into the intent the activity reads.
        File file = File.createTempFile("head", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/jpeg");
        // The result is matched to the intent that the avatar tap started for a result.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        // headImg is set once the upload has finished, and it is later compared with the stored
        // user.
        TestBackend.until(() -> a.headImg != null);
        a.nickNameEdit.setText("Momo");
        // Confirming the date dialog without moving it keeps its initial date, which shows as
        // 2000年01月01日 after the main looper idles.
        tap(a.birthdayText);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2000年01月01日", a.birthdayText.getText().toString());
        tap(a.genderText);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu listener is called directly with the womens item. That choice makes the WeChat
        // row visible, and the saved gender becomes 2.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.womens));
        assertEquals(View.VISIBLE, a.wechatLayout.getVisibility());
        // The first submit has no WeChat id, so it stops at the toast. Only the second submit
        // reaches the backend.
        tap(a.submitButton);
        assertTrue(ShadowToast.showedToast("需填写微信账号,我们会保护你的账号隐私"));
        a.wechatEdit.setText("wx778899");
        tap(a.submitButton);
        TestBackend.until(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Completion sets status 30 and copies each entered field, including the uploaded image
        // URL, into the user record.
        assertEquals(30, u.status);
        assertEquals("Momo", u.nickName);
        assertEquals(2, u.gender);
        assertEquals("wx778899", u.wechatId);
        assertEquals(a.headImg, u.headImg);
    }
}
