/*
 * Shows paged comments for one radioId and posts new ones. initViews reads the arguments, builds
 * the data source factory and the LiveData paged list (pages of 20, no placeholders), and wires
 * the adapter and send button. onViewCreated then observes that list, so initViews must have run
 * first. A row tap either opens the writer's detail screen or, for the owner, picks the comment to
 * answer. send posts through RadioRepository, and on success it clears the reply state and
 * refreshes through the factory.
 */
package app.dynamic.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import app.adapter.QaMessageHolder;
import app.base.BaseLayoutFragment;
import app.client.core.session.SessionManager;
import app.core.common.util.ToastUtils;
import app.dynamic.viewmodel.CommentDataSource;
import app.dynamic.viewmodel.RadioRepository;
import app.net.data.CommentItem;
import app.net.data.UserInfo;

/**
 * The comments of one dynamic or programme with a box to add one. Its publisher taps a comment
 * to answer its writer.
 */
public class CommentFragment extends BaseLayoutFragment {

    public long radioId;
    public long ownerId;
    /**
     * Null means a new comment goes to ownerId. It is set by an owner's tap and cleared after a
     * successful send.
     */
    public CommentItem replyTo;
    public EditText inputView;
    public CommentDataSource.CommentDataSourceFactory factory;
    public CommentAdapter adapter;
    public LiveData<PagedList<CommentItem>> comments;

    /**
     * The argument keys here must match the ones initViews reads back with requireArguments.
     */
    public static CommentFragment newInstance(long radioId, long ownerId) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putLong("radioId", radioId);
        args.putLong("ownerId", ownerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dg_comment;
    }

    @Override
    public void initViews(View view) {
        radioId = requireArguments().getLong("radioId");
        ownerId = requireArguments().getLong("ownerId");
        factory = new CommentDataSource.CommentDataSourceFactory();
        factory.setRadioId(radioId);
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build();
        comments = new LivePagedListBuilder<>(factory, config).build();

        adapter = new CommentAdapter();
        RecyclerView list = view.findViewById(R.id.comment_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        inputView = view.findViewById(R.id.comment_input);
        view.findViewById(R.id.comment_send).setOnClickListener(v -> send());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so list updates stop when the view is destroyed.
        comments.observe(getViewLifecycleOwner(), adapter::submitList);
    }

    public void send() {
        // Trimmed first, so an input of only spaces counts as empty and is rejected with a toast.
        String content = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.comment_empty);
            return;
        }
        boolean answer = replyTo != null;
        // When answering a comment by user 42, toUser is 42 and answer is true; otherwise the
        // comment goes to ownerId with answer false.
        long toUser = answer ? replyTo.userId : ownerId;
        RadioRepository.addComment(radioId, content, answer, toUser).observe(getViewLifecycleOwner(), response -> {
            // Only code 200 counts as success; any other code shows the server's message and keeps
            // the input text.
            if (response.code == 200) {
                ToastUtils.show(R.string.comment_success);
                inputView.setText("");
                // Restores the normal hint, replacing a reply hint if one was set.
                inputView.setHint(R.string.comment_hint);
                replyTo = null;
                // Reloads the list so the new comment can appear.
                factory.refreshCallback.refresh();
            } else {
                ToastUtils.show(response.message);
            }
        });
    }

    public class CommentAdapter extends PagedListAdapter<CommentItem, QaMessageHolder> {
        CommentAdapter() {
            super(new DiffUtil.ItemCallback<CommentItem>() {
                @Override
                public boolean areItemsTheSame(CommentItem a, CommentItem b) {
                    // Rows match by id; equals on CommentItem then decides whether a matched row
                    // is rebound.
                    return a.id == b.id;
                }

                @Override
                public boolean areContentsTheSame(CommentItem a, CommentItem b) {
                    return a.equals(b);
                }
            });
        }

        @Override
        public QaMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            QaMessageHolder holder = new QaMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
            holder.setItemClickListener((p, v, position, id) -> {
                CommentItem item = getItem(position);
                // PagedListAdapter may return null for an item, so taps on such rows are ignored.
                if (item == null) {
                    return;
                }
                // An id of 1 from the holder opens the writer's DetailActivity instead of choosing
                // a reply target.
                if (id == 1) {
                    DetailActivity.start(requireActivity(), item.userId);
                    return;
                }
                UserInfo me = SessionManager.getInstance().getUserInfo();
                // Replying needs a signed-in user who owns the item, on a comment that is not
                // itself an answer and not their own. For example, owner 7 tapping a comment by
                // user 42 becomes a reply; tapping their own comment does nothing.
                if (me != null && me.id == ownerId && !item.isAnswer && item.userId != me.id) {
                    replyTo = item;
                    // The hint names the person being answered, so the user sees the comment is
                    // now a reply.
                    inputView.setHint(getString(R.string.comment_reply_hint, item.nickName));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(QaMessageHolder holder, int position) {
            CommentItem item = getItem(position);
            // A null item leaves the holder as it was.
            if (item != null) {
                holder.bind(holder.itemView.getContext(), item);
            }
        }
    }
}
