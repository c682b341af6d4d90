/*
 * Drives the signed-in user's own profile screen. On every resume it fetches the current user from
 * the server, renders the profile, album, visitor and wallet details, and routes each tap to
 * another screen, a dialog or a network call. The user object held by SessionManager is the shared
 * state: the request methods read the bearer token from it, and several replies write fields back
 * into it. Media picking runs from a click, through the picker result in onActivityResult, into
 * MediaSelector, and back through onUploadResult, which calls the avatar upload or the album
 * upload depending on isAvatarUpload. Sharing asks the server for share content, then shares it at
 * once, loads a cover image first, or copies the link to the clipboard.
 */
package app.me.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.AlbumPreviewActivity;
import com.selrilin.xiaotaohong.main.me.ui.BlackListActivity;
import com.selrilin.xiaotaohong.main.me.ui.EditInformationActivity;
import com.selrilin.xiaotaohong.main.me.ui.FeedbackActivity;
import com.selrilin.xiaotaohong.main.me.ui.ILikeActivity;
import com.selrilin.xiaotaohong.main.me.ui.InViteGiveActivity;
import com.selrilin.xiaotaohong.main.me.ui.MemberCenterActivity;
import com.selrilin.xiaotaohong.main.me.ui.MyAlbumActivity;
import com.selrilin.xiaotaohong.main.me.ui.MyAlbumViewerActivity;
import com.selrilin.xiaotaohong.main.me.ui.MyBroadcastActivity;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;
import com.selrilin.xiaotaohong.main.me.ui.SetRedEnvelopePhotoActivity;
import com.selrilin.xiaotaohong.main.me.ui.SetRedEnvelopeVideoActivity;
import com.selrilin.xiaotaohong.main.me.ui.SettingActivity;
import com.selrilin.xiaotaohong.main.me.ui.WalletActivity;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;
import com.selrilin.xiaotaohong.main.ui.MainActivity;
import com.selrilin.xiaotaohong.widget.CircleBorderImageView;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.client.core.adapter.BasicAlbumAdapter;
import app.auth.model.CheckUserReq;
import app.api.AuthApi;
import app.client.core.bean.AlbumStatusRequest;
import app.client.core.bean.AlbumUploadRequest;
import app.net.data.AppraiseListInfo;
import app.net.data.CodeResult;
import app.client.core.bean.HeadImgRequest;
import app.net.data.NimAccountInfo;
import app.net.data.ShareInfo;
import app.net.data.ShareRequest;
import app.net.data.UserInfo;
import app.net.data.WalletAmount;
import app.msg.recent.BaseFragment;
import app.client.core.module.common.dialog.AlbumPrivacyDialog;
import app.kit.base.ui.base.dialog.AlertDialogHelper;
import app.client.core.module.common.dialog.AppraiseDialog;
import app.client.core.module.common.dialog.ConfirmDialog;
import app.client.core.module.common.dialog.FillInvitationCodeDialog;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.client.core.module.common.dialog.NoticeDialog;
import app.client.core.module.common.dialog.RedEnvelopeTypeDialog;
import app.client.core.module.common.dialog.ResumeAlbumTipDialog;
import app.client.core.module.common.dialog.ShareDialog;
import app.api.repository.ApiRepository;
import app.client.core.net.cloud.upload.UploadedImage;
import app.api.ApiClient;
import app.client.core.net.response.ApiResponse;
import app.client.core.service.MediaSelector;
import app.client.core.service.PermissionUtils;
import app.chat.nim.NimManager;
import app.client.core.service.share.ShareCallback;
import app.client.core.manager.share.ShareImage;
import app.client.core.manager.share.ShareManager;
import app.client.core.manager.share.WebShareObject;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.client.core.util.AlbumTipUtils;
import app.util.ClickUtils;
import app.util.DateUtils;
import app.client.core.util.ForegroundUtils;
import app.client.core.util.ImageConverter;
import app.util.ImageLoader;
import app.client.core.util.ImagePickerUtils;
import app.util.AppLogger;
import app.kit.base.util.MainHandler;
import app.client.core.util.NetworkUtils;
import app.util.ResourceUtils;
import app.core.common.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides rendering the profile, the fragment fills four callback roles: item clicks on the album
 * grid, view clicks, share outcomes reported by ShareManager, and upload results reported by
 * MediaSelector.
 */
public class MeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, ShareCallback, MediaSelector.MediaSelectorCallback {
    private static final String TAG = "FragmentMe";

    /**
     * Set in initViews by casting the host activity, and passed to ForegroundUtils when the
     * fragment resumes and pauses.
     */
    public MainActivity mainActivity;
    public TextView likeText;
    public TextView likedByText;
    public TextView myAlbumText;
    public TextView nickNameText;
    public CircleBorderImageView avatarImage;
    public ImageView genderBadge;
    public TextView memberText;
    public TextView settingText;
    public TextView adviceText;
    public TextView goddView;
    public TextView roleText;
    public TextView aboutUsText;
    public ImageView faceAuthIcon;
    public ImageView goddessIcon;
    public LMRecyclerView albumList;
    public GridLayoutManager albumLayoutManager;
    public BasicAlbumAdapter albumAdapter;
    /**
     * Comes from a ViewModelProvider scoped to this fragment. Every server call except the user
     * detail check in sendUserDetailRequest goes through it.
     */
    public ApiRepository meViewModel;
    public ImageView backgroundImage;
    public ConstraintLayout headerLayout;
    public ConstraintLayout memberCenterLayout;
    public TextView customerServiceText;
    public TextView noAlbumText;
    public TextView noAlbumTipText;
    public ImageView userGenderIcon;
    public ImageView editInfoIcon;
    public ImageView settingIcon;
    public TextView myAlbumCountText;
    public TextView firedAlbumCountText;
    public TextView authStatusText;
    public TextView visitorCountText;
    public ImageView levelIconView;
    public TextView inviteGiveText;
    public TextView fillInviteText;
    public TextView albumStatusText;
    public View ownerView;
    public ConstraintLayout walletLayout;
    public TextView privateTagView;
    /**
     * One dialog shared by the request methods. Each request shows it before sending, and its
     * observer dismisses it when a reply arrives. sendAmountRequest never touches it.
     */
    public LoadingDialog loadingDialog;
    /**
     * Set to true by a tap on the avatar and to false by a tap on either album entry. It decides
     * what the picker is opened for, how picked media is handed to the uploader, and whether
     * onUploadResult sends an avatar request or an album request.
     */
    public boolean isAvatarUpload;
    /**
     * Created in initViews and released and nulled in onDestroyView, so it exists only between
     * those two points.
     */
    public MediaSelector pictureUploader;
    /**
     * Singleton registered with this fragment in initViews and unregistered and nulled in
     * onDestroyView. ShareCoverTarget checks it for null because its callback can arrive after
     * that.
     */
    public ShareManager shareManager;
    /**
     * Holds the most recent picked media. It is replaced in initViews, cleared before each pick,
     * refilled from picker results and set to null in onDestroyView. sendUploadAlbumRequest reads
     * its first item to decide whether the upload is a video.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    public View albumPanelView;
    public RelativeLayout bannerLayout;
    public TextView albumGoldText;
    public TextView walletBalanceText;
    public TextView coinLabelText;
    public TextView priceLabelText;
    public TextView blackListText;
    public TextView approveText;
    public TextView appraiseText;
    public TextView appraiseButton;
    public TextView shareText;
    public TextView memberBalanceText;
    public TextView profileInfoText;
    public TextView contributionRankText;
    public TextView vipTimeText;
    public ImageView vipIcon;
    public TextView firedAlbumButton;
    public TextView visitorCleanView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews casts getActivity() to MainActivity and looks up views under rootView, so it
        // runs here, after the base class has handled activity creation.
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Builds the helpers, looks up every view once, wires them all to onClick, and creates the
     * album grid and the loading dialog. The request methods depend on meViewModel and
     * loadingDialog set here.
     */
    public final void initViews() {
        // The host must be a MainActivity, otherwise this cast throws a ClassCastException.
        mainActivity = (MainActivity) getActivity();
        // The fragment is passed to the media selector in several roles. Upload outcomes come back
        // through onUploadResult.
        pictureUploader = new MediaSelector(mainActivity, this, this, this, false);
        selectedMedia = new ArrayList<>();
        shareManager = ShareManager.getInstance();
        // Registration is paired with unregister in onDestroyView, which is how share results
        // reach onShareSuccess, onShareCancel and onShareError.
        shareManager.register(this);
        new NoticeDialog(mainActivity);
        albumStatusText = rootView.findViewById(R.id.fragment_me_album_strategy);
        nickNameText = rootView.findViewById(R.id.fragment_me_nickname);
        avatarImage = rootView.findViewById(R.id.fragment_me_avatar);
        authStatusText = rootView.findViewById(R.id.fragment_me_go_to_auth);
        goddessIcon = rootView.findViewById(R.id.fragment_me_goddess);
        faceAuthIcon = rootView.findViewById(R.id.fragment_me_faceauth);
        aboutUsText = rootView.findViewById(R.id.fragment_me_about_us);
        settingText = rootView.findViewById(R.id.fragment_me_identity_setting);
        roleText = rootView.findViewById(R.id.fragment_me_role);
        firedAlbumButton = rootView.findViewById(R.id.fragment_me_cleared_album);
        goddView = rootView.findViewById(R.id.fragment_me_god_intro);
        myAlbumCountText = rootView.findViewById(R.id.fragment_me_my_album);
        vipIcon = rootView.findViewById(R.id.fragment_me_vip_icon);
        vipTimeText = rootView.findViewById(R.id.fragment_me_vip_expire_time);
        firedAlbumCountText = rootView.findViewById(R.id.fragment_me_cleared_album_count);
        approveText = rootView.findViewById(R.id.fragment_me_approve);
        blackListText = rootView.findViewById(R.id.fragment_me_blacklist);
        appraiseText = rootView.findViewById(R.id.fragment_me_assess);
        shareText = rootView.findViewById(R.id.fragment_me_share);
        visitorCountText = rootView.findViewById(R.id.fragment_me_visit_count);
        visitorCleanView = rootView.findViewById(R.id.fragment_me_clean_visit);
        inviteGiveText = rootView.findViewById(R.id.fragment_me_invite_give);
        headerLayout = rootView.findViewById(R.id.fragment_header_layout);
        albumPanelView = rootView.findViewById(R.id.fragment_me_none_album_view);
        fillInviteText = rootView.findViewById(R.id.fragment_me_fill_invite);
        ownerView = rootView.findViewById(R.id.fragment_me_owner_view);
        customerServiceText = rootView.findViewById(R.id.fragment_me_customer_service);
        noAlbumText = rootView.findViewById(R.id.fragment_me_no_album);
        noAlbumTipText = rootView.findViewById(R.id.fragment_me_no_album_tip);
        adviceText = rootView.findViewById(R.id.fragment_me_suggest);
        bannerLayout = rootView.findViewById(R.id.fragment_banner);
        memberText = rootView.findViewById(R.id.fragment_me_open_member);
        contributionRankText = rootView.findViewById(R.id.fragment_me_contribution);
        privateTagView = rootView.findViewById(R.id.fragment_me_private_tag);
        likeText = rootView.findViewById(R.id.fragment_me_like);
        likedByText = rootView.findViewById(R.id.fragment_me_liked_by);
        myAlbumText = rootView.findViewById(R.id.fragment_me_my_album_title);
        backgroundImage = rootView.findViewById(R.id.fragment_me_background_image);
        appraiseButton = rootView.findViewById(R.id.fragment_me_assess2);
        userGenderIcon = rootView.findViewById(R.id.fragment_me_user_gender_icon);
        editInfoIcon = rootView.findViewById(R.id.fragment_me_edit_info);
        settingIcon = rootView.findViewById(R.id.fragment_me_setting);
        levelIconView = rootView.findViewById(R.id.fragment_me_level_icon);
        coinLabelText = rootView.findViewById(R.id.fragment_me_coin_label);
        albumGoldText = rootView.findViewById(R.id.fragment_me_balance);
        memberCenterLayout = rootView.findViewById(R.id.fragment_me_member_center);
        walletLayout = rootView.findViewById(R.id.fragment_me_balance_layout);
        priceLabelText = rootView.findViewById(R.id.fragment_me_price_label);
        genderBadge = rootView.findViewById(R.id.fragment_me_gender_badge);
        walletBalanceText = rootView.findViewById(R.id.fragment_me_wallet_balance);
        // Shares its view id with albumGoldText
        memberBalanceText = rootView.findViewById(R.id.fragment_me_balance);
        albumList = rootView.findViewById(R.id.fragment_base_list);
        profileInfoText = rootView.findViewById(R.id.fragment_me_personal_info);
        // Four columns per row. onItemClick relies on this: position 7 is the last cell of the
        // second row.
        int numColumns = 4;
        albumLayoutManager = new GridLayoutManager(getActivity(), numColumns, GridLayoutManager.VERTICAL, false);
        albumList.setLayoutManager(albumLayoutManager);
        albumAdapter = new BasicAlbumAdapter(getContext(), this);
        albumAdapter.setLoadMoreEnabled(false);
        albumAdapter.setHeaderEnabled(false);
        albumAdapter.setDividerColor(R.color.dc_eeeeee);
        albumList.setAdapter(albumAdapter);
        myAlbumCountText.setOnClickListener(this);
        myAlbumText.setOnClickListener(this);
        likeText.setOnClickListener(this);
        likedByText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        settingText.setOnClickListener(this);
        roleText.setOnClickListener(this);
        albumStatusText.setOnClickListener(this);
        firedAlbumButton.setOnClickListener(this);
        goddView.setOnClickListener(this);
        vipTimeText.setOnClickListener(this);
        approveText.setOnClickListener(this);
        blackListText.setOnClickListener(this);
        appraiseText.setOnClickListener(this);
        authStatusText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        visitorCleanView.setOnClickListener(this);
        inviteGiveText.setOnClickListener(this);
        fillInviteText.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
        adviceText.setOnClickListener(this);
        memberText.setOnClickListener(this);
        contributionRankText.setOnClickListener(this);
        // The repository has to exist before any request method runs. The first request comes from
        // onResume, after this method has finished.
        meViewModel = new ViewModelProvider(this).get(ApiRepository.class);
        userGenderIcon.setOnClickListener(this);
        editInfoIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        memberCenterLayout.setOnClickListener(this);
        appraiseButton.setOnClickListener(this);
        // Created last. The request methods null-check it before showing or dismissing it.
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Renders a freshly fetched user. A null user returns before anything changes. Otherwise it
     * copies the user into the session object, starts the wallet balance requests, and sets
     * visibility, text and images for each profile section, choosing between two layouts by gender
     * value.
     */
    public final void updateUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // True only when the gender value is 1. Any other value, including 2, takes the false side
        // of the ternaries below.
        boolean gender = (userInfo.getGender() == 1);
        boolean faceAuth = userInfo.isFaceAuth();
        AppLogger.debug(TAG, "initData-getGender = " + userInfo.getGender());
        AppLogger.debug(TAG, "initData-faceAuth = " + userInfo.getFaceAuth());
        AppLogger.debug(TAG, "initData-goddess = " + userInfo.getGoddess());
        boolean goddess = userInfo.isGoddess();
        aboutUsText.setText("1.0.0");
        // Wallet type 2 is requested on every update. Its reply writes the rounded total into
        // walletBalanceText.
        sendAmountRequest(2);
        if (userInfo != null) {
            // Copies the fields into the existing session object, so code that reads
            // SessionManager sees them before sendUserDetailRequest's observer replaces the
            // session user.
            SessionManager.getInstance().getUserInfo().copy(userInfo);
            // With a fired-album count of 3, the cleared_to_see format string is filled with 3 and
            // shown with its button. A count of zero or less hides both views.
            if (userInfo.getFiredAlbumCount() > 0) {
                String firedAlbumTipText = ResourceUtils.getString(R.string.cleared_to_see);
                firedAlbumTipText = String.format(firedAlbumTipText, userInfo.getFiredAlbumCount());
                firedAlbumCountText.setText(firedAlbumTipText);
                firedAlbumCountText.setVisibility(View.VISIBLE);
                firedAlbumButton.setVisibility(View.VISIBLE);
            } else {
                firedAlbumCountText.setVisibility(View.GONE);
                firedAlbumButton.setVisibility(View.GONE);
            }
            // Same pattern for the visitor count: a positive count fills the visit_me format
            // string and shows the clear-visitors button, and any other count hides both.
            if (userInfo.getHisVisitorCount() > 0) {
                String visitorText = ResourceUtils.getString(R.string.visit_me);
                visitorText = String.format(visitorText, userInfo.getHisVisitorCount());
                visitorCountText.setText(visitorText);
                visitorCountText.setVisibility(View.VISIBLE);
                visitorCleanView.setVisibility(View.VISIBLE);
            } else {
                visitorCountText.setVisibility(View.GONE);
                visitorCleanView.setVisibility(View.GONE);
            }
            // Two fixed decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
            DecimalFormat df = new DecimalFormat("0.00");
            String allAlbumGold = df.format(userInfo.getAllAlbumGold());
            // Gender 1 gets a fixed label in albumGoldText. The VIP expiry text is written only
            // for VIP users. The conversion keeps only the date part of the server timestamp, and
            // the valid_until string is appended to it.
            if (gender) {
                vipIcon.setVisibility(userInfo.isVip() ? View.VISIBLE : View.GONE);
                albumGoldText.setText(R.string.allow_business);
                if (userInfo.isVip()) {
                    String vipExpireTime = DateUtils.convert(userInfo.getVipTime(), "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd");
                    vipExpireTime = vipExpireTime + ResourceUtils.getString(R.string.valid_until);
                    vipTimeText.setText(vipExpireTime);
                }
            } else {
                vipIcon.setVisibility(View.GONE);
                albumGoldText.setText(allAlbumGold);
                sendAmountRequest(1);
            }
            ownerView.setVisibility(userInfo.getGender() == 2 ? View.VISIBLE : View.GONE);
            roleText.setText(gender ? R.string.recruit_masseuse : R.string.recruit_customer);
            noAlbumTipText.setText(gender ? R.string.no_album : R.string.no_album_tip);
            userGenderIcon.setImageResource(gender ? R.drawable.wode_nan_xz : R.drawable.wode_nv_xz);
            levelIconView.setImageResource(gender ? R.drawable.wode_dengji : R.drawable.wode_dengji02);
            genderBadge.setImageResource(gender ? R.drawable.wode_dengji02 : R.drawable.wode_dengji01);
            coinLabelText.setText(gender ? R.string.coin_label : R.string.balance_sorry);
            priceLabelText.setText(gender ? R.string.balance_sorry : R.string.album_price_label);
            // Becomes true only when the album list is non-empty. It gates the album grid here and
            // goddView further down.
            boolean hasAlbums = false;
            if (userInfo.getAlbums() != null && userInfo.getAlbums().size() > 0) {
                hasAlbums = true;
                albumList.setVisibility(View.VISIBLE);
                noAlbumText.setVisibility(View.GONE);
                noAlbumTipText.setVisibility(View.GONE);
                // The adapter's total comes from the album count field, not from the size of the
                // list handed to setItems.
                albumAdapter.setTotal(userInfo.getAlbumCount());
                // Clearing before setItems keeps albums from an earlier render out of the grid.
                albumAdapter.clear();
                albumAdapter.setItems(userInfo.getAlbums());
                albumAdapter.notifyDataSetChanged();
            } else {
                albumList.setVisibility(View.GONE);
                noAlbumText.setVisibility(View.VISIBLE);
                noAlbumTipText.setVisibility(View.VISIBLE);
                albumAdapter.clear();
                albumAdapter.notifyDataSetChanged();
            }
            // goddView shows only when all of these hold: gender value 2, face authentication
            // done, at least one album, and goddess status. Every other combination hides it.
            if (userInfo.getGender() != 2) {
                goddView.setVisibility(View.GONE);
            } else {
                if (faceAuth) {
                    if (hasAlbums) {
                        goddView.setVisibility(goddess ? View.VISIBLE : View.GONE);
                    } else {
                        goddView.setVisibility(View.GONE);
                    }
                } else {
                    goddView.setVisibility(View.GONE);
                }
            }
            // An album status outside 1 to 6 gives null from getAlbumStatusLabel.
            String albumStatus = getAlbumStatusLabel(userInfo.getAlbumStatus(), userInfo.getAlbumGoldPrice());
            albumStatusText.setText(albumStatus);
            nickNameText.setText(userInfo.getNickName());
            // When a thumbnail URL exists, the gender-based default is used as both the
            // placeholder and the error image, and the same URL also drives the background.
            // Without a URL only the avatar is set to the default, and the background keeps
            // whatever it showed before.
            int defaultResource = gender ? R.drawable.touxiang_nan : R.drawable.touxiang_nv;
            if (!TextUtils.isEmpty(userInfo.getThumHeadImg())) {
                ImageLoader.getInstance().load(getActivity(), avatarImage, userInfo.getThumHeadImg(), defaultResource, defaultResource);
                ImageLoader.getInstance().loadRound(getActivity(), backgroundImage, userInfo.getThumHeadImg(), 1);
            } else {
                ImageLoader.getInstance().loadResource(getActivity(), avatarImage, defaultResource);
            }
            // The private tag shows only when the head image and the back image are both non-empty
            // and differ as strings.
            if (!TextUtils.isEmpty(userInfo.getHeadImg()) && !TextUtils.isEmpty(userInfo.getBackImg())
                    && !userInfo.getHeadImg().equals(userInfo.getBackImg())) {
                privateTagView.setVisibility(View.VISIBLE);
            } else {
                privateTagView.setVisibility(View.GONE);
            }

            // A city id of -1 keeps the unknown string. The info line joins four parts with " / ":
            // city, age, constellation and profession, the last three derived from the birthday
            // and profession type.
            String cityName = ResourceUtils.getString(R.string.unknown);
            if (userInfo.getCityId() != -1) {
                cityName = ClickUtils.getCityName(userInfo.getCityId());
            }
            String info = cityName;
            info += " / " + ClickUtils.getAge(userInfo.getBirthday());
            info += " / " + ClickUtils.getConstellation(userInfo.getBirthday());
            info += (" / " + ClickUtils.getProfessionName(userInfo.getProfessionType()));
            profileInfoText.setText(info);
            // Goddess status hides the face-auth icon, and goddessIcon follows goddess status, so
            // at most one of the two badges is visible.
            if (userInfo.isGoddess()) {
                faceAuthIcon.setVisibility(View.GONE);
            } else {
                faceAuthIcon.setVisibility(userInfo.isFaceAuth() ? View.VISIBLE : View.GONE);
            }
            goddessIcon.setVisibility(userInfo.isGoddess() ? View.VISIBLE : View.GONE);
            // Verified users get empty text. Otherwise a face-auth value of 2 shows the
            // under-review text in one color, and any other value shows the prompt in another.
            if (userInfo.isFaceAuth() || userInfo.isGoddess()) {
                authStatusText.setText("");
            } else {
                if (userInfo.getFaceAuth() == 2) {
                    authStatusText.setText(R.string.auth_under);
                    authStatusText.setTextColor(ResourceUtils.getColor(R.color.quasi_pink));
                } else {
                    authStatusText.setText(R.string.lets_auth);
                    authStatusText.setTextColor(ResourceUtils.getColor(R.color.ff54af));
                }
            }
            // Works as a one-shot flag per user id: when AlbumTipUtils reports true, the flag is
            // cleared before the dialog opens, so later updates for the same id skip the dialog.
            if (AlbumTipUtils.isTipShown(getActivity(), userInfo.getId())) {
                AlbumTipUtils.setTipShown(getContext(), userInfo.getId(), false);
                String title = ResourceUtils.getString(R.string.white_special);
                String message = ResourceUtils.getString(R.string.album_tip);
                String buttonText = ResourceUtils.getString(R.string.guess_same);
                showConfirmDialog(title, message, buttonText, false);
            }
        }
        // Banner visibility mirrors the cache at this moment. The cache is asked to reload only
        // after its values have been read, at the end of this method.
        if (BannerCache.getInstance().isBannerVisible()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        if (BannerCache.getInstance().isReviewing()) {
            if (userInfo.getGender() == 2) {
                inviteGiveText.setVisibility(View.GONE);
            } else {
                inviteGiveText.setVisibility(View.GONE);
            }
            fillInviteText.setVisibility(View.GONE);
        } else {
            inviteGiveText.setVisibility(View.GONE);
            fillInviteText.setVisibility(View.GONE);
        }
        BannerCache.getInstance().reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug(TAG, "onResume()......");
        // The foreground flag is set true here and false in onPause, and follows the fragment's
        // resumed state.
        ForegroundUtils.setForeground(mainActivity, true);
        sendUserDetailRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug(TAG, "onPause()......");
        ForegroundUtils.setForeground(mainActivity, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            // Request code 8 carries a serializable list under ALBUM_DATA_KEY. It replaces the
            // selection and is uploaded at once. This path requires a non-null intent.
            if (requestCode == 8) {
                List<LocalMedia> liveListData = (List<LocalMedia>) data.getSerializableExtra("ALBUM_DATA_KEY");
                selectedMedia.clear();
                selectedMedia.addAll(liveListData);
                uploadSelectedMedia();
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                selectedMedia.clear();
                selectedMedia.addAll(localMedia);
                if (!isAvatarUpload) {
                    AlbumPreviewActivity.start(this, selectedMedia);
                } else {
                    uploadSelectedMedia();
                }
                PictureSelector.obtainMultipleResult(data).clear();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1537 matches the camera permission request made when the auth text is tapped. The
        // identity screen opens only if the camera is now granted. A denial does nothing.
        if (requestCode == 1537 && PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            openRealIdentity();
        }
    }

    public final void openRealIdentity() {
        RealIdentityActivity.start(getActivity());
    }

    @Override
    public void onClick(View v) {
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.fragment_me_edit_info:
                EditInformationActivity.launch(getActivity());
                break;
            case R.id.fragment_me_setting:
            case R.id.fragment_me_identity_setting:
                SettingActivity.launch(getActivity());
                break;
            // Both the gender icon and the share entry open the channel dialog with operation type
            // 1.
            case R.id.fragment_me_user_gender_icon:
            case R.id.fragment_me_share:
                showShareChannelDialog(1);
                break;
            case R.id.fragment_me_balance_layout:
                WalletActivity.launch(getActivity(), 2);
                break;
            // Gender 1 opens the member center and gender 2 opens the wallet in mode 1. Any other
            // value does nothing.
            case R.id.fragment_me_member_center:
                if (userInfo.getGender() == 1) {
                    MemberCenterActivity.start(getActivity());
                } else if (userInfo.getGender() == 2) {
                    WalletActivity.launch(getActivity(), 1);
                }
                break;
            case R.id.fragment_me_avatar:
                // The flag has to be set before the picker opens, because the picker result and
                // the upload callback both read it.
                isAvatarUpload = true;
                pickMedia(true, true);
                break;
            case R.id.fragment_me_album_strategy:
                if (userInfo == null) {
                    return;
                }
                showAlbumPrivacyDialog();
                break;
            case R.id.fragment_me_blacklist:
                BlackListActivity.start(getActivity());
                break;
            case R.id.fragment_me_go_to_auth: {
                // Without camera permission the request is made with code 1537 and this click
                // ends. onRequestPermissionsResult finishes the flow.
                if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                    PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA}, 1537);
                    return;
                }
                openRealIdentity();
            }
            break;
            // Cleaning fired albums needs a confirm in ResumeAlbumTipDialog. The request is sent
            // only from its confirm callback.
            case R.id.fragment_me_cleared_album: {
                ResumeAlbumTipDialog resumeAlbumTipDialog = new ResumeAlbumTipDialog();
                resumeAlbumTipDialog.setOnConfirmListener(new ResumeAlbumTipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        sendCleanFiredRequest();
                    }
                });
                resumeAlbumTipDialog.show(getChildFragmentManager(), "ResumeAlbumTipDialog");
            }
            break;
            // Clearing visitors also needs a confirm, here in an AlertDialogHelper, before the
            // request is sent.
            case R.id.fragment_me_clean_visit: {
                AlertDialogHelper clearTrackDialog = new AlertDialogHelper(getActivity());
                clearTrackDialog.setMessageRes(R.string.clear_trace_tips);
                clearTrackDialog.setOnConfirmListener(new AlertDialogHelper.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        sendCleanHisVisitorsRequest();
                    }
                });
                clearTrackDialog.show();
            }
            break;
            case R.id.fragment_me_customer_service:
                sendCustomerServiceRequest();
                break;
            case R.id.fragment_me_suggest:
                FeedbackActivity.start(getActivity());
                break;
            case R.id.fragment_me_fill_invite: {
                FillInvitationCodeDialog fillInvitationCodeDialog = new FillInvitationCodeDialog();
                fillInvitationCodeDialog.setOnSubmitListener(new FillInvitationCodeDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String inviteCode) {
                        sendFillInvitationCodeRequest(inviteCode);
                    }
                });
                fillInvitationCodeDialog.show(getChildFragmentManager(), "FillInvitationCodeDialog");
            }
            break;
            case R.id.fragment_me_invite_give: {
                if (userInfo == null) {
                    return;
                }
                InViteGiveActivity.start(getActivity());
            }
            break;
            // Only gender 1 reaches the member center from the VIP expiry text. Everyone else gets
            // a toast.
            case R.id.fragment_me_vip_expire_time:
                if (userInfo.getGender() == 1) {
                    MemberCenterActivity.start(getActivity());
                } else {
                    ToastUtils.show("您暂时无法使用此功能");
                }
                break;
            case R.id.fragment_me_assess:
            case R.id.fragment_me_assess2: {
                sendMyAppraiseRequest();
            }
            break;
            case R.id.fragment_me_approve:
                MyBroadcastActivity.start(getActivity(), 0);
                break;
            case R.id.fragment_me_my_album:
            case R.id.fragment_me_my_album_title:
                // Album entries reset the flag, so a pick that starts on the album screen is not
                // handled as an avatar.
                isAvatarUpload = false;
                MyAlbumActivity.start(getActivity());
                break;
            // Both like lists open the same activity and differ only in the mode value passed (7
            // or 6).
            case R.id.fragment_me_like:
                ILikeActivity.start(getActivity(), 7);
                break;
            case R.id.fragment_me_liked_by:
                ILikeActivity.start(getActivity(), 6);
                break;
            case R.id.fragment_me_god_intro: {
                if (userInfo == null) {
                    return;
                }
                // A non-goddess user gets a dialog that leads to identity verification. A goddess
                // user picks a red-envelope type: 1 opens the photo setup, 2 opens the video
                // setup, and any other value is ignored.
                boolean goddess = userInfo.isGoddess();
                if (!goddess) {
                    ConfirmDialog authNoticeDialog = new ConfirmDialog(getActivity());
                    authNoticeDialog.setTitle(R.string.complete_your_auth);
                    authNoticeDialog.setMessage(R.string.notice_auth_message);
                    authNoticeDialog.setConfirmText(R.string.title_authentication);
                    authNoticeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            RealIdentityActivity.start(getActivity());
                        }
                    });
                    authNoticeDialog.show();
                } else {
                    RedEnvelopeTypeDialog dialog = new RedEnvelopeTypeDialog(getActivity());
                    dialog.setOnTypeSelectedListener(new RedEnvelopeTypeDialog.OnTypeSelectedListener() {
                        @Override
                        public void onTypeSelected(int selected) {
                            if (selected == 1) {
                                SetRedEnvelopePhotoActivity.start(getActivity());
                            } else if (selected == 2) {
                                SetRedEnvelopeVideoActivity.start(getActivity());
                            }
                        }
                    });
                    dialog.show();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * An empty token sends the user to login and no request is made. The observer uses this
     * fragment as its lifecycle owner, so replies stop once the fragment's lifecycle ends.
     */
    public final void sendUserDetailRequest() {
        AppLogger.debug(TAG, "sendUserDetailRequest()......");
        String bearerToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(bearerToken)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        CheckUserReq checkUserReq = new CheckUserReq();
        checkUserReq.setLocationInfo(SessionManager.getInstance().getLocationInfo());
        checkUserReq.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        int type = 2;
        checkUserReq.setType(type);
        ApiClient.getInstance().create(AuthApi.class).checkUser(bearerToken, checkUserReq).observe(this, new Observer<ApiResponse<UserInfo>>() {
            @Override
            public void onChanged(ApiResponse<UserInfo> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On 200 the screen renders from the reply before the session user is replaced by
                // it. Code 4000302 goes to login, 4000334 shows the server message through
                // showErrorMessage, and any other code toasts the message.
                switch (response.code) {
                    case 200:
                        updateUserInfo(response.data);
                        SessionManager.getInstance().setUserInfo(response.data);
                        break;
                    case 4000302:
                        navigateToLogin();
                        break;
                    case 4000334:
                        showErrorMessage(response.message);
                        break;
                    default:
                        ToastUtils.show(response.message);
                        break;
                }
            }
        });
    }

    /**
     * The value passed in travels to sendShareRequest as its operation type, paired with the
     * channel picked in the dialog.
     */
    public final void showShareChannelDialog(final int albumStatus) {
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.setOnChannelSelectedListener(new ShareDialog.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(int selected) {
                sendShareRequest(albumStatus, selected);
            }
        });
        shareDialog.show();
    }

    /**
     * The first item alone decides between video and image, so every item in the selection is sent
     * with that type. Video goes as (2, 22), an avatar image as (1, 11) and an album image as (1,
     * 21). A null or empty selection does nothing.
     */
    public final void uploadSelectedMedia() {
        AppLogger.debug(TAG, "upLoad-selectList.size() = " + selectedMedia.size());
        if (selectedMedia != null && selectedMedia.size() > 0) {
            boolean isVideo = ImagePickerUtils.isVideo(selectedMedia.get(0));
            if (isVideo) {
                pictureUploader.selectMedia(2, 22, selectedMedia);
            } else {
                if (isAvatarUpload) {
                    pictureUploader.selectMedia(1, 11, selectedMedia);
                } else {
                    pictureUploader.selectMedia(1, 21, selectedMedia);
                }
            }
        }
    }

    /**
     * Clears any earlier selection, then opens the picker. For an avatar tap, pickMedia(true,
     * true) opens the picker with (false, true, 1). Passing false as the first argument would
     * raise the last value from 1 to 9.
     */
    public void pickMedia(boolean isVideo, boolean image) {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            selectedMedia.clear();
        }
        ImagePickerUtils.openPicker(this, !image, isAvatarUpload, !isVideo ? 9 : 1);
    }

    @Override
    public void onUploadResult(List<UploadedImage> resultImages, String resultMessage) {
        if (resultImages == null) {
            ToastUtils.show(resultMessage);
            return;
        }
        if (isAvatarUpload) {
            sendUploadAvatarRequest(resultImages);
        } else {
            sendUploadAlbumRequest(resultImages);
        }
    }

    /**
     * The guards run in this order: network, null or empty list, null first image, missing user,
     * empty token. Only the first image is used as the new head image.
     */
    public final void sendUploadAvatarRequest(List<UploadedImage> resultImages) {
        AppLogger.debug(TAG, "sendUploadAvatarRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        if (resultImages == null) {
            return;
        }
        if (resultImages.size() == 0) {
            return;
        }
        UploadedImage image = resultImages.get(0);
        if (image == null) {
            return;
        }
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        HeadImgRequest headImgRequest = new HeadImgRequest();
        headImgRequest.headImg = image.finalUrl;
        String bearerToken = userInfo.getAqsToken();
        if (TextUtils.isEmpty(bearerToken)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        meViewModel.loadComments(bearerToken, headImgRequest).observe(getActivity(), new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On success the session thumbnail is updated and the new avatar is drawn at once,
                // then the full profile is refetched and the chat avatar in NimManager is updated
                // too. Codes 4000302 and 4000353 go to login.
                switch (response.code) {
                    case 200:
                        SessionManager.getInstance().getUserInfo().setThumHeadImg(image.finalUrl);
                        ImageLoader.getInstance().loadCircle(getActivity(), avatarImage, image.finalUrl);
                        sendUserDetailRequest();
                        ToastUtils.show(R.string.upload_avatar_success);
                        NimManager.getInstance().updateAvatar(image.finalUrl);
                        break;
                    case 4000302:
                    case 4000353:
                        navigateToLogin();
                        break;
                    default:
                        ToastUtils.show(response.message);
                        break;
                }
            }
        });
    }

    /**
     * Needs selectedMedia to still hold the picked items, because the video flag below is read
     * from its first item.
     */
    public final void sendUploadAlbumRequest(List<UploadedImage> resultImages) {
        AppLogger.debug(TAG, "upLoad-sendUploadAlbumRequest()......selectList.size() = " + selectedMedia.size());
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        if (resultImages == null) {
            return;
        }
        if (resultImages.size() == 0) {
            return;
        }
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String bearerToken = userInfo.getAqsToken();
        if (TextUtils.isEmpty(bearerToken)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        boolean isVideo = ImagePickerUtils.isVideo(selectedMedia.get(0));
        // The observer uses the activity as its lifecycle owner, so it outlives this fragment's
        // view. A success triggers a full profile refetch, which redraws the album grid.
        meViewModel.uploadAlbums(bearerToken, buildAlbumUploadRequests(resultImages, isVideo)).observe(getActivity(), new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (response.code) {
                    case 200:
                        sendUserDetailRequest();
                        ToastUtils.show(R.string.upload_avatar_success);
                        break;
                    case 4000302:
                    case 4000353:
                        navigateToLogin();
                        break;
                    default:
                        ToastUtils.show(response.message);
                        break;
                }
            }
        });
    }

    /**
     * Builds one request per uploaded file, each carrying the session token. For three images with
     * isVideo false, the result is three requests with fileType 1 and no video URL. For video, the
     * same final URL fills both imageUrl and videoUrl. A null or empty list gives an empty list.
     */
    public final List<AlbumUploadRequest> buildAlbumUploadRequests(List<UploadedImage> resultImages, boolean isVideo) {
        String bearerToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        List<AlbumUploadRequest> requests = new ArrayList<>();
        if (resultImages != null && resultImages.size() > 0) {
            for (UploadedImage image : resultImages) {
                AlbumUploadRequest request = new AlbumUploadRequest();
                request.aqsToken = bearerToken;
                request.imageUrl = image.finalUrl;
                if (isVideo) {
                    request.videoUrl = image.finalUrl;
                }
                // 2 = video, 1 = image
                request.fileType = isVideo ? 2 : 1;
                request.fire = image.fire;
                requests.add(request);
            }
        }
        return requests;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 7) {
            MyAlbumActivity.start(getActivity());
        } else {
            MyAlbumViewerActivity.start(getActivity(), albumAdapter.getItems(), position);
        }
    }

    /**
     * Returns without a dialog if there is no session user. The dialog reports the chosen status
     * and price, and they go straight into the update request.
     */
    public final void showAlbumPrivacyDialog() {
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        AlbumPrivacyDialog settingDialog = new AlbumPrivacyDialog(getActivity());
        settingDialog.setFragmentManager(getChildFragmentManager());
        settingDialog.setOnPrivacyChangedListener(new AlbumPrivacyDialog.OnPrivacyChangedListener() {
            @Override
            public void onPrivacyChanged(int status, int price) {
                sendModifyAlbumPrivacyRequest(status, price);
            }
        });
        settingDialog.show();
    }

    /**
     * The price is sent only when positive. With status 2 and price 50, the request carries 50,
     * the session stores 50, and the label is formatted with 50. A price of zero or less is
     * neither sent nor stored.
     */
    public final void sendModifyAlbumPrivacyRequest(int status, int price) {
        AppLogger.debug(TAG, "sendModifyAlbumPrivacySettingRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        String bearerToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(bearerToken)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        AlbumStatusRequest albumStatusRequest = new AlbumStatusRequest();
        albumStatusRequest.albumStatus = status;
        if (price > 0) {
            albumStatusRequest.albumGoldPrice = price;
        }
        meViewModel.submitPayment(bearerToken, albumStatusRequest).observe(getActivity(), new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On 200 the session user is updated without a refetch, and the label is rebuilt
                // from the values that were sent. Codes 4000302 and 4000353 go to login.
                switch (response.code) {
                    case 200:
                        SessionManager.getInstance().getUserInfo().setAlbumStatus(status);
                        if (price > 0) {
                            SessionManager.getInstance().getUserInfo().setAlbumPrice(price);
                        }
                        ToastUtils.show(R.string.album_setting_updated);
                        String result = getAlbumStatusLabel(status, price);
                        albumStatusText.setText(result);
                        break;
                    case 4000302:
                    case 4000353:
                        navigateToLogin();
                        break;
                    default:
                        ToastUtils.show(response.message);
                        break;
                }
            }
        });
    }

    /**
     * The code is put into the request path as typed: "ABC123" gives
     * "aqs/uapi/auth/invitecode/ABC123". An empty CodeResult is the request body.
     */
    public final void sendFillInvitationCodeRequest(String value) {
        AppLogger.debug(TAG, "sendFillInvitationCodeRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        String token = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(token)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String uri = "aqs/uapi/auth/invitecode/%s";
        uri = String.format(uri, value);
        meViewModel.submitReview(uri, token, new CodeResult())
                .observe(
                        getActivity(),
                        new Observer<ApiResponse<Object>>() {
                            @Override
                            public void onChanged(ApiResponse<Object> response) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }

                                // 200 shows a success toast, 4000302 and 4000353 go to login, and
                                // anything else toasts the server message.
                                int i = response.code;
                                if (i == 200) {
                                    ToastUtils.show(R.string.success);
                                } else if (i == 4000302 || i == 4000353) {
                                    navigateToLogin();
                                } else {
                                    ToastUtils.show(response.message);
                                }
                            }
                        });
    }

    /**
     * The user id goes into the path: id 42 gives "aqs/uapi/user/appraise/42".
     */
    public final void sendMyAppraiseRequest() {
        AppLogger.debug(TAG, "sendMyAppraiseRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        String token = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(token)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        long userId = SessionManager.getInstance().getUserInfo().getId();
        CodeResult params = new CodeResult();
        String uri = "aqs/uapi/user/appraise/%s";
        uri = String.format(uri, userId);
        meViewModel.loadFavoriteItems(uri, token, params).observe(
                getActivity(),
                new Observer<ApiResponse<AppraiseListInfo>>() {
                    @Override
                    public void onChanged(ApiResponse<AppraiseListInfo> response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // On 200, a null body, a null list or an empty list each show the
                        // no-appraise toast. The dialog opens only when there is at least one
                        // entry.
                        switch (response.code) {
                            case 200:
                                if (response.data == null) {
                                    ToastUtils.show(R.string.no_appraise_yet);
                                    return;
                                }
                                if (response.data.appraiseVos == null) {
                                    ToastUtils.show(R.string.no_appraise_yet);
                                    return;
                                }
                                if (response.data.appraiseVos.size() == 0) {
                                    ToastUtils.show(R.string.no_appraise_yet);
                                    return;
                                }
                                AppraiseDialog appraiseDialog = new AppraiseDialog();
                                appraiseDialog.setAppraiseList(response.data.appraiseVos);
                                appraiseDialog.show(getChildFragmentManager(), "AppraiseDialog");
                                break;
                            case 4000302:
                            case 4000353:
                                navigateToLogin();
                                break;
                            default:
                                ToastUtils.show(response.message);
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Channel 1 shares through showShareContent with type 2, channel 2 with type 0, and channel 3
     * copies the returned link to the clipboard. Any other channel value does nothing on success.
     */
    public final void sendShareRequest(final int operationType, final int shareType) {
        AppLogger.debug(TAG, "sendShareRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        // The loading dialog is shown before the token check, unlike the other request methods, so
        // the empty-token exit has to dismiss it itself.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String token = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(token)) {
            if (loadingDialog != null) loadingDialog.dismiss();
            navigateToLogin();
            return;
        }
        ShareRequest params = new ShareRequest();
        params.operationType = operationType;
        params.sharType = shareType;
        meViewModel.loadFeeds(token, params).observe(
                getActivity(),
                new Observer<ApiResponse<ShareInfo>>() {
                    @Override
                    public void onChanged(ApiResponse<ShareInfo> response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        switch (response.code) {
                            case 200:
                                if (shareType == 1) {
                                    showShareContent(response.getData(), 2);
                                } else if (shareType == 2) {
                                    showShareContent(response.getData(), 0);
                                } else if (shareType == 3) {
                                    if (response.getData() != null) {
                                        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboardManager.setText(response.getData().linkUrl);
                                        String promptText = getString(R.string.copied_to_clipboard);
                                        ToastUtils.show(promptText);
                                    }
                                }
                                break;
                            case 4000302:
                            case 4000353:
                                navigateToLogin();
                                break;
                            default:
                                ToastUtils.show(response.message);
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Maps the server's share fields onto a web share object. Types 0 and 1 share immediately with
     * an empty image. Any other type waits for the cover image, loaded at 192 by 192, and shares
     * from ShareCoverTarget. A null result does nothing.
     */
    public final void showShareContent(ShareInfo result, int shareType) {
        if (result == null) {
            return;
        }
        WebShareObject content = new WebShareObject();
        content.cover = result.thumImageurl;
        content.title = result.title;
        content.summary = result.content;
        content.url = result.linkUrl;
        if (shareType == 0 || shareType == 1) {
            shareManager.setShareObject(content);
            shareManager.setShareImage(new ShareImage(null));
            shareManager.share(getActivity(), shareType);
        } else {
            ImageLoader.getInstance().loadBitmap(getActivity(), content.cover, 192, 192, new ShareCoverTarget(content, shareType));
        }
    }

    @Override
    public void onShareSuccess(int shareType) {
        if (shareType != 2) {
            ToastUtils.show(R.string.share_completed);
        }
    }

    @Override
    public void onShareCancel(int shareType, String errorMessage) {
        ToastUtils.show(errorMessage);
    }

    @Override
    public void onShareError(int shareType, String errorMessage) {
        ToastUtils.show(errorMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shareManager != null) {
            shareManager.unregister();
            shareManager = null;
        }
        if (pictureUploader != null) {
            pictureUploader.release();
            pictureUploader = null;
        }
        if (albumAdapter != null) {
            albumAdapter.clear();
            albumAdapter = null;
        }
        if (selectedMedia != null) {
            selectedMedia.clear();
            selectedMedia = null;
        }
    }

    /**
     * On 200 with a body, the message screen opens for the returned chat account id. A 200 without
     * a body does nothing.
     */
    public final void sendCustomerServiceRequest() {
        AppLogger.debug(TAG, "sendCustomerServiceRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String bearerToken = userInfo.getAqsToken();
        if (TextUtils.isEmpty(bearerToken)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        CodeResult params = new CodeResult();
        meViewModel.loadArticle(bearerToken, params).observe(getActivity(), new Observer<ApiResponse<NimAccountInfo>>() {
            @Override
            public void onChanged(ApiResponse<NimAccountInfo> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (response.code) {
                    case 200:
                        if (response != null && response.data != null) {
                            MessageUserActivity.launch(getActivity(), response.data.nimAccid);
                        }
                        break;
                    case 4000302:
                    case 4000353:
                        navigateToLogin();
                        break;
                    default:
                        ToastUtils.show(response.message);
                        break;
                }
            }
        });
    }

    /**
     * A success hides the fired-album text and button directly instead of refetching the profile.
     */
    public final void sendCleanFiredRequest() {
        AppLogger.debug(TAG, "sendCleanFiredRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        String bearerToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(bearerToken)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        CodeResult params = new CodeResult();
        meViewModel.loadUserProfile(bearerToken, params).observe(getActivity(), new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (response.code) {
                    case 200:
                        firedAlbumCountText.setVisibility(View.GONE);
                        firedAlbumButton.setVisibility(View.GONE);
                        ToastUtils.show(R.string.cleaned_successfully);
                        break;
                    case 4000302:
                    case 4000353:
                        navigateToLogin();
                        break;
                    default:
                        ToastUtils.show(response.message);
                        break;
                }
            }
        });
    }

    /**
     * A success hides the visitor count and its clear button directly, without a refetch.
     */
    public final void sendCleanHisVisitorsRequest() {
        AppLogger.debug(TAG, "sendCleanHisVisitorsRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        String bearerToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(bearerToken)) {
            navigateToLogin();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        CodeResult params = new CodeResult();
        meViewModel.loadUserSettings(bearerToken, params).observe(getActivity(), new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (response.code) {
                    case 200:
                        visitorCountText.setVisibility(View.GONE);
                        visitorCleanView.setVisibility(View.GONE);
                        ToastUtils.show(R.string.clear_track_visitors_ok);
                        break;
                    case 4000302:
                    case 4000353:
                        navigateToLogin();
                        break;
                    default:
                        ToastUtils.show(response.message);
                        break;
                }
            }
        });
    }

    /**
     * Runs without the loading dialog, and its observer uses this fragment as its lifecycle owner.
     * Type 2 rounds the total, so 12.6 shows as 13 with the coin suffix. Type 1 writes only for
     * gender 2, read from the session user when the reply arrives: it divides by 100 with two
     * decimals, so 12345 shows as "¥123.45".
     */
    public final void sendAmountRequest(final int walletType) {
        AppLogger.debug(TAG, "sendAmountRequest()......");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String bearerToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(bearerToken)) {
            navigateToLogin();
            return;
        }
        CodeResult params = new CodeResult();
        String uri = "aqs/uapi/wallet/%s";
        uri = String.format(uri, walletType);
        meViewModel.loadCoupons(uri, bearerToken, params).observe(
                this,
                new Observer<ApiResponse<WalletAmount>>() {
                    @Override
                    public void onChanged(ApiResponse<WalletAmount> response) {
                        switch (response.code) {
                            case 200:
                                if (walletType == 2) {
                                    long amount = Math.round(response.data.totalAmount);
                                    walletBalanceText.setText(amount + "金币");
                                } else {
                                    if (userInfo.getGender() == 2) {
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        String amount = df.format((double) response.data.totalAmount / 100);
                                        memberBalanceText.setText("¥" + amount);
                                    }
                                }
                                break;
                            case 4000302:
                            case 4000353:
                                navigateToLogin();
                                break;
                            default:
                                ToastUtils.show(response.message);
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Confirming opens the edit-information screen.
     */
    public final void showConfirmDialog(String title, String message, String buttonText, Boolean tipShown) {
        ConfirmDialog authNoticeDialog = new ConfirmDialog(getContext());
        authNoticeDialog.setTitle(title);
        authNoticeDialog.setMessage(message);
        authNoticeDialog.setConfirmText(buttonText);
        authNoticeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                EditInformationActivity.launch(getActivity());
            }
        });
        authNoticeDialog.show();
    }

    @Override
    public void onEmptyAction() {
    }

    /**
     * Holds the share content and share type until Glide delivers the cover drawable.
     */
    public class ShareCoverTarget extends SimpleTarget<Drawable> {
        public WebShareObject shareContent;
        public int shareType;

        public ShareCoverTarget(WebShareObject content, int shareType) {
            shareContent = content;
            this.shareType = shareType;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // Moves the share onto the main thread and passes the drawable, converted to a bitmap,
            // as the share image.
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The view may be gone by now, and shareManager with it.
                    if (shareManager == null) return;
                    shareManager.setShareObject(shareContent);
                    shareManager.setShareImage(new ShareImage(ImageConverter.toBitmap(resource)));
                    shareManager.share(getActivity(), shareType);
                }
            });
        }
    }

    /**
     * Maps album statuses 1 to 6 to string resources. Status 2 formats the price into its text: a
     * price of 30 fills the album_pay format with 30. Any other status returns null.
     */
    public String getAlbumStatusLabel(int albumStatus, int albumPrice) {
        AppLogger.debug(TAG, "getAlbumStatus-status = " + albumStatus);
        switch (albumStatus) {
            case 1:
                return ResourceUtils.getString(R.string.album_no_review);
            case 2:
                return String.format(ResourceUtils.getString(R.string.album_pay), albumPrice);
            case 3:
                return ResourceUtils.getString(R.string.album_mutual);
            case 4:
                return ResourceUtils.getString(R.string.album_refill);
            case 5:
                return ResourceUtils.getString(R.string.album_married);
            case 6:
                return ResourceUtils.getString(R.string.album_rarely);
            default:
                return null;
        }
    }
}
