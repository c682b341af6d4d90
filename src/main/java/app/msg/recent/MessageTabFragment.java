/*
 * Keeps the message tab's two lists in step with the server and with NIM. onViewCreated builds
 * both adapters and registers recentObserver, so any NIM change to the recent contacts re-queries
 * the whole conversation list. onResume goes through updateBadge, which reloads the notice summary
 * over ApiRepository and the conversations from NIM. Server answers are observed on the view's
 * lifecycle, and the NIM callback checks getView itself, so results that arrive late never touch a
 * destroyed view. clearListeners, which BaseFragment.onDestroyView calls, unregisters the same
 * observer that onViewCreated registered, so the two calls must stay paired.
 */
package app.msg.recent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.msg.ui.LikeActivity;
import com.selrilin.xiaotaohong.main.msg.ui.MaleSystemNoticeActivity;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import java.util.List;

import app.api.repository.ApiRepository;
import app.chat.nim.NimManager;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.dialog.SysMsgDeleteDialog;
import app.net.data.CodeResult;
import app.net.data.NimAccount;

/**
 * The message tab: the notice categories of sysMsg/summary with their unread counts, and the
 * recent conversations from NIM with last message, time and unread count. A category opens its
 * notice list, a conversation its chat (its unread count cleared), an avatar the peer's profile;
 * a long press deletes a conversation.
 */
public class MessageTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public RecyclerView noticeList;
    public RecyclerView recentList;
    public NoticeSummaryAdapter noticeAdapter;
    public RecentContactAdapter recentAdapter;
    private ApiRepository viewModel;
    /**
     * Kept in a field so that clearListeners passes NIM the very instance that was registered. The
     * contacts NIM delivers are ignored, and the full list is fetched again.
     */
    private final Observer<List<RecentContact>> recentObserver = contacts -> loadRecentContacts();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_tab;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment rather than its view, so the repository outlives a view being
        // rebuilt while the fragment stays.
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        // The holder passes only a position, so the lambda looks the category up in the adapter
        // and opens it by that item's msgType.
        noticeAdapter = new NoticeSummaryAdapter(getContext(),
                (parent, v, position, id) -> openNotices(noticeAdapter.getItem(position).msgType));
        recentAdapter = new RecentContactAdapter(getContext(), this);
        noticeList = view.findViewById(R.id.notice_list);
        noticeList.setAdapter(noticeAdapter);
        recentList = view.findViewById(R.id.recent_list);
        recentList.setAdapter(recentAdapter);
        // Registered once the adapters exist, because the first change event already writes into
        // recentAdapter.
        NimManager.getInstance().observeRecentContact(recentObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the tab, so counts cleared elsewhere (for example by opening a
        // chat) are shown fresh.
        updateBadge(0, 0);
    }

    @Override
    public void clearListeners() {
        NimManager.getInstance().observeRecentContact(recentObserver, false);
    }

    /** Re-reads the unread counts: the notice summary from the server, the conversations from NIM. */
    public void updateBadge(int type, int value) {
        // updateBadge is public and may run before onViewCreated or after onDestroyView. Without a
        // view, viewModel and the adapters may be unset, and getViewLifecycleOwner throws.
        if (getView() == null) {
            return;
        }
        loadSummary();
        loadRecentContacts();
    }

    private void loadSummary() {
        String token = SessionManager.getInstance().getToken();
        // With no token there is no signed-in user, so no request is made and the categories stay
        // as they were.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        viewModel.sysMsgSummary(token, new CodeResult()).observe(getViewLifecycleOwner(), response -> {
            // A 200 replaces all categories. The two codes below lead through handleTokenExpired
            // to the login screen. Any other code leaves the list unchanged.
            if (response.code == 200) {
                noticeAdapter.setItems(response.data.items);
            } else if (response.code == 4000302 || response.code == 4000353) {
                handleTokenExpired();
            }
        });
    }

    private void loadRecentContacts() {
        NimManager.getInstance().queryRecentContacts(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // The callback can come after the view is gone. A null result is skipped because
                // recentAdapter.setItems needs a list.
                if (code == 200 && result != null && getView() != null) {
                    recentAdapter.setItems(result);
                }
            }
        });
    }

    private void openNotices(int msgType) {
        // Type 500 has its own notice screen. Every other type opens LikeActivity, which is given
        // the type.
        if (msgType == 500) {
            startActivity(new Intent(getActivity(), MaleSystemNoticeActivity.class));
        } else {
            LikeActivity.start(getActivity(), msgType);
        }
    }

    /** The peer's profile: its user id comes from chatVo by the NIM account. */
    private void openProfile(String account) {
        NimAccount param = new NimAccount();
        param.nimAccid = account;
        // The server maps the NIM account to the app's user id. Non-200 answers are dropped, and
        // the activity check covers an answer that arrives after the fragment is detached.
        viewModel.getChatUserInfo(SessionManager.getInstance().getToken(), param).observe(getViewLifecycleOwner(), response -> {
            if (response.code == 200 && getActivity() != null) {
                DetailActivity.start(getActivity(), response.data.id);
            }
        });
    }

    /** Conversation rows: -1 long press (delete), 1 avatar, 0 the row. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured as final before the dialog opens, so the confirm action deletes this contact
        // even if the list has been reloaded in the meantime.
        final RecentContact recent = recentAdapter.getItem(position);
        if (id == -1) {
            SysMsgDeleteDialog dialog = new SysMsgDeleteDialog();
            dialog.setOnConfirmListener(() -> {
                NimManager.getInstance().deleteRecentContact(recent);
                // The delete does not notify recentAdapter, so the list is queried again to drop
                // the row.
                loadRecentContacts();
            });
            // The child fragment manager ties the dialog to this fragment rather than to the
            // activity.
            dialog.show(getChildFragmentManager(), "RecentContactDeleteDialog");
        } else if (id == 1) {
            openProfile(recent.getContactId());
        } else {
            // The unread count is cleared before the chat opens, so the row shows zero when the
            // tab resumes.
            NimManager.getInstance().clearUnreadCount(recent.getContactId(), recent.getSessionType());
            MessageUserActivity.launch(getActivity(), recent.getContactId());
        }
    }
}
