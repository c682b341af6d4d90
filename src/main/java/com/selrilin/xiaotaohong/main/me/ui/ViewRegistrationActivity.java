/*
 * Shows one broadcast (its type, text, first image, creation time and enroll count) beside the
 * signed-in user's profile, above a paged three-column grid of users who enrolled in it. The
 * broadcast arrives as a parcelable extra. Each time that extra is read, in onCreate or
 * onNewIntent, the header is rebound and the first page is requested again. Pages come from
 * ApiRepository as LiveData observed by this activity. The shared page field is raised by the
 * load-more listener and lowered again when a later page is not loaded. Grid items open an
 * enrolled user's profile, image or chat, and the enroll button deletes the broadcast after
 * confirmation.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;

import app.core.common.adapter.EnrollUserAdapter;
import app.net.data.CodeResult;
import app.net.data.ProgrammeImage;
import app.net.data.ProgrammeInfo;
import app.net.data.RadioPageParm;
import app.net.data.UserInfo;
import app.net.data.EnrollUser;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.kit.base.ui.base.dialog.AlertDialogHelper;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.api.repository.ApiRepository;
import app.util.ClickUtils;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.util.ResourceUtils;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看报名
 */
public class ViewRegistrationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Scoped to this activity through ViewModelProvider in initViews; both the enroll list request
     * and the delete request go through it.
     */
    public ApiRepository viewModel;

    public ImageView backButton;
    public ImageView programImage; //图片
    public ImageView typeIcon;
    public TextView titleText;
    public TextView contentText;
    public TextView nicknameText;
    public ImageView goddessIcon;
    public ImageView faceAuthIcon;
    public TextView birthdayText;
    public TextView cityText;
    public ImageView enrollButton;
    public TextView remainderText;
    public TextView createTimeText;
    public TextView enrollCountText;
    public ImageView imageStatusIcon;
    public LMRecyclerView recyclerView;

    public EnrollUserAdapter adapter; //适配器
    public GridLayoutManager layoutManager; //列表布局管理器
    /**
     * Reset to 1 whenever a broadcast is read from an intent; updateList treats page 1 as a fresh
     * list to replace rather than extend.
     */
    public int page = 1; //当前页码

    public LoadingDialog loadingDialog;
    /**
     * Set only from the intent extra, then read by the delete confirmation, the chat check and
     * every enroll request.
     */
    public ProgrammeInfo radio;

    @Override
    public int getLayoutId() {
        return R.layout.activity_view_registration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Must follow initViews, since binding and the first request use the views, adapter and
        // view model created there.
        loadRadioFromIntent(getIntent());
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);

        backButton = findViewById(R.id.backButton);
        programImage = findViewById(R.id.programImage);
        typeIcon = findViewById(R.id.typeIcon);
        titleText = findViewById(R.id.titleText);
        contentText = findViewById(R.id.contentText);
        nicknameText = findViewById(R.id.nicknameText);
        goddessIcon = findViewById(R.id.goddessIcon);
        faceAuthIcon = findViewById(R.id.faceAuthIcon);
        birthdayText = findViewById(R.id.birthdayText);
        cityText = findViewById(R.id.cityText);
        enrollButton = findViewById(R.id.enrollButton);
        remainderText = findViewById(R.id.remainderText);
        createTimeText = findViewById(R.id.createTimeText);
        enrollCountText = findViewById(R.id.enrollCountText);
        imageStatusIcon = findViewById(R.id.imageStatusIcon);
        recyclerView = findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        enrollButton.setOnClickListener(this);

        //表格布局
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // Header and footer rows take all 3 spans and each enrolled user takes 1. For example, a
        // header followed by four users lays out as a full header row, a row of three and a row of
        // one. The adapter is assigned below, before layout first asks for a span size.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isHeader(position) || adapter.isFooter(position))
                    return layoutManager.getSpanCount();
                else
                    return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        //创建适配器
        adapter = new EnrollUserAdapter(this, this);
        adapter.setEmptyViewEnabled(false);
        // Load more stays off until updateList receives the first non-null page.
        adapter.setLoadMoreEnabled(false);
        adapter.setBackgroundRes(R.drawable.bgr_view_registration_header);
        recyclerView.setAdapter(adapter);

        //设置加载更多
        recyclerView.setLoadMoreListener(() -> {
            // The page is raised before the request goes out; sendEnrollRequest lowers it again if
            // that page is not loaded, so the next scroll asks for the same page.
            page++;
            sendEnrollRequest(false);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.enrollButton:
                //确认后删除
                AlertDialogHelper dialog = new AlertDialogHelper(this);
                dialog.setTitleRes(R.string.dialog_enroll_cancel_title);
                dialog.setMessageRes(R.string.dialog_enroll_cancel_message);
                // Deletion runs only on confirm; a successful delete closes this screen.
                dialog.setOnConfirmListener(() -> sendDeleteRadioRequest(radio.id, true));
                dialog.show();
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this instance for the new broadcast: the header is rebound and paging restarts
        // from page 1 with the loading dialog.
        loadRadioFromIntent(intent);
    }

    /**
     * @param id 0(资料)、1(图片)、2(私聊)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = (int) id;
        if (type == 0) {

            DetailActivity.start(this, ((EnrollUser) adapter.getItem(position)).userId);

        } else if (type == 1) { //图片

            ProgrammeImage image = new ProgrammeImage();
            // The viewer gets a one-item list holding only this user's original image URL, opened
            // at index 0.
            image.oriImageUrl = ((EnrollUser) adapter.getItem(position)).oriImageUrl;
            ArrayList<ProgrammeImage> images = new ArrayList<>();
            images.add(image);
            MyBroadcastAlbumViewerActivity.start(this, images, 0);

        } else if (type == 2) { //私聊
            if (radio == null)
                return;
            // Chat is refused once the broadcast has no minutes left; bindData shows remainderText
            // under the same condition.
            if (radio.remainderMinutes <= 0) {
                ToastUtils.show(R.string.msg_radio_enroll_not_enough_time);
                return;
            }

            MessageUserActivity.launch(this, ((EnrollUser) adapter.getItem(position)).nimAccid);
        }
    }

    public static void start(Activity activity, ProgrammeInfo radio) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, ViewRegistrationActivity.class);
        // The same key is read by loadRadioFromIntent, so the two must change together.
        intent.putExtra("RADIO_DATA_KEY", radio);
        activity.startActivity(intent);
    }

    public final void loadRadioFromIntent(Intent intent) {
        radio = intent.getParcelableExtra("RADIO_DATA_KEY");
        page = 1;
        bindData(radio);
        sendEnrollRequest(true);
    }

    //加载信息
    public void bindData(ProgrammeInfo info) {
        // Holds a drawable id, the portrait for the user's gender, used as placeholder or fallback
        // for the programme image; it stays 0 when no user is signed in.
        int gender = 0;
        // The profile row comes from the session user, not from the broadcast being shown.
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            nicknameText.setText(userInfo.getNickName());
            // A goddess shows the goddess badge and never the face-auth badge; anyone else shows
            // face-auth only when authenticated.
            if (userInfo.isGoddess())
                faceAuthIcon.setVisibility(View.GONE);
            else
                faceAuthIcon.setVisibility(userInfo.isFaceAuth() ? View.VISIBLE : View.GONE);
            goddessIcon.setVisibility(userInfo.isGoddess() ? View.VISIBLE : View.GONE);
            gender = userInfo.getGender() == 1 ? R.drawable.portrait_male : R.drawable.portrait_female;
            birthdayText.setText(ClickUtils.getAge(userInfo.getBirthday()) + ResourceUtils.getString(R.string.year));
            String city = ResourceUtils.getString(R.string.unknown);
            // A city id of -1 keeps the unknown label.
            if (userInfo.getCityId() != -1)
                city = ClickUtils.getCityName(userInfo.getCityId());
            cityText.setText(city);
        }

        titleText.setText(getProgrammeName(info.programmeId));
        contentText.setText(info.content);
        ImageLoader.getInstance().loadResource(this, typeIcon, getProgrammeIcon(info.programmeId));
        // Only the first image is shown, as its thumbnail; imageStatus 1 makes the status icon
        // visible.
        if (info.programImageVos != null && info.programImageVos.size() > 0) {
            ImageLoader.getInstance().loadWithPlaceholder(this, programImage, info.programImageVos.get(0).thumImageUrl, gender);
            imageStatusIcon.setVisibility(info.programImageVos.get(0).imageStatus == 1 ? View.VISIBLE : View.GONE);
        } else {
            ImageLoader.getInstance().loadResource(this, programImage, gender);
            imageStatusIcon.setVisibility(View.GONE);
        }
        remainderText.setVisibility(info.remainderMinutes <= 0 ? View.VISIBLE : View.GONE);
        // Reformats createTime from a full date and time with seconds down to month, day, hour and
        // minute.
        createTimeText.setText(ResourceUtils.getString(R.string.my_radio_create_time_prefix) + DateUtils.convert(info.createTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
        enrollCountText.setText(String.format(ResourceUtils.getString(R.string.my_radio_enroll_counter), info.enrollCount));
    }

    /**
     * 按节目类型返回图标
     */
    public final int getProgrammeIcon(int programmeId) {
        // Ids 1 to 8 each map to a selector drawable; any other id gives 0.
        switch (programmeId) {
            case 1:
                return R.drawable.selector_music_type;
            case 2:
                return R.drawable.selector_chat_type;
            case 3:
                return R.drawable.selector_family_type;
            case 4:
                return R.drawable.selector_song_type;
            case 5:
                return R.drawable.selector_game_type;
            case 6:
                return R.drawable.selector_visit_type;
            case 7:
                return R.drawable.selector_walk_type;
            case 8:
                return R.drawable.selector_rush_type;
        }
        return 0;
    }

    /**
     * 按节目类型返回名称
     */
    public final String getProgrammeName(int programmeId) {
        // Uses the same ids as getProgrammeIcon; an unknown id gives an empty title.
        switch (programmeId) {
            case 1:
                return ResourceUtils.getString(R.string.program_music);
            case 2:
                return ResourceUtils.getString(R.string.program_chat);
            case 3:
                return ResourceUtils.getString(R.string.program_family);
            case 4:
                return ResourceUtils.getString(R.string.program_song);
            case 5:
                return ResourceUtils.getString(R.string.program_game);
            case 6:
                return ResourceUtils.getString(R.string.program_visit);
            case 7:
                return ResourceUtils.getString(R.string.program_walk);
            case 8:
                return ResourceUtils.getString(R.string.program_rush);
        }
        return "";
    }

    /**
     * 请求报名列表
     */
    public final void sendEnrollRequest(boolean showLoading) {
        AppLogger.debug(TAG, "sendEnrollRequest()......");
        // A load-more (page above 1) that fails or does not go out gives its page back.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.msg_network_disconnect);
            if (page > 1) page--;
            return;
        }

        // Without a session user the request is dropped without any toast.
        if (SessionManager.getInstance().getUserInfo() == null) {
            if (page > 1) page--;
            return;
        }

        String token = SessionManager.getInstance().getToken();
        // An empty token counts as an invalid session and hands off to onTokenInvalid.
        if (TextUtils.isEmpty(token)) {
            if (page > 1) page--;
            onTokenInvalid();
            return;
        }

        // Only first loads pass true; load-more calls pass false.
        if (showLoading && loadingDialog != null)
            loadingDialog.show();

        RadioPageParm parm = new RadioPageParm();
        parm.pn = page;
        parm.radioId = radio.id;

        viewModel.fetchEnrollUsers(token, parm).observe(this, response -> {
            // Dismissed on every response, including load-more responses that never showed it.
            if (loadingDialog != null)
                loadingDialog.dismiss();

            // Codes 4000302 and 4000353 go to onTokenInvalid. Any other non-200 code lowers a
            // later page and shows the server's message.
            switch (response.code) {
                case 200:
                    updateList(response.data);
                    break;
                case 4000302:
                case 4000353:
                    onTokenInvalid();
                    break;
                default:
                    if (page > 1) page--;
                    ToastUtils.showMessage(response.message);
                    break;
            }
        });
    }

    /**
     * 删除广播
     */
    public final void sendDeleteRadioRequest(long radioId, boolean showLoading) {
        AppLogger.debug(TAG, "sendDeleteRadioRequest()......");
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.msg_network_disconnect);
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }

        if (showLoading && loadingDialog != null)
            loadingDialog.show();

        // The body is an empty CodeResult; the broadcast id travels in the path, formatted into
        // the delete URL.
        CodeResult parm = new CodeResult();
        String url = String.format("aqs/uapi/radio/radio/del/%s", radioId);

        viewModel.postByUrl(url, token, parm).observe(this, response -> {
            if (loadingDialog != null)
                loadingDialog.dismiss();

            switch (response.code) {
                case 200:
                    ToastUtils.show(R.string.activity_cancel_success);
                    // After a successful delete the activity finishes, since the broadcast it
                    // shows is gone.
                    finish();
                    break;
                case 4000302:
                case 4000353:
                    onTokenInvalid();
                    break;
                default:
                    ToastUtils.showMessage(response.message);
                    break;
            }
        });
    }

    /**
     * 更新列表
     */
    public final void updateList(List<EnrollUser> users) {
        // A null list clears every row whatever the page; an empty list instead keeps the earlier
        // pages.
        if (users == null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        // Page 1 replaces the rows, and later pages append to them.
        if (page == 1)
            adapter.clear();

        adapter.setLoadMoreEnabled(true);
        adapter.addAll(users);

        //是否还有更多未加载数据
        if (users.size() < 20) {
            recyclerView.setHasMore(false);
            adapter.setLoadState(3);
        } else {
            recyclerView.setHasMore(true);
            adapter.setLoadState(1);
        }
        adapter.notifyDataSetChanged();
    }

}
