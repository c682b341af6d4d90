/*
 * Loads one user's detail and albums for the id in its arguments and builds the page from them.
 * The detail response fills the header, resets the follow box without firing its listener, wires
 * the dynamics button and replaces the child UserInfoFragment. The album response refills the
 * activity-scoped AlbumListViewModel list and sets a new AlbumListAdapter over it. Actions go
 * through a shared confirm dialog and end in done() or expired(). The public unlock dialogs pay
 * coins when a pricing is given, then unlock chat and report back through an UnbanCallback.
 */
package app.user.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.park.ui.ComplainActivity;
import com.selrilin.xiaotaohong.main.station.ui.UserDynamicActivity;

import java.util.ArrayList;
import java.util.List;

import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.core.common.util.ToastUtils;
import app.msg.recent.BaseFragment;
import app.net.data.AppraiseTypeInfo;
import app.net.data.PayParamRequest;
import app.net.data.PricingVosInfo;
import app.park.adapter.AlbumListAdapter;
import app.user.model.UnbanCallback;
import app.user.model.UserDetail;
import app.user.model.UserDetailRequest;
import app.user.repo.AlbumListViewModel;
import app.user.repo.AlbumRepository;
import app.user.repo.UserRepository;
import app.util.ClickUtils;
import app.util.ImageLoader;

/**
 * A user's detail page (in DetailActivity): the header with follow and the actions (block, report,
 * appraise, send my WeChat id), the album strip (a tap opens AlbumBrowserFragment over the page),
 * the entry to the user's dynamics (UserDynamicActivity) and the info tab UserInfoFragment,
 * which opens its unlock dialogs through this fragment.
 */
public class UserDetailFragment extends BaseFragment {
    public static final String ARG_USER_ID = "USER_ID";

    /**
     * Read from the arguments in onViewCreated; every request on the page uses it.
     */
    public long userId;
    /**
     * Null until the first detail response arrives; follow() can only run after bindDetail has set
     * it.
     */
    public UserDetail detail;
    /**
     * Scoped to the activity, so AlbumBrowserFragment sees the same album list and selected index.
     */
    public AlbumListViewModel albumViewModel;
    public RecyclerView albumList;
    private CheckBox followCheck;
    private final UserRepository repository = new UserRepository();

    public static UserDetailFragment newInstance(long userId) {
        UserDetailFragment fragment = new UserDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        userId = requireArguments().getLong(ARG_USER_ID);
        albumViewModel = new ViewModelProvider(requireActivity()).get(AlbumListViewModel.class);
        albumList = view.findViewById(R.id.detail_album_list);
        albumList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        followCheck = view.findViewById(R.id.detail_follow);
        view.findViewById(R.id.detail_block).setOnClickListener(v -> confirm(getString(R.string.detail_block_confirm), this::block));
        // The id is narrowed to int for ComplainActivity, which keeps only its low 32 bits.
        view.findViewById(R.id.detail_report).setOnClickListener(v -> ComplainActivity.start(requireActivity(), (int) userId, 1));
        view.findViewById(R.id.detail_appraise).setOnClickListener(v -> showAppraise());
        view.findViewById(R.id.detail_send_wechat).setOnClickListener(v -> showSendWechat());
        // Detail and albums load in parallel, and neither waits for the other.
        loadDetail();
        loadAlbums();
    }

    public void loadDetail() {
        UserDetailRequest request = new UserDetailRequest();
        request.setUserId(userId);
        request.setLocationInfo(SessionManager.getInstance().getLocationInfo());
        // Observed on the view lifecycle, so a response that arrives after the view is destroyed
        // is dropped.
        repository.fetchUserDetail(request).observe(getViewLifecycleOwner(), response -> {
            if (response.code == 200) {
                bindDetail(response.data);
            } else if (!expired(response.code)) {
                ToastUtils.show(response.message);
            }
        });
    }

    public void bindDetail(UserDetail user) {
        detail = user;
        View view = requireView();
        ((TextView) view.findViewById(R.id.detail_nickname)).setText(user.getNickName());
        ImageLoader.getInstance().loadImage(getContext(), (ImageView) view.findViewById(R.id.detail_avatar), user.getThumHeadImg(), R.mipmap.ic_avatar_default);
        // The listener is removed while the box takes the server's state, so binding does not send
        // a follow request; it is reattached right after.
        followCheck.setOnCheckedChangeListener(null);
        followCheck.setChecked(user.isFavorite());
        followCheck.setOnCheckedChangeListener(this::follow);
        Button dynamics = view.findViewById(R.id.detail_dynamics);
        dynamics.setText(user.getGender() == 2 ? R.string.femaleDynamic : R.string.maleDynamic);
        dynamics.setOnClickListener(v -> UserDynamicActivity.start(requireActivity(), userId, user.getGender()));
        // Each detail response replaces the info tab with a new UserInfoFragment built from this
        // user.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detail_info_container, UserInfoFragment.newInstance(user)).commit();
    }

    /** The album strip, on the list the browser shares (activity-scoped AlbumListViewModel). */
    public void loadAlbums() {
        AlbumRepository.fetchAlbums(userId).observe(getViewLifecycleOwner(), response -> {
            if (response.code == 200) {
                // The shared list is cleared and refilled in place, so the browser, which reads
                // the same list object, sees the new albums.
                albumViewModel.getAlbums().clear();
                albumViewModel.addAlbums(response.data);
                // A fresh adapter goes over the shared list; AlbumBrowserFragment.close() later
                // finds this view by its id and tells its adapter to redraw.
                albumList.setAdapter(new AlbumListAdapter(this, userId, albumViewModel.getAlbums()));
            } else {
                // Failures other than an ended session are silent here.
                expired(response.code);
            }
        });
    }

    /** Follow or unfollow; other lists learn it through EVENT_FAVORITE_ADD / EVENT_FAVORITE_CANCLE. */
    private void follow(CompoundButton button, boolean checked) {
        repository.setFavorite(checked, userId).observe(getViewLifecycleOwner(), response -> {
            if (response.code == 200) {
                // Only a successful call updates detail and notifies other screens.
                detail.setFavorite(checked);
                RxBus.get().post(checked ? "EVENT_FAVORITE_ADD" : "EVENT_FAVORITE_CANCLE", userId);
                ToastUtils.show(checked ? R.string.detail_followed : R.string.detail_unfollowed);
            } else {
                // On failure the box is flipped back with its listener detached, so the revert
                // does not send another request.
                button.setOnCheckedChangeListener(null);
                button.setChecked(!checked);
                button.setOnCheckedChangeListener(this::follow);
                if (!expired(response.code)) ToastUtils.show(response.message);
            }
        });
    }

    private void block() {
        // Passing true adds the user to the blacklist; the result only produces a toast.
        repository.updateBlacklist(userId, true).observe(getViewLifecycleOwner(), response ->
                done(response.code, response.message, R.string.toast_add_to_blklist_success));
    }

    /** The counts of each appraisal of this user; the checked ones are added as mine. */
    private void showAppraise() {
        repository.fetchAppraise(userId).observe(getViewLifecycleOwner(), response -> {
            if (response.code != 200) {
                if (!expired(response.code)) ToastUtils.show(response.message);
                return;
            }
            String[] names = getResources().getStringArray(R.array.appraise_types);
            String[] items = new String[names.length];
            // Builds one row for each name in appraise_types; row i shows type id i+1 with the
            // count the server gives for it, or 0 when it gives none.
            for (int i = 0; i < names.length; i++) {
                int count = 0;
                if (response.data != null && response.data.getAppraiseVos() != null) {
                    for (AppraiseTypeInfo info : response.data.getAppraiseVos()) {
                        // If a type id appears twice, the last count wins; for example, vos
                        // [{typeId 3, count 5}] makes row index 2 end with "(5)".
                        if (info.getTypeId() == i + 1) count = info.getTypeCount();
                    }
                }
                items[i] = ClickUtils.getTypeName(i + 1) + " (" + count + ")";
            }
            QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(getActivity());
            builder.addItems(items, (dialog, which) -> { })
                    .addAction(getString(R.string.cancel), (dialog, index) -> dialog.dismiss())
                    .addAction(getString(R.string.confirm), (dialog, index) -> {
                        dialog.dismiss();
                        List<Integer> types = new ArrayList<>();
                        // Checked indexes are 0-based rows, so index 0 becomes type 1, matching
                        // the labels above.
                        for (int checked : builder.getCheckedItemIndexes()) types.add(checked + 1);
                        // With nothing checked, the dialog just closes without a request.
                        if (types.isEmpty()) return;
                        repository.addAppraise(userId, types).observe(getViewLifecycleOwner(), added ->
                                done(added.code, added.message, R.string.detail_appraised));
                    })
                    .create().show();
        });
    }

    /** Sends my WeChat id (prefilled from my profile) to this user. */
    private void showSendWechat() {
        EditTextItem item = new EditTextItem(getActivity());
        item.layoutId = R.layout.layout_edit_text;
        item.setTitle(getString(R.string.detail_send_wechat));
        item.addAction(getString(R.string.cancel), (dialog, index) -> dialog.dismiss());
        item.addAction(getString(R.string.confirm), (dialog, index) -> {
            String wechatId = item.getEditText().getText().toString().trim();
            // An empty id keeps the dialog open and shows a toast; only a non-empty id dismisses
            // it and sends.
            if (TextUtils.isEmpty(wechatId)) {
                ToastUtils.show(R.string.error_wechat_empty);
                return;
            }
            dialog.dismiss();
            UserRepository.sendWechatId(userId, wechatId).observe(getViewLifecycleOwner(), response ->
                    done(response.code, response.message, R.string.detail_wechat_sent));
        });
        item.create().show();
        // Prefilled after the dialog is shown; with no signed-in user, the field stays empty.
        if (SessionManager.getInstance().getUserInfo() != null) {
            item.getEditText().setText(SessionManager.getInstance().getUserInfo().getWechatId());
        }
    }

    /**
     * Asks for confirmation, then unlocks chat with the given user without paying.
     */
    public void showFreeUnlockDialog(long userId, String message, UnbanCallback callback) {
        confirm(message, () -> unban(userId, callback));
    }

    /**
     * Paid chat unlocking uses the same flow as showPaidUnlockDialog.
     */
    public void showPaidChatDialog(long userId, String message, PricingVosInfo pricing, UnbanCallback callback) {
        showPaidUnlockDialog(userId, message, pricing, callback);
    }

    /** Pays the pricing's coins (pay/gold), then unlocks; an unpaid or refused payment stays locked. */
    public void showPaidUnlockDialog(long userId, String message, PricingVosInfo pricing, UnbanCallback callback) {
        // The price in coins is appended to the message, and nothing is paid until the user
        // confirms.
        confirm(message + getString(R.string.detail_unlock_price, pricing.getGold()), () -> {
            PayParamRequest param = new PayParamRequest();
            // amountType 2 pays the pricing's gold value, and relationUserId ties the payment to
            // the user being unlocked.
            param.amountType = 2;
            param.pricingId = pricing.getId();
            param.tradeType = pricing.getTradeType();
            param.relationUserId = userId;
            param.amount = pricing.getGold();
            // Fragment-scoped, so repeated unlocks during the fragment's life reuse one
            // ApiRepository.
            new ViewModelProvider(this).get(ApiRepository.class).pay(SessionManager.getInstance().getToken(), param)
                    .observe(getViewLifecycleOwner(), response -> {
                        if (response.code == 200) {
                            // The unlock runs only after a successful payment; the callback hears
                            // the unlock's outcome, or the payment's error message.
                            unban(userId, callback);
                        } else if (!expired(response.code)) {
                            callback.onUnbanFailed(response.message);
                        }
                    });
        });
    }

    private void unban(long userId, UnbanCallback callback) {
        // When the session has ended, the user goes to login and the callback is not told.
        UserRepository.unbanChat(userId).observe(getViewLifecycleOwner(), response -> {
            if (response.code == 200) {
                callback.onUnbanSuccess(response.code, response.data);
            } else if (!expired(response.code)) {
                callback.onUnbanFailed(response.message);
            }
        });
    }

    /**
     * Shared confirmation: cancel only dismisses, and confirm dismisses first and then runs the
     * action.
     */
    private void confirm(String message, Runnable action) {
        new QMUIDialog.MessageDialogBuilder(getActivity()).setMessage(message)
                .addAction(getString(R.string.cancel), (dialog, index) -> dialog.dismiss())
                .addAction(getString(R.string.confirm), (dialog, index) -> {
                    dialog.dismiss();
                    action.run();
                })
                .create().show();
    }

    /**
     * Ends each simple action: 200 shows successText, session-ended codes go to login, and
     * anything else shows the server message.
     */
    private void done(int code, String message, int successText) {
        if (code == 200) {
            ToastUtils.show(successText);
        } else if (!expired(code)) {
            ToastUtils.show(message);
        }
    }

    /** 4000302 / 4000353: the session is over, back to login. */
    private boolean expired(int code) {
        // Returns true when it has navigated, so callers skip their own error toast.
        if (code == 4000302 || code == 4000353) {
            navigateToLogin();
            return true;
        }
        return false;
    }
}
