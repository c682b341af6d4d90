/*
 * Tests the profile editor. A seeded profile is loaded into labels and tag rows. Avatar, city,
 * occupation, tags, height and birthday are then changed through pickers and dialogs, and the
 * result is saved back to the backend. open signs in with a given gender, seeds every field and
 * waits until the nickname shows. row and clickRow lay a RecyclerView out so that rows exist
 * before they are clicked.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.testing.TestBackend;
import app.util.ResourceUtils;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class EditInformationActivityTest {

    /**
     * Holds the backend record of the signed-in user. open replaces it, and saved values are read
     * back from it.
     */
    private State.User user;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private EditInformationActivity open(int gender) {
        // The second argument is the gender: these tests use 2 for a woman and 1 for a man.
        user = TestBackend.signIn("13900000001", gender);
        user.nickName = "Amy";
        user.birthday = "1995-03-08 00:00:00";
        user.cityIds = Arrays.asList(440300);
        user.programmeTypes = Arrays.asList(1);
        user.expectTypes = Arrays.asList(2);
        user.professionType = 101;
        user.height = 165;
        user.wechatId = "wx123456";
        EditInformationActivity a = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        // Waiting for the nickname tells the test that the loaded profile has reached the views.
        until(() -> "Amy".equals(a.nickNameEdit.getText().toString()));
        return a;
    }

    /** The row's view after a layout pass of the list (rows bind in layout). */
    static View row(RecyclerView list, int position) {
        // Scrolling first brings a far position, such as row 30 of the height list, into the
        // laid-out area. findViewHolderForAdapterPosition returns null for rows that are not
        // bound.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    @Test
    public void loadsProfileAndSavesEdits() throws Exception {
        EditInformationActivity a = open(2);
        // The seeded ids appear as names: city 440300 as 深圳, profession 101 as 程序员, dating type 1
        // as 吃饭 and expectation type 2 as 身材好. The birthday 1995-03-08 00:00:00 is shown as
        // 1995年03月08日.
        assertEquals("深圳", a.cityText.getText().toString());
        assertEquals("1995年03月08日", a.birthdayText.getText().toString());
        assertEquals("程序员", a.professionText.getText().toString());
        assertEquals("165cm", a.heightText.getText().toString());
        assertEquals("吃饭", ((TextView) a.datingTagLayout.getChildAt(0)).getText().toString());
        assertEquals("身材好", ((TextView) a.expectationTagLayout.getChildAt(0)).getText().toString());

        // The avatar tap starts the picker for a result. A three-byte temp file is returned, and
        // the test waits for uploadResult.
        a.headImage.performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("face", ".jpg");
        Files.write(file.toPath(), new byte[]{9, 8, 7});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/jpeg");
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        until(() -> a.uploadResult != null);

        a.nickNameEdit.setText("Bella");
        a.wechatEdit.setText("wx654321");
        // Saving stores the new nickname, the uploaded finalUrl as headImg and the new WeChat id,
        // and keeps the untouched cities. It then shows the success toast and finishes.
        a.saveText.performClick();
        until(a::isFinishing);
        assertEquals("Bella", user.nickName);
        assertEquals(a.uploadResult.finalUrl, user.headImg);
        assertEquals("wx654321", user.wechatId);
        assertEquals(Arrays.asList(440300), user.cityIds);
        assertEquals(ResourceUtils.getString(R.string.success_save_user_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatIdOfSixCharactersIsRequiredForWomenOnly() {
        EditInformationActivity woman = open(2);
        // Five characters give the length error and an empty id gives the empty error. Neither
        // save finishes or changes the stored id.
        woman.wechatEdit.setText("wx123");
        woman.saveText.performClick();
        assertEquals(ResourceUtils.getString(R.string.error_wechat), ShadowToast.getTextOfLatestToast());
        woman.wechatEdit.setText("");
        woman.saveText.performClick();
        assertEquals(ResourceUtils.getString(R.string.error_wechat_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(woman.isFinishing());
        assertEquals("wx123456", user.wechatId);

        // Restarting the backend before signing in again gives the man a fresh record. For gender
        // 1, an empty id is saved as "".
        TestBackend.start();
        EditInformationActivity man = open(1);
        man.wechatEdit.setText("");
        man.saveText.performClick();
        until(man::isFinishing);
        assertEquals("", user.wechatId);
    }

    @Test
    public void cityAndOccupationComeBackFromTheirPickers() {
        EditInformationActivity a = open(2);
        ShadowActivity edit = shadowOf(a);

        // The city picker is built from the very intent the editor started, and its result intent
        // is fed back to the editor.
        a.cityText.performClick();
        Intent cityIntent = edit.getNextStartedActivityForResult().intent;
        CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class, cityIntent).setup().get();
        RecyclerView provinces = city.findViewById(R.id.province_list);
        RecyclerView cities = city.findViewById(R.id.city_list);
        // The taps choose province row 19, then city rows 0, 1 and 1 again, then province row 0.
        // The committed result still holds one city, 440100 (广州), and the text of province 19 is
        // white.
        clickRow(provinces, 19);
        clickRow(cities, 0);
        clickRow(cities, 1);
        clickRow(cities, 1);
        clickRow(provinces, 0);
        TextView guangdong = row(provinces, 19).findViewById(R.id.province_name);
        assertEquals(ResourceUtils.getColor(R.color.color_FFFFFF), guangdong.getCurrentTextColor());
        city.findViewById(R.id.tv_commit).performClick();
        edit.receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertEquals("广州", a.cityText.getText().toString());
        assertEquals(Arrays.asList(440100), a.cityIds);

        a.professionText.performClick();
        Intent jobIntent = edit.getNextStartedActivityForResult().intent;
        OccupationSelectActivity job = Robolectric.buildActivity(OccupationSelectActivity.class, jobIntent).setup().get();
        // Group row 1 followed by sub row 0 gives 银行职员 with type 201.
        clickRow(job.findViewById(R.id.group_list), 1);
        clickRow(job.findViewById(R.id.sub_list), 0);
        edit.receiveResult(jobIntent, Activity.RESULT_OK, shadowOf(job).getResultIntent());
        assertEquals("银行职员", a.professionText.getText().toString());
        assertEquals(201, a.professionType);
    }

    @Test
    public void tagHeightAndBirthdayDialogsFillTheForm() {
        EditInformationActivity a = open(2);
        // The dating dialog's view exists only after it is shown, so the test waits for getView
        // before looking up its list.
        a.datingTagLayout.performClick();
        until(() -> a.datingDialog.getView() != null);
        RecyclerView options = a.datingDialog.getView().findViewById(R.id.dialog_list);
        // Row positions map to type ids one higher: dating row 2 gives type 3 (唱歌) and expectation
        // row 7 gives type 8. The picked row is drawn in text_brown.
        clickRow(options, 2);
        TextView third = row(options, 2).findViewById(R.id.dating_item_name_text);
        assertEquals(ResourceUtils.getColor(R.color.text_brown), third.getCurrentTextColor());
        a.datingDialog.getView().findViewById(R.id.dialog_confirm).performClick();
        until(() -> a.datingTagLayout.getChildCount() == 1);
        assertEquals(Arrays.asList(3), a.programmeTypes);
        assertEquals("唱歌", ((TextView) a.datingTagLayout.getChildAt(0)).getText().toString());

        a.expectationTagLayout.performClick();
        until(() -> a.expectationDialog.getView() != null);
        clickRow(a.expectationDialog.getView().findViewById(R.id.dialog_list), 7);
        a.expectationDialog.getView().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(Arrays.asList(8), a.expectTypes);

        a.heightText.performClick();
        View heights = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Height row 30 gives 170, shown as 170cm, and no confirm is needed.
        clickRow((RecyclerView) heights, 30);
        assertEquals("170cm", a.heightText.getText().toString());
        assertEquals(170, a.height);

        a.birthdayText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (1990, 4, 6) means 6 May 1990. It shows as 1990年05月06日 and
        // is kept as 1990-05-06 00:00:00.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "1990年05月06日".equals(a.birthdayText.getText().toString()));
        assertEquals("1990-05-06 00:00:00", a.birthday);
    }

    @Test
    public void aProfileWithoutCitiesTakesAPickedCity() {
        user = TestBackend.signIn("13900000001", 2);
        user.nickName = "Amy";
        // The profile has no cities, so the city result starts from a null list.
        user.cityIds = null;
        EditInformationActivity a = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        until(() -> "Amy".equals(a.nickNameEdit.getText().toString()));

        a.onActivityResult(6, Activity.RESULT_OK, new Intent()); // the picker answered without a city
        // Request code 6 is handled as the city picker's answer. Its extra is a HashMap from city
        // id string to name, and "440100" becomes the single city id 440100.
        java.util.HashMap<String, String> picked = new java.util.HashMap<>();
        picked.put("440100", "广州");
        a.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("SELECT_CITY_KEY", picked));
        assertEquals("广州", a.cityText.getText().toString());
        assertEquals(Arrays.asList(440100), a.cityIds);
    }
}
