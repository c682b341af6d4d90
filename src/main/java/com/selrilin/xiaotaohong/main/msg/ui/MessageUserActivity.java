/*
 * Runs a one-to-one NIM chat with the account passed under "NET_ID_KEY". onCreate first calls
 * initViews, which binds views, creates the repository and adapter, and registers the NIM receive,
 * status and revoke observers, RxBus and MainHandler. It then calls handleIntent, which loads the
 * wallet, the local history and the peer's server profile; onNewIntent repeats handleIntent. Text,
 * media, audio, location and sticker messages are built by NimMessageUtil and passed to
 * sendMessage. The profile response drives the frozen, identity and mute dialogs and the unban
 * check, whose pay action runs confirmPurchase and payPricing. onDestroy undoes the registrations.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.services.core.PoiItem;
import com.green.hand.library.widget.EmojiBoard;
import com.green.hand.library.widget.EmojiEdittext;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;
import com.selrilin.xiaotaohong.main.park.ui.ComplainActivity;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;
import com.selrilin.xiaotaohong.widget.DiffuseView;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.RevokeType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import androidx.lifecycle.ViewModelProvider;

import app.kit.base.adapter.ChatMessageAdapter;
import app.kit.base.config.AudioRecordConfig;
import app.net.data.CodeResult;
import app.net.data.DayCountInfo;
import app.net.data.NimAccount;
import app.net.data.PayParamRequest;
import app.net.data.PricingVosInfo;
import app.net.data.ToIdInfo;
import app.net.data.UnblockParm;
import app.net.data.UploadResult;
import app.net.data.UserInfo;
import app.net.data.UserStatusInfo;
import app.net.data.WalletAmount;
import app.net.param.message.ChatMessage;
import app.net.param.message.CustomFileAttachment;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.kit.base.tools.AudioPlayer;
import app.client.core.manager.SessionEvents;
import app.chat.ImageEngineProvider;
import app.client.core.service.PermissionUtils;
import app.chat.nim.CustomTextAttachment;
import app.chat.nim.NimManager;
import app.chat.nim.NimMessageUtil;
import app.core.common.ui.base.BaseActivity;
import app.kit.base.ui.base.dialog.AlertDialogHelper;
import app.kit.base.ui.base.dialog.ChatMoreDialog;
import app.kit.base.ui.base.dialog.ConfirmTipDialog;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.kit.base.ui.base.dialog.MessageMenuDialog;
import app.kit.base.ui.base.dialog.PayDialog;
import app.api.repository.ApiRepository;
import app.util.ImageLoader;
import app.client.core.util.ImagePickerUtils;
import app.util.JsonUtils;
import app.kit.base.util.KeyboardUtils;
import app.util.AppLogger;
import app.kit.base.util.MainHandler;
import app.client.core.util.NetworkUtils;
import app.util.ResourceUtils;
import app.core.common.util.ToastUtils;
import app.kit.base.widget.emoji.EmojiSelectListener;
import com.selrilin.xiaotaohong.app.ui.emoji.EmojiUtil;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class MessageUserActivity extends BaseActivity
        implements
        View.OnClickListener ,
        TextWatcher ,
        EmojiSelectListener ,
        IAudioRecordCallback,
        AdapterView.OnItemClickListener,
        MainHandler.MessageCallback{

    public String TAG = "MessageUserActivity";

    /**
     * Copied from chatUserInfo.customer on each successful profile load. When true,
     * loadChatUserInfo skips the identity dialog, the mute dialog and the unban check.
     */
    public boolean customerFlag;

    /**
     * Stays true until an addChatCount call returns 200. While it is true and the profile is
     * loaded, every sendMessage posts sendGiftRequest again.
     */
    public boolean pendingGreeting = true;
    /**
     * Starts the chat for one NIM account. A null context is ignored, and no tip is passed, so
     * handleIntent sends no tip message.
     */
    public static void launch(Context context, String account) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context,    MessageUserActivity.class);
        intent.putExtra("NET_ID_KEY", account);
        context.startActivity(intent);
    }

    /**
     * Like launch, but also passes a tip text. handleIntent sends it as a tip message only when
     * both extras are non-empty and the current user's gender is 1.
     */
    public static void launchWithTip(Context context, String account, String tip) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context,    MessageUserActivity.class);
        intent.putExtra("NET_ID_KEY", account);
        intent.putExtra("TIP_CONTENT_KEY", tip);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }
    /**
     * Guards the RxBus registration in initViews; onDestroy unregisters and resets it.
     */
    public boolean registered = false;
    /**
     * NIM account of the peer, read from the intent. It filters incoming messages, revokes and
     * receipts, and it is the chatting account set in onResume.
     */
    public String targetAccid;
    /**
     * Tip text from "TIP_CONTENT_KEY"; it is null when the screen is started through launch.
     */
    public String tipContent;
    public FrameLayout emojiPanelFrame;
    public FrameLayout morePanelFrame;
    public ImageView backButton;
    public TextView nicknameText;
    public EmojiEdittext inputEdit;
    public TextView sendText;
    public LMRecyclerView messageList;
    public ImageView voiceIcon;
    public ImageView extraButton;
    public ImageView keyboardIcon;
    public ImageView voiceButton;
    public ImageView moreButton;
    public ImageView mediaPreview;
    public Button holdToTalkButton;
    public ImageView faceAuthIcon;
    public ImageView goddessIcon;
    public View recordContainer;
    public ImageView imageButton;
    public ImageView videoButton;
    public ImageView cameraButton;
    public ImageView locationButton;
    public ImageView moreToggle;
    /**
     * True means the more panel is closed, so the next more_toggle click opens it. Both
     * setMoreOpen and the toggle store the opposite of the panel's visible state.
     */
    public boolean moreOpen = true;
    public ImageButton recordButton;
    public LinearLayout bottomLayout;
    public LinearLayout recordLayout;
    public Chronometer recordTimer;
    public TextView recordTipText;
    public CheckBox emojiToggle;
    public EmojiBoard emojiBoard;
    public TextView emojiLabel;
    /**
     * Holds the IMMessage rows. indexOfMessage, the status and revoke observers and onItemClick
     * all address rows by their position in it.
     */
    public ChatMessageAdapter messageAdapter;
    /**
     * Peer's server profile. It is null until loadChatUserInfo gets a 200 with data, and onDestroy
     * resets it to null. Blocking, the more menu, the profile link and the chat-count request all
     * depend on it.
     */
    public UserStatusInfo chatUserInfo;
    /**
     * Available amount from the last wallet response, 0 until it arrives. confirmPurchase shows it
     * in the pay dialog and passes it on to payPricing.
     */
    public double goldBalance;

    /**
     * True from onRecordStart until finishRecord. While it is false, setCancelState ignores moves
     * and onRecordFail stays silent.
     */
    public boolean recording = false;
    /**
     * Cancel tip currently shown, so setCancelState only redraws on a change. startVoiceRecord
     * resets it to false.
     */
    public boolean cancelState = false;
    /**
     * True while a record button is held. The list's layout manager refuses vertical scrolling
     * while it is set. Once release has cleared it, onRecordStart skips the record panel.
     */
    public boolean scrollLocked = false;

    /**
     * Compared with DayCountInfo.isAllowed in UnbanCheckObserver; the unban dialog shows only when
     * the two strings are equal.
     */
    public String allowedValue = "false";

    /**
     * ApiRepository from ViewModelProvider, created in initViews. Each request returns LiveData
     * observed with this activity as lifecycle owner, so responses stop being delivered once the
     * activity is destroyed.
     */
    public ApiRepository viewModel;

    /**
     * Created in initViews, stopped in onPause, and released and nulled in onDestroy. Item clicks
     * play audio attachments through it.
     */
    public AudioPlayer audioPlayer;

    public DiffuseView diffuseView;

    /**
     * Shared by the server requests: each shows it before the call, and its observer dismisses it
     * on any response code. The wallet and pay requests never show it.
     */
    public LoadingDialog loadingDialog;
    /**
     * Set by the button that opened the picker: true for camera_button, false for image_button.
     * onActivityResult sends photos with sendImageMessage when true and with sendFileMessage when
     * false.
     */
    public boolean sendBurnImage;

    /**
     * Must run before handleIntent, which uses the inputEdit, messageAdapter and viewModel created
     * here. The three NIM observers registered with true here are unregistered with false in
     * onDestroy, so the two calls must stay matched.
     */
    private void initViews() {
        SessionManager.getInstance().getUserInfo();

        NimManager.getInstance().observeReceiveMessage(newMessageObserver, true);
        NimManager.getInstance().observeMsgStatus(messageStatusObserver, true);
        NimManager.getInstance().observeRevokeMessage(revokeObserver, true);

        // Registers this activity as a MainHandler.MessageCallback so handleMessage receives
        // posted messages; onDestroy unregisters it.
        MainHandler.getInstance().register(this);
        this.audioPlayer = new AudioPlayer(new SurfaceView(this), MainHandler.getInstance());

        if(!registered)
            RxBus.get().register(this);
        registered = true;

        loadingDialog = new LoadingDialog(this);
        // Created before any request, because loadWalletBalance, the first call in handleIntent,
        // uses it straight away.
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        this.mediaPreview = (ImageView)findViewById(R.id.image_preview);
        this.backButton = findViewById(R.id.back_button);
        this.nicknameText = findViewById(R.id.nick_name_text);
        this.inputEdit = findViewById(R.id.txt_msg_content);
        this.sendText = findViewById(R.id.send_button);
        this.messageList = findViewById(R.id.list_view_chat);
        this.emojiPanelFrame = findViewById(R.id.emoji_panel_frame);
        this.voiceIcon = findViewById(R.id.voice_icon);
        this.extraButton = findViewById(R.id.extra_button);
        this.keyboardIcon = findViewById(R.id.keyboard_icon);
        this.voiceButton = findViewById(R.id.voice_button);
        this.holdToTalkButton = findViewById(R.id.hold_to_talk);
        this.moreButton = findViewById(R.id.more_button);
        this.goddessIcon = findViewById(R.id.goddess_icon);
        this.faceAuthIcon = findViewById(R.id.face_icon);
        this.emojiToggle = findViewById(R.id.emoji_toggle);
        this.morePanelFrame = findViewById(R.id.more_panel_frame);
        this.recordContainer = findViewById(R.id.record_container);
        this.recordTimer = findViewById(R.id.record_timer);
        this.recordTipText = findViewById(R.id.record_tip);
        this.recordLayout = findViewById(R.id.record_layout);
        this.imageButton = findViewById(R.id.image_button);
        this.videoButton = findViewById(R.id.video_button);
        this.cameraButton = findViewById(R.id.camera_button);
        this.locationButton = findViewById(R.id.location_button);
        this.moreToggle = findViewById(R.id.more_toggle);
        this.recordButton = findViewById(R.id.record_button);
        this.bottomLayout = findViewById(R.id.bottom_layout);

        moreToggle.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        sendText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        holdToTalkButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        emojiToggle.setOnClickListener(this);

        this.diffuseView = findViewById(R.id.diffuseView);

        messageAdapter = new ChatMessageAdapter(this, this);
        // Paging is off: history arrives in one local query and later messages are appended.
        messageAdapter.setLoadMoreEnabled(false);
        messageAdapter.setRefreshEnabled(false);
        messageAdapter.setDateLabelColor(R.color.bg_date_label_color);
        messageList.setAdapter(messageAdapter);

        // INVISIBLE rather than GONE keeps the camera button's space in the panel when burn images
        // are off.
        if (BannerCache.getInstance().isBurnImageEnabled()) {
            cameraButton.setVisibility(View.VISIBLE);
        } else {
            cameraButton.setVisibility(View.INVISIBLE);
        }

        // Press to record, slide out of the button to cancel.
        holdToTalkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both permissions are checked on every touch event. A missing one is requested
                // and the event consumed, so that press starts no recording.
                if (!PermissionUtils.hasPermission( MessageUserActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    PermissionUtils.requestPermissions(MessageUserActivity.this, permissions, 769);
                    return true;
                }

                if (!PermissionUtils.hasPermission(MessageUserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionUtils.requestPermissions(MessageUserActivity.this, permissions, 770);
                    return true;
                }

                // Down stops any playing message audio, locks list scrolling, creates the recorder
                // on first use and starts recording. The button and panel only change later, in
                // onRecordStart.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (MessageUserActivity.this.messageAdapter != null) {
                        MessageUserActivity.this.messageAdapter.stopAudio();
                    }

                    scrollLocked = true;
                    initAudioRecorder();
                    startVoiceRecord();

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // Release or cancel unlocks scrolling and finishes the recording. It is marked
                    // canceled when isOutsideView finds the finger outside the button area.
                    scrollLocked = false;

                    finishRecord(isOutsideView(v, event));

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moves keep scrolling locked and switch the cancel tip as the finger leaves
                    // or re-enters the area.
                    scrollLocked = true;
                    setCancelState(isOutsideView(v, event));
                }

                // Returning false also leaves the event to the button's own handling.
                return false;
            }
        });

        // Vertical scrolling follows scrollLocked, so the list stays still while a record button
        // is held.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return !scrollLocked;
            }
        };

        messageList.setLayoutManager(layoutManager);

        this.emojiBoard = findViewById(R.id.emoji_board);
        this.emojiLabel = findViewById(R.id.emoji_label);
        emojiLabel.setOnClickListener(this);
        emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiItemClickListener() {
            @Override
            public void onClick(String key) {
                // The "/DEL" key sends a delete key event to the input; any other key is inserted
                // at the selection start.
                if (key.equals("/DEL")) inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                else inputEdit.getText().insert(inputEdit.getSelectionStart(), key);
            }
        });
    }

    /**
     * Called from onCreate and onNewIntent. It reads the target account and tip, sends the tip,
     * rebinds the input listeners, reloads local history into an emptied adapter and requests the
     * peer profile. The wallet request runs first, even when intent is null.
     */
    public void handleIntent(Intent intent) {
       loadWalletBalance();

        if (intent == null) {
            return;
        }
        targetAccid = intent.getStringExtra("NET_ID_KEY");
        tipContent = intent.getStringExtra("TIP_CONTENT_KEY");

        UserInfo user = SessionManager.getInstance().getUserInfo();

        if(!TextUtils.isEmpty(targetAccid)
                && !TextUtils.isEmpty(tipContent)
                && user!=null && user.getGender() == 1){

            // The tip goes out only when both extras are present and the current user's gender is
            // 1.
            NimMessageUtil.sendTipMessage(targetAccid, tipContent, false);
        }


        AppLogger.d(TAG, "New= "+targetAccid);

        // Touching the input closes the emoji board and label, hides the emoji panel frame and the
        // more panel, and scrolls to the bottom. Returning false leaves the touch to the edit
        // text's own handling.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    inputEdit.requestFocus();

                    emojiBoardOpen = false;
                    emojiToggle.setChecked(false);
                    emojiBoard.setVisibility(View.GONE);
                    emojiLabel.setVisibility(View.GONE);
                    setEmojiPanelVisible(true, View.GONE);

                    scrollToBottom();

                    setMoreOpen(false);
                }
                return false;
            }
        });

        // The IME send action sends the text. The listener returns true for every action, so the
        // editor's default action handling never runs.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    case EditorInfo.IME_ACTION_SEND:
                        MessageUserActivity.this.sendTextMessage();
                        break;
                }

                return true;
            }
        });

        // The adapter is emptied before the history query, so a new intent for another account
        // does not keep the previous conversation's rows.
        messageAdapter.clear();
        NimManager.getInstance().getLocalHistoryMessage(targetAccid, historyCallback);

        // The profile load comes last, and its response decides the dialogs and the unban check.
        loadChatUserInfo();
    }

    /**
     * Requests the wallet with the session token and a path built with the literal 2, giving
     * "aqs/uapi/wallet/2". When offline it shows a toast, and with no user info it ends silently.
     * On 200 the available amount is stored in goldBalance and copied into the user info; other
     * codes show the server message.
     */
    public void loadWalletBalance() {

        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }

        if(SessionManager.getInstance().getUserInfo() == null)
            return;

        String aqsToken = SessionManager.getInstance().getToken();

        CodeResult result = new CodeResult();

        String req = String.format("aqs/uapi/wallet/%s", 2);

        viewModel.getWallet(req, aqsToken, result).observe(this, new androidx.lifecycle.Observer<ApiResponse<WalletAmount>>() {
            @Override
            public void onChanged(ApiResponse<WalletAmount> response) {
                if (response.code != 200) {
                    ToastUtils.show(response.message);
                    return;
                }
                goldBalance = response.data.availableAmount;
                SessionManager.getInstance().getUserInfo().setAllAlbumGold(goldBalance);

            }
        });
    }

    /**
     * Server half of blocking, run from addToBlacklist after the NIM call succeeds. It needs
     * chatUserInfo for otherUserId, a connection, a user and a non-empty aqs token; an empty token
     * calls reLogin. On 200 chatUserInfo.blacklist becomes true, which the more dialog shows next
     * time.
     */
    public void sendBlockRequest() {

        AppLogger.d(TAG, "sendBlockRequest()......");
        if(chatUserInfo == null)
            return ;

        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }

        UserInfo user = SessionManager.getInstance().getUserInfo();

        if(user == null)
            return;

        String aqsToken = user.getAqsToken();

        if (TextUtils.isEmpty(aqsToken)) {
            reLogin();
            return ;
        }

        if(loadingDialog!=null)
            loadingDialog.show();

        UnblockParm unblock = new UnblockParm();
        unblock.otherUserId = chatUserInfo.id;
        unblock.blacklist = true;
        viewModel.updateBlacklist(aqsToken, unblock).observe(this, new androidx.lifecycle.Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                if(loadingDialog!=null)
                    loadingDialog.dismiss();

                switch (response.code) {
                    case 200: {
                        chatUserInfo.blacklist = true;
                        ToastUtils.show(R.string.toast_add_to_blklist_success);
                        break;
                    }

                    case 4000302:
                    case 4000353: {
                        reLogin();
                        break;
                    }

                    default: {
                        ToastUtils.show(response.message);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Requests the peer profile by NIM account. The offline and missing-user cases return before
     * the loading dialog is shown, and an empty aqs token calls reLogin. The 200 handler below
     * fills the header and then runs the profile checks in a fixed order.
     */
    public void loadChatUserInfo() {

        AppLogger.d(TAG, "sendChatUserInfoRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }

        UserInfo user = SessionManager.getInstance().getUserInfo();

        if(user == null)
            return;

        String aqsToken = user.getAqsToken();

        if (TextUtils.isEmpty(aqsToken)) {
            reLogin();
            return ;
        }

        if(loadingDialog!=null)
            loadingDialog.show();

        NimAccount account = new NimAccount();
        account.nimAccid = targetAccid;
        viewModel.getChatUserInfo(aqsToken, account).observe(this, new androidx.lifecycle.Observer<ApiResponse<UserStatusInfo>>() {
            @Override
            public void onChanged(ApiResponse<UserStatusInfo> response) {
                if(loadingDialog!=null)
                    loadingDialog.dismiss();

                switch (response.code) {
                    case 200: {
                        // chatUserInfo is replaced even when data is null; in that case nothing
                        // else in this branch runs.
                        chatUserInfo = response.data;
                        if(chatUserInfo!=null){
                            AppLogger.d(TAG, "mChatUserInfo.chatNotice = "+ chatUserInfo.chatNotice);
                            // Push for this chat follows the peer's chatNotice flag.
                            NimManager.getInstance().setEnablePush(chatUserInfo.chatNotice);

                            // The goddess badge and the face badge never show together: goddess
                            // hides the face icon whatever faceAuth says.
                            if(chatUserInfo.goddess){
                                faceAuthIcon.setVisibility(View.GONE);
                            }else{
                                faceAuthIcon.setVisibility(chatUserInfo.faceAuth ? View.VISIBLE : View.GONE);
                            }

                            goddessIcon.setVisibility(chatUserInfo.goddess ? View.VISIBLE : View.GONE);

                            nicknameText.setText(chatUserInfo.nickName);

                            // A frozen peer gets a dialog that neither back nor an outside touch
                            // closes. Confirm and cancel both finish the activity.
                            if(chatUserInfo.frozenStatus){

                                AlertDialogHelper dialog = new AlertDialogHelper(MessageUserActivity.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setTitleRes(R.string.text_frozen_title);
                                dialog.setMessageRes(R.string.text_lookup_profile_blocked_location_tips);
                                dialog.setOnConfirmListener(new AlertDialogHelper.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });

                                dialog.setCancelListener(new AlertDialogHelper.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        finish();
                                    }
                                });

                                dialog.show();
                            }


                            // Asks NIM for the peer's server user info. A tip message is sent only
                            // when the first entry's gender value is 2 and the peer has no face
                            // auth. Failures and an empty list add nothing.
                            NimManager.getInstance().fetchServerUserInfo(targetAccid, new RequestCallback<List<NimUserInfo>>() {
                                @Override
                                public void onSuccess(List<NimUserInfo> param) {
                                    if(param == null || param.size() == 0)
                                        return ;

                                    GenderEnum gender = param.get(0).getGenderEnum();
                                    if(gender.getValue() != 2)
                                        return;

                                    if(chatUserInfo == null || chatUserInfo.faceAuth)
                                        return;

                                    String tip = ResourceUtils.getString(R.string.txt_chat_tip_for_normal_user);

                                    IMMessage msg = NimMessageUtil.createTipMessage(targetAccid, tip);
                                    NimManager.getInstance().sendTipMessage(msg, true);
                                }

                                @Override
                                public void onFailed(int code) {

                                }

                                @Override
                                public void onException(Throwable exception) {

                                }
                            });

                            if(user!=null){
                                customerFlag = chatUserInfo.customer;
                                // Customer peers skip the identity dialog, the mute dialog and the
                                // unban check.
                                if(!customerFlag){
                                    // A current user with gender 2 and no face auth gets the
                                    // identity dialog, which finishes this screen whichever action
                                    // is taken.
                                    if(user.getGender() == 2 && !user.isFaceAuth())
                                        showRealIdentityDialog();

                                    // A muted current user gets a dialog whose right action
                                    // finishes the screen. Only that action has a listener set
                                    // here.
                                    if(user.isMute()) {
                                        ConfirmTipDialog dialog = new ConfirmTipDialog(MessageUserActivity.this);
                                        dialog.setTitleVisibility(View.GONE);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);
                                        dialog.setContentText(ResourceUtils.getString(R.string.text_chat_unban_tip));
                                        dialog.setLeftText(ResourceUtils.getString(R.string.text_cancel));
                                        dialog.setRightText(ResourceUtils.getString(R.string.text_contact_us));
                                        dialog.setOnRightClickListener(new ConfirmTipDialog.OnRightClickListener() {
                                            @Override
                                            public void onRightClick() {
                                                finish();
                                            }
                                        });

                                        dialog.show();

                                    }

                                    // Runs for every non-customer peer, after any dialogs above
                                    // have been shown. UnbanCheckObserver handles the reply.
                                    sendUnbanRequest(chatUserInfo.id, chatUserInfo);
                                }
                            }
                        }
                        break;
                    }

                    case 4000302:
                    case 4000353: {
                        reLogin();
                        break;
                    }

                    default: {
                        ToastUtils.show(response.message);
                        break;
                    }
                }
            }
        });
    }

    /**
     * The NIM blacklist is updated first and the server second. sendBlockRequest runs only when
     * the NIM call succeeds, and NIM failures are silent.
     */
    public void addToBlacklist() {
        NIMClient.getService(FriendService.class).addToBlackList(targetAccid).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                sendBlockRequest();
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Reverse of addToBlacklist: NIM removal comes first, then sendUnblockRequest runs on success.
     * NIM failures are silent.
     */
    public void removeFromBlacklist() {
        NIMClient.getService(FriendService.class).removeFromBlackList(targetAccid).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                sendUnblockRequest();
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }


    /**
     * Offline or empty input shows a toast instead of sending. The input is cleared in
     * sendMessage.
     */
    public void sendTextMessage() {

        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }

        String text = this.inputEdit.getText().toString();

        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(R.string.text_msg_content_error);
            return ;
        }

        // The message comes back from NimMessageUtil for targetAccid. sendMessage makes no NIM
        // call itself; it lists the message and clears the input.
        IMMessage imMsg = NimMessageUtil.sendTextWithAntiSpam(targetAccid, text);
        NimMessageUtil.checkAntiSpam(text, "***");

        sendMessage(imMsg);
    }


    /**
     * When offline, the video is dropped with a toast. Otherwise the path goes to NimMessageUtil
     * and the result is listed like text.
     */
    public void sendVideoMessage(String videoFile) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }

        IMMessage imMsg = NimMessageUtil.sendVideoMessage(targetAccid, videoFile);
        sendMessage(imMsg);
    }

    /**
     * Used for picked photos when sendBurnImage is false; the path string goes to
     * NimMessageUtil.sendImageMessage.
     */
    public void sendFileMessage(String imageFile) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }


        IMMessage imMsg = NimMessageUtil.sendImageMessage(targetAccid, imageFile);
        sendMessage(imMsg);
    }

    /**
     * Used for photos when sendBurnImage is true; the path is wrapped in a File and passed to
     * NimMessageUtil.sendFileMessage.
     */
    public void sendImageMessage(String imageFile) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }


        File file = new File(imageFile);
        IMMessage imMsg = NimMessageUtil.sendFileMessage(targetAccid, file);
        sendMessage(imMsg);
    }

    /**
     * Created on the first record press and then reused. The touch handlers call initAudioRecorder
     * before startVoiceRecord, which needs it.
     */
    public AudioRecorder audioRecorder;

    /**
     * Record type and maximum duration come from AudioRecordConfig. This activity is the callback,
     * so the onRecord methods below receive the recorder's events.
     */
    public void initAudioRecorder() {
        if (audioRecorder == null) {
            AudioRecordConfig config = AudioRecordConfig.getInstance();
            audioRecorder = new AudioRecorder(this, config.recordType, config.maxDuration, this);
        }
    }

    public void onRecordReady() {
    }

    /**
     * Sets recording before anything else, so later failures can show a toast. If the finger was
     * already released, scrollLocked is false and the button and record panel are left as they
     * are.
     */
    public void onRecordStart(File audioFile, RecordType recordType) {
        recording = true;

        if (!scrollLocked) {
            return;
        }

        holdToTalkButton.setText(R.string.release_send);
        holdToTalkButton.setBackgroundResource(R.drawable.button_shape_corner_disable);

        setRecordTip(false);
        showRecordPanel();
    }

    /**
     * Neither back nor an outside touch closes the dialog. Confirm finishes this screen and opens
     * RealIdentityActivity; cancel only finishes.
     */
    public void showRealIdentityDialog() {
        AlertDialogHelper dialog = new AlertDialogHelper(MessageUserActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.text_notice);
        dialog.setMessageRes(R.string.realsvideo_status_notpass);
        dialog.setOnConfirmListener(new AlertDialogHelper.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
                Intent intent = new Intent(MessageUserActivity.this, RealIdentityActivity.class);
                startActivity(intent);
            }
        });

        dialog.setCancelListener(new AlertDialogHelper.CancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });

        dialog.show();
    }

    // Freezes the list height while the panel below opens.
    public void fixListHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageList.getLayoutParams();
        lp.height = this.messageList.getHeight();
        lp.weight = 0.0f;
    }

    /**
     * Second half of fixListHeight, called by setEmojiPanelVisible after the frame's visibility
     * changes. After 200 ms the weight goes back to 1, while the height keeps the value pinned
     * earlier.
     */
    public void restoreListWeight() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageList.getLayoutParams();
                lp.weight = 1.0f;
            }
        },200);
    }
    @Override
    public void onRecordCancel() {
    }

    /**
     * Shows a toast only between onRecordStart and finishRecord, because finishRecord clears
     * recording first.
     */
    public void onRecordFail() {
        if (recording) {
            ToastUtils.show(R.string.recording_error);
        }
    }

    /**
     * A finished, non-canceled recording is sent with its file and length.
     */
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        sendAudioMessage(audioFile, audioLength, recordType);
    }

    /**
     * At the maximum duration only the panel is hidden. recording stays true until release calls
     * finishRecord.
     */
    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        hideRecordPanel();
    }
    /**
     * Keeps the screen on during the recording; finishRecord clears the flag. audioRecorder must
     * already exist when this runs.
     */
    public void startVoiceRecord() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
        cancelState = false;
    }

    /**
     * The timer base is reset to now, so each recording's display starts from zero.
     */
    public void showRecordPanel() {
        recordContainer.setVisibility(View.VISIBLE);
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
    }

    /**
     * Outside means left of the view, right of it, or more than 40 px above its top, using raw
     * screen coordinates; there is no bottom limit. Example: for a view at x 100, y 500 and 200
     * wide, a raw x of 50 or 310 is outside, a raw y of 470 is inside, and 450 is outside.
     */
    static public boolean isOutsideView(View view, MotionEvent event) {

        final int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < (location[1] -40)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignored when no recording is running, and when reach matches the tip already shown, so moves
     * only redraw on a change.
     */
    public void setCancelState(boolean reach) {
        if (!recording) {
            return;
        }
        if (cancelState == reach) {
            return;
        }
        cancelState = reach;
        setRecordTip(reach);
    }

    /**
     * Cancel shows the release tip on a red background. Otherwise the slide-up tip is shown, with
     * the background cleared by resource 0.
     */
    public void setRecordTip(boolean cancel) {
        if (cancel) {
            recordTipText.setText(R.string.loose_cancel);
            recordLayout.setBackgroundResource(R.drawable.recording_bk_red);
        } else {
            recordTipText.setText(R.string.move_up_cancel);
            recordLayout.setBackgroundResource(0);
        }
    }

    /**
     * Clears recording first, so onRecordFail shows no toast from here on. It then removes
     * keep-screen-on, passes canceled to the recorder and restores the button.
     */
    public void finishRecord(boolean canceled) {
        recording = false;
        // setFlags with value 0 and the keep-screen-on mask clears only that flag.
        this.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        audioRecorder.completeRecord(canceled);

        holdToTalkButton.setText(R.string.hold_to_talk);
        holdToTalkButton.setBackgroundResource(R.drawable.home_rounded_button);

        hideRecordPanel();
    }
    /**
     * Stops the timer and resets its base, so it shows zero until the next showRecordPanel.
     */
    public void hideRecordPanel() {
        recordContainer.setVisibility(View.GONE);
        recordTimer.stop();
        recordTimer.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * When offline, the recording is discarded with a toast.
     */
    public void sendAudioMessage(File audioFile, long audioLength, RecordType recordType) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }


        IMMessage imMsg = NimMessageUtil.sendAudioMessage(targetAccid, audioFile, audioLength);
        sendMessage(imMsg);
    }

    /**
     * Takes the PoiItem picked in MessageLocationSelectActivity; when offline it is dropped.
     */
    public void sendLocationMessage(PoiItem poiItem) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }


        IMMessage imMsg = NimMessageUtil.sendLocationMessage(targetAccid, poiItem);
        sendMessage(imMsg);
    }

    /**
     * Undoes initViews: RxBus, MainHandler and the three NIM observers are unregistered, and the
     * player is released. chatUserInfo is set to null, so any code reading it later finds no
     * profile.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        RxBus.get().unregister(this);
        registered = false;
        MainHandler.getInstance().unregister(this);
        SessionEvents.getInstance().deleteObserver(this);

        if(audioPlayer != null){
            audioPlayer.release();
            audioPlayer = null;
        }

        chatUserInfo = null;
        NimManager.getInstance().observeReceiveMessage(newMessageObserver, false);
        NimManager.getInstance().observeMsgStatus(messageStatusObserver, false);
        NimManager.getInstance().observeRevokeMessage(revokeObserver, false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent reruns only handleIntent. The views and observers from initViews stay
        // registered once, while the input listeners are replaced.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Playback stops and the chatting account is cleared while the screen is not in front;
     * onResume sets it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(audioPlayer != null){
            audioPlayer.stop();
        }

        NimManager.getInstance().clearChattingAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this P2P session as the chatting account while the screen is visible.
        NimManager.getInstance().setChattingAccount(targetAccid, SessionTypeEnum.P2P);
        SessionManager.getInstance().getUserInfo();
    }

    /**
     * Results for 769 and 770 are only re-checked, and nothing is retried, so the user has to
     * press again. Code 770 is used for both the storage request and the location request, so only
     * a 770 result that asked for fine location opens the location picker, once it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 769) {
            PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
        } else if (requestCode == 770) {
            PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
        }

        if (requestCode == 770 && java.util.Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startActivityForResult(new Intent(this, MessageLocationSelectActivity.class), 3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d(TAG, "onActivityResult-------->>>1");
        // Only RESULT_OK results are handled. Request 3 is the location picker, started from
        // location_button or from the permission result. CHOOSE_REQUEST covers both the gallery
        // and the camera.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 3:
                {
                    AppLogger.d(TAG, "onActivityResult-------->>>2");

                    // The picker returns its PoiItem under "SELECT_ADDRESS_KEY".
                    PoiItem item = (PoiItem) data.getParcelableExtra("SELECT_ADDRESS_KEY");
                    sendLocationMessage(item);
                    break;
                }

                case PictureConfig.CHOOSE_REQUEST:
                {
                    // PictureConfig.CHOOSE_REQUEST is the picture selector, opened in SINGLE mode. The last entry
                    // of the result is used.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    int count = list.size();
                    LocalMedia select = list.get(count - 1);

                    // The path is chosen in this order: the crop path first; on API 29 or 30 the
                    // Android Q path replaces it; if that is empty, the original path is used. On
                    // API 30 even a non-empty crop path is replaced.
                    String url = select.getCutPath();
                    int sdkVersion = Build.VERSION.SDK_INT;
                    if (sdkVersion == Build.VERSION_CODES.Q || sdkVersion== 30) {
                        url = select.getAndroidQToPath();
                    }

                    if(TextUtils.isEmpty(url)){
                        url = select.getPath();
                    }

                    AppLogger.d(TAG, "onActivityResult-url = "+ url);
                    // Videos go to sendVideoMessage whatever sendBurnImage holds; photos follow
                    // the flag.
                    if (ImagePickerUtils.isVideo(select)) {
                        AppLogger.d(TAG, "onActivityResult--->select video");
                        sendVideoMessage(url);
                    } else {
                        AppLogger.d(TAG, "onActivityResult--->select photo-isSendBurnImage = "+ sendBurnImage);
                        if(sendBurnImage)
                            sendImageMessage(url);
                        else
                            sendFileMessage(url);
                    }

                    PictureSelector.obtainMultipleResult(data).clear();
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes a visible emoji panel frame and stops there. An open emoji board is
        // closed by toggling it, but the press then still reaches super and leaves the screen.
        if(emojiPanelFrame!=null && emojiPanelFrame.getVisibility() == View.VISIBLE){
            setEmojiPanelVisible(false, View.GONE);
            return;
        }

        if(emojiBoard.getVisibility() == View.VISIBLE){
            toggleEmojiBoard();
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come first, because handleIntent uses the views, adapter and repository
        // it creates.
        initViews();
        handleIntent(getIntent());
    }

    @Override
    public void onClick(View v) {

        // Dispatches clicks by view id. Most branches also switch the input mode between text
        // input, voice with hold-to-talk, the emoji board and the more panel.
        switch (v.getId()) {

            case R.id.image_button: {

                this.setMoreOpen(false);
                // Opens the image gallery with the burn flag off, so a chosen photo goes through
                // sendFileMessage.
                sendBurnImage = false;
                openPictureSelector(false);
                break;
            }

            case R.id.camera_button: {

                this.setMoreOpen(false);
                // Opens the camera with the burn flag on, so the shot goes through
                // sendImageMessage.
                sendBurnImage = true;
                openCamera(true);

                break;
            }

            case R.id.location_button: {
                this.setMoreOpen(false);

                // Without fine location the permission is requested under 770, and
                // onRequestPermissionsResult opens the picker once it is granted.
                if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                    PermissionUtils.requestPermissions(this, permissions, 770);
                    return ;
                }

                Intent intent = new Intent(this, MessageLocationSelectActivity.class);
                startActivityForResult(intent, 3);
                break;
            }


            case R.id.video_button: {
                // Opens the video gallery. sendBurnImage keeps its last value, which the video
                // path never reads.
                setMoreOpen(false);
                openPictureSelector(true);
                break;
            }

            case R.id.more_toggle: {
                // moreOpen true means closed: this branch opens the panel and hides the emoji
                // board and label; otherwise the panel closes. moreOpen is then flipped. Either
                // way the keyboard is hidden and text input shown.
                if (moreOpen){
                    moreToggle.setImageResource(R.mipmap.chat_cut_selected);
                    morePanelFrame.setVisibility(View.VISIBLE);
                    emojiLabel.setVisibility(View.GONE);
                    emojiBoard.setVisibility(View.GONE);
                    emojiToggle.setChecked(false);

                    setEmojiPanelVisible(false, View.GONE);
                }else {
                    moreToggle.setImageResource(R.mipmap.chat_cut_normal);
                    morePanelFrame.setVisibility(View.GONE);
                }

                moreOpen = !moreOpen;
                this.inputEdit.clearFocus();
                KeyboardUtils.hideKeyboard(this);
                scrollToBottom();

                this.keyboardIcon.setVisibility(View.VISIBLE);
                this.voiceButton.setVisibility(View.GONE);
                this.holdToTalkButton.setVisibility(View.GONE);
                this.inputEdit.setVisibility(View.VISIBLE);

                // Each toggle installs a new touch listener on recordButton, replacing the
                // previous one. It follows the same permission, record and cancel steps as the
                // hold-to-talk listener in initViews.
                this.recordButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (!PermissionUtils.hasPermission( MessageUserActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                            PermissionUtils.requestPermissions(MessageUserActivity.this, permissions, 769);
                            return true;
                        }

                        if (!PermissionUtils.hasPermission(MessageUserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            PermissionUtils.requestPermissions(MessageUserActivity.this, permissions, 770);
                            return true;
                        }

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (MessageUserActivity.this.messageAdapter != null) {
                                MessageUserActivity.this.messageAdapter.stopAudio();
                            }


                            scrollLocked = true;
                            initAudioRecorder();
                            startVoiceRecord();

                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                            scrollLocked = false;

                            finishRecord(isOutsideView(v, event));

                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            scrollLocked = true;
                            setCancelState(isOutsideView(v, event));
                        }

                        return false;

                    }
                });
                break;
            }

            case R.id.back_button: {

                KeyboardUtils.hideKeyboard(this);
                MessageUserActivity.this.finish();
                break;
            }


            case R.id.send_button: {

                sendTextMessage();
                break;
            }


            case R.id.emoji_label: {

                // The emoji label sends the current text, just like the send button.
                sendTextMessage();
                break;
            }

            case R.id.more_button: {

                // Without a profile this only reloads it, and the user taps again. Option 1
                // toggles blocking based on the NIM blacklist state, not on
                // chatUserInfo.blacklist. Option 2 opens the complaint screen for the peer id with
                // 4.
                if(chatUserInfo == null){
                    this.loadChatUserInfo();
                    return;
                }

                ChatMoreDialog dialog = new ChatMoreDialog(this);
                dialog.setBlacklisted(chatUserInfo.blacklist);
                dialog.setOnOptionClickListener(new ChatMoreDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(int index) {
                        if(index == 1){
                            boolean in = NIMClient.getService(FriendService.class).isInBlackList(MessageUserActivity.this.targetAccid);
                            if (in) {
                                MessageUserActivity.this.removeFromBlacklist();
                            } else {
                                MessageUserActivity.this.addToBlacklist();
                            }

                        }else if(index == 2){
                            ComplainActivity.start(MessageUserActivity.this, chatUserInfo.id, 4);
                        }
                    }
                });

                dialog.show();

                break;
            }

            case R.id.voice_icon: {

                // Hides the keyboard and makes the emoji panel frame visible, pinning the list
                // height during the change, then returns to text input.
                this.inputEdit.clearFocus();
                KeyboardUtils.hideKeyboard(this);
                setEmojiPanelVisible(true, View.VISIBLE);
                scrollToBottom();

                this.keyboardIcon.setVisibility(View.VISIBLE);
                this.voiceButton.setVisibility(View.GONE);
                this.holdToTalkButton.setVisibility(View.GONE);
                this.inputEdit.setVisibility(View.VISIBLE);

                break;
            }

            case R.id.keyboard_icon: {

                // Switches to voice input: the text field is hidden and hold-to-talk shown, with
                // the keyboard and the emoji panel frame closed.
                this.inputEdit.clearFocus();
                KeyboardUtils.hideKeyboard(this);
                setEmojiPanelVisible(false, View.GONE);

                this.keyboardIcon.setVisibility(View.GONE);
                this.voiceButton.setVisibility(View.VISIBLE);
                this.holdToTalkButton.setVisibility(View.VISIBLE);
                this.inputEdit.setVisibility(View.GONE);

                break;
            }

            case R.id.voice_button: {

                // Returns to text input with focus and the keyboard shown; the emoji panel frame
                // is hidden.
                setEmojiPanelVisible(false, View.GONE);
                this.keyboardIcon.setVisibility(View.VISIBLE);
                this.voiceButton.setVisibility(View.GONE);
                this.holdToTalkButton.setVisibility(View.GONE);
                this.inputEdit.setVisibility(View.VISIBLE);
                this.inputEdit.requestFocus();

                KeyboardUtils.showKeyboard(this);

                break;
            }

            case R.id.emoji_toggle: {

                // The more panel always closes first. The checked state after the click then
                // decides: checked opens the board and sets emojiBoardOpen, unchecked clears it
                // and toggles the board shut.
                this.setMoreOpen(false);
                if(emojiToggle.isChecked()){
                    emojiBoardOpen = true;
                    this.inputEdit.clearFocus();
                    KeyboardUtils.hideKeyboard(this);
                    scrollToBottom();
                    this.toggleEmojiBoard();
                    emojiLabel.setVisibility(View.VISIBLE);

                    this.keyboardIcon.setVisibility(View.VISIBLE);
                    this.voiceButton.setVisibility(View.GONE);
                    this.holdToTalkButton.setVisibility(View.GONE);
                    this.inputEdit.setVisibility(View.VISIBLE);
                }else{
                    emojiBoardOpen = false;
                    emojiLabel.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(this);
                    toggleEmojiBoard();
                }

                break;
            }
        }
    }
    /**
     * Tracks whether the emoji board was opened through emoji_toggle. setEmojiPanelVisible reads
     * it to decide whether the toggle stays checked.
     */
    public boolean emojiBoardOpen;
    /**
     * Sets the more panel explicitly. moreOpen is stored inverted, false after opening and true
     * after closing, so the toggle branch agrees with it. Opening also hides the emoji panel
     * frame.
     */
    public void setMoreOpen(boolean open) {

        if(open){
            moreToggle.setImageResource(R.mipmap.chat_cut_selected);
            morePanelFrame.setVisibility(View.VISIBLE);
            setEmojiPanelVisible(false, View.GONE);
            moreOpen  = false;
        }else if(!open){
            moreToggle.setImageResource(R.mipmap.chat_cut_normal);
            morePanelFrame.setVisibility(View.GONE);
            moreOpen  = true;
        }
    }

    public void toggleEmojiBoard() {
        // The selected state comes from the visibility before emojiBoard.showBoard() runs. The checked
        // state and the label follow the visibility after it.
        emojiToggle.setSelected(emojiBoard.getVisibility() == View.GONE);
        emojiBoard.showBoard();
        if (emojiBoard.getVisibility() == View.GONE) {
            emojiLabel.setVisibility(View.GONE);
            emojiToggle.setChecked(false);
        } else {
            emojiLabel.setVisibility(View.VISIBLE);
            emojiToggle.setChecked(true);
        }
    }

    /**
     * The toggle stays checked only when emojiBoardOpen and show are both true; every other pair
     * unchecks it. The frame is left alone when it is null or already at visibility. show only
     * controls the list pinning, so handleIntent's call with true and GONE pins, hides and
     * restores when the frame was visible.
     */
    public void setEmojiPanelVisible(boolean show, int visibility) {

        if(emojiBoardOpen && !show)
            emojiToggle.setChecked(false);
        else if(!emojiBoardOpen)
            emojiToggle.setChecked(false);

        if (emojiPanelFrame == null)
            return;

        if (emojiPanelFrame.getVisibility() == visibility)
            return;

        if (show){
            fixListHeight();
        }

        this.emojiPanelFrame.setVisibility(visibility);

        if (show){
            restoreListWeight();
        }
    }

    public void scrollToBottom() {
        // Waits 200 ms so the adapter change has been laid out, then jumps to the last row; an
        // empty list gives position 0. The null checks cover a list or adapter that is gone by
        // then.
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageList == null || messageAdapter == null) {
                    return;
                }

                int position = Math.max(0, messageAdapter.getItemCount()-1);
                messageList.scrollToPosition(position);
            }
        }, 200);
    }
    public void openPictureSelector(boolean video) {
        // true opens videos and false images. SINGLE mode applies even though maxSelectNum is 2.
        // Results return under request code PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this).openGallery(video?PictureMimeType.ofVideo():PictureMimeType.ofImage())
                .theme(R.style.PictureChooser)
                .loadImageEngine(ImageEngineProvider.getInstance())
                .maxSelectNum(2)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .isCamera(true)
                .isZoomAnim(false)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void openCamera(boolean photo) {
        // isAvatar is the inverse of photo, so passing true opens the photo camera; 1 is the number
        // of shots, and the result returns under request code PictureConfig.CHOOSE_REQUEST.
        boolean isAvatar = !photo;
        ImagePickerUtils.openCamera(this, isAvatar, false, 1);
    }

    /**
     * Local history for targetAccid. Only code 200 with a list is used, and the list is reversed
     * before appendMessages, so rows are added in the opposite order from the query result.
     */
    public RequestCallback<List<IMMessage>> historyCallback= new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {

            AppLogger.d(TAG, "getHistoryMessage-onResult-messages = "+ JsonUtils.toJson(messages));
            Log.e("New", "getHistoryMessage-onResult-messages = "+ JsonUtils.toJson(messages));
            if (code == 200 && messages != null) {
                Collections.reverse(messages);
                appendMessages(messages);
            }
        }
    };

    /**
     * Receives every incoming batch; appendMessages keeps only P2P messages from targetAccid.
     */
    public Observer<List<IMMessage>> newMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            AppLogger.d(TAG, "onEvent()......newMessageObserver");
            if(messages == null)
                return ;

            appendMessages(messages);
        }
    };

    /**
     * A status change replaces the adapter row that has the same uuid and redraws it. A message
     * not in the list gives -1 and is ignored.
     */
    public Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message == null) {
                return;
            }
            AppLogger.d(TAG, "onEvent()......messageStatusObserver-message = " + JsonUtils.toJson(message));

            int index = indexOfMessage(message.getUuid());
            if (index >= 0 && index < messageAdapter.getItemCount()) {
                messageAdapter.getData().set(index, message);
                messageAdapter.notifyItemChanged(index);
            }

        }
    };


    /**
     * Revokes from another session are ignored, but only when targetAccid is set. The revoked row
     * is removed if it is in the list.
     */
    public Observer<RevokeMsgNotification> revokeObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification message) {
            if (message == null || message.getMessage() == null) {
                return;
            }
             IMMessage imMsg = message.getMessage();

            if(!TextUtils.isEmpty(targetAccid) &&
                    !targetAccid.equals(imMsg.getSessionId())){
                return;
            }
            int index = indexOfMessage(message.getMessage().getUuid());

            if (index >= 0 && index < messageAdapter.getItemCount()) {
                messageAdapter.removeItem(index);
                messageAdapter.notifyItemRemoved(index);
            }

            // One-way deletions leave no revoke tip.
            if (message.getRevokeType() == RevokeType.P2P_ONE_WAY_DELETE_MSG
                    || message.getRevokeType() == RevokeType.TEAM_ONE_WAY_DELETE_MSG) {
            } else {
                NimManager.getInstance().saveRevokeTipMessage(message.getMessage(), message.getRevokeAccount());
            }
        }
    };

    @Subscribe(tags = {@Tag("MESSAGE_NEW_USER_MSG")})
    public void onNewMessage(ChatMessage chatMessage) {
        AppLogger.d(TAG, "onNewMessage-chatMessage = "+ JsonUtils.toJson(chatMessage));

    }
    @Subscribe(tags = {@Tag("MESSAGE_NEW_IMAGE_MSG")})
    public void onNewImageMessage(ChatMessage chatMessage) {

    }

    @Subscribe(tags = {@Tag("MESSAGE_NEW_ADDRESS_MSG")})
    public void onNewAddressMessage(ChatMessage chatMessage) {

    }

    @Subscribe(tags = {@Tag("MESSAGE_NEW_AUDIO_MSG")})
    public void onNewAudioMessage(ChatMessage chatMessage) {

    }

    @Subscribe(tags = {@Tag("MESSAGE_NEW_BURN_IMAGE_MSG")})
    public void onNewBurnImageMessage(ChatMessage chatMessage) {

    }

    @Subscribe(tags = {@Tag("MESSAGE_NEW_STICKER_IMAGE_MSG")})
    public void onNewStickImageMessage(ChatMessage chatMessage) {

    }

    @Subscribe(tags = {@Tag("MESSAGE_NEW_VIDEO_MSG")})
    public void onNewVideoMessage(ChatMessage chatMessage) {

    }

    /**
     * Observer callback, also passed to super. The Integer 8 hides the emoji panel frame and the
     * keyboard on the UI thread; other arguments change nothing here.
     */
    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);

        if (arg instanceof Integer && ((Integer)arg) == 8) {
            MainHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(emojiPanelFrame != null)
                        setEmojiPanelVisible(false, View.GONE);

                    KeyboardUtils.hideKeyboard(MessageUserActivity.this);
                }
            });
        }
    }

    /**
     * The sent message is listed and the input cleared. Without chatUserInfo the profile is
     * requested as well.
     */
    public void sendMessage(IMMessage message) {
        // With a profile, the chat-count request goes out only while pendingGreeting is true.
        // Without one, the profile is requested and pendingGreeting stays true, so a later send,
        // once the profile has arrived, posts the request.
        if (chatUserInfo != null) {
            if(pendingGreeting)
                sendGiftRequest(chatUserInfo.id);
        } else {
            loadChatUserInfo();
        }
        // notifyDataSetChanged redraws the whole list for the one added row.
        messageAdapter.addItem(message);
        messageAdapter.notifyDataSetChanged();
        scrollToBottom();
        inputEdit.setText("");
    }



    /**
     * Posts addChatCount with the peer id as a decimal string, so 1234 becomes "1234". Only 200
     * clears pendingGreeting. Codes other than the re-login pair are silent, so the next
     * sendMessage tries again.
     */
    public void sendGiftRequest(int targetId) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }

        UserInfo user = SessionManager.getInstance().getUserInfo();

        if(user == null)
            return;

        String aqsToken = user.getAqsToken();

        if (TextUtils.isEmpty(aqsToken)) {
            reLogin();
            return ;
        }

        if(loadingDialog!=null)
            loadingDialog.show();

        ToIdInfo info = new ToIdInfo();
        info.toId = String.valueOf(targetId);

        viewModel.addChatCount(aqsToken, info).observe(this, new androidx.lifecycle.Observer<ApiResponse<DayCountInfo>>() {
            @Override
            public void onChanged(ApiResponse<DayCountInfo> response) {
                if(loadingDialog!=null)
                    loadingDialog.dismiss();

                switch (response.code) {
                    case 200: {
                        if(response.code == 200){
                            pendingGreeting = false;
                        }

                        break;
                    }

                    case 4000302:
                    case 4000353: {
                        reLogin();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Asks whether chat with targetId needs unbanning. The loading dialog shown here is dismissed
     * by UnbanCheckObserver, which also keeps the profile and id for the pay flow.
     */
    public void sendUnbanRequest(final int targetId, UserStatusInfo userStatusInfo) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }

        UserInfo user = SessionManager.getInstance().getUserInfo();

        if(user == null)
            return;

        String aqsToken = user.getAqsToken();

        if (TextUtils.isEmpty(aqsToken)) {
            reLogin();
            return ;
        }

        if(loadingDialog!=null)
            loadingDialog.show();

        ToIdInfo info = new ToIdInfo();
        info.toId = String.valueOf(targetId);

        viewModel.checkUnban(aqsToken, info).observe(this, new UnbanCheckObserver(this, userStatusInfo, targetId));
    }

    /**
     * Server half of unblocking, run from removeFromBlacklist after the NIM call succeeds. It has
     * the same preconditions as sendBlockRequest but sends blacklist false. On 200
     * chatUserInfo.blacklist becomes false.
     */
    public void sendUnblockRequest() {

        AppLogger.d(TAG, "sendUnBlockRequest()......");
        if(chatUserInfo == null)
            return ;

        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }

        UserInfo user = SessionManager.getInstance().getUserInfo();

        if(user == null)
            return;

        String aqsToken = user.getAqsToken();

        if (TextUtils.isEmpty(aqsToken)) {
            reLogin();
            return ;
        }


        if(loadingDialog!=null)
            loadingDialog.show();

        UnblockParm parm = new UnblockParm();
        parm.blacklist = false;
        parm.otherUserId = chatUserInfo.id;

        viewModel.updateBlacklist(aqsToken, parm).observe(this, new androidx.lifecycle.Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                if(loadingDialog!=null)
                    loadingDialog.dismiss();


                switch (response.code) {
                    case 200: {
                        chatUserInfo.blacklist = false;
                        ToastUtils.show(R.string.toast_remove_from_blklist_success);
                        break;
                    }

                    case 4000302:
                    case 4000353: {
                        reLogin();
                        break;
                    }

                    default: {
                        ToastUtils.show(response.message);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Called from onStickerSelected; the category and name become a custom attachment message.
     */
    public void sendStickerMessage(String category, String name) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.error_network_without);
            return ;
        }


        IMMessage imMsg = NimMessageUtil.sendCustomAttachment(targetAccid, category, name);
        sendMessage(imMsg);
    }

    /**
     * Only P2P messages whose session id equals targetAccid belong here; a null session id gives
     * false.
     */
    public boolean isPrivateChatMessage(IMMessage message) {

        return message.getSessionType() == SessionTypeEnum.P2P && (message.getSessionId() != null
                && message.getSessionId().equals(targetAccid));
    }

    /**
     * Adds each message of this chat in order, skipping other chats, and sends read receipts for
     * text, image, video and location only. Audio gets its receipt when played from onItemClick.
     * One notify and one scroll cover the whole batch, and null or empty lists return before
     * either.
     */
    public void appendMessages(List<IMMessage> messages) {
       if (messages == null) {
            return;
        }
        if (messages.size() == 0) {
            return;
        }

        for (IMMessage message : messages) {

            if(isPrivateChatMessage(message)){
                if (messageAdapter != null) {
                    messageAdapter.addItem(message);
                }

                if (message.getMsgType() == MsgTypeEnum.text ||
                        message.getMsgType() == MsgTypeEnum.image ||
                        message.getMsgType() == MsgTypeEnum.video||
                        message.getMsgType() == MsgTypeEnum.location ){
                    NimManager.getInstance().sendReadReceipt(message, message.getFromAccount());

                }

            }
        }

        messageAdapter.notifyDataSetChanged();
        this.scrollToBottom();
    }
    @Subscribe(tags = {@Tag("MESSAGE_RECEIPT_MSG")})
    public void onMessageReceipt(MessageReceipt baseReceipt) {
        // Only a receipt from this chat's peer updates this list's receipt time.
        if(TextUtils.equals(baseReceipt.getSessionId(), targetAccid)){

            // The adapter keeps one receipt time for the whole chat.
            messageAdapter.setReceiptTime(baseReceipt.getTime());
        }
    }

    /**
     * Shows the pay dialog with the pricing's gold, the current balance and the trade type. A pay
     * click runs payPricing with both dialogs, so a successful payment closes the pay dialog and
     * the pricing dialog that opened it.
     */
    public void confirmPurchase(final PricingVosInfo pricing, final long targetId, final long amount, final QMUIDialog pricingDialog) {
        final PayDialog payDialog = new PayDialog(this);
        payDialog.setPayInfo(pricing.getGold(), goldBalance, pricing.tradeType);
        payDialog.setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onPay(int payType) {
                payPricing(pricing, goldBalance, targetId, amount, payDialog, pricingDialog);
            }
        });
        payDialog.show();
    }

    /**
     * Builds the pay request from the pricing: its id, its trade type and its gold as the amount,
     * with amount type 2 and the target as related user, and sends it with the session token. 200
     * closes both dialogs. The re-login codes call reLogin, and other codes show the message and
     * leave the dialogs open.
     */
    public void payPricing(PricingVosInfo pricing, double mGoldBalance, long mTargetId, long amount, final PayDialog dialog, final QMUIDialog pricingDialog) {

        String requestToken = SessionManager.getInstance().getToken();

        final PayParamRequest param = new PayParamRequest();
        param.amountType = 2;
        param.pricingId = pricing.id;
        param.tradeType = pricing.tradeType;
        param.relationUserId = mTargetId;
        param.amount = pricing.gold;

        viewModel.pay(requestToken, param).observe(this, new androidx.lifecycle.Observer<ApiResponse<UploadResult>>() {

            @Override
            public void onChanged(ApiResponse<UploadResult> response) {
                switch (response.code) {
                    case 200: {
                        pricingDialog.dismiss();
                        dialog.dismiss();
                        break;
                    }

                    case 4000302:
                    case 4000353: {
                        reLogin();
                        break;
                    }

                    default: {
                        ToastUtils.show(response.message);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Empty input shows the voice icon and any text shows the send button; the two never show
     * together.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            this.sendText.setVisibility(View.GONE);
            this.voiceIcon.setVisibility(View.VISIBLE);
        } else {
            this.sendText.setVisibility(View.VISIBLE);
            this.voiceIcon.setVisibility(View.GONE);
        }
    }

    /**
     * start and stop drive diffuseView; neither reads its View argument.
     */
    public void start(View view) {
        diffuseView.start();
    }

    public void stop(View view) {
        diffuseView.stop();
    }

    @Override
    public void onStickerSelected(String category, String name) {
        // A chosen sticker is sent right away.
        AppLogger.d(TAG, "onStickerSelected-categoryName = "+ category);
        AppLogger.d(TAG, "onStickerSelected-stickerName = "+ name);

        this.sendStickerMessage(category, name);

    }

    @Override
    public void onEmojiSelected(String key) {
        // Only logs; emoji text reaches the input through the emojiBoard listener in initViews.
        AppLogger.d(TAG, "onEmojiSelected-key = "+ key);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages whose what is 61703 stop adapter audio; all others are ignored.
        if (msg.what == 61703) {
            if (messageAdapter != null) {
                messageAdapter.stopAudio();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // id picks the action for the row at position. isSelect is true for messages sent from
        // this account, and isFired reads NimManager's flag, which the branch for 8 sets.
        boolean isSelect = NimMessageUtil.isSelfAccount(messageAdapter.getItem(position).getFromAccount());

        boolean isFired = NimManager.getInstance().isFired(messageAdapter.getItem(position));
        MsgAttachment attachment = messageAdapter.getItem(position).getAttachment();
        switch ((int) id) {
            case -1: {
                // Custom messages get the menu only after they are fired; every other type always
                // gets it.
                if(messageAdapter.getItem(position).getMsgType() == MsgTypeEnum.custom && !isFired)
                    return;

                showMessageMenu(position);
                break;
            }
            case 2: {
                if(attachment instanceof ImageAttachment){
                    ImageAttachment imgAttac = (ImageAttachment)attachment;
                    // The full URL is preferred. When it is empty, received images fall back to
                    // the thumbnail URL, and own images to the local path.
                    String path = imgAttac.getUrl();
                    if(TextUtils.isEmpty(path))
                        path = !isSelect? imgAttac.getThumbUrl() :
                                imgAttac.getPath();

                    MessagePictureViewerActivity.start(this, path);
                }
                break;
            }

            case 6: {

                // Sends a read receipt, then opens the location viewer if the attachment is a
                // location.
                NimManager.getInstance().sendReadReceipt(messageAdapter.getItem(position), messageAdapter.getItem(position).getFromAccount());
                if(attachment instanceof LocationAttachment) {
                    LocationAttachment locationAttachment = (LocationAttachment)attachment;
                    MessageLocationViewerActivity.start(this, locationAttachment);
                }
                break;
            }

            case 4: {

                // Sends a read receipt. Own audio plays from the local path and received audio
                // from its URL, and the adapter marks the playing row.
                NimManager.getInstance().sendReadReceipt(messageAdapter.getItem(position), messageAdapter.getItem(position).getFromAccount());
                if(attachment instanceof AudioAttachment) {


                    FileAttachment file = (AudioAttachment)attachment;
                    String path = null;

                    if(isSelect){
                        path = file.getPath();
                    }else{
                        path = file.getUrl();
                    }

                    this.audioPlayer.play(path, false);
                    if(messageAdapter!=null)
                        messageAdapter.setPlayingPosition(position);
                }
                break;
            }


            case 10:{
                // Opens the peer's detail page unless the profile is missing or the peer is a
                // customer.
                if(chatUserInfo!=null && !chatUserInfo.customer)
                    DetailActivity.start(MessageUserActivity.this, chatUserInfo.id);

                    break;
            }

            case 7: {
                // Fired items are ignored. Own files use the local path and fall back to the URL;
                // received ones always use the URL. The image is shown in the mediaPreview
                // overlay, which the branch for 8 hides.
                if(isFired)
                    return;

                NimManager.getInstance().sendReadReceipt(messageAdapter.getItem(position), messageAdapter.getItem(position).getFromAccount());
                if(attachment instanceof CustomFileAttachment){
                    CustomFileAttachment file = (CustomFileAttachment)attachment;
                    String path = file.getPath();
                    if(TextUtils.isEmpty(path))
                        path = file.getUrl();

                    if(!isSelect){
                        path = file.getUrl();
                    }

                    mediaPreview.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(MessageUserActivity.this, mediaPreview, path);
                }


                break;
            }


            case 5: {

                // Sends a read receipt and uses the same path rule as the branch above, local path
                // first for own videos and URL for received ones, before opening the video viewer.
                NimManager.getInstance().sendReadReceipt(messageAdapter.getItem(position), messageAdapter.getItem(position).getFromAccount());
                if(attachment instanceof VideoAttachment){
                    VideoAttachment file = (VideoAttachment)attachment;
                    String path = file.getPath();
                    if(TextUtils.isEmpty(path))
                        path = file.getUrl();

                    if(!isSelect){
                        path = file.getUrl();
                    }

                    MessageVideoViewerActivity.start(this,path);
                }



                break;
            }

            case 8:
            {
                // Fires a not-yet-fired item once: the preview is hidden, the fired flag stored in
                // the message's local extension and the row redrawn. After this, the preview
                // branch ignores the item.
                if(isFired)
                    return;

                mediaPreview.setVisibility(View.GONE);

                HashMap<String, Object> map = NimManager.getInstance().setFiredFlag(messageAdapter.getItem(position), true);
                ((IMMessage)messageAdapter.getItem(position)).setLocalExtension(map);
                messageAdapter.notifyItemChanged(position);
                break;
            }

            case 3:
            {

                // The sticker path comes from the attachment's catalog and chartlet.
                if(attachment instanceof CustomTextAttachment){
                    CustomTextAttachment imgAttac = (CustomTextAttachment)attachment;
                    if(imgAttac!=null)
                        MessagePictureViewerActivity.start(this, EmojiUtil.getStickerPath(imgAttac.getCatalog(), imgAttac.getChartlet()));
                }



                break;
            }

            default: {
                break;
            }
        }
    }


    public void showMessageMenu(final int index)
    {
        // Builds the menu for the row: copy only for text, revoke only for own messages. The
        // callbacks keep the message and index from this moment, so the index must still point at
        // that message when a choice is made.
        final IMMessage message = messageAdapter.getItem(index);

        MessageMenuDialog dialog = new MessageMenuDialog();
        dialog.setCopyVisible(message.getMsgType() == MsgTypeEnum.text);
        boolean isSelect = NimMessageUtil.isSelfAccount(message.getFromAccount());
        dialog.setRevokeVisible(isSelect);
        dialog.setOnMenuClickListener(new MessageMenuDialog.OnMenuClickListener() {
            @Override
            public void onDelete() {
                delete(message, index);
            }

            @Override
            public void onCopy() {
                clip(index);
            }

            @Override
            public void onRevoke() {
                revoke(message, index);
            }
        });

        dialog.show(getSupportFragmentManager(), "MessageUserDialog");


    }

    private void clip(int index) {
        // Rechecks the text type and copies the message content to the clipboard.
        if (messageAdapter.getItem(index).getMsgType() == MsgTypeEnum.text) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(messageAdapter.getItem(index).getContent());
            ToastUtils.show(R.string.copy_content_toast);
        }
    }
    private void delete(IMMessage message, int index) {

        // Deletes the message from NIM local history and removes its row by index.
        NimManager.getInstance().deleteChattingHistory(message);
        messageAdapter.removeItem(index);
        messageAdapter.notifyItemRemoved(index);
    }

    private void revoke(final IMMessage message, final int index) {

        // On success the local copy is deleted, a revoke tip is saved with the current user's
        // account, and the row is removed. Failure 508 shows the timeout string, and other codes
        // show the code in a toast.
        NimManager.getInstance().revokeMessage(message, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                NimManager.getInstance().deleteChattingHistory(message);
                UserInfo user = SessionManager.getInstance().getUserInfo();
                if(user!=null){
                    NimManager.getInstance().saveRevokeTipMessage(message, user.getNimAccid());
                }
                messageAdapter.removeItem(index);
                messageAdapter.notifyItemRemoved(index);
            }

            @Override
            public void onFailed(int code) {
                if (code == 508) {
                    ToastUtils.show(R.string.revoke_timeout);
                } else {
                    ToastUtils.show("revoke msg failed, code = " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    public int indexOfMessage(String key) {
        // Linear search by uuid: the first match wins, and -1 means absent. TextUtils.equals
        // accepts null uuids.
        for (int i = 0; i < messageAdapter.getItemCount(); ++i) {
            if (TextUtils.equals(messageAdapter.getItem(i).getUuid(), key)) {
                return i;
            }
        }

        return -1;
    }
}
