/*
 * Grid adapter for sign-up users with an optional load-more footer. Items fill positions
 * 0..size-1. When load-more is enabled, position size is a ProgressHolder footer whose spinner and
 * text follow loadState. Each user cell is an EnrollHolder that loads the thumbnail and the name
 * and reports taps to the screen's listener, with the adapter position and an id telling which
 * part was tapped. The screen changes the list with clear and addAll and must refresh the adapter
 * itself.
 */
package app.core.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseHolder;
import app.adapter.ProgressHolder;
import app.net.data.EnrollUser;
import app.util.ImageLoader;

/**
 * The sign-ups of a programme in a grid, with a footer that tells the paging state (1 more to
 * load, 3 no more). A cell reports id 0 (profile), 1 (photo) or 2 (chat) to the listener.
 */
public class EnrollUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final AdapterView.OnItemClickListener listener;
    private final List<EnrollUser> items = new ArrayList<>();
    /**
     * Adds the footer position, which shows whenever this is on, whatever the load state.
     */
    private boolean loadMoreEnabled;
    /**
     * 1 shows the spinner and 3 shows the no-more text; other values show the loading text without
     * a spinner.
     */
    private int loadState;
    private int backgroundRes;

    public EnrollUserAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The grid has no header row. */
    public boolean isHeader(int position) {
        return false;
    }

    public boolean isFooter(int position) {
        // With 6 users and load-more on, position 6 is the footer.
        return loadMoreEnabled && position == items.size();
    }

    /** The grid shows no empty row; the screen's header stays above an empty grid. */
    public void setEmptyViewEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setBackgroundRes(int res) {
        backgroundRes = res;
    }

    public void setLoadState(int state) {
        loadState = state;
    }

    public void addAll(List<EnrollUser> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    public EnrollUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // The count is the items plus one when load-more is on; e.g. 0 users still give one footer
        // row.
        return items.size() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new ProgressHolder(LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false));
        }
        return new EnrollHolder(LayoutInflater.from(context).inflate(R.layout.item_enroll_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class rather than by position.
        if (holder instanceof ProgressHolder) {
            ProgressHolder footer = (ProgressHolder) holder;
            if (backgroundRes != 0) {
                footer.container.setBackgroundResource(backgroundRes);
            }
            footer.progressBar.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
            footer.titleView.setText(loadState == 3 ? R.string.list_footer_no_more : R.string.list_footer_loading);
            return;
        }
        ((EnrollHolder) holder).bind(items.get(position));
    }

    class EnrollHolder extends BaseHolder implements View.OnClickListener {
        final ImageView photoView;
        final TextView nameView;

        EnrollHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.enroll_photo);
            nameView = itemView.findViewById(R.id.enroll_name);
            itemView.setOnClickListener(this);
            photoView.setOnClickListener(this);
            // The chat button is looked up only here; it needs no field because its id alone
            // identifies it in onClick.
            itemView.findViewById(R.id.enroll_chat).setOnClickListener(this);
        }

        void bind(EnrollUser user) {
            ImageLoader.getInstance().loadImage(context, photoView, user.thumImageUrl, R.mipmap.bg_common_empty);
            nameView.setText(user.nickName);
        }

        @Override
        public void onClick(View v) {
            // The photo gives 1, chat gives 2, and anything else (the cell itself) gives 0.
            long id = v.getId() == R.id.enroll_photo ? 1 : v.getId() == R.id.enroll_chat ? 2 : 0;
            // No AdapterView is passed, so the listener must not rely on its first argument.
            listener.onItemClick(null, v, getAdapterPosition(), id);
        }
    }
}
