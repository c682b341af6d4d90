/*
 * Screen where the signed-in user edits their profile. On creation it fetches the current user
 * from the server, fills the form from it and stores it in SessionManager. Edits arrive through
 * dialogs, activities that return a result (city, occupation) and the avatar upload callback, and
 * each one is written into a field of the activity. saveUserInfo then checks those fields, copies
 * them into an UpdateUserReq and sends it. On success it shows the returned profile and closes. A
 * response code of 4000302 from either request goes to onTokenExpired.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.CircleBorderImageView;
import com.selrilin.xiaotaohong.widget.FlowLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.api.AuthApi;
import app.auth.model.CheckUserReq;
import app.client.core.service.MediaSelector;
import app.chat.nim.NimManager;
import app.net.data.RegionItem;
import app.core.common.model.UpdateUserReq;
import app.net.data.UserInfo;
import app.core.common.model.UserProfile;
import app.api.ApiClient;
import app.client.core.net.response.ApiResponse;
import app.client.core.net.cloud.upload.UploadedImage;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.BirthdayPickerDialog;
import app.core.common.ui.base.dialog.DatingTagDialog;
import app.core.common.ui.base.dialog.ExpectationTagDialog;
import app.core.common.ui.base.dialog.HeightWeightDialog;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.api.repository.ApiRepository;
import app.util.AppLogger;
import app.util.ClickUtils;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.client.core.util.ImagePickerUtils;
import app.util.JsonUtils;
import app.client.core.util.NetworkUtils;
import app.util.ResourceUtils;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements each dialog and media callback itself, so every selection made in a dialog lands
 * directly in this activity's fields and views.
 */
public class EditInformationActivity extends BaseActivity implements View.OnClickListener,
        DatingTagDialog.Callback, ExpectationTagDialog.Callback, HeightWeightDialog.Callback, BirthdayPickerDialog.OnDateSelectedListener, MediaSelector.MediaSelectorCallback {

    /**
     * View references are bound in initViews and stay null until onCreate has run it.
     */
    public ImageView backButton;
    public NestedScrollView scrollView;
    public EditText nickNameEdit;
    public TextView birthdayText;
    public TextView professionText;
    public TextView avatarHintText;
    public TextView saveText;
    public TextView cityText;
    public CircleBorderImageView headImage;

    public FlowLayout datingTagLayout;
    public FlowLayout expectationTagLayout;
    /**
     * Obtained through ViewModelProvider scoped to this activity, so repeated lookups in the same
     * activity return the same instance.
     */
    public ApiRepository viewModel;
    /**
     * Both tag dialogs are created once and reused. Their selected tags are pushed back after each
     * change, so reopening one shows the current choice.
     */
    public DatingTagDialog datingDialog;
    public ExpectationTagDialog expectationDialog;
    public TextView heightText;
    public TextView weightText;
    public EditText wechatEdit;
    public EditText introductionEdit;
    public Switch wechatSwitch;
    public LoadingDialog progressDialog;
    public HeightWeightDialog pickerDialog;
    /**
     * Null until the profile loads or a dialog reports a choice; saveUserInfo refuses to send
     * while this is null or empty.
     */
    public List<Integer> programmeTypes;
    public List<Integer> expectTypes;
    /**
     * Set only after a successful avatar upload. When it is non-null, saveUserInfo sends its
     * finalUrl in place of the loaded headImgUrl.
     */
    public UploadedImage uploadResult;
    public String headImgUrl;
    public int professionType;
    /**
     * Kept in the yyyy-MM-dd HH:mm:ss form, whether loaded from the server or produced by
     * onDateSelected.
     */
    public String birthday;
    /**
     * Stays 0 until loaded or picked; 0 or less is shown as the hint text rather than a number.
     */
    public int height;
    public int weight;
    public MediaSelector pictureHelper;
    /**
     * Cleared before each new pick and refilled from the picker result in onActivityResult.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Replaced wholesale by the loaded profile or by the city picker result, never merged.
     */
    public List<Integer> cityIds = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_information;
    }

    /**
     * initViews must run before loadUserDetail, because the response handler writes into the views
     * and uses progressDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadUserDetail();
    }

    private void initViews() {
        backButton = findViewById(R.id.edit_information_back_button);
        scrollView = findViewById(R.id.activity_edit_information_scroll_view);
        headImage = findViewById(R.id.activity_edit_information_avatar);
        nickNameEdit = findViewById(R.id.activity_edit_information_nick_name);
        birthdayText = findViewById(R.id.edit_information_birthday);
        professionText = findViewById(R.id.edit_information_profession);
        avatarHintText = findViewById(R.id.edit_information_avatar_hint_text);
        datingTagLayout = findViewById(R.id.edit_information_dating_tags);
        expectationTagLayout = findViewById(R.id.edit_information_expectation_tags);
        saveText = findViewById(R.id.edit_information_save_text);
        cityText = findViewById(R.id.edit_information_city);
        wechatEdit = findViewById(R.id.activity_edit_information_wechat);
        wechatSwitch = findViewById(R.id.activity_edit_information_wechat_switch);
        heightText = findViewById(R.id.activity_edit_information_height);
        weightText = findViewById(R.id.activity_edit_information_weight);
        introductionEdit = findViewById(R.id.activity_edit_information_introduction);

        backButton.setOnClickListener(this);
        avatarHintText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        datingTagLayout.setOnClickListener(this);
        expectationTagLayout.setOnClickListener(this);
        heightText.setOnClickListener(this);
        weightText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        professionText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        headImage.setOnClickListener(this);

        // The dialogs and MediaSelector are built here once per activity; pictureHelper is
        // released and cleared in onDestroy.
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        datingDialog = new DatingTagDialog();
        datingDialog.setCallback(this);
        expectationDialog = new ExpectationTagDialog();
        expectationDialog.setCallback(this);
        progressDialog = new LoadingDialog(this);
        pictureHelper = new MediaSelector(this, this, this, this);
    }

    @Override
    public void onClick(View v) {
        // The avatar image and its hint text both open the picker. City and profession open
        // activities whose results are read in onActivityResult, under request codes 6 and 8.
        switch (v.getId()) {
            case R.id.edit_information_back_button:
                hideKeyboard();
                finish();
                break;
            case R.id.edit_information_avatar_hint_text:
                chooseAvatar();
                break;
            case R.id.activity_edit_information_avatar:
                chooseAvatar();
                break;
            case R.id.edit_information_save_text:
                saveUserInfo();
                break;
            case R.id.edit_information_city:
                CitySelectActivity.launch(this);
                break;
            case R.id.edit_information_birthday:
                // A fresh birthday dialog is built on every tap and seeded with the current
                // birthday string, which is null before the profile has loaded.
                BirthdayPickerDialog dialog = new BirthdayPickerDialog(this);
                dialog.setDate(birthday);
                dialog.setCallback(this);
                dialog.show();
                break;
            case R.id.edit_information_profession:
                OccupationSelectActivity.launch(this);
                break;
            case R.id.edit_information_dating_tags:
                datingDialog.show(getSupportFragmentManager(), "DatingShowDialog");
                break;
            case R.id.edit_information_expectation_tags:
                expectationDialog.show(getSupportFragmentManager(), "ExpectationDialog");

                break;
            case R.id.activity_edit_information_height:

                // A new dialog replaces pickerDialog on each tap: true is passed for the height
                // button and false for the weight button. Both report back through
                // onHeightSelected or onWeightSelected on this activity.
                pickerDialog = new HeightWeightDialog(this, true);
                pickerDialog.setCallback(this);
                pickerDialog.show();
                break;
            case R.id.activity_edit_information_weight:

                pickerDialog = new HeightWeightDialog(this, false);
                pickerDialog.setCallback(this);
                pickerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Drops any earlier selection so only the new pick is handed on. The picked media are
     * processed in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    public void chooseAvatar() {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            selectedMedia.clear();
        }

        ImagePickerUtils.openPicker(this, false, true, 1);
    }


    @Override
    public void onDatingTagsChanged(List<Integer> tags) {
        // The dialog's selection, the field used by saveUserInfo and the chip row are all updated
        // from the same list, so the three stay in step.
        datingDialog.setSelectedTags(tags);
        programmeTypes = tags;
        refreshDatingTags(tags);
    }

    @Override
    public void onExpectationTagsChanged(List<Integer> tags) {
        // Same three-way update as for dating tags, here for the expectation list.
        expectationDialog.setSelectedTags(tags);
        expectTypes = tags;
        refreshExpectTags(tags);
    }

    public final void hideKeyboard() {
        // The token of any view attached to the window closes the soft keyboard; focus is cleared
        // as well so the field does not keep the cursor after the keyboard is hidden.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(introductionEdit.getWindowToken(), 0);
        introductionEdit.clearFocus();
    }

    /**
     * 保存用户信息
     */
    public final void saveUserInfo() {
        // Checks run in a fixed order: nickname, city, dating tags, expectation tags, WeChat (only
        // for gender 2), then network. The first failure shows its toast and returns before
        // anything is sent.
        AppLogger.debug(TAG, "sendModifyUserInfoRequest()......");
        UpdateUserReq req = new UpdateUserReq();
        //获取到用户输入框等的数据
        String nickName = nickNameEdit.getText().toString();
        String introduction = introductionEdit.getText().toString();
        String wechat = wechatEdit.getText().toString();
        // The switch is checked when WeChat should be hidden, so its state is inverted here;
        // setUserDetail inverts it back when filling the form.
        boolean showWeChat = !wechatSwitch.isChecked();
        //判断格式是否正确
        if(TextUtils.isEmpty(nickName)){
            ToastUtils.showToast(R.string.error_nick_name_empty);
            return;
        }
        if(cityIds == null||cityIds.size() == 0){
            ToastUtils.showToast(R.string.error_city_empty);
            return;
        }
        if(programmeTypes == null || programmeTypes.size() == 0){
            ToastUtils.showToast(R.string.error_programme_empty);
            return;
        }
        if(expectTypes == null || expectTypes.size() == 0){
            ToastUtils.showToast(R.string.error_expect_empty);
            return;
        }
        UserInfo info = SessionManager.getInstance().getUserInfo();
        // Only a session user with gender 2 must give a WeChat id of at least 6 characters. For
        // example "abc12" (5) is rejected and "abc123" is accepted.
        if(info != null && info.getGender() == 2){
            if(TextUtils.isEmpty(wechat)){
                ToastUtils.showToast(R.string.error_wechat_empty);
                return;
            }
            if(wechat.length() < 6){
                ToastUtils.showToast(R.string.error_wechat);
                return;
            }
        }
        //判断网络
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showToast(R.string.error_network_unavailable);
            return;
        }
        // A newly uploaded avatar takes precedence over the loaded one. Its URL is also written to
        // the session user's thumbnail before the request is sent.
        if(uploadResult != null){
            headImgUrl = uploadResult.finalUrl;
            if(headImgUrl == null){
                ToastUtils.showToast(R.string.error_avatar_upload_fail);
                return;
            }
            //将头像链接保存到SessionManager
            SessionManager.getInstance().getUserInfo().setThumHeadImg(headImgUrl);
        }
        // Without a new upload, this resends the headImgUrl that setUserDetail took from the
        // loaded profile.
        req.headImg = headImgUrl;

        //更新头像、昵称、性别
        //更新头像
        NimManager.getInstance().updateAvatar(headImgUrl);
        //更新昵称
        NimManager.getInstance().updateName(nickName);
        //更新性别
        NimManager.getInstance().updateGender(info.getGender());

        // Every remaining field comes from activity state collected earlier: height and weight
        // stay 0 if never loaded or picked, and birthday is in yyyy-MM-dd HH:mm:ss form.
        req.nickName = nickName;
        req.professionType = professionType;
        req.birthday = birthday;
        req.cityIds = cityIds;
        req.programmeTypes = programmeTypes;
        req.expectTypes = expectTypes;
        req.wechatId = wechat;
        req.showWechat = showWeChat;
        req.height = height;
        req.weight = weight;
        req.introduction = introduction;

        // The token is read from the session UserInfo via getAqsToken, whereas loadUserDetail uses
        // SessionManager.getToken. An empty token ends the save through onTokenExpired with no
        // request.
        String token = info.getAqsToken();
        if(TextUtils.isEmpty(token)){
            onTokenExpired();
            return;
        }
        if(this.progressDialog != null){
            progressDialog.show();
        }

        //更新数据
        viewModel.updateUserInfo(token, req).observe(this, new Observer<ApiResponse<UserProfile>>() {
            @Override
            public void onChanged(ApiResponse<UserProfile> response) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                // Any non-200 code stops here and the screen stays open. Code 4000302 goes to
                // onTokenExpired and every other code shows the server's message.
                if(response.code != 200){
                    if(response.getCode() == 4000302){
                        onTokenExpired();
                    }else{
                        ToastUtils.showToast(response.message);
                    }
                    return;
                }
                // On success the form is refilled from the returned UserProfile, a confirmation
                // toast is shown and the activity finishes.
                if (response != null) {
                    setUserInfo(response.getData());
                }
                ToastUtils.showToast(R.string.success_save_user_info);
                finish();
            }
        });
    }

    /**
     * 加载用户信息
     */
    public final void loadUserDetail() {
        //判断网络是否可用
        if(!NetworkUtils.isNetworkAvailable(this)){
            // The network is checked before the token, so with no connection neither
            // onTokenExpired nor the request runs.
            ToastUtils.showToast(R.string.error_network_unavailable);
            return;
        }
        AppLogger.debug(TAG, "sendUserDetailRequest()......");
        String token = SessionManager.getInstance().getToken();
        if(TextUtils.isEmpty(token)){
            onTokenExpired();
            return;
        }
        if(progressDialog != null){
            progressDialog.show();
        }
        // The request carries the session's location and phone info and a type value of 2.
        CheckUserReq req = new CheckUserReq();
        req.setLocationInfo(SessionManager.getInstance().getLocationInfo());
        req.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        req.setType(2);
        //获取用户数据
        ApiClient.getInstance().create(AuthApi.class).checkUser(token, req).observe(this, new Observer<ApiResponse<UserInfo>>() {
            @Override
            public void onChanged(ApiResponse<UserInfo> response) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                if(response.code != 200){
                    if(response.code == 4000302){
                        onTokenExpired();
                    }else{
                        ToastUtils.showToast(response.message);
                    }
                    return;
                }
                // The form is filled first, and then the same UserInfo becomes the session user.
                // saveUserInfo later reads gender and token from it.
                showUserDetail(response.data);
                SessionManager.getInstance().setUserInfo(response.data);
            }
        });
    }

    /**
     * Passes straight through to setUserDetail.
     */
    public final void showUserDetail(UserInfo info) {
        setUserDetail(info);
    }

    /**
     * A null profile leaves every field and view unchanged. Otherwise the state fields are copied
     * first, so that a save after loading resends the server values for anything the user did not
     * touch.
     */
    public final void setUserDetail(UserInfo info) {
        if(info == null){
            return;
        }
        cityIds = info.getCityIds();
        programmeTypes = info.getProgrammeTypes();
        expectTypes = info.getExpectTypes();
        birthday = info.getBirthday();
        height = info.getHeight();
        weight = info.getWeight();
        professionType = info.getProfessionType();
        headImgUrl = info.getHeadImg();
        nickNameEdit.setText(info.getNickName());
        // Server dates in yyyy-MM-dd HH:mm:ss are reshown with the localized year, month and day
        // strings after each part. For example, 1995-03-08 00:00:00 becomes 1995, year string, 03,
        // month string, 08, day string.
        birthdayText.setText(DateUtils.convert(info.getBirthday(), "yyyy-MM-dd HH:mm:ss", "yyyy"+ResourceUtils.getString(R.string.year)+"MM"+ResourceUtils.getString(R.string.month)+"dd"+ResourceUtils.getString(R.string.day)));
        updateProfession(info.getProfessionType());
        int defaultImage = 0;
        // Gender 1 uses default_avatar_fm and every other value uses default_avatar_man. The
        // chosen drawable is the fallback image when no thumbnail exists.
        if(info.getGender() == 1){
            defaultImage = R.drawable.default_avatar_fm;
        }else{
            defaultImage = R.drawable.default_avatar_man;
        }
        // With a thumbnail URL, the gender drawable and default_avatar are passed as fallback
        // images; with no URL, only the gender drawable is shown.
        if(!TextUtils.isEmpty(info.getThumHeadImg())){
            //加载用户的头像，没有就设置默认
            ImageLoader.getInstance().load(this, headImage, info.getThumHeadImg(), defaultImage, R.drawable.default_avatar);
        }else{
            ImageLoader.getInstance().load(this, headImage, defaultImage);
        }
        wechatEdit.setText(info.getWechatId());
        // Checked means hidden, the reverse of the server's showWechat flag.
        wechatSwitch.setChecked(!info.isShowWechat());
        updateHeightWeight(info.getHeight(), info.getWeight());
        introductionEdit.setText(info.getIntroduction());
        refreshDatingTags(info.getProgrammeTypes());
        refreshExpectTags(info.getExpectTypes());

        updateCityText(info.getCityIds());
    }

    // 地区选择
    public final void updateCityText(List<Integer> cityIds) {
        // Joins city names with "/" and no trailing slash. Ids [11, 23] give name(11) + "/" +
        // name(23); a null or empty list clears the text.
        StringBuffer cityName = new StringBuffer();
        if(cityIds != null && cityIds.size() > 0) {
            for (int i = 0; i < cityIds.size(); i++) {
                if (i < cityIds.size() - 1) {
                    cityName.append(ClickUtils.getCityName(cityIds.get(i)) + "/");
                } else {
                    cityName.append(ClickUtils.getCityName(cityIds.get(i)));
                }
            }
        }
        cityText.setText(cityName.toString());
    }

    public final void refreshDatingTags(List<Integer> tags) {
        // Runs through the layout's message queue, so the rebuild happens on the UI thread after
        // any pending layout. Old chips are removed first, so repeated calls never stack
        // duplicates.
        datingTagLayout.post(new Runnable() {
            @Override
            public void run() {
                datingTagLayout.removeAllViews();
                if(tags != null && tags.size() > 0){
                    for(Integer type : tags){
                        TextView textView = createDatingTag(type);
                        datingTagLayout.addView(textView);
                    }
                }
            }
        });
    }

    /**
     * Types 1 to 6 map to option_dating_desc strings; any other value gives a chip with the
     * layout's own default text.
     */
    public final TextView createDatingTag(int type) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the root's layout_ attributes from XML are not applied and
        // the FlowLayout assigns default params on addView.
        TextView textView = (TextView) inflater.inflate(R.layout.dating_item_layout, null);
        textView.setTextColor(ResourceUtils.getColor(R.color.theme_primary));
        textView.setBackgroundResource(R.drawable.bg_option_button);
        switch (type){
            case 1:
                textView.setText(R.string.option_dating_desc_1);
                break;
            case 2:
                textView.setText(R.string.option_dating_desc_2);
                break;
            case 3:
                textView.setText(R.string.option_dating_desc_3);
                break;
            case 4:
                textView.setText(R.string.option_dating_desc_4);
                break;
            case 5:
                textView.setText(R.string.option_dating_desc_5);
                break;
            case 6:
                textView.setText(R.string.option_dating_desc_6);
                break;
        }
        return textView;
    }

    /**
     * Same chip styling as the dating tags, but with eight types mapped to expect_dating_desc
     * strings; other values keep the layout's default text.
     */
    public final TextView createExpectationTag(int type) {
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView textView = (TextView) inflater.inflate(R.layout.dating_item_layout, null);
        textView.setTextColor(ResourceUtils.getColor(R.color.theme_primary));
        textView.setBackgroundResource(R.drawable.bg_option_button);
        switch (type){
            case 1:
                textView.setText(R.string.expect_dating_desc_1);
                break;
            case 2:
                textView.setText(R.string.expect_dating_desc_2);
                break;
            case 3:
                textView.setText(R.string.expect_dating_desc_3);
                break;
            case 4:
                textView.setText(R.string.expect_dating_desc_4);
                break;
            case 5:
                textView.setText(R.string.expect_dating_desc_5);
                break;
            case 6:
                textView.setText(R.string.expect_dating_desc_6);
                break;
            case 7:
                textView.setText(R.string.expect_dating_desc_7);
                break;
            case 8:
                textView.setText(R.string.expect_dating_desc_8);
                break;
        }
        return textView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read, so a cancelled picker leaves every field as it was.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The earlier selection is replaced by the picker result and handed to the
                    // MediaSelector. An uploaded image later reaches onImagesUploaded.
                    selectedMedia.clear();
                    List<LocalMedia> selectedMediaTemp = PictureSelector.obtainMultipleResult(data);
                    selectedMedia.addAll(selectedMediaTemp);
                    pictureHelper.selectMedia(1, 11, selectedMedia);
                    PictureSelector.obtainMultipleResult(data).clear();
                    break;
                case 6://选择城市回传
                    HashMap<String, ?> checkedCity = (HashMap<String, ?>) data.getSerializableExtra("SELECT_CITY_KEY");
                    AppLogger.debug(TAG, "onActivityResult-checkedCity = " + checkedCity);
                    if (checkedCity != null) {
                        // The city list is replaced, not merged, by a new list that the session
                        // user does not share. Keys are parsed as integer ids and empty keys are
                        // skipped. Cities are added in the map's iteration order, so the "/" text
                        // follows that order and not the order of selection.
                        cityIds = new ArrayList<>();
                        try {
                            for (Map.Entry<String, ?> entry : checkedCity.entrySet()) {
                                if (!TextUtils.isEmpty(entry.getKey())) {
                                    // A key that is not a number throws. The ids added before it
                                    // stay in cityIds, but updateCityText is skipped, so the shown
                                    // text keeps the old cities.
                                    int cityId = Integer.valueOf(entry.getKey());
                                    cityIds.add(cityId);
                                }
                            }
                            updateCityText(cityIds);
                        }catch(NumberFormatException ex){
                            ex.printStackTrace();
                        }
                    }
                    break;
                case 8://职业选择回传
                    //更新职业内容
                    RegionItem mRegionItem = (RegionItem) data.getSerializableExtra("SELECT_OCCUPATION_KEY");
                    AppLogger.debug("OccupationSelectActivity---1");
                    if (mRegionItem != null) {
                        AppLogger.debug(TAG, "mOccupationInfo-json = " + JsonUtils.toJson(mRegionItem));
                        // The occupation's sub_code becomes professionType. A null extra leaves
                        // the current profession unchanged.
                        professionType = mRegionItem.sub_code;
                        updateProfession(professionType);
                    } else {
                        AppLogger.debug("OccupationSelectActivity---12");
                    }
                    break;
            }
        }
    }

    /**
     * A value of 0 or less shows the hint; 170 shows "170cm". The stored value is updated either
     * way.
     */
    @Override
    public void onHeightSelected(int height) {
        this.height = height;
        if (height <= 0) {
            heightText.setText(R.string.height_hint);
        } else {
            heightText.setText(height + "cm");
        }
    }

    /**
     * Same rule as height, using the same hint string for 0 or less; 58 shows "58KG".
     */
    @Override
    public void onWeightSelected(int weight) {
        this.weight = weight;
        if (weight <= 0) {
            weightText.setText(R.string.height_hint);
        } else {
            weightText.setText(weight + "KG");
        }
    }

    @Override
    public void onDateSelected(String date) {
        AppLogger.debug(TAG, "OnDatePicker-date = " + date);
        // The picker's yyyy-MM-dd date is stored in the longer server form and separately shown in
        // the localized year, month and day form.
        birthday = DateUtils.convert(date, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
        birthdayText.setText(DateUtils.convert(date, "yyyy-MM-dd", "yyyy"+ResourceUtils.getString(R.string.year)+"MM"+ResourceUtils.getString(R.string.month)+"dd"+ResourceUtils.getString(R.string.day)));
    }

    @Override
    public void onImagesUploaded(List<UploadedImage> uploadedImages, String errorMessage) {
        // A null list and an empty list both just show errorMessage and leave any earlier
        // uploadResult in place.
        if(uploadedImages == null) {
            ToastUtils.showToast(errorMessage);
            return;
        }
        if(uploadedImages.size() == 0){
            ToastUtils.showToast(errorMessage);
            return;
        }
        //获取图片集合的第一个
        uploadResult = uploadedImages.get(0);
        //加载图片
        ImageLoader.getInstance().loadUrl(this, headImage, uploadResult.finalUrl);
    }

    /**
     * Refills the views from the save response. Unlike setUserDetail, it does not copy values back
     * into the state fields, and the activity finishes right after it is called.
     */
    public final void setUserInfo(UserProfile data) {
        if(data == null){
            return;
        }
        nickNameEdit.setText(data.nickName);
        birthdayText.setText(DateUtils.convert(data.birthday, "yyyy-MM-dd HH:mm:ss", "yyyy"+ResourceUtils.getString(R.string.year)+"MM"+ResourceUtils.getString(R.string.month)+"dd"+ResourceUtils.getString(R.string.day)));
        professionText.setText(ClickUtils.getProfessionName(data.professionType));
        int defaultImage = 0;
        if(data.gender == 1){
            defaultImage = R.drawable.default_avatar_fm;
        }else{
            defaultImage = R.drawable.default_avatar_man;
        }
        if(!TextUtils.isEmpty(data.thumHeadImg)){
            //加载用户的头像，没有就设置默认
            ImageLoader.getInstance().load(this, headImage, data.thumHeadImg, defaultImage, R.drawable.default_avatar);
        }else{
            ImageLoader.getInstance().load(this, headImage, defaultImage);
        }
        Log.e("New","选择城市11:"+data.cityIds);
        if(data.cityIds!=null&&data.cityIds.size()>0) {
            Log.e("New","选择城市222："+data.cityIds.get(0));
            // The first raw id is shown briefly; the updateCityText call at the end of this method
            // replaces it with the joined city names.
            cityText.setText(String.valueOf(data.cityIds.get(0)));
        }
        wechatEdit.setText(data.wechatId);
        wechatSwitch.setChecked(!data.showWechat);
        updateHeightWeight(data.height, data.weight);
        introductionEdit.setText(data.introduction);
        refreshDatingTags(data.programmeTypes);
        refreshExpectTags(data.expectTypes);
        updateCityText(data.cityIds);
    }

    /**
     * Shared by both fill paths. Each value of 0 or less falls back to the hint, using the same
     * unit suffixes as the two picker callbacks.
     */
    public final void updateHeightWeight(int height, int weight) {
        if (height <= 0) {
            heightText.setText(R.string.height_hint);
        } else {
            heightText.setText(height + "cm");
        }
        if (weight <= 0) {
            weightText.setText(R.string.height_hint);
        } else {
            weightText.setText(weight + "KG");
        }
    }

    public final void refreshExpectTags(List<Integer> tags) {
        // Same posted rebuild as refreshDatingTags, with chips built by createExpectationTag.
        expectationTagLayout.post(new Runnable() {
            @Override
            public void run() {
                expectationTagLayout.removeAllViews();
                if(tags != null && tags.size() > 0){
                    for(Integer type : tags){
                        TextView textView = createExpectationTag(type);
                        expectationTagLayout.addView(textView);
                    }
                }
            }
        });
    }

    public final void updateProfession(int type) {
        // The name is looked up from the integer type, so the text changes only when
        // professionType does.
        professionText.setText(ClickUtils.getProfessionName(type));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The media helper is released and each list is cleared and nulled after super.onDestroy,
        // so none of them may be used by callbacks that arrive afterwards.
        if(pictureHelper != null){
            pictureHelper.release();
            pictureHelper = null;
        }
        if(programmeTypes != null){
            programmeTypes.clear();
            programmeTypes = null;
        }
        if(expectTypes != null){
            expectTypes.clear();
            expectTypes = null;
        }
        if(cityIds != null){
            cityIds.clear();
            cityIds = null;
        }
        if(selectedMedia != null){
            selectedMedia.clear();
            selectedMedia = null;
        }
    }

    public static void launch(Activity activity) {
        // A null caller is ignored. The screen is started without a request code, so nothing is
        // returned to the caller.
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, EditInformationActivity.class);
        activity.startActivity(intent);
    }
}
